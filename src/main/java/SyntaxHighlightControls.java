/*
 * Supplies toolbar buttons and edit-menu items for three syntax-highlighting actions on the host
 * editor's current document: highlighting the whole document, reloading the highlight tables, and
 * highlighting the selected lines. Buttons and menu items share one listener that maps each pair
 * to the same action and then has the host invalidate attributes and refocus the text pane.
 * updateButtonStates enables or disables the controls from the host's selection and needs
 * addButtons and addMenuItems to have run first.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class SyntaxHighlightControls implements ActionListener
{

	private Hashtable  entries=new Hashtable();

	private TabbedEditor  host;

	private JButton  highlightAllButton;
	private JButton  reloadButton;
	private JButton  sp2shButton;

	private JMenuItem  reHighlightMenuItem;
	private JMenuItem  reloadMenuItem;
	private JMenuItem  sp2shMenuItem;

	/**
	 * Buttons created by addButtons, in creation order; updateButtonStates walks them in that
	 * order.
	 */
	private Vector  buttons;
	private Insets  buttonMargin=new Insets(0,0,0,0);


	public SyntaxHighlightControls(TabbedEditor host)
	{
		super();

		this.host=host;
		buttons=new Vector();
	}


	public void addButtons(Container container)
	{
		highlightAllButton=new JButton(new ImageIcon("images/SHall.gif"));
		highlightAllButton.setToolTipText("Syntax-Highlight entire Document");
		highlightAllButton.addActionListener(this);
		highlightAllButton.setMargin(buttonMargin);
		container.add(highlightAllButton);
		buttons.add(highlightAllButton);

		reloadButton=new JButton(new ImageIcon("images/SHreload.gif"));
		reloadButton.setToolTipText("Reload Syntax-Highlight-Tables");
		reloadButton.addActionListener(this);
		reloadButton.setMargin(buttonMargin);
		container.add(reloadButton);
		buttons.add(reloadButton);

		sp2shButton=new JButton(new ImageIcon("images/sp2sh.gif"));
		sp2shButton.setToolTipText("Styled-Programming -> Syntax-Highlighting");
		sp2shButton.addActionListener(this);
		sp2shButton.setMargin(buttonMargin);
		container.add(sp2shButton);
		buttons.add(sp2shButton);
	}


	public void addMenuItems(JMenu toEditMenu)
	{
		reHighlightMenuItem=new JMenuItem("Re-Highlight all");
		toEditMenu.add(reHighlightMenuItem);
		reHighlightMenuItem.addActionListener(this);

		reloadMenuItem=new JMenuItem("Reload Syntax-Highlight files");
		toEditMenu.add(reloadMenuItem);
		reloadMenuItem.addActionListener(this);

		sp2shMenuItem=new JMenuItem("Styled-Programming -> Syntax-Highlighting");
		toEditMenu.add(sp2shMenuItem);
		sp2shMenuItem.addActionListener(this);
	}


	/**
	 * Any source, even an unrecognized one, ends with invalidateAttributes and focusPane.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object  source=e.getSource();


		if(source instanceof JButton)
		{
			JButton  button=(JButton)source;


			if(button==highlightAllButton)
			{ highlightFile(); }

			else if(button==reloadButton)
			{ reloadSyntaxFiles(); }

			else if(button==sp2shButton)
			{ highlightSelection(); }

		}
		else if(source instanceof JMenuItem)
		{
			JMenuItem  menuItem=(JMenuItem)source;


			if(menuItem==reHighlightMenuItem)
			{ highlightFile(); }

			else if(menuItem==reloadMenuItem)
			{ reloadSyntaxFiles(); }

			else if(menuItem==sp2shMenuItem)
			{ highlightSelection(); }

		}
		else
		{
			JOptionPane.showMessageDialog(null,"Error: actionPerformed");
		}

		host.invalidateAttributes();
		host.focusPane();

	}


	public void highlightFile()
	{
		SyntaxHighlighter  shLang=host.getHighlighter();
		String shFileType=host.getDocumentType();

        // A document type with no highlighter is refused with a message before any undo compound
        // opens.
        if(!shLang.hasHighlighter(shFileType))
		{
			JOptionPane.showMessageDialog(null,"The actual File cannot "+
			            	"be highlighted.\nNo Syntax-Highlighting "+
							"available for this File-Type.");
			return;
		}

		UndoHistory undoManager=host.getUndoManager();
		// Grouping the pass in one compound edit lets a single undo revert the whole highlight.
		undoManager.beginCompound();

		shLang.highlight(shFileType, host.getStyledDocument());

		undoManager.endCompound();
	}


	public void reloadSyntaxFiles()
	{
		host.getHighlighter().loadHighlighters();
	}


	public void highlightSelection()
	{
		UndoHistory undoManager=host.getUndoManager();
		undoManager.beginCompound();

		SimpleAttributeSet attributes=new SimpleAttributeSet();
		// A grey foreground is applied first, then highlightLines recolors the selected range,
		// both inside the same compound edit.
		StyleConstants.setForeground(attributes,new Color(127,127,127));
		host.applyCharacterAttributes(attributes,false);

		SyntaxHighlighter   shLang=host.getHighlighter();

		JTextPane  textPane=host.getTextPane();
		int startPosition=textPane.getSelectionStart();
		int endPosition=textPane.getSelectionEnd();

		// Orders the ends so the length passed to highlightLines is never negative.
		if(startPosition>endPosition)
		{
			int t=startPosition;
			startPosition=endPosition;
			endPosition=t;
		}

		shLang.highlightLines(host.getDocumentType(),
							  host.getStyledDocument(),startPosition,endPosition-startPosition);

		undoManager.endCompound();
	}


	public void updateButtonStates()
	{
		// Falls kein Dokument geöffnet
		if(host.selectedIndex < 0){
			for(Enumeration e = buttons.elements(); e.hasMoreElements();){
				((JButton)e.nextElement()).setEnabled(false);
			}
			reHighlightMenuItem.setEnabled(false);
			reloadMenuItem.setEnabled(false);
			sp2shMenuItem.setEnabled(false);
			return;
		}

		// falls Dokument geöffnet
		for(Enumeration e = buttons.elements(); e.hasMoreElements();){
			JButton  button=(JButton)e.nextElement();
			if(button == sp2shButton){

				boolean  rtfElement=host.isRtfType();

				// Styled-programming conversion is offered only when isRtfType is true and the
				// document type is not RTF itself.
				if(host.getDocumentType().equals("RTF"))
				{ rtfElement=false; }

				button.setEnabled(rtfElement);
				sp2shMenuItem.setEnabled(rtfElement);
			}
			else {
				button.setEnabled(true);
				sp2shMenuItem.setEnabled(true);
			}

		}

		reHighlightMenuItem.setEnabled(true);
		reloadMenuItem.setEnabled(true);

	}

}
