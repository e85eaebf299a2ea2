/*
 * Undo-history redo command: it redoes on the session's undo manager, then calls
 * invalidateAttributes and focusPane.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RedoAction extends AbstractAction {
	private TabbedEditor fileSession;
	
	public RedoAction(TabbedEditor fs) {
		fileSession = fs;
		setEnabled(true);
	}
	
	public void actionPerformed(ActionEvent e) {
		fileSession.getUndoManager().redo();
		fileSession.invalidateAttributes();
		fileSession.focusPane();
	}
}
