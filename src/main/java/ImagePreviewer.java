/*
 * Shows the picture of a chosen file shrunk to fit this component with its aspect ratio kept and
 * centred in it; a picture smaller than the component is drawn at its own size.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Preview of the picture selected in the Insert Image chooser,
 * scaled into the preview panel.
 */
public class ImagePreviewer extends JComponent
{
	private Image image = null;

	public void loadImage(File file)
	{
		image = new ImageIcon(file.getPath()).getImage();
		repaint();
	}

	public void paintComponent(Graphics g)
	{
		if(image == null) return;
		int w = image.getWidth(this);
		int h = image.getHeight(this);
		if(w <= 0 || h <= 0) return;
		// Example: a 400x200 picture in a 100x100 component gives min(0.25, 0.5) = 0.25 and is
		// drawn 100x50 at (0, 25).
		double scale = Math.min((double)getWidth() / w, (double)getHeight() / h);
		if(scale > 1) scale = 1;
		int sw = (int)(w * scale);
		int sh = (int)(h * scale);
		g.drawImage(image, (getWidth() - sw) / 2, (getHeight() - sh) / 2, sw, sh, this);
	}
}
