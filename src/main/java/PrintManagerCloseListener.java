import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the PrintManager window ends its print job.
 */
class PrintManagerCloseListener extends WindowAdapter
{
	private PrintManager manager;

	public PrintManagerCloseListener(PrintManager manager)
	{
		this.manager = manager;
	}

	public void windowClosing(WindowEvent e)
	{
		manager.close();
	}
}
