/*
 * Scans an HTML byte stream for href, src and background attribute values. findTag matches each
 * name case-insensitively, letter by letter, then findVal reads the spaces, equals sign and
 * double-quoted text that follow. Both read the same stream, so each findTag call resumes where
 * the last one stopped and returns the next value, or null once the stream ends or fails.
 */
import javax.swing.JTextArea;

import java.io.IOException;
import java.io.InputStream;

/** The Parser of html tags
  * Search for links until not found
 */
public class Parser {


	InputStream is;
	JTextArea log;


	/** Constructor
	  * Gets an open InputStream
	 */
	public Parser(InputStream is, JTextArea log) {

		this.is = is;
		this.log = log;

	}


	/** The main method
	  * This keeps looking for links in html code until not found
	 */
	public StringBuffer findTag() {

		int lc;

		try {
			while ((lc = is.read()) != -1) {
				switch (Character.toUpperCase((char)lc)) {
				case 'H':
					int h1c;

					if ((h1c = is.read()) != -1 && Character.toUpperCase((char)h1c) == 'R'
						&& (h1c = is.read()) != -1 && Character.toUpperCase((char)h1c) == 'E'
						&& (h1c = is.read()) != -1 && Character.toUpperCase((char)h1c) == 'F') {

						StringBuffer url = findVal();

						// A name not followed by = and a quote, such as the word "href" in plain
						// text, gives null, and scanning goes on from there.
						if (url != null) {
							return url;
						}
					}

					break;
				case 'S':
					int sc;

					if ((sc = is.read()) != -1 && Character.toUpperCase((char)sc) == 'R'
						&& (sc = is.read()) != -1 && Character.toUpperCase((char)sc) == 'C') {

						StringBuffer url = findVal();

						if (url != null) {
							return url;
						}
					}

					break;
				case 'B':
					int bc;

					if ((bc = is.read()) != -1 && Character.toUpperCase((char)bc) == 'A'
						&& (bc = is.read()) != -1 && Character.toUpperCase((char)bc) == 'C'
						&& (bc = is.read()) != -1 && Character.toUpperCase((char)bc) == 'K'
						&& (bc = is.read()) != -1 && Character.toUpperCase((char)bc) == 'G'
						&& (bc = is.read()) != -1 && Character.toUpperCase((char)bc) == 'R'
						&& (bc = is.read()) != -1 && Character.toUpperCase((char)bc) == 'O'
						&& (bc = is.read()) != -1 && Character.toUpperCase((char)bc) == 'U'
						&& (bc = is.read()) != -1 && Character.toUpperCase((char)bc) == 'N'
						&& (bc = is.read()) != -1 && Character.toUpperCase((char)bc) == 'D') {

						StringBuffer url = findVal();

						if (url != null) {
							return url;
						}
					}

					break;
				}
			}
		} catch (IOException e) {
			// A read failure is logged and ends the scan with null, so the caller treats it like
			// the end of the page.
			log.append("Oooops !\n");
		}

		return null;

	}


	/** Reads the quoted value following an attribute name,
	  * that is the filename of the hypertext link...
	 */
	StringBuffer findVal() {

		int tc;
		StringBuffer url = new StringBuffer();

		try {
			while ((tc = is.read()) != -1 && (char)tc == ' ');

			// Only spaces are skipped around '='; a tab or newline there, or an unquoted or
			// single-quoted value, makes the attempt give null.
			if (tc != -1 && (char)tc == '=') {
				while ((tc = is.read()) != -1 && (char)tc == ' ');

				if (tc != -1 && (char)tc == '"') {
					// The value stops at a closing quote, newline, '>' or end of stream; e.g. href
					// = "a.html" gives a.html.
					while ((tc = is.read()) != -1
						&& ((char)tc != '"' && (char)tc != '\n' && (char)tc != '>')) {

						url.append((char)tc);
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (IOException e) {
			log.append("Oooops !\n");

			return null;
		}

		return url;

	}


}
