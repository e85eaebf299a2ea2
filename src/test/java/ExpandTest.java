/*
 * Types into new documents and checks expansion from the tables in expand/: an abbreviation
 * followed by a space is replaced, the caret lands where the table places it, and a menu command
 * rereads the tables.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 20: text expansion from the tables in expand/. */
public class ExpandTest extends PIEditTestSupport {

	@Test
	public void abbreviationAndSpaceExpandWithTheCaretAtCur() throws Exception {
		open("A.java", "");
		// The caret ends just after the opening bracket, so the next typed character goes between
		// the brackets.
		type("Syst ");
		assertEquals("System.out.println();", text());
		assertEquals("System.out.println(".length(), session.getTextPane().getCaretPosition());
		type("x");
		assertEquals("System.out.println(x);", text());
	}

	@Test
	public void expansionRules() throws Exception {
		open("A.java", "");
		// Sys is below the minimum length, so it and the space stay as typed.
		type("Sys ");
		assertEquals("shorter than the minimum length", "Sys ", text());
		type("pub ");
		assertEquals("% keeps the source", "Sys public", text());
		type(" tod ");
		assertEquals("Sys public " + new SimpleDateFormat("dd.MM.yyyy").format(new Date()), text());
		// The underscore codes become the umlauts and the sharp s.
		type(" _ae__Oe__ss_");
		assertEquals("\u00e4\u00d6\u00df", text().substring(text().length() - 3));
	}

	@Test
	public void enterKeepsTheIndentAndTextTabsDoNotExpand() throws Exception {
		open("a.txt", "");
		type("    if x\nnext Syst ");
		assertEquals("    if x\n    next Syst ", text());
	}

	@Test
	public void reloadReadsANewTable() throws Exception {
		// The table name matches the zzt extension of the test file; it is deleted in finally so
		// it cannot leak into other tests.
		File table = new File("expand/zzt"); // a table file without an extension
		try {
			open("a.zzt", "");
			type("hel ");
			assertEquals("hel ", text());
			try (FileWriter w = new FileWriter(table)) {
				// Minimum length 3, source hello, target with !SPACE! standing for a space; typed
				// hel is enough.
				w.write("3 hello hello!SPACE!world\n");
			}
			menu("Reload Expand files");
			SwingUtilities.invokeAndWait(() -> session.getTextPane().setText(""));
			type("hel ");
			assertEquals("hello world", text());
		} finally {
			table.delete();
		}
	}
}
