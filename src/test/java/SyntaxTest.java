/*
 * Opens files whose extensions pick a highlighting table and compares foreground colours against
 * those of the java table. The C and HTML checks reuse the same constants. It covers block
 * comments over several lines, escaped quotes and re-highlighting while typing. It also covers
 * TwinMode keeping colours set by hand, and an ADDSH keyword that lasts only until the tables are
 * reloaded. colorOf reads the colour at the first occurrence of its argument, so each test picks
 * substrings that occur once or first where meant.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;

import javax.swing.text.StyleConstants;

import org.junit.Test;

/** Job 19 and ADDSH of job 13: syntax highlighting from the tables in highlight/. */
public class SyntaxTest extends PIEditTestSupport {
	// the colours of highlight/java.rtf
	static final Color STANDARD = new Color(1, 0, 0);
	static final Color KEYWORD = new Color(1, 0, 160);
	static final Color STRING = new Color(161, 0, 0);
	static final Color COMMENT = new Color(1, 128, 0);
	static final Color NUMBER = new Color(129, 0, 128);

	/**
	 * Fails with the word as message when it is missing, otherwise returns the foreground of the
	 * character at its first letter.
	 */
	private Color colorOf(String word) throws Exception {
		int pos = text().indexOf(word);
		assertTrue(word, pos >= 0);
		return StyleConstants.getForeground(session.getStyledDocument().getCharacterElement(pos).getAttributes());
	}

	@Test
	public void javaFileIsColouredFromItsTable() throws Exception {
		open("A.java", "public class A { // note\n  int x = 42; String s = \"text\"; char c = 'q';\n  /* block */ Object o;\n}\n");
		assertEquals(KEYWORD, colorOf("public"));
		assertEquals(KEYWORD, colorOf("int"));
		assertEquals(STANDARD, colorOf("A {"));
		assertEquals(COMMENT, colorOf("// note"));
		assertEquals(NUMBER, colorOf("42"));
		assertEquals(STRING, colorOf("text"));
		// A character literal in single quotes gets the string colour too.
		assertEquals(STRING, colorOf("q"));
		assertEquals(COMMENT, colorOf("block"));
		assertEquals(STANDARD, colorOf("Object"));
	}

	@Test
	public void blockCommentsOverLinesAndEscapedQuotes() throws Exception {
		// The fourth line holds escaped quotes; the last line holds a comment start marker inside
		// a string.
		open("A.java", "int a;\n/* one\n two\n three */ int b;\nString s = \"say \\\"int\\\" now\"; int c;\nString u = \"/*\";\n");
		assertEquals(COMMENT, colorOf("two"));
		assertEquals(KEYWORD, colorOf("int b"));
		assertEquals("the escaped quote does not end the string", STRING, colorOf("now"));
		assertEquals(KEYWORD, colorOf("int c"));

		// typing inside the comment re-highlights that line as comment, not as code
		select(text().indexOf("two"), text().indexOf("two"));
		type("int ");
		assertEquals(COMMENT, colorOf("int two"));
		// closing the comment early turns the rest into code
		select(text().indexOf(" int two"), text().indexOf(" int two"));
		// Inserting the end marker before " int two" closes the comment there, so what follows is
		// highlighted as code.
		type("*/");
		assertEquals(KEYWORD, colorOf("int two"));
		// a start marker inside a string opens no comment
		select(text().length(), text().length());
		type("int d");
		assertEquals(KEYWORD, colorOf("int d"));
	}

	@Test
	public void cAndHtmlFilesUseTheirTablesAndTextFilesHaveNone() throws Exception {
		open("m.cpp", "unsigned x;\n");
		assertEquals("C", session.getDocumentType());
		assertEquals(KEYWORD, colorOf("unsigned"));
		open("p.htm", "<P>a &amp; b<!-- c --></p>\n");
		assertEquals("HTML", session.getDocumentType());
		// "P>" hits the upper-case opening tag; the closing tag is in lower case.
		assertEquals(KEYWORD, colorOf("P>"));
		assertEquals(STRING, colorOf("&amp;"));
		assertEquals(COMMENT, colorOf(" c "));
		open("t.txt", "int x;\n");
		menu("Re-Highlight all");
		assertTrue(lastMessage().contains("cannot be highlighted"));
	}

	@Test
	public void rehighlightInTwinModeLeavesTheWritersColoursAlone() throws Exception {
		open("A.java", "int a; int b;\n");
		button("TwinMode: TXT+RTF save...");
		select(0, 3);
		session.applyCharacterAttributes(attributes(new Color(180, 0, 0)), false);
		assertEquals(new Color(180, 0, 0), colorOf("int a"));
		// In TwinMode the whole-document pass leaves the hand-set colour on "int a" but colours
		// "int b".
		button("Syntax-Highlight entire Document");
		assertEquals("even red stays", new Color(180, 0, 0), colorOf("int a"));
		assertEquals(KEYWORD, colorOf("int b"));

		select(0, 3);
		// Highlighting the selection through this menu replaces the hand-set colour.
		menu("Styled-Programming -> Syntax-Highlighting");
		assertEquals(KEYWORD, colorOf("int a"));
	}

	private javax.swing.text.SimpleAttributeSet attributes(Color c) {
		javax.swing.text.SimpleAttributeSet a = new javax.swing.text.SimpleAttributeSet();
		StyleConstants.setForeground(a, c);
		return a;
	}

	@Test
	public void addshAddsAColouredKeywordUntilTheTablesAreReloaded() throws Exception {
		// A one-entry colour table, then ADDSH JAVA naming a word written in that colour;
		// selecting all and executing the text adds it to the java table.
		open("cmd.rtf", "{\\rtf1\\ansi{\\colortbl;\\red200\\green10\\blue20;}ADDSH JAVA {\\cf1 myword}}");
		select(0, text().length());
		menu("Execute Text...");
		open("B.java", "x myword y\n");
		assertEquals("red made odd", new Color(201, 10, 20), colorOf("myword"));
		// a table file without an extension, with an entry whose key does not fit its expression
		File table = new File("highlight/zzt");
		try {
			try (FileWriter w = new FileWriter(table)) {
				w.write("{\\rtf1{\\colortbl;\\red1\\green0\\blue0;\\red1\\green0\\blue160;}\\cf1 Standard \\cf2 zword REGEX:KEY=q+EXP=zz+END}");
			}
			// Reloading drops the added word, so the later whole-document pass shows it in the
			// standard colour.
			menu("Reload Syntax-Highlight files");
			button("Syntax-Highlight entire Document");
			assertEquals(STANDARD, colorOf("myword"));
			// The .zzt extension picks the new table; the reported message holds attr=null, yet
			// zword still gets the table's second colour.
			open("c.zzt", "zzzz zword\n");
			assertTrue(lastMessage().contains("attr=null"));
			assertEquals(KEYWORD, colorOf("zword"));
		} finally {
			// Deleted in finally because the table was written under the working directory's
			// highlight folder, not the temporary folder.
			table.delete();
		}
	}
}
