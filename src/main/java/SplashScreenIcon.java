/*
 * Paints the splash picture, then the program name in 36-point bold serif and the version line
 * below it in 14-point serif, both black at fixed offsets from the icon's corner.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * The splash picture with the program name and version drawn on it.
 */
public class SplashScreenIcon extends ImageIcon
{
	private String version;

	public SplashScreenIcon(String imagePath, String version)
	{
		super(imagePath);
		this.version = version;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		super.paintIcon(c, g, x, y);
		g.setColor(Color.black);
		g.setFont(new Font("Serif", Font.BOLD, 36));
		g.drawString("PIEdit", x + 20, y + 50);
		g.setFont(new Font("Serif", Font.PLAIN, 14));
		g.drawString("Version " + version, x + 20, y + 75);
	}
}
