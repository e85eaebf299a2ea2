/*
 * A fixed 20x20 icon that fills a 16x16 square of its current color, inset 2 pixels on every side;
 * changing the color takes effect on the next paint.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;

public class ColorBoxIcon extends ImageIcon {
	private Color color;
	
	public ColorBoxIcon(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	
	public int getIconHeight() {
		return 20;
	}
	
	public int getIconWidth() {
		return 20;
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(color);
		g.fillRect(x+2,y+2,16,16);
	}
}
