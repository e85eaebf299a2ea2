import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Jobs 2-7, 9-11: new, open, save, close and exit, file type, TwinMode, info, wrap, hex. */
public class FileJobsTest extends PIEditTestSupport {

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
	}

	@Test
	public void newDocumentOpensUntitledTab() throws Exception {
		menu("New");
		assertEquals(2, session.getDocuments().size());
		assertEquals("untitled_1", tabTitle());
		assertTrue(session.statusLabel.getText().startsWith("[new file] [created: "));
	}

	@Test
	public void openChooserOpensSeveralFilesAndDetectsTheirType() throws Exception {
		File dos = write("dos.txt", "one\r\ntwo\r\n");
		File unix = write("unix.txt", "one\ntwo\n");
		answer((Object) new File[] { dos, unix });
		menu("Open...");
		assertEquals(3, session.getDocuments().size());
		session.getTabbedPane().setSelectedIndex(1);
		assertEquals("dos.txt", tabTitle());
		assertEquals("DOS", session.getFileType());
		assertEquals("CRs removed", "one\ntwo\n", text());
		session.getTabbedPane().setSelectedIndex(2);
		assertEquals("Unix", session.getFileType());
	}

	@Test
	public void fileTypeDetection() throws Exception {
		open("a.txt", "x\r\ny\r\n");
		assertEquals("DOS", session.getFileType());
		open("b.txt", "x\ny\r\n");
		assertEquals("a lone LF is not DOS", "Binary", session.getFileType());
		open("u.txt", "x\ny\n");
		assertEquals("Unix", session.getFileType());
		open("c.txt", "x\ty\n");
		assertEquals("Unix", session.getFileType());
		open("d.bin", "x\u0001y\r\n");
		assertEquals("Binary", session.getFileType());
		assertEquals("binary keeps its CRs", "x\u0001y\r\n", text());
	}

	@Test
	public void openingAnOpenFileAgainIsRefused() throws Exception {
		File f = open("a.txt", "x\n");
		session.host.openFile(f);
		assertEquals(2, session.getDocuments().size());
		assertTrue(lastMessage().contains("already loaded"));
	}

	@Test
	public void saveWritesDosNewlinesAndClearsModifiedMark() throws Exception {
		File f = open("a.txt", "one\r\ntwo\r\n");
		session.getTextPane().setCaretPosition(0);
		type("X");
		assertEquals("a.txt !", tabTitle());
		menu("Save");
		assertEquals("Xone\r\ntwo\r\n", read(f));
		assertEquals("a.txt", tabTitle());
		assertTrue(session.statusLabel.getText().contains("[saved: "));
	}

	@Test
	public void saveOfANewFileAsksForSaveAs() throws Exception {
		menu("New");
		type("hello");
		menu("Save");
		assertTrue(lastMessage().contains("Select 'save as'"));
		assertFalse(new File("untitled_1").exists());
		assertEquals("untitled_1 !", tabTitle());
	}

	@Test
	public void saveAsAsksBeforeOverwriting() throws Exception {
		File target = write("old.txt", "old");
		menu("New");
		type("new");
		answer(target, JOptionPane.NO_OPTION);
		menu("Save as...");
		assertTrue(messages.get(0).contains("Overwrite ?"));
		assertEquals("old", read(target));
		answer(target, JOptionPane.YES_OPTION);
		menu("Save as...");
		assertEquals("new", read(target));
		assertEquals("old.txt", tabTitle());
	}

	@Test
	public void saveWarnsForBatNotInDosModeAndForStylesInText() throws Exception {
		File f = open("run.bat", "echo\n");
		session.setStylesModified(true);
		menu("Save");
		assertTrue(messages.get(0).contains("need to be saved in 'DOS-Mode'"));
		assertTrue(messages.get(1).contains("cannot be saved in TXT-Format"));
		assertEquals("still saved", "echo\n", read(f));
	}

	@Test
	public void closingAModifiedTabAsksToSaveFirst() throws Exception {
		open("a.txt", "x\n");
		type("y");
		answer(JOptionPane.NO_OPTION);
		menu("Close");
		assertTrue(messages.get(0).contains("not saved (modified)"));
		assertEquals(1, session.getDocuments().size());
		assertEquals("starttext.rtf", tabTitle());
	}

	@Test
	public void exitClosesAllTabsAndEndsTheProgram() throws Exception {
		open("a.txt", "x\n");
		final int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}

			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit");
			}
		});
		try {
			menu("Exit");
		} catch (InvocationTargetException expected) { // the SecurityException of the exit, thrown on the event thread
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		assertEquals(0, session.getDocuments().size());
	}

	@Test
	public void fileTypeButtonCyclesAndSetsHowTheFileIsSaved() throws Exception {
		File f = open("a.txt", "x\ny\n");
		button("FileType");
		assertEquals("Binary", session.getFileType());
		button("FileType");
		assertEquals("DOS", session.getFileType());
		menu("Save");
		assertEquals("x\r\ny\r\n", read(f));
		menu("Unix");
		assertEquals("Unix", session.getFileType());
	}

	@Test
	public void twinModeSavesBothFilesAndReopensAsOneTab() throws Exception {
		File f = open("a.txt", "plain\n");
		button("TwinMode: TXT+RTF save...");
		assertEquals("TWINMODE-TXT", session.getDocumentType());
		menu("Save");
		File rtf = new File(f.getPath() + ".rtf");
		assertTrue(rtf.exists());
		assertEquals("plain\n", read(f));
		menu("Close");

		session.host.openFile(rtf);
		assertTrue("the .rtf half is refused", lastMessage().contains("is a TwinMode-File"));
		session.host.openFile(f);
		assertEquals(2, session.getDocuments().size());
		assertTrue(session.isTwinMode());
		assertTrue(text().startsWith("plain\n"));
	}

	@Test
	public void refusedInconsistentTwinPairLeavesTheCurrentTabAlone() throws Exception {
		open("c.txt", "c two");
		write("x.txt.rtf", "{\\rtf1 plain\\par}").setLastModified(System.currentTimeMillis() - 60000);
		answer(JOptionPane.NO_OPTION);
		open("x.txt", "plain\n");
		assertTrue(lastMessage().contains("Proceed loading (as TwinMode) ?"));
		assertEquals(2, session.getDocuments().size());
		assertEquals("c.txt", tabTitle());
		type("_ae_");
		assertEquals("\u00e4c two", text());
	}

	@Test
	public void twinModeOffAsksDeletesTheRtfAndClearsUndo() throws Exception {
		File f = open("a.txt", "plain\n");
		button("TwinMode: TXT+RTF save...");
		menu("Save");
		type("z");
		answer(JOptionPane.OK_OPTION);
		button("TwinMode: TXT+RTF save...");
		assertTrue(messages.get(0).contains("NOT REVERSIBLE"));
		assertFalse(session.isTwinMode());
		assertFalse(new File(f.getPath() + ".rtf").exists());
		menu("Undo");
		assertTrue("undo history cleared", text().startsWith("z"));
	}

	@Test
	public void fileInformationShowsTheDocumentsState() throws Exception {
		File f = open("a.java", "class A {}\nint b;\n");
		menu("File Information");
		String info = lastMessage();
		assertTrue(info.contains("Filename:        " + f.getAbsolutePath()));
		assertTrue(info.contains("Syntax-Type:     JAVA"));
		assertTrue(info.contains("File-Type:       Unix"));
		assertTrue(info.contains("Modified:        false"));
		assertTrue(info.contains("#Lines:          3"));
	}

	@Test
	public void lineWrapToggles() throws Exception {
		open("a.txt", "a very long line that does not fit into the small window at all, no it does not, really not at all\n");
		SwingUtilities.invokeAndWait(() -> {
			pie.setBounds(0, 0, 400, 300);
			pie.setVisible(true);
		});
		flush();
		DrawJTextPane pane = session.getDrawPane();
		assertTrue("scrolls sideways", pane.getWidth() > pane.getParent().getWidth());
		menu("Line-Wrap");
		assertTrue(session.isLineWrap());
		assertTrue(findButton(pie.topToolBar, "Wrap on/off").isSelected());
		assertEquals("wraps", pane.getParent().getWidth(), pane.getWidth());
		menu("Line-Wrap");
		assertTrue(lastMessage().contains("resize window"));
		assertTrue(pane.getWidth() > pane.getParent().getWidth());
	}

	@Test
	public void convertToHexOpensHexDumpTab() throws Exception {
		File f = open("a.txt", "AB\n");
		menu("Convert to HEX");
		assertEquals("a.txt[HEX]_1", tabTitle());
		assertEquals(f.getAbsolutePath() + "[HEX]_1", session.getDocumentKey());
		assertEquals("41 42 0a" + "                 " + "AB.\n", text());
	}

	@Test
	public void hexDumpAlignsAPartialLastLine() {
		String dump = new HexDumper().hexDump("0123456789");
		String[] lines = dump.split("\n");
		assertEquals("30 31 32 33 34 35 36 37  01234567", lines[0]);
		assertEquals(lines[0].indexOf("01234567"), lines[1].indexOf("89"));
	}
}
