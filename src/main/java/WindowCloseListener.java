/*
 * On window close, calls closeAll on the main window, then ends the process with status 0.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloseListener extends WindowAdapter {
    private TabbedEditor mainWindow;

    public WindowCloseListener(TabbedEditor mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void windowClosing(WindowEvent e) {
        mainWindow.closeAll();
        System.exit(0);
    }
}
