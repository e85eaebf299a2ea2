/*
 * Creates undo and redo toolbar buttons and Edit menu items that all share the main window's undo
 * and redo actions, and enables or disables all four together. updateEnabledState uses the fields
 * filled by addToolBarButtons and addMenuItems, so both must run before it.
 */
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class UndoRedoButtons {
    private TabbedEditor mainWindow;

    private JButton undoButton;
    private JButton redoButton;
    private Insets margin = new Insets(0, 0, 0, 0);

    private JMenuItem undoMenuItem;
    private JMenuItem redoMenuItem;

    public UndoRedoButtons(TabbedEditor mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void addToolBarButtons(Container c) {
        undoButton = new JButton(mainWindow.getUndoAction());  //"Undo"
        // Clears the text the action supplies, leaving an icon-only button; the icon path is
        // resolved relative to the working directory.
        undoButton.setText(null);
        undoButton.setIcon(new ImageIcon("images/undo.gif"));
        undoButton.setToolTipText("Undo");
        undoButton.setMnemonic(KeyEvent.VK_Z);
        undoButton.setMargin(margin);
        c.add(undoButton);

        redoButton = new JButton(mainWindow.getRedoAction());  //"Redo"
        redoButton.setText(null);
        redoButton.setIcon(new ImageIcon("images/redo.gif"));
        redoButton.setToolTipText("Redo");
        redoButton.setMnemonic(KeyEvent.VK_Y);
        redoButton.setMargin(margin);
        c.add(redoButton);
    }

    public void addMenuItems(JMenu editMenu) {
        undoMenuItem = new JMenuItem(mainWindow.getUndoAction());
        undoMenuItem.setText("Undo");
        editMenu.add(undoMenuItem);

        redoMenuItem = new JMenuItem(mainWindow.getRedoAction());
        redoMenuItem.setText("Redo");
        editMenu.add(redoMenuItem);
    }

    public void updateEnabledState() {
        // All four controls depend only on whether a tab is selected, not on whether anything can
        // be undone.
        if (mainWindow.selectedIndex < 0) {
            undoButton.setEnabled(false);
            undoMenuItem.setEnabled(false);
            redoButton.setEnabled(false);
            redoMenuItem.setEnabled(false);
        } else {
            undoButton.setEnabled(true);
            undoMenuItem.setEnabled(true);
            redoButton.setEnabled(true);
            redoMenuItem.setEnabled(true);
        }
    }
}
