/*
 * Offers tab movement and toolbar visibility controls as two buttons and five menu items. Each of
 * them only sends a text command to a ScriptCommands instance bound to the same editor. Every
 * handled button or menu event returns focus to the text pane. Enabling depends only on whether
 * the editor's selectedIndex is non-negative and reaches the two buttons and the two move items;
 * the toolbar toggle items stay enabled.
 */
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class TabToolBar implements ActionListener
{
	private TabbedEditor editor;
	/**
	 * Executes the command strings built below, such as "MOVETAB THIS -1".
	 */
	ScriptCommands commander;
	
	private JButton leftButton, rightButton;
	private JMenuItem moveLeftItem, moveRightItem;
	private JMenuItem topToolbarItem, rightToolbarItem, bottomToolbarItem;
	
	/**
	 * Holds only the two move buttons, which setButtonsEnabled walks.
	 */
	private Vector buttons;
	private Insets noMargin = new Insets(0,0,0,0);
	
	boolean enabled = true;
	
	public TabToolBar(TabbedEditor editor)
	{
		this.editor = editor;
		commander = new ScriptCommands(editor);
		buttons = new Vector();
	}

	public void addButtons(Container comp)
	{
		leftButton = new JButton("<<");
		leftButton.setToolTipText("Move Tab left");
		leftButton.addActionListener(this);
		leftButton.setMargin(noMargin);
		comp.add(leftButton);
		buttons.add(leftButton);

		rightButton = new JButton(">>");
		rightButton.setToolTipText("Move Tab right");
		rightButton.addActionListener(this);
		rightButton.setMargin(noMargin);
		comp.add(rightButton);
		buttons.add(rightButton);
	}

	public void addMenuItems(JMenu menu)
	{
		moveLeftItem = new JMenuItem("Move actual Tab left");
		menu.add(moveLeftItem);
		moveLeftItem.addActionListener(this);
		moveRightItem = new JMenuItem("Move actual Tab right");
		menu.add(moveRightItem);
		moveRightItem.addActionListener(this);
		
		menu.addSeparator();
		topToolbarItem = new JMenuItem("Hide/Show Top-ToolBar");
		menu.add(topToolbarItem);
		topToolbarItem.addActionListener(this);

		rightToolbarItem = new JMenuItem("Hide/Show Right-ToolBar");
		menu.add(rightToolbarItem);
		rightToolbarItem.addActionListener(this);

		bottomToolbarItem = new JMenuItem("Hide/Show Bottom-ToolBar");
		menu.add(bottomToolbarItem);
		bottomToolbarItem.addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if(source instanceof JButton)
		{
			JButton button = (JButton)source;
			// Identity checks against the stored fields identify the source; an unknown source of
			// either kind still gets focus back.
			if(button == leftButton) moveTabLeft();
			else if(button == rightButton) moveTabRight();
			editor.focusPane();
		}
		else if(source instanceof JMenuItem)
		{
			JMenuItem item = (JMenuItem)source;
			if(item == moveLeftItem) moveTabLeft();
			else if(item == moveRightItem) moveTabRight();
			else if(item == topToolbarItem) toggleTopToolbar();
			else if(item == rightToolbarItem) toggleRightToolbar();
			else if(item == bottomToolbarItem) toggleBottomToolbar();
			editor.focusPane();
		}
		else JOptionPane.showMessageDialog(null,"Error: actionPerformed");
	}

	private void moveTabLeft()
	{
		// Tab movement is delegated as a command line rather than done here; the right-hand
		// version differs only in +1.
		commander.executeLine("MOVETAB THIS -1");
	}

	private void moveTabRight()
	{
		commander.executeLine("MOVETAB THIS +1");
	}

	private void toggleTopToolbar()
	{
		// Each toggle names one toolbar side with TOGGLE, leaving the current visibility to the
		// command handler.
		commander.executeLine("TOOLBAR TOP TOGGLE");
	}

	private void toggleRightToolbar()
	{
		commander.executeLine("TOOLBAR RIGHT TOGGLE");
	}

	private void toggleBottomToolbar()
	{
		commander.executeLine("TOOLBAR BOTTOM TOGGLE");
	}
	
	
	public void updateEnabled()
	{
		boolean disableButtons = (editor.selectedIndex < 0);
		setButtonsEnabled(!disableButtons);
	}

	public void setButtonsEnabled(boolean b)
	{
		// Skips when unchanged; the flag starts true, matching the enabled state of newly created
		// controls.
		if(b == enabled) return;

		enabled = b;
		Enumeration elems = buttons.elements();
		while(elems.hasMoreElements())
		{
			((JButton)elems.nextElement()).setEnabled(b);
		}
		// The menu items must already exist, so addMenuItems has to run before the first state
		// change.
		moveLeftItem.setEnabled(b);
		moveRightItem.setEnabled(b);
	}
}
