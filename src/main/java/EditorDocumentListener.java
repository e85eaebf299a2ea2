/*
 * Reacts to edits in the current document: it marks the tab modified and then, unless disabled,
 * queues a HighlightTask, offers text expansions and highlights the bracket that matches a closing
 * bracket. Work that changes the document is posted with invokeLater, because Swing documents
 * reject changes made from inside their own listener notification. The bracket highlight lives on
 * a countdown that removeBracketHighlight lowers, and the caret listener also calls that method
 * through the main window, so the highlight outlasts one removal call and goes on the next.
 */
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.StyledDocument;

public class EditorDocumentListener implements DocumentListener {
    private TabbedEditor mainWindow;

    /**
     * Reused for every expansion; each use overwrites its fields before it is posted.
     */
    public ReplaceSelectionTask expansionUpdater = new ReplaceSelectionTask();
    public Document document = null;
    public JTextPane textPane = null;
    private boolean enabled = true;
    private Object highlightTag = null;
    /**
     * Set to 1 when a highlight is added; each removeBracketHighlight call lowers it, and the
     * highlight is taken down once it falls below zero.
     */
    private int highlightCount = 1;

    public EditorDocumentListener(TabbedEditor mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void setTextPane(JTextPane textPane) {
        this.textPane = textPane;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void insertUpdate(DocumentEvent e) {
        // The modified flag is set even when disabled, so the flag only suppresses the follow-up
        // work.
        mainWindow.setModified(true);
        if (!enabled) {
            return;
        }
        if (e.getType() != DocumentEvent.EventType.INSERT) {
            return;
        }

        int posOffs = e.getOffset();
        int posLength = e.getLength();
        document = e.getDocument();

        // Expansion is checked only when at most one character was inserted, not for pastes; the
        // offset is that of the last inserted character.
        if (posLength <= 1) {
            showExpansion(posOffs + posLength - 1);
        }

        // Lightweight-Tasks hier
        StyledDocument doc = (StyledDocument) e.getDocument();
        handleTextChange(doc, posOffs, posLength);
        highlightMatchingBracket(posOffs + posLength - 1);
    }

    public void changedUpdate(DocumentEvent e) {
        mainWindow.setModified(true);
        if (!enabled) {
            return;
        }
    }

    public void removeUpdate(DocumentEvent e) {
        mainWindow.setModified(true);
        if (!enabled) {
            return;
        }

        int posOffs = e.getOffset();
        int posLength = e.getLength();
        document = e.getDocument();

        if (posLength < 0) {
            JOptionPane.showMessageDialog(null, "removeUpdate: length<0");
        }

        // Lightweight-Tasks hier
        StyledDocument doc = (StyledDocument) e.getDocument();
        handleTextChange(doc, posOffs, posLength);
        // After a deletion, the character now in front of the deletion point is checked; deleting
        // at offset 10 checks offset 9.
        highlightMatchingBracket(posOffs - 1);
    }

    public void handleTextChange(StyledDocument doc, int posOffs, int posLength) {
        // Starts a compound undo edit now, while the highlight task itself runs later on the event
        // thread.
        mainWindow.getUndoManager().beginCompound();
        Runnable runnable = new HighlightTask(mainWindow, doc, posOffs, posLength);
        SwingUtilities.invokeLater(runnable);
    }

    private void showExpansion(int posOffs) {
        Vector newStuff = null;
        try {
            newStuff = mainWindow.getTextExpander().findExpansion(mainWindow.getDocumentType(), document, posOffs);
        } catch (BadLocationException ex) {
            System.out.println("--> Error: checkChange");
        }

        if (newStuff == null) {
            return;
        }
        expansionUpdater.setTextPane(textPane);
        // The vector layout follows findExpansion: start offset, length to replace, replacement
        // text, and caret position or -1.
        expansionUpdater.setSelectionStart(((Integer) newStuff.elementAt(0)).intValue());
        expansionUpdater.setSelectionLength((Integer) newStuff.elementAt(1));
        expansionUpdater.setReplacement((String) newStuff.elementAt(2));
        expansionUpdater.setCaretPosition((Integer) newStuff.elementAt(3));
        SwingUtilities.invokeLater(expansionUpdater);
    }

    private void highlightMatchingBracket(int posOffs) {
        // Offsets outside the document end the check, which also covers -1 when an edit happens at
        // offset 0.
        if (posOffs < 0 || posOffs >= document.getLength()) {
            return;
        }
        removeBracketHighlight(textPane);

        int length = 0;
        int originalPos = posOffs;
        char thisChar = 'x';
        try {
            thisChar = document.getText(posOffs, length + 1).charAt(0);
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }

        int leftBracket = 'x';
        int rightBracket = 'x';

        if (thisChar == ')') {
            leftBracket = '(';
            rightBracket = ')';
        } else if (thisChar == '}') {
            leftBracket = '{';
            rightBracket = '}';
        } else if (thisChar == ']') {
            leftBracket = '[';
            rightBracket = ']';
        }

        if (leftBracket == 'x') {
            return;
        }
        String str = "";
        try {
            str = document.getText(0, document.getLength());
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }
        if (str.charAt(posOffs) != rightBracket) {
            return;
        }

        posOffs--;
        int paramCount = 0;
        // Scans leftward and counts nested brackets of the same kind; the count drops below zero
        // only at the opening bracket that matches.
        while (posOffs >= 0 && paramCount >= 0) {
            if (str.charAt(posOffs) == rightBracket) {
                paramCount++;
            }
            if (str.charAt(posOffs) == leftBracket) {
                paramCount--;
            }
            posOffs--;
        }
        // a negative count means the opening bracket was found
        if (paramCount >= 0) {
            return;
        }

        // The scan decrements once more after the match, so this is one before the opening
        // bracket. For "(a)" with the closing bracket at 2, the scan stops at -1 and the highlight
        // spans 0 to 3.
        int openBracketPos = posOffs;
        int closeBracketPos = originalPos;

        // Highlight selection
        Highlighter h = textPane.getHighlighter();
        Highlighter.HighlightPainter painter = new ErrorHighlightPainter(mainWindow.getHighlightColor());
        try {
            if (highlightTag != null) {
                h.removeHighlight(highlightTag);
            }
            highlightTag = h.addHighlight(openBracketPos + 1, closeBracketPos + 1, painter);
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }
        highlightCount = 1;
    }

    public void removeBracketHighlight(JTextPane textPane) {
        highlightCount--;
        // While the count is not negative the highlight stays: a fresh highlight survives the
        // first call (1 to 0) and goes on the second (0 to -1).
        if (highlightCount < 0) {
            Highlighter h = textPane.getHighlighter();
            if (highlightTag != null) {
                h.removeHighlight(highlightTag);
            }
            highlightTag = null;
        }
    }
}
