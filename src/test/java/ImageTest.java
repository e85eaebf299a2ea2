/*
 * Checks that img tags in a text file become picture icons in the styled document when the file
 * they name exists, and stay literal tags when it does not. It also checks that the IMG -> TXT
 * menu command and the TXT -> IMG button convert the document both ways, and that saving as text
 * or RTF writes the tags back while the open document keeps its pictures. A picture picked in the
 * file chooser can be inserted and then undone. Each test calls picture() before opening, so
 * pic.png already sits in the temporary folder when the tags are read; gone.png is never created.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.junit.Test;

/** Job 21, and images on save (job 4). */
public class ImageTest extends PIEditTestSupport {
	/**
	 * Position 4 is the first character after "see ", where the first tag starts; the second tag
	 * names a file that no test writes.
	 */
	static final String TEXT = "see <img src=\"pic.png\" width=\"20\"> and <img src=\"gone.png\">\n";

	/**
	 * Yields null where the character at pos carries no icon attribute, so instanceof checks on
	 * the result simply fail.
	 */
	private Object iconAt(int pos) {
		return StyleConstants.getIcon(session.getStyledDocument().getCharacterElement(pos).getAttributes());
	}

	private File picture() throws Exception {
		File f = new File(tmp.getRoot(), "pic.png");
		// A blank 12 by 8 image: the icon width asserted later is 12 even though the tag asks for
		// width 20.
		ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	@Test
	public void imgTagsBecomePicturesAndBack() throws Exception {
		File pic = picture();
		open("pics.txt", TEXT);
		DocumentImage image = (DocumentImage) iconAt(4);
		assertEquals(pic.getCanonicalPath(), image.getPath());
		assertEquals(12, image.getIconWidth());
		assertTrue("a missing picture stays a tag", text().endsWith(" and <img src=\"gone.png\">\n"));

		menu("IMG -> TXT");
		// Converting back must reproduce the input exactly, width attribute included.
		assertEquals(TEXT, text());
		button("TXT -> IMG");
		assertTrue(iconAt(4) instanceof DocumentImage);
	}

	@Test
	public void saveWritesTheTagsBackAndKeepsThePictures() throws Exception {
		picture();
		File f = open("pics.txt", TEXT);
		menu("Save");
		// Read as ISO-8859-1, the same encoding write() uses for the file opened.
		assertEquals(TEXT, new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));
		assertTrue(iconAt(4) instanceof DocumentImage);

		File rtf = new File(tmp.getRoot(), "pics.rtf");
		// Queued so the chooser opened by Save as... approves this file.
		answer(rtf);
		menu("Save as...");
		assertTrue(iconAt(4) instanceof DocumentImage);
		StyledDocument read = (StyledDocument) new JTextPane().getDocument();
		try (FileInputStream in = new FileInputStream(rtf)) {
			new RTFEditorKit().read(in, read, 0);
		}
		// Swing's own RTF reader parses the file, and the text must begin with the tags, so the
		// pictures were saved as tag text.
		assertTrue(read.getText(0, read.getLength()).startsWith(TEXT.trim()));
	}

	@Test
	public void insertImageFromTheChooserAndUndoIt() throws Exception {
		File pic = picture();
		open("a.txt", "ab");
		SwingUtilities.invokeAndWait(() -> session.getTextPane().setCaretPosition(1));
		answer(pic);
		menu("Insert Image...");
		// "ab" plus the picture gives length 3, so the picture takes one character.
		assertEquals(3, session.getStyledDocument().getLength());
		assertTrue(iconAt(1) instanceof DocumentImage);
		menu("Undo");
		assertEquals("ab", text());
	}
}
