import javax.swing.JTextArea;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Html crawler.
  * Parses the html pages to find links and crawl them recursively
 */
class Engine implements Runnable {


	EngineCallBack callBackClass;
	Hashtable tableURL;
	URL mainURL;
	String mainHost, mainDir;
	JTextArea log;


	/** Constructor
	  * Throws an IOException if the main address cannot be read
	 */
	public Engine(EngineCallBack cbc, String address, JTextArea log)
				throws IOException, MalformedURLException {

		// Tilde names get a trailing slash so they are read as directories
		String temp = isTildeName(address) ? address + '/' : address;
		mainURL = new URL(temp);
		// Header field 0 is the status line; no status line, or a 4xx or 5xx reply, counts as
		// an unreadable address.
		if ((temp = mainURL.openConnection().getHeaderField(0)) == null
			|| temp.matches("HTTP/\\S+ [45].*")) {
			throw new IOException();
		}

		mainHost = mainURL.getHost();
		mainDir = getBaseName(mainURL.getFile());

		this.callBackClass = cbc;
		this.log = log;

		tableURL = new Hashtable();

	}


	/** The body of the thread
		Parses the html code and launch recursive calls
		of liste(URL) method to reach all pages of the main host
		(and of the main directory, if any).
	 */
	public void run() {

		log.append("Launched " + mainURL.toString() + "...\n");

		liste(mainURL);

		log.append("Finished " + mainURL.toString() + "!!!\n");

	}


	/**
	 * True when the last path segment starts with '~'; a URL ending in '/' gives false.
	 */
	boolean isTildeName(String url) {

		int lastSlash = url.lastIndexOf('/') + 1;

		if (lastSlash < url.length() && url.charAt(lastSlash) == '~') {
			return true;
		} else  {
			return false;
		}

	}


	/**
	 * First path segment, as "/~a/b.html" gives "~a"; null when the path has no second slash.
	 */
	String getBaseName(String name) {

		int nextSlash = name.indexOf('/', 1);

		if (nextSlash == -1) {
			return null;
		} else {
			return name.substring(1, nextSlash);
		}

	}


	void liste(URL url) {

		StringBuffer out = null;
		InputStream is = null;

		try {
			is = url.openStream();
			Parser p = new Parser(is, log);
			Vector subpages = new Vector();
			URL nextUrl;
			String nextFile;
			String header;

			while ((out = p.findTag()) != null) {

				// A link with an unknown protocol is skipped alone; the page's other links go on.
				try {
					nextUrl = new URL(url, out.toString());
				} catch (MalformedURLException e) {
					log.append("Found unknown protocol " + out + "\n");
					continue;
				}

				nextFile = nextUrl.getFile();

				// Keyed by path alone, since the host must equal mainHost; the path is stored
				// before probing so a failing link is not tried again.
				if (! tableURL.containsKey(nextFile)
					&& nextUrl.getHost().equals(mainHost)
					&& (mainDir == null
						|| mainDir.equals(getBaseName(nextFile)))) {

					tableURL.put(nextFile, nextUrl);

					if ((header = nextUrl.openConnection()
						.getHeaderField(0)) == null
						|| header.matches("HTTP/\\S+ [45].*")) {

						log.append("Unreadable address "
										+ nextUrl.toString() + "\n");
					} else {
						// Directories are crawled but not reported, .html files are reported and
						// crawled, other files are only reported.
						boolean isDirectory = nextFile.endsWith("/");

						if (!isDirectory) {
							callBackClass.foundURL(nextUrl);
						}

						if (nextFile.substring(nextFile.lastIndexOf('.') + 1)
												.equalsIgnoreCase("HTML")
							|| isDirectory) {

							subpages.addElement(nextUrl);
						}
					}
				}
			}

			// All links are collected first; recursion starts only after this page's stream is
			// closed.
			is.close();

			for (Enumeration e = subpages.elements(); e.hasMoreElements();) {
				nextUrl = (URL)e.nextElement();
				liste(nextUrl);
			}

		} catch (MalformedURLException e) {
			log.append("Found unknown protocol " + out + "\n");
		} catch (IOException e) {
			// Any IOException, even while probing one link, drops this page's remaining links and
			// its queued subpages.
			log.append("Unreachable address " + url.toString() + "\n");
		} finally {
			// The page stream is closed on every path, as well as before the recursion.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				// Nothing more to read from it
			}
		}

	}


}
