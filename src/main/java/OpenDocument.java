import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class OpenDocument {
	private TabbedEditor session;

	public String path;                             // path of the file associated with this buffer
	public String extension;
	public String fileType;                         // DOS, Unix or Binary
	public String fileName;                         // file name without directory path
	public String statusText;
	public boolean twinMode = false;
	public boolean lineWrap = false;
	public boolean modified = false;
	public boolean stylesModified = false;
	public boolean readOnly = false;

	public StyledJTextPanel textPanel;             // panel holding the editor pane
	public DrawJTextPane editor;                // the editor pane itself
	public StyledDocument document;             // text document for editor
	public EditorDocumentListener documentListener;
	public CaretStatusListener caretTracker;
	public RTFEditorKit rtfKit = new RTFEditorKit();   // rtf support
	public UndoHistory undoHistory;

	public OpenDocument(TabbedEditor session, String filePath) {
		this.session = session;

		// RTF files start with line wrap on
		if (filePath.toLowerCase().endsWith(".rtf")) {
			lineWrap = true;
		} else {
			lineWrap = false;
		}

		// create objects used to facilitate undo/redo ops
		undoHistory = new UndoHistory(session);

		// create a new editing pane
		textPanel = new StyledJTextPanel(rtfKit);
		textPanel.setLineWrap(lineWrap);

		editor = textPanel.getTextPane();
		editor.setFont(new Font("Monospaced", Font.PLAIN, 12));
		document = textPanel.getStyledDocument();
		document.setParagraphAttributes(0, 0, session.createTabStops(editor), false);
		setPath(filePath);
		setFileType("Unix");

		// create listeners for document changes and caret moves
		documentListener = new EditorDocumentListener(session);
		documentListener.setTextPane(editor);
		caretTracker = new CaretStatusListener(session);
		caretTracker.setTextPane(editor);
	}

	public void setStatusLabel(JLabel statusLabel) {
		caretTracker.setStatusLabel(statusLabel);
	}

	public void setPath(String filePath) {
		path = filePath.replace('\\', '/');

		// determine file extension
		int extensionPos = path.lastIndexOf(".");
		extension = extensionPos > path.lastIndexOf("/") ? path.substring(extensionPos + 1).toUpperCase() : "";
		if (extension.equals("CPP") || extension.equals("CC") || extension.equals("H")) {
			extension = "C";
		}
		if (extension.equals("HTM")) {
			extension = "HTML";
		}

		// set file name
		int fileNamePos = path.lastIndexOf("/");
		fileName = path.substring(fileNamePos + 1);

		// set editor foreground; an even red component marks RTF files
		Color color = session.getForeground();
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		if (extension != null && extension.equals("RTF")) {
			if (r % 2 == 1) {
				r--;
			}
		} else {
			if (r % 2 == 0) {
				r++;
			}
		}
		editor.setForeground(new Color(r, g, b));
		File file = new File(path);
		readOnly = !file.canWrite() && file.exists();
	}

	public void setFileType(String type) {
		fileType = type;
	}

	public String getDirectory() {
		int dirPos1 = path.lastIndexOf("/");
		int dirPos2 = path.lastIndexOf("\\");
		if (dirPos2 > dirPos1) {
			dirPos1 = dirPos2;
		}
		if (dirPos1 == -1) {
			return "";
		} else {
			return path.substring(0, dirPos1);
		}
	}
}
