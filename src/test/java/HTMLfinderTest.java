/*
 * Runs the HTMLfinder window end to end against an in-process HTTP server on a free loopback port,
 * which serves a small fixed site from a path-to-text table. Class setup crawls the site once by
 * typing the home address into the Location combo box and waiting up to a minute for the finder's
 * moteur thread. The first two tests then read that shared finder's log, data tree, folder tree
 * and table, so they rely on that single crawl having finished. The last test builds a fresh
 * window to check that failing addresses are logged and never added to the address list.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The window's jobs
  * A small site on 127.0.0.1 is crawled once through Location, as a user would
 */
public class HTMLfinderTest {


	static HttpServer server;
	/**
	 * Maps request paths to bodies; a path not present here gets a 404.
	 */
	static Hashtable site = new Hashtable();
	static HTMLfinder finder;
	static String home;


	@BeforeClass
	public static void crawl() throws Exception {

		// Port 0 lets the system pick a free port, which is read back to build every address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", HTMLfinderTest::serve);
		server.start();
		int port = server.getAddress().getPort();
		home = "http://127.0.0.1:" + port + "/~someone";

		// The home page mixes a javascript link, a relative page, an image, a background, a
		// subfolder, a same-port link written with localhost, a link outside ~someone and a
		// missing page, so one crawl covers each case the first test checks.
		site.put("/~someone/", "<HTML><BODY BACKGROUND=\"bg.gif\">"
			+ "<A HREF=\"javascript:void(0)\">j</A><A HREF=\"page.html\">p</A>"
			+ "<IMG SRC=\"pic.gif\"><A HREF=\"sub/\">s</A>"
			+ "<A HREF=\"http://localhost:" + port + "/~someone/far.html\">f</A>"
			+ "<A HREF=\"/other/out.html\">o</A><A HREF=\"missing.html\">m</A></BODY></HTML>");
		// Links back to pic.gif, which the data tree must still list only once.
		site.put("/~someone/page.html", "<A HREF=\"pic.gif\">again</A>");
		site.put("/~someone/pic.gif", "GIF89a");
		site.put("/~someone/bg.gif", "GIF");
		site.put("/~someone/sub/", "<A HREF=\"notes.txt\">n</A>");
		site.put("/~someone/sub/notes.txt", "notes");
		site.put("/~someone/far.html", "far");
		site.put("/other/out.html", "out");

		SwingUtilities.invokeAndWait(() -> finder = new HTMLfinder());
		enter(finder, home);
		// Waits at most 60 seconds; a slower crawl would leave the tests reading partial results.
		finder.moteur.join(60000);

	}


	@AfterClass
	public static void stop() {

		server.stop(0);

	}


	static void serve(HttpExchange exchange) throws IOException {

		String path = exchange.getRequestURI().getPath();
		byte[] body = site.containsKey(path) ? ((String)site.get(path)).getBytes() : null;

		if (body == null) {
			// A length of -1 sends the status with no body.
			exchange.sendResponseHeaders(404, -1);
		} else {
			// The type is picked by suffix: .gif is an image, .txt plain text, anything else HTML,
			// so sub/ is served as HTML.
			exchange.getResponseHeaders().set("Content-Type", path.endsWith(".gif") ? "image/gif"
				: path.endsWith(".txt") ? "text/plain" : "text/html");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
		}

		exchange.close();

	}


	/**
	 * Types the address into Location and presses Enter, on the event thread.
	 */
	static void enter(HTMLfinder f, String address) throws Exception {

		SwingUtilities.invokeAndWait(() -> {
			// The editor of the editable combo box; postActionEvent fires its action listeners as
			// pressing Enter would.
			JTextField field = (JTextField)f.comboBox.getEditor().getEditorComponent();
			field.setText(address);
			field.postActionEvent();
		});

	}


	static int count(String text, String part) {

		int n = 0;

		// Each search restarts one past the last match, so overlaps count: "aaa" with "aa" gives
		// 2.
		for (int i = text.indexOf(part); i != -1; i = text.indexOf(part, i + 1)) {
			n++;
		}

		return n;

	}


	static String children(DefaultMutableTreeNode node) {

		String s = "";

		for (Enumeration e = node.children(); e.hasMoreElements();) {
			// Joins each child's toString in child order, separated by spaces.
			s += e.nextElement() + " ";
		}

		return s.trim();

	}


	static String cell(JTable table, int row, int column) {

		// Cells are components, so the label's text is what the user sees.
		return ((JLabel)table.getValueAt(row, column)).getText();

	}


	@Test
	public void oneEnterCrawlsTheSiteOnce() throws Exception {

		String log = finder.log.getText();
		assertEquals(1, count(log, "Launched"));
		assertEquals(1, count(log, "Finished"));
		assertTrue(log.contains("Found unknown protocol javascript:void(0)"));
		assertTrue(log.contains("Unreadable address " + home + "/missing.html"));
		assertEquals(1, finder.comboBox.getItemCount());
		assertEquals(home, finder.comboBox.getItemAt(0));

		// The trees expect far.html (linked through localhost), other/out.html and missing.html to
		// be absent, and pic.gif once though linked twice.
		assertEquals("127.0.0.1", children(finder.dataTreeRoot));
		DefaultMutableTreeNode host = finder.findChild(finder.dataTreeRoot, "127.0.0.1");
		assertEquals("~someone", children(host));
		DefaultMutableTreeNode data = finder.findChild(host, "~someone");
		assertEquals("bg.gif page.html pic.gif sub", children(data));
		assertEquals("notes.txt", children(finder.findChild(data, "sub")));

		JTable table = finder.dataTable.getJTable();
		// Selects the folder-tree node that the data node's DirElement points to through
		// relatedObject, which the asserts below expect to fill the table with that folder's four
		// entries.
		SwingUtilities.invokeAndWait(() -> finder.dirTree.setSelectionPath(new TreePath
			(((DefaultMutableTreeNode)((DirElement)data.getUserObject()).relatedObject).getPath())));
		assertEquals(4, table.getRowCount());
		assertEquals("sub", cell(table, 0, 0));
		// Column 3 holds the body length: 3 bytes for "GIF" and 6 for "GIF89a"; rows 1 and 3 are
		// bg.gif and pic.gif.
		assertEquals("bg.gif image/gif 3", cell(table, 1, 0) + " " + cell(table, 1, 1) + " "
			+ cell(table, 1, 3));
		assertEquals("pic.gif image/gif 6", cell(table, 3, 0) + " " + cell(table, 3, 1) + " "
			+ cell(table, 3, 3));

	}


	@Test
	public void folderTreeHoldsOnlyRealFolders() throws Exception {

		assertEquals("127.0.0.1", children(finder.dirTreeRoot));
		DefaultMutableTreeNode host = finder.findChild(finder.dirTreeRoot, "127.0.0.1");
		DefaultMutableTreeNode folder = finder.findChild(host, "~someone");
		assertEquals("sub", children(folder));

		TreePath withSub = new TreePath(folder.getPath());
		// The path to sub, which has no folder children, so expanding it must leave it collapsed
		// while ~someone expands.
		TreePath withoutSub = withSub.pathByAddingChild(folder.getFirstChild());
		SwingUtilities.invokeAndWait(() -> {
			finder.dirTree.expandPath(withoutSub);
			finder.dirTree.expandPath(withSub);
		});
		assertFalse(finder.dirTree.isExpanded(withoutSub));
		assertTrue(finder.dirTree.isExpanded(withSub));

	}


	@Test
	public void badAddressesAreLoggedOnceAndNotListed() throws Exception {

		// Binding and then closing a socket leaves a loopback port that nothing listens on.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();

		HTMLfinder f[] = new HTMLfinder[1];
		SwingUtilities.invokeAndWait(() -> f[0] = new HTMLfinder());
		// The empty address is expected to count as one bad protocol; the unreachable port and the
		// missing page give the two bad addresses.
		enter(f[0], "");
		enter(f[0], "http://127.0.0.1:" + port + "/~someone");
		enter(f[0], home + "/missing.html");

		String log = f[0].log.getText();
		assertEquals(1, count(log, "Bad protocol"));
		assertEquals(2, count(log, "Bad address"));
		assertEquals(0, f[0].comboBox.getItemCount());

	}

}
