/*
 * Keeps a linear undo history of at most 100 entries, each a single UndoableEdit or a Vector of
 * edits recorded between beginCompound and endCompound. currentIndex points at the last applied
 * entry, or -1 when there is none. Entries after it form the redo tail, which is dropped when a
 * new entry arrives. The editor's document listener is disabled while edits are undone or redone.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

public class UndoHistory implements UndoableEditListener
{
	private int maxEdits = 100;
	
	final TabbedEditor editor;

	Vector edits;
	int currentIndex;
	
	int compoundDepth = 0;
	Vector compoundEdits;
	
	public UndoHistory(TabbedEditor editor)
	{
		this.editor = editor;
		edits = new Vector();
		clear();
	}
	
	public void undoableEditHappened(UndoableEditEvent e)
	{
		UndoableEdit ue = e.getEdit();
		
		// Inside a compound the edit is only collected; endCompound stores the group as one entry.
		if(compoundDepth > 0){compoundEdits.add(ue);return;};
		
		int len = edits.size();
		// Drops the redo tail, e.g. size 5 with currentIndex 2 removes the two entries at index 3.
		if(currentIndex + 1 < len)
		{
			for(int i = 0; i < len - currentIndex - 1; i++)
			{
				edits.remove(currentIndex + 1);
			}
		}

		edits.add(ue);
		currentIndex++;
		
		int newlen = edits.size();
		// Past the limit the oldest entry is removed and currentIndex shifts down so it still
		// points at the new edit.
		if(newlen > maxEdits)
		{
			if(newlen - 1 > currentIndex)
			{
				edits.remove(newlen - 1);
			}
			else
			{
				edits.remove(0);
				currentIndex--;
			}
		}
	}
	
	public void undo()
	{
		if(currentIndex < 0) return;
		editor.getDocumentListener().setEnabled(false);

		Object o = edits.elementAt(currentIndex);
		if(!(o instanceof UndoableEdit))
		{
			Vector combEdits = (Vector)o;
			UndoableEdit ue;
			// Group members are undone last to first and redone in recorded order.
			for(int i = combEdits.size() - 1; i >= 0; i--)
			{
				ue = (UndoableEdit)combEdits.elementAt(i);
				if(ue.canUndo()) ue.undo();
			}
		}
		else
		{
			UndoableEdit ue = (UndoableEdit)o;
			if(ue.canUndo()) ue.undo();
		}

		currentIndex--;
		editor.getDocumentListener().setEnabled(true);
	}
	
	public void redo()
	{
		if(currentIndex < -1) return;
		
		currentIndex++;
		// At the end of the history the increment is reverted and nothing is redone.
		if(currentIndex >= edits.size())
		{
			currentIndex--;
			return;
		}

		editor.getDocumentListener().setEnabled(false);
		
		Object o = edits.elementAt(currentIndex);
		if(!(o instanceof UndoableEdit))
		{
			Vector combEdits = (Vector)o;
			Enumeration elems = combEdits.elements();
			while(elems.hasMoreElements())
			{
				UndoableEdit ue = (UndoableEdit)elems.nextElement();
				if(ue.canRedo()) ue.redo();
			}
		}
		else
		{
			UndoableEdit ue = (UndoableEdit)o;
			if(ue.canRedo()) ue.redo();
		}
		editor.getDocumentListener().setEnabled(true);
	}
	
	public void clear()
	{
		edits.removeAllElements();
		currentIndex = -1;
	}
	
	public void beginCompound()
	{
		compoundDepth++;
		// Only the outermost begin starts a new group, so nested pairs add to the same entry.
		if(compoundDepth == 1) compoundEdits = new Vector();
	}
	
	public void endCompound()
	{
		compoundDepth--;
		if(compoundDepth > 0) return;
		if(compoundDepth < 0)
		{
			JOptionPane.showMessageDialog(null,"UndoRedo.java: Falsch verschachtelte Serien-Edits");
		}
		
		int len = edits.size();
		if(currentIndex + 1 < len)
		{
			for(int i = 0; i < len - currentIndex - 1; i++)
			{
				edits.remove(currentIndex + 1);
			}
		}

		edits.add(compoundEdits);
		currentIndex++;
		
		int newlen = edits.size();
		if(newlen > maxEdits)
		{
			if(newlen - 1 > currentIndex)
			{
				edits.remove(newlen - 1);
			}
			else
			{
				edits.remove(0);
				currentIndex--;
			}
		}
	}
}
