import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Tab content of a document: its editor pane, made with the document's
 * RTF editor kit, in a scroll pane.
 */
public class StyledJTextPanel extends JPanel
{
	private DrawJTextPane textPane = new DrawJTextPane();

	public StyledJTextPanel(RTFEditorKit kit)
	{
		super(new BorderLayout());
		textPane.setEditorKit(kit);
		add(new JScrollPane(textPane), BorderLayout.CENTER);
	}

	public DrawJTextPane getTextPane()
	{
		return textPane;
	}

	public StyledDocument getStyledDocument()
	{
		return textPane.getStyledDocument();
	}

	/** Line wrap on or off. */
	public void setLineWrap(boolean wrap)
	{
		textPane.setLineWrap(wrap);
	}
}
