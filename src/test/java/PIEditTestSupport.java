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
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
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
	private final Map<Window, Object[]> handled = Collections.synchronizedMap(new IdentityHashMap<Window, Object[]>());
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

	/**
	 * Answers each dialog once it has been shown a while, and again while it stays open:
	 * a JOptionPane resets its value when its "shown" event is handled.
	 */
	private void watchDialogs() {
		while (running) {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof Dialog) || !w.isShowing())
					continue;
				Object[] state = handled.get(w);
				long now = System.currentTimeMillis();
				if (state == null) {
					state = new Object[] { nextAnswer(), now };
					handled.put(w, state);
					JOptionPane pane = find(w, JOptionPane.class);
					if (pane != null)
						messages.add(String.valueOf(pane.getMessage()));
					else if (find(w, JFileChooser.class) == null)
						messages.add(((Dialog) w).getTitle());
				}
				if (now - (Long) state[1] < 150)
					continue;
				state[1] = now;
				final Object answer = state[0];
				final Dialog dialog = (Dialog) w;
				SwingUtilities.invokeLater(() -> handle(dialog, answer));
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void handle(Dialog dialog, Object answer) {
		if (!dialog.isShowing())
			return;
		JOptionPane pane = find(dialog, JOptionPane.class);
		JFileChooser chooser = find(dialog, JFileChooser.class);
		if (pane != null) {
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
			AbstractButton cancel = findButton(dialog, "Cancel");
			if (cancel != null)
				cancel.doClick(0);
			else
				dialog.dispose();
		}
	}

	static <T> T find(Component c, Class<T> type) {
		return type.cast(find(c, type::isInstance));
	}

	/** A button or menu item found by its text or tool tip. */
	static AbstractButton findButton(Component c, String name) {
		return (AbstractButton) find(c, x -> x instanceof AbstractButton
				&& (name.equals(((AbstractButton) x).getText()) || name.equals(((AbstractButton) x).getToolTipText())));
	}

	private static Component find(Component c, Predicate<Component> wanted) {
		if (wanted.test(c))
			return c;
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			Component found = find(child, wanted);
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
		SwingUtilities.invokeAndWait(() -> b.doClick(0));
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

	protected void select(final int start, final int end) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			session.getTextPane().setCaretPosition(start);
			session.getTextPane().moveCaretPosition(end);
		});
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
		session.host.openFile(f);
		flush();
		return f;
	}

	protected String lastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
