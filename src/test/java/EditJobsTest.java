/*
 * Drives an editor session through menus, buttons, mouse clicks and typing, and checks text,
 * character attributes, selection, highlights, tab titles and messages after each step. Each test
 * first opens its own document. The two helpers here read the foreground colour at a position and
 * send a click to a button.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Highlighter;
import javax.swing.text.StyleConstants;

import org.junit.Test;

/** Jobs 16-18 and 22-27: undo, clipboard, search, formats, patterns, tabs, brackets, caret, errors. */
public class EditJobsTest extends PIEditTestSupport {

	/**
	 * Reads the foreground of the character element at pos, which is where syntax highlighting
	 * shows.
	 */
	private Color colorAt(int pos) {
		return StyleConstants.getForeground(session.getStyledDocument().getCharacterElement(pos).getAttributes());
	}

	/**
	 * One MOUSE_CLICKED event at (1,1); button and modifiers choose left or right click, which the
	 * palette and pattern buttons treat differently. flush runs before the caller's assertions.
	 */
	private void mouse(AbstractButton b, int button, int modifiers) throws Exception {
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, modifiers, 1, 1, 1, false, button));
		flush();
	}

	@Test
	public void undoTakesBackATypedCharacterWithItsHighlightingAndRedoBringsBoth() throws Exception {
		// Typing t turns in into the keyword int, so the first character changes colour; undo must
		// restore the old text and the standard colour, and redo must bring both back.
		open("A.java", "\n");
		type("in");
		Color standard = colorAt(0);
		type("t");
		Color keyword = colorAt(0);
		assertFalse(keyword.equals(standard));
		button("Undo");
		assertEquals("in\n", text());
		assertEquals(standard, colorAt(0));
		button("Redo");
		assertEquals("int\n", text());
		assertEquals(keyword, colorAt(0));
		assertEquals("[]", messages.toString());
	}

	@Test
	public void undoKeepsTheLastHundredSteps() throws Exception {
		open("a.txt", "");
		for (int i = 0; i < 105; i++)
			type("x");
		for (int i = 0; i < 110; i++)
			menu("Undo");
		assertEquals("xxxxx", text());
	}

	@Test
	public void copyOfADosDocumentGivesCrLfAndCutRemovesTheSelection() throws Exception {
		// The document holds only LF (cut leaves two\n), yet copying from a DOS document puts CR
		// LF on the clipboard; offsets 0 to 8 cover all of one\ntwo\n.
		open("a.txt", "one\r\ntwo\r\n");
		select(0, 8);
		menu("Copy");
		String clip = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertEquals("one\r\ntwo\r\n", clip);
		select(0, 4);
		button("Cut");
		assertEquals("two\n", text());
		select(4, 4);
		menu("Paste");
		assertEquals("two\none\n", text());
	}

	@Test
	public void pasteInsideAnRtfDocumentKeepsTheStyles() throws Exception {
		// The document text is bold plain; offsets 0 to 4 are the bold word, pasted at the end
		// (offset 10), so offset 11 lies inside the pasted copy.
		open("s.rtf", "{\\rtf1\\ansi {\\b bold} plain}");
		select(0, 4);
		menu("Copy");
		select(10, 10);
		menu("Paste");
		assertTrue(text().startsWith("bold plainbold"));
		AttributeSet pasted = session.getStyledDocument().getCharacterElement(11).getAttributes();
		assertTrue(StyleConstants.isBold(pasted));
	}

	@Test
	public void searchForwardAndBackwardSelectTheMatches() throws Exception {
		// Matches are at 0, 5 and 9. Backward searches before the caret, which sits at the end of
		// the last match, so the first Backward finds 9 again.
		open("a.txt", "abc xabc abc");
		answer("abc");
		menu("Set Search-String");
		JTextPane pane = session.getTextPane();
		button("Forward-Search");
		assertEquals(0, pane.getSelectionStart());
		assertEquals(3, pane.getSelectionEnd());
		menu("Forward");
		assertEquals(5, pane.getSelectionStart());
		menu("Forward");
		assertEquals(9, pane.getSelectionStart());
		menu("Backward");
		assertEquals(9, pane.getSelectionStart());
		menu("Backward");
		assertEquals(5, pane.getSelectionStart());
	}

	@Test
	public void searchStringFromSelectionAndNotFound() throws Exception {
		// xyz starts at 4, before the caret at 5, so the forward search finds nothing; a backward
		// search from offset 0 runs no search and shows no message.
		open("a.txt", "abc xyz");
		select(4, 7);
		button("Set Search-String from Highlighted Text");
		assertTrue(messages.isEmpty());
		select(0, 0);
		menu("Backward");
		assertTrue("nothing before the caret: no search", messages.isEmpty());
		select(5, 5);
		menu("Forward");
		assertEquals("'xyz' not found.", lastMessage());
	}

	@Test
	public void characterFormatButtonsApplyInRtfAndAreDisabledInText() throws Exception {
		// Offsets 0 to 5 are the word plain; the red button is found by its label and takes a left
		// click.
		open("s.rtf", "{\\rtf1\\ansi plain words}");
		select(0, 5);
		button("Bold");
		button("Serif");
		button("24");
		AbstractButton red = findButton(pie.bottomToolBar, "180 0 0");
		mouse(red, MouseEvent.BUTTON1, 0);
		AttributeSet a = session.getStyledDocument().getCharacterElement(1).getAttributes();
		assertTrue(StyleConstants.isBold(a));
		assertEquals("Serif", StyleConstants.getFontFamily(a));
		assertEquals(24, StyleConstants.getFontSize(a));
		assertEquals(new Color(180, 0, 0), StyleConstants.getForeground(a));
		assertTrue(session.isStylesModified());

		// right-click takes the caret's colour into the button, with an even red
		AbstractButton black = findButton(pie.bottomToolBar, "0 0 0");
		select(1, 1);
		// The stored colour has red 180, which is even and so stays unchanged.
		mouse(black, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
		assertEquals(new Color(180, 0, 0), session.colorPalette.getColorAt(0));

		// In a text document the format and colour buttons are disabled.
		open("a.txt", "x");
		assertFalse(findButton(pie.bottomToolBar, "Bold").isEnabled());
		assertFalse(red.isEnabled());
	}

	@Test
	public void patternButtonStoresTheCaretsAttributesAndAppliesThem() throws Exception {
		// \fs40 is given in half-points, so the stored pattern carries a 20-point italic font;
		// offsets 5 to 9 lie in the word small.
		open("s.rtf", "{\\rtf1\\ansi {\\i\\fs40 big} small}");
		select(1, 1);
		AbstractButton b = findButton(pie.rightToolBar, "Text5");
		answer("Big");
		mouse(b, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK);
		assertEquals("Big", b.getText());
		select(5, 9);
		mouse(b, MouseEvent.BUTTON1, 0);
		AttributeSet a = session.getStyledDocument().getCharacterElement(6).getAttributes();
		assertTrue(StyleConstants.isItalic(a));
		assertEquals(20, StyleConstants.getFontSize(a));
	}

	@Test
	public void tabMoveButtonsWrapAroundAndToolbarsHide() throws Exception {
		// Tabs are starttext.rtf, a.txt, b.txt with b.txt selected at 2; >> moves it past the end
		// to index 0, << moves it back to 2.
		open("a.txt", "a");
		open("b.txt", "b");
		button(">>");
		assertEquals(0, session.selectedIndex);
		assertEquals("b.txt", tabTitle());
		assertEquals("starttext.rtf", session.getTabbedPane().getTitleAt(1));
		button("<<");
		assertEquals(2, session.selectedIndex);
		assertEquals("b.txt", tabTitle());
		menu("Move actual Tab left");
		assertEquals("b.txt", session.getTabbedPane().getTitleAt(1));

		menu("Hide/Show Top-ToolBar");
		assertFalse(pie.topToolBar.isVisible());
		menu("Hide/Show Top-ToolBar");
		assertTrue(pie.topToolBar.isVisible());
		menu("Hide/Show Right-ToolBar");
		assertFalse(pie.rightToolBar.isVisible());
		menu("Hide/Show Bottom-ToolBar");
		assertFalse(pie.bottomToolBar.isVisible());
	}

	@Test
	public void closingBracketMarksTheSpanUntilTheCaretMovesOn() throws Exception {
		// Typed at offset 0, the brackets of f(a[1]) sit at 1 and 6, so the mark spans 1 to 7, up
		// to just after the closing bracket.
		open("a.txt", "x\n");
		type("f(a[1])");
		Highlighter.Highlight[] marks = session.getTextPane().getHighlighter().getHighlights();
		assertEquals(1, marks.length);
		assertEquals(1, marks[0].getStartOffset());
		assertEquals(7, marks[0].getEndOffset());
		select(0, 0);
		select(3, 3);
		assertEquals(0, session.getTextPane().getHighlighter().getHighlights().length);
	}

	@Test
	public void anUnreadableFileIsReportedAndItsErrorTabKeepsNoStaleBracketMark() throws Exception {
		// gone.txt is never created, so opening fails and an error tab appears in its place.
		session.host.openFile(new File(tmp.getRoot(), "gone.txt"));
		assertEquals("cant read TXT file!", messages.get(0));
		assertEquals("Exception_1", tabTitle());
		select(0, 0);
		type("(a)");
		select(0, 0);
		select(1, 1);
		assertEquals(0, session.getTextPane().getHighlighter().getHighlights().length);
	}

	@Test
	public void caretStatusShowsLineColumnAndCounts() throws Exception {
		// Offset 5 is the third character of the second line, counting from 1.
		open("a.txt", "ab\ncdef\n");
		select(5, 5);
		assertEquals("Zeile: 2 / Spalte: 3       #(3/5)", session.positionLabel.getText());
		assertTrue(session.statusLabel.getText().contains("a.txt [loaded: "));
	}

	@Test
	public void internalExceptionIsShownInANewTab() throws Exception {
		// The exception appears as text in a new tab and no message dialog is shown.
		session.showException(new IllegalStateException("broken here"));
		assertEquals("Exception_1", tabTitle());
		assertTrue(text().startsWith("Programm-internal Exception:"));
		assertTrue(text().contains("broken here"));
		assertNull(lastMessage());
	}
}
