/*
 * Keeps the status label in step with the caret of the current text pane. On each caret move it
 * refreshes the main window's attributes, rewrites the line and column text, and counts down the
 * bracket highlight. setTextPane and setStatusLabel must run before the first caret event, because
 * both fields are used without null checks.
 */
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

public class CaretStatusListener implements CaretListener {
    public CaretStatusListener(TabbedEditor mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void setTextPane(JTextPane textPane) {
        this.textPane = textPane;
    }

    public void setStatusLabel(JLabel statusLabel) {
        this.statusLabel = statusLabel;
    }

    private TabbedEditor mainWindow = null;
    public Document document = null;
    public JTextPane textPane = null;
    public JLabel statusLabel = null;

    public void caretUpdate(CaretEvent e) {
        mainWindow.refreshAttributes();

        // Get the location in the text
        int dot = e.getDot();
        int mark = e.getMark();

        updateCaretStatus(dot, mark);
        mainWindow.getDocumentListener().removeBracketHighlight(textPane);
    }

    public void updateCaretStatus(int dot, int mark) {
        Document text = textPane.getDocument();
        StyledDocument sd = (StyledDocument) text;
        Element root = sd.getDefaultRootElement();
        int rootCount = root.getElementCount();
        int thisIndex = root.getElementIndex(dot);
        Element line = root.getElement(thisIndex);
        int lineStartPos = line.getStartOffset();
        int lineEndPos = line.getEndOffset();

        StringBuffer sb = new StringBuffer();
        sb.append("Zeile: " + (thisIndex + 1));
        sb.append(" / Spalte: " + (dot - lineStartPos + 1));
        sb.append("       #(" + rootCount + "/" + (lineEndPos - lineStartPos) + ")");

        statusLabel.setText(sb.toString());
    }
}
