/*
 * Checks which links Parser.findTag yields from a page, by feeding HTML through a byte stream and
 * collecting every returned buffer until it returns null.
 */
import javax.swing.JTextArea;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The rules by which Parser finds the links of a page
 */
public class ParserTest {


	static String links(String html) {

		Parser p = new Parser(new ByteArrayInputStream(html.getBytes()), new JTextArea());
		String s = "";
		StringBuffer link;

		while ((link = p.findTag()) != null) {
			s += link + " ";
		}

		return s.trim();

	}


	@Test
	public void findsTheThreeAttributesInAnyCase() {

		assertEquals("a.html b.gif c.jpg d.png",
			links("<a href=\"a.html\"><IMG Src  =  \"b.gif\"><BODY BackGround=\"c.jpg\">"
				+ "<TD BACKGROUND=\"d.png\">"));

	}


	@Test
	public void valueEndsAtQuoteNewlineOrBracketAndUnquotedIsSkipped() {

		// Shows a value cut at a newline (y) and at a closing bracket (z.html), and the unquoted
		// plain.html dropped.
		assertEquals("x.html y z.html next.gif",
			links("<A HREF=\"x.html\" TITLE=\"t\"><A HREF=\"y\nmore\"><A HREF=\"z.html>text</A>"
				+ "<A HREF=plain.html><IMG SRC=\"next.gif\">"));

	}

}
