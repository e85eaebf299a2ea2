import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts a PIEdit as its main method does (without the splash and the crab
 * intro) and answers the dialogs it opens: each dialog takes the next scripted
 * answer, or is closed; every message shown is recorded.
 */
public abstract class PIEditTestSupport {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected PIEdit pie;
	protected TabbedEditor session;
	protected final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	private final LinkedList<Object> answers = new LinkedList<Object>();
	private final Map<Window, Boolean> handled = Collections.synchronizedMap(new IdentityHashMap<Window, Boolean>());
	private volatile boolean running = true;

	@Before
	public void startEditor() throws Exception {
		Thread watcher = new Thread(this::watchDialogs, "dialog-watcher");
		watcher.setDaemon(true);
		watcher.start();
		pie = new PIEdit();
		session = pie.fileSession;
		flush();
		assertEquals("no dialog at start", "[]", messages.toString());
	}

	@After
	public void stopEditor() throws Exception {
		flush();
		running = false;
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** The next dialogs get these answers: an option (Integer), an input (String) or a file for a chooser. */
	protected void answer(Object... next) {
		synchronized (answers) {
			Collections.addAll(answers, next);
		}
	}

	private Object nextAnswer() {
		synchronized (answers) {
			return answers.isEmpty() ? null : answers.removeFirst();
		}
	}

	private void watchDialogs() {
		while (running) {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof Dialog) || !w.isShowing() || handled.containsKey(w))
					continue;
				handled.put(w, Boolean.TRUE);
				handle((Dialog) w);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void handle(final Dialog dialog) {
		final JOptionPane pane = find(dialog, JOptionPane.class);
		final JFileChooser chooser = find(dialog, JFileChooser.class);
		final Object answer = nextAnswer();
		SwingUtilities.invokeLater(() -> {
			if (pane != null) {
				messages.add(String.valueOf(pane.getMessage()));
				if (answer instanceof String) {
					pane.setInputValue(answer);
					pane.setValue(JOptionPane.OK_OPTION);
				} else
					pane.setValue(answer == null ? JOptionPane.CLOSED_OPTION : answer);
			} else if (chooser != null && answer != null) {
				if (answer instanceof File[])
					chooser.setSelectedFiles((File[]) answer);
				else
					chooser.setSelectedFile((File) answer);
				chooser.approveSelection();
			} else if (chooser != null) {
				chooser.cancelSelection();
			} else {
				messages.add(dialog.getTitle());
				AbstractButton cancel = findButton(dialog, "Cancel");
				if (cancel != null)
					cancel.doClick(0);
				else
					dialog.dispose();
			}
		});
	}

	@SuppressWarnings("unchecked")
	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return (T) c;
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			T found = find(child, type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** A button or menu item found by its text or tool tip. */
	static AbstractButton findButton(Component c, String name) {
		if (c instanceof AbstractButton && (name.equals(((AbstractButton) c).getText())
				|| name.equals(((AbstractButton) c).getToolTipText())))
			return (AbstractButton) c;
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			AbstractButton found = findButton(child, name);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Clicks a menu item, found by its text, as the user does. */
	protected void menu(String text) throws Exception {
		press(findButton(pie.getJMenuBar(), text), text);
	}

	/** Clicks a toolbar button, found by its tool tip or text, as the user does. */
	protected void button(String name) throws Exception {
		press(findButton(pie.getContentPane(), name), name);
	}

	private void press(AbstractButton b, String name) throws Exception {
		if (b == null)
			throw new AssertionError("no button " + name);
		b.doClick(0);
		flush();
	}

	/** Lets the event queue run the tasks the editor queued (highlighting, expansion). */
	protected void flush() throws Exception {
		for (int i = 0; i < 3; i++)
			SwingUtilities.invokeAndWait(() -> {});
	}

	/** Types text at the caret of the current tab, a character at a time, as the keyboard does. */
	protected void type(String text) throws Exception {
		for (final char c : text.toCharArray()) {
			SwingUtilities.invokeAndWait(() -> session.getTextPane().replaceSelection(String.valueOf(c)));
			flush();
		}
	}

	protected String text() throws Exception {
		StyledDocument doc = session.getStyledDocument();
		return doc.getText(0, doc.getLength());
	}

	protected String tabTitle() {
		return session.getTabbedPane().getTitleAt(session.selectedIndex);
	}

	protected File write(String name, String content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(content.getBytes("ISO-8859-1"));
		}
		return f;
	}

	protected File open(String name, String content) throws Exception {
		File f = write(name, content);
		session.host.openFile2(f);
		flush();
		return f;
	}

	protected String lastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
