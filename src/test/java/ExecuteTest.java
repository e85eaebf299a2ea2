/*
 * Runs command text through the Execute menu and button and checks the tabs those runs open, the
 * messages shown and the colours, bounds, toolbars and look and feel that script commands set. The
 * helpers open and run a command document, select a tab by title and read its text, and give the
 * temporary folder's path for expected output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Highlighter;

import org.junit.Test;

/** Jobs 12-15: executing text, script commands, JAVASCRYPT, EXECUTEON blocks. */
public class ExecuteTest extends PIEditTestSupport {

	/** Opens a document with the command in the temporary folder and executes all of it. */
	private void execute(String command) throws Exception {
		// The document count in the name gives each command file its own name within a test.
		open("cmd" + session.getDocuments().size() + ".txt", command);
		// Selecting all text on the event thread makes the whole command run.
		SwingUtilities.invokeAndWait(() -> session.getTextPane().selectAll());
		menu("Execute Text...");
	}

	/**
	 * Returns null when no tab has the title.
	 */
	private String tab(String title) throws Exception {
		for (int i = 0; i < session.getDocuments().size(); i++)
			if (session.getTabbedPane().getTitleAt(i).equals(title)) {
				session.getTabbedPane().setSelectedIndex(i);
				return text();
			}
		return null;
	}

	private String dir() {
		return tmp.getRoot().getAbsolutePath();
	}

	@Test
	public void executeRunsTheCurrentLineInAThreadAndShowsItsOutput() throws Exception {
		open("cmd.txt", "FILEPATH echo hello\nsecond line\n");
		// With the caret at 3 and nothing selected, only the current line runs.
		SwingUtilities.invokeAndWait(() -> session.getTextPane().setCaretPosition(3));
		button("Execute Programm (Highlighted Text)");
		boolean windowSeen = false;
		String output = null;
		// Polls up to 300 times at 50 ms, about 15 s, for the manager window and for a third tab
		// besides the start and command tabs.
		for (int i = 0; i < 300 && (output == null || output.isEmpty()); i++) {
			for (Window w : Window.getWindows())
				windowSeen |= w.isShowing() && "Programm-Manager".equals(((Frame) w).getTitle());
			Thread.sleep(50);
			flush();
			if (session.getDocuments().size() == 3)
				output = tab("Process-Input_1.txt");
		}
		assertTrue(windowSeen);
		assertEquals("Input-Stream of Process: echo\n\nhello\n", output);
	}

	@Test
	public void executeExpandsPlaceholdersAndRunsEachPartOfAnAmpersandList() throws Exception {
		new File(tmp.getRoot(), "x.java").createNewFile();
		// Both FILEPATH and WORKDIR expand to the temporary folder here, ALLINWD.java to x.java,
		// its only .java file, and !SPACE! to a space inside one argument; each part of the & list
		// gets its own output tab.
		execute("NOTHREAD 10 FILEPATH sh -c echo!SPACE!\"$0|$1|$2\" WORKDIR/w FILEPATH/f ALLINWD.java & NOTHREAD 10 FILEPATH echo two");
		assertEquals("Input-Stream of Process: sh\n\n" + dir() + "/w|" + dir() + "/f|x.java\n", tab("Process-Input_1.txt"));
		assertEquals("Input-Stream of Process: echo\n\ntwo\n", tab("Process-Input_2.txt"));
	}

	@Test
	public void executeRefusesAMissingWorkingDirectoryAndSkipsAnEmptyLine() throws Exception {
		// After the directory error, running an empty document adds no message and no tab: three
		// documents remain.
		execute("NOTHREAD 10 /no/such/dir echo x");
		assertTrue(lastMessage().startsWith("WorkingDirectory-Error"));
		open("empty.txt", "");
		menu("Execute Text...");
		assertEquals("an empty line runs nothing", 1, messages.size());
		assertEquals(3, session.getDocuments().size());
	}

	@Test
	public void javacErrorsAreMarkedInTheOpenSourceTab() throws Exception {
		// The error line starts at offset 12 after class Bad {\n, and the mark runs to 24, past
		// its newline.
		open("Bad.java", "class Bad {\n  int x = ;\n}\n");
		execute("NOTHREAD 120 FILEPATH javac Bad.java");
		assertTrue(tab("Process-Error_1.javacerr").contains("Bad.java:2: error"));
		session.getTabbedPane().setSelectedIndex(1);
		Highlighter.Highlight[] marks = session.getTextPane().getHighlighter().getHighlights();
		assertEquals(1, marks.length);
		assertEquals(12, marks[0].getStartOffset());
		assertEquals(24, marks[0].getEndOffset());

		// the file on disk has grown past the lines of the open tab
		write("Bad.java", "class Bad {\n\n\n\n\n  int x = ;\n}\n");
		execute("NOTHREAD 120 FILEPATH javac Bad.java");
		assertTrue(tab("Process-Error_2.javacerr").contains("Bad.java:6: error"));
	}

	@Test
	public void scriptCommandsSetColoursBoundsToolbarsAndLookAndFeel() throws Exception {
		// The red component is adjusted: 201, 51 and 11 become 200, 50 and 10, while the
		// foreground's 10 becomes 11.
		execute("BGCOLOR THIS 201 100 50 & FGCOLOR 10 20 30 & COLORBUTTON 2 51 52 53 & PARENTHESISMARKCOLOR 11 12 13"
				+ " & FRAMEBOUNDS 5 6 700 400 & TOOLBAR RIGHT HIDE & LOOKANDFEEL javax.swing.plaf.metal.MetalLookAndFeel");
		assertEquals("even red", new Color(200, 100, 50), session.getTextPane().getBackground());
		assertEquals("odd red", new Color(11, 20, 30), session.getForeground());
		assertEquals("even red", new Color(50, 52, 53), session.colorPalette.getColorAt(2));
		assertEquals(new Color(10, 12, 13), session.getHighlightColor());
		assertEquals(new Rectangle(5, 6, 700, 400), pie.getBounds());
		assertFalse(pie.rightToolBar.isVisible());
		assertEquals("Metal", UIManager.getLookAndFeel().getName());
		assertEquals("[]", messages.toString());

		// Each failing command gives its own message and the others still run; index 9 is out of
		// range.
		execute("FRAMEBOUNDS SHOW & BGCOLOR 9 1 1 1 & LOOKANDFEEL no.such.Look");
		assertEquals("[Actual Bounds:\n5 6 700 400, Index out of Range: 9, Set Look&Feel Error]", messages.toString());
	}

	@Test
	public void javascryptJoinsScriptsAndReplacesTheNamedWords() throws Exception {
		// a.js is open, b.js only on disk; doIt occurs twice and count three times, while doItNow
		// and counter stay untouched.
		open("a.js", "function doIt() { var count = 1; doItNow(counter); return count; }\n");
		write("b.js", "doIt(); count++;\n");
		execute("JAVASCRYPT FILEPATH/a.js FILEPATH/b.js FUNCTIONS doIt VARIABLES count DESTFILE FILEPATH/out.js");
		assertEquals("Append text of opened file: " + dir() + "/a.js\nOpen and read file: " + dir() + "/b.js\n\nOut-Filename: "
				+ dir() + "/out.js", messages.get(0));
		// Each table line is the old name, a space and the new name.
		String[] pairs = tab("REPLACE_1.txt").split("\n");
		assertEquals(2, pairs.length);
		String f = pairs[0].split(" ")[1];
		String v = pairs[1].split(" ")[1];
		assertEquals("doIt " + f, pairs[0]);
		assertEquals("count " + v, pairs[1]);
		assertEquals("function " + f + "() { var " + v + " = 1; doItNow(counter); return " + v + "; }\n" + f + "(); " + v + "++;\n",
				tab("out_1.js"));
		String log = tab("LOG_1.txt");
		assertTrue(log, log.contains("doIt -> " + f + ": 2 replaced"));
		assertTrue(log, log.contains("count -> " + v + ": 3 replaced"));
	}

	@Test
	public void javascryptWithoutDestfileWritesCrypt() throws Exception {
		// Without DESTFILE the output is named CRYPT.js.
		open("a.js", "var n;\n");
		execute("JAVASCRYPT FILEPATH/a.js VARIABLES n");
		assertTrue(lastMessage().endsWith("Out-Filename: CRYPT.js"));
		assertTrue(tab("CRYPT_1.js").startsWith("var "));
	}

	@Test
	public void executeOnBlocksRunOnOpenAndOnTabSwitches() throws Exception {
		// auto.txt is tab 1: its open block runs at once (red 10 shows as 11), leaving it hides
		// the top toolbar, returning sets the background.
		open("auto.txt", "EXECUTEONOPEN FGCOLOR 10 22 33 ENDEXECUTE\n"
				+ "EXECUTEONGAINEDFOCUS BGCOLOR THIS 100 100 100 ENDEXECUTE\n"
				+ "EXECUTEONLOSTFOCUS TOOLBAR TOP HIDE ENDEXECUTE\n");
		assertEquals(new Color(11, 22, 33), session.getForeground());
		session.getTabbedPane().setSelectedIndex(0);
		assertFalse(pie.topToolBar.isVisible());
		session.getTabbedPane().setSelectedIndex(1);
		assertEquals(new Color(100, 100, 100), session.getTextPane().getBackground());

		// closing a tab runs its own lost-focus block, not its neighbour's
		open("a.txt", "EXECUTEONLOSTFOCUS FGCOLOR 1 1 1 ENDEXECUTE\n");
		open("b.txt", "EXECUTEONLOSTFOCUS FGCOLOR 3 3 3 ENDEXECUTE\n");
		session.getTabbedPane().setSelectedIndex(2);
		menu("Close");
		assertEquals("b.txt", tabTitle());
		assertEquals(new Color(1, 1, 1), session.getForeground());
	}

	@Test
	public void executeOnOpenOutputLeavesTheOpenedFileCurrentAndEditable() throws Exception {
		// The output tab opens, but run.txt stays current with the caret at 0 and accepts typing,
		// which marks it modified.
		open("run.txt", "EXECUTEONOPEN NOTHREAD 10 FILEPATH echo hi ENDEXECUTE\n");
		assertEquals("run.txt", tabTitle());
		assertEquals(0, session.getTextPane().getSelectionEnd());
		type("x");
		assertEquals("run.txt !", tabTitle());
		assertEquals("Input-Stream of Process: echo\n\nhi\n", tab("Process-Input_1.txt"));
	}
}
