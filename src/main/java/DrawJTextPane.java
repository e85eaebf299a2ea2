import java.awt.Component;

import javax.swing.JTextPane;

/**
 * The editor pane of a document. It wraps long lines only while line wrap
 * is on; otherwise it grows to its longest line and scrolls sideways.
 */
public class DrawJTextPane extends JTextPane
{
	private boolean lineWrap = false;

	public void setLineWrap(boolean wrap)
	{
		lineWrap = wrap;
		revalidate();
	}

	public boolean getScrollableTracksViewportWidth()
	{
		if(lineWrap) return true;
		Component parent = getParent();
		return parent == null || getUI().getPreferredSize(this).width <= parent.getWidth();
	}
}
