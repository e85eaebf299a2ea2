/*
 * Provides cut, copy and paste for the editor's current text pane. Each command has a toolbar
 * button and a menu item, and all of them go to one listener. Copying captures the styled
 * selection into the shared StyledTextBuffer and puts its plain text on the clipboard with DOS
 * newlines for the file type. Pasting compares the clipboard text with that captured text; for RTF
 * documents where they match, it reinserts the styled copy as one undo step. addButtons and
 * addMenuItems must both run before updateEnabled, which touches all six controls.
 */
import java.awt.Container;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

public class EditorActions
	implements ActionListener, ClipboardOwner
{
	private Hashtable actionTable = new Hashtable();
	private TabbedEditor editor;
	private Clipboard clipboard;
	/**
	 * Styled copy of the last cut or copy; paste compares its text with the clipboard to decide
	 * whether styles can be restored.
	 */
	private StyledTextBuffer selection;
	
	private JButton cutButton, copyButton, pasteButton;
	private JMenuItem cutItem, copyItem, pasteItem;
	
	private Insets noMargin = new Insets(0,0,0,0);

	public EditorActions(TabbedEditor editor, Clipboard clipboard)
	{
		this.editor = editor;
		this.clipboard = clipboard;
		selection = new StyledTextBuffer();
	}

	public void addButtons(Container comp)
	{
		cutButton = new JButton(new ImageIcon("images/cut.gif"));
		cutButton.setToolTipText("Cut");
		cutButton.addActionListener(this);
		cutButton.setMargin(noMargin);
		cutButton.setMnemonic(KeyEvent.VK_X);
		comp.add(cutButton);

		copyButton = new JButton(new ImageIcon("images/copy.gif"));
		copyButton.setToolTipText("Copy");
		copyButton.addActionListener(this);
		copyButton.setMargin(noMargin);
		copyButton.setMnemonic(KeyEvent.VK_C);
		comp.add(copyButton);

		pasteButton = new JButton(new ImageIcon("images/paste.gif"));
		pasteButton.setToolTipText("Paste");
		pasteButton.addActionListener(this);
		pasteButton.setMargin(noMargin);
		pasteButton.setMnemonic(KeyEvent.VK_V);
		comp.add(pasteButton);
	}


	public void addMenuItems(JMenu menu)
	{
		cutItem = new JMenuItem("Cut");
		menu.add(cutItem);
		cutItem.addActionListener(this);
		copyItem = new JMenuItem("Copy");
		menu.add(copyItem);
		copyItem.addActionListener(this);
		pasteItem = new JMenuItem("Paste");
		menu.add(pasteItem);
		pasteItem.addActionListener(this);
	}


	/**
	 * Buttons and menu items are matched by identity against the stored fields, so either control
	 * for a command has the same effect; attributes are invalidated and focus returned to the pane
	 * after every event.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if(source instanceof JButton)
		{
			JButton button = (JButton)source;
			if(button == cutButton) cutOrCopy(true);
			else if(button == copyButton) cutOrCopy(false);
			else if(button == pasteButton) paste();
		}
		else if(source instanceof JMenuItem)
		{
			JMenuItem item = (JMenuItem)source;
			if(item == cutItem) cutOrCopy(true);
			else if(item == copyItem) cutOrCopy(false);
			else if(item == pasteItem) paste();
		}
		else JOptionPane.showMessageDialog(null,"Error: actionPerformed");
		editor.invalidateAttributes();
		editor.focusPane();
	}

	private void cutOrCopy(boolean cut)
	{
		JTextPane pane = editor.getTextPane();
		StyledDocument doc = editor.getStyledDocument();
		
		int start = pane.getSelectionStart();
		int end = pane.getSelectionEnd();

		// Captured before replaceSelection so that a cut still reads the text and styles that are
		// about to be removed.
		selection.capture(doc,start,end);
		
		if(cut) pane.replaceSelection("");
		
		String cc = selection.getText();
		cc = editor.host.toDosNewlines(cc, editor.getFileType());
		// The clipboard gets only plain text; the styles stay in the buffer.
		clipboard.setContents(new StringSelection(cc),null);
	}

	private void paste()
	{
		JTextPane pane = editor.getTextPane();

		String clipData = "";
		try
		{
			Transferable content = clipboard.getContents(null);
			if(content != null)
			{
				String s = (String)content.getTransferData(DataFlavor.stringFlavor);
				clipData = editor.host.convertTabs(s, editor.getFileType());
			}
		}
		catch(Exception ex){editor.showException(ex); return;}
		
		String selData = selection.getText();
		
		// Clipboard text that differs from the captured text is pasted plain; equal empty texts
		// just clear the selection, and equal texts in non-RTF documents paste the buffer's plain
		// text.
		if(!selData.equals(clipData))
		{
			pane.replaceSelection(clipData);
		}
		else if(selData.equals("")) pane.replaceSelection("");
		else if(!editor.isRtfType()) pane.replaceSelection(selection.getText());
		else
		{
			StyledDocument doc = editor.getStyledDocument();
			UndoHistory manager = editor.getUndoManager();
			// Removal and styled reinsertion are grouped so that one undo reverses the whole
			// paste.
			manager.beginCompound();
			
			int a = pane.getSelectionStart();
			int b = pane.getSelectionEnd();
			// Orders the bounds so remove gets a non-negative length, e.g. a = 10, b = 4 becomes
			// remove(4, 6).
			if(a > b)
			{
				int h = a;
				a = b;
				b = h;
			}
			try{doc.remove(a, b - a);}
			catch(BadLocationException e){e.printStackTrace();}

			selection.paste(doc,a);
			
			editor.setStylesModified(true);
			
			manager.endCompound();
		}
	}

	/** Nothing to do when clipboard ownership is lost. */
	public void lostOwnership(Clipboard clip, Transferable cont){}

	public void updateEnabled()
	{
		// All six controls are disabled while the editor's selectedIndex is negative and enabled
		// otherwise.
		if(editor.selectedIndex < 0)
		{
			cutButton.setEnabled(false);
			cutItem.setEnabled(false);
			copyButton.setEnabled(false);
			copyItem.setEnabled(false);
			pasteButton.setEnabled(false);
			pasteItem.setEnabled(false);
		}
		else
		{
			cutButton.setEnabled(true);
			cutItem.setEnabled(true);
			copyButton.setEnabled(true);
			copyItem.setEnabled(true);
			pasteButton.setEnabled(true);
			pasteItem.setEnabled(true);
		}
	}
}
