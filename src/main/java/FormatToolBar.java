/*
 * Toolbar of italic, bold and underline toggle buttons for the editor's character attributes. Each
 * click flips one attribute relative to the attributes the editor currently reports, applies it,
 * then recolours every button so active styles show activeColor. Buttons work only when
 * selectedIndex is non-negative and the document is RTF, and updateButtons also locks them by the
 * odd-red-foreground check.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class FormatToolBar implements ActionListener
{
	private TabbedEditor editor;
	private Vector buttons;
	
	/**
	 * Icon file and tooltip pairs; the button at index k reads its entries at 2k and 2k + 1.
	 */
	private String[] styleButtonData =
	{
		"italic.gif","Italic", "bold.gif","Bold","underline.gif","Underline"
	};

	private Insets noMargin = new Insets(0,0,0,0);
	Color activeColor = new Color(255,220,220);
	
	boolean enabled = true;
	
	
	public FormatToolBar(TabbedEditor editor)
	{
		this.editor = editor;
		buttons = new Vector();
	}


	public void addButtons(Container comp)
	{
		for(int i = 0; i < styleButtonData.length; i++)
		{
			JButton button = new JButton(new ImageIcon("images/" + styleButtonData[i]));
			button.addActionListener(this);
			// The pre-increment moves to the tooltip, so together with the loop's own increment, i
			// steps by two per button.
			button.setToolTipText(styleButtonData[++i]);
			button.setMargin(noMargin);
			comp.add(button);
			buttons.add(button);
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		editor.focusPane();
		Object source = e.getSource();
		if(source instanceof JButton)
		{
			JButton button = (JButton)source;
			int index = buttons.indexOf(button);
			if(index == -1) JOptionPane.showMessageDialog(null,"Error: actionPerformed (-1)");
			// Converts the button index to a data index, e.g. the Bold button at 1 gives 2, and
			// its tooltip "Bold" sits at 3.
			index *= 2;
			AttributeSet as = editor.getCharacterAttributes();

			SimpleAttributeSet sas = new SimpleAttributeSet();
			String s = styleButtonData[index + 1];
			// The set holds only the toggled attribute, set to the opposite of its current value.
			if(s.equals("Italic")) StyleConstants.setItalic(sas,!StyleConstants.isItalic(as));
			else if(s.equals("Bold")) StyleConstants.setBold(sas,!StyleConstants.isBold(as));
			else if(s.equals("Underline")) StyleConstants.setUnderline(sas,!StyleConstants.isUnderline(as));

			editor.applyCharacterAttributes(sas,false);
		}
		else JOptionPane.showMessageDialog(null,"Error: actionPerformed (no JButton)");
		updateButtons();
	}

	public void updateButtons()
	{
		AttributeSet as = editor.getCharacterAttributes();

		if(!StyleConstants.isItalic(as)) ((JButton)buttons.elementAt(0)).setBackground(null);
		else ((JButton)buttons.elementAt(0)).setBackground(activeColor);

		if(!StyleConstants.isBold(as)) ((JButton)buttons.elementAt(1)).setBackground(null);
		else ((JButton)buttons.elementAt(1)).setBackground(activeColor);

		if(!StyleConstants.isUnderline(as)) ((JButton)buttons.elementAt(2)).setBackground(null);
		else ((JButton)buttons.elementAt(2)).setBackground(activeColor);
		
		// Falls Text ungerade rot ist, muß Format-Toolbar für rtf-Dokumente gesperrt werden
		if(editor.isRtfType())
		{
			setButtonsEnabled(!editor.isOddRedForeground());
		}
	}
	
	public void updateEnabled()
	{
		boolean disableButtons = !(editor.selectedIndex >= 0 && editor.isRtfType());
		setButtonsEnabled(!disableButtons);
	}

	public void setButtonsEnabled(boolean b)
	{
		// The cached flag skips redundant updates; it starts true, matching a new JButton's
		// enabled state.
		if(b == enabled) return;

		enabled = b;
		Enumeration elems = buttons.elements();
		while(elems.hasMoreElements())
		{
			((JButton)elems.nextElement()).setEnabled(b);
		}
	}
}
