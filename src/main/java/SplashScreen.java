/*
 * Shows a centered, bevel-bordered image window when constructed and, once started as a thread,
 * brings it to front every half second for up to eighteen checks, about nine seconds, closing it
 * earlier after a mouse press on the window.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashScreen extends Thread
{

	JWindow  window;
	/**
	 * Set by the mouse listener on the event thread and read by run on this thread, hence
	 * volatile.
	 */
	volatile boolean  closeRequested;

	public SplashScreen(String imagePath,String version)
	{
		super();

		this.window=new JWindow();
		this.closeRequested=false;

		JLabel  label=new JLabel(new SplashScreenIcon(imagePath,version));
		label.setBorder(BorderFactory.createRaisedBevelBorder());

		window.getContentPane().add(label,BorderLayout.CENTER);

		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		Dimension labelSize=label.getPreferredSize();

		int iconWidth=labelSize.width;
		int iconHeight=labelSize.height;

		window.setLocation(screenSize.width/2-iconWidth/2,
		                   screenSize.height/2-iconHeight/2);
		window.addMouseListener(new MouseAdapter()
	{public void mousePressed(MouseEvent e) { closeRequested=true; }});

		window.pack();
		window.show();
	}

	public void run()
	{
		int cycles=9*2;

		for(int i=0;i<cycles;i++)
		{
			try
			{ sleep(500); } catch(InterruptedException e){};

			if(closeRequested)
			{ close(); return; }

			window.toFront();
		}

		close();
	}

	private void close()
	{
		window.dispose();
	}

}
