/*
 * Separate painter type lets error-line highlights be found and removed by class.
 */
import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

class ErrorHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter
{
	public ErrorHighlightPainter(Color c)
	{
		super(c);
	}
}
