/*
 * A Swing action that undoes one step through the session's undo manager, then invalidates the
 * session's attributes and returns focus to the editor pane.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class UndoAction extends AbstractAction {
	private TabbedEditor fileSession;

	public UndoAction(TabbedEditor session) {
		fileSession = session;
		this.setEnabled(true);
	}

	public void actionPerformed(ActionEvent ev) {
		fileSession.getUndoManager().undo();
		fileSession.invalidateAttributes();
		fileSession.focusPane();
	}
}
