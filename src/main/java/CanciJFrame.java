/*
 * Animates a small sprite that wanders the frame until the stop flag becomes true, and paints a
 * title and a percentage display above it. The constructor registers a CounterListener for
 * mouse-motion events across the whole toolkit and loads eight sprite frames. It then places the
 * sprite and picks its first target. animate() runs on the caller's thread: it steps the sprite
 * toward its target, switches the frame image and repaints. After stop is set, it removes the
 * listener and repaints once without the clip. paint derives the percentage from counter and
 * limits redrawing to a box around the sprite.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Random;

import javax.swing.JFrame;

public class CanciJFrame extends JFrame {
	Toolkit toolkit;
	public Image img[];
	int canciNr;
	int toggle = 0;
	int canciX;
	int canciY;
	int deltaX;
	int deltaY;
	int destX;
	int destY;
	Random random = new Random();
	CounterListener listener;
	boolean stop;
	int maxCounter = 200;
	int counter;
	Image dbImage;
	Graphics dbGraphics;
	Image bgImage;
	Graphics bgGraphics;
	int delaytime=150;

	/**
	 * Constructor. Loads image files.
	 */
	public CanciJFrame() {
		// Starting at maxCounter makes the display begin at 0%.
		counter = maxCounter;

		toolkit = getToolkit();
		listener = new CounterListener(this);
		toolkit.addAWTEventListener(listener, AWTEvent.MOUSE_MOTION_EVENT_MASK);
		
		
		// Frames are stored at index i*2+j, with i as the direction group 0..3 and j as the step
		// frame 0..1; for example, krebs21.gif lands at index 5.
		img = new Image[8];
		for (int i = 0; i<=3; i++)
			for (int j = 0; j<=1; j++) {
			String s = "images/canci/krebs" + i + "" + j + ".gif";
			img[i*2+j] = toolkit.createImage(s);
		}
		
		canciNr = 0;
		// The first pick only supplies the start position; the second pick sets the real first
		// target.
		pickDestination();
		canciX = destX;
		canciY = destY;
		pickDestination();
	}

	public void update(Graphics g) {
		paint(g);
	}

	// Draws the title, the progress display and the current animation frame.
	public void paint(Graphics g) {

		// Once stopped, the frame paints normally, with no clip and no overlay.
		if (stop == true) {
			super.paint(g);
			return;
		}
		g.setFont(new Font("Serif", Font.BOLD, 36));
		g.setColor(new Color(0, 0, 0));
		g.drawString("PIEdit", 20, 70);
		g.setColor(new Color(255, 255, 255));
		g.drawString("PIEdit", 18, 68);

		
		int basex = 10;
		int basey = 400;
		g.setColor(Color.white);
		g.fillRect(basex, basey-20, 64, 25);
		g.setFont(new Font("Serif", Font.PLAIN, 12));
		g.setColor(Color.red);
		g.drawString("Move mouse to enter...", basex, basey-27);
		g.setColor(Color.black);
		g.drawRect(basex, basey-20, 64, 25);
		g.setFont(new Font("Monospaced", Font.BOLD, 20));
		g.setColor(new Color(0, 0, 0));
		// With maxCounter 200 the divisor is 2, so counter 200 gives 0%, counter 100 gives 50% and
		// counter 0 gives 100%.
		int i = 100-counter/(maxCounter/100);
		String s = i + "%";
		// Left-pads to four characters so the number stays right-aligned in the box; for example,
		// "5%" becomes "  5%".
		while (s.length() < 4)
			s = " " + s;
		g.drawString(s, basex+5, basey);

		// Limits super.paint and the sprite to a 70x70 area around the sprite, so each frame
		// repaints only that region.
		g.setClip(canciX-5, canciY-5, 70, 70);
		super.paint(g);
		g.drawImage(img[canciNr + toggle], canciX, canciY, this);
	}

	public void animate() {
		while (stop == false) {
			// Each axis moves by a fixed step of ±3, and moves 0 when it is within 3 pixels; a gap
			// of 7 gives 3 and a gap of 2 gives 0.
			deltaX = destX-canciX;
			if (Math.abs(deltaX)<3) deltaX = 0;			
			if (deltaX<0) deltaX = -3; 
			if (deltaX>0) deltaX = 3;
			
			deltaY = destY-canciY;
			if (Math.abs(deltaY)<3) deltaY = 0;			
			if (deltaY<0) deltaY = -3; 
			if (deltaY>0) deltaY = 3;
			
			canciX += deltaX;
			canciY += deltaY;
			
			// Each direction owns a pair of frames starting at an even index. The horizontal
			// checks run last, so on diagonal moves they override the vertical choice.
			if (deltaY>0) canciNr = 4;
			if (deltaY<0) canciNr = 6;
			if (deltaX>0) canciNr = 0;
			if (deltaX<0) canciNr = 2;
			// The 5-pixel tolerance is wider than the 3-pixel dead zone, so a target is always
			// reached and replaced.
			if (Math.abs(canciX-destX)<5 && Math.abs(canciY-destY)<5) {
				pickDestination();
			}

			// Alternating toggle switches between the two frames of the current direction.
			if (toggle == 0)
				toggle = 1;
			else
				toggle = 0;
			repaint();
			try {
				Thread.sleep(delaytime);
			} catch (InterruptedException e) {
			}
		}
		stop = true;
		
		toolkit.removeAWTEventListener(listener);
		repaint();
	}

	private void pickDestination() {
		// Targets keep 60 pixels clear of the right and bottom edges. The floor of 10 keeps
		// nextInt's bound positive when the frame is tiny or not yet sized.
		Rectangle bounds = getBounds();
		int xmax = bounds.width-60;
		if (xmax<10) xmax=10;
		int ymax = bounds.height-60;
		if (ymax<10) ymax=10;
		destX=random.nextInt(xmax);
		destY=random.nextInt(ymax);
	}
}
