/*
 * Manages a row of buttons, each of which can store a set of character attributes taken from the
 * editor session. A single right click asks the user for a name and saves the session's current
 * attributes to that button. A left click applies the stored set to the session. After a handled
 * click, any button whose set equals the current attributes gets a highlight background. Buttons
 * are enabled only while a tab is selected and its document is rich text.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class PatternPalette implements MouseListener {
	private TabbedEditor session;
	/**
	 * Buttons are kept in creation order, and a button's position here is the index of its pattern
	 * in patterns.
	 */
	private Vector buttons;
	private SimpleAttributeSet[] patterns;
	private Insets margin = new Insets(1, 1, 1, 1);
	Color highlightColor = new Color(255, 220, 220);
	boolean enabled = false;

	public PatternPalette(TabbedEditor fileSession) {
		session = fileSession;

		// create vector to hold button references
		buttons = new Vector();
	}

	public void addButtons(Container container) {
		int buttonsPerRow = 10;
		// patterns is allocated only here, so this must run before any click, assignPattern or
		// refreshHighlights. Each slot stays null until a pattern is assigned.
		patterns = new SimpleAttributeSet[buttonsPerRow];
		for (int i = 0; i < buttonsPerRow; i++) {
			JButton button = new JButton("Text" + i);
			button.addMouseListener(this);
			button.setToolTipText("empty");
			button.setMargin(margin);
			container.add(button);

			buttons.add(button);
		}
	}

	public void mouseClicked(MouseEvent evt) {
		session.focusPane();
		Object sourceObj = evt.getSource();
		if (sourceObj instanceof JButton) {
			JButton button = (JButton) sourceObj;
			if (!button.isEnabled()) {
				return;
			}
			int buttonIndex = buttons.indexOf(button);

			if (evt.getButton() == MouseEvent.BUTTON1) {
				// left mouse button
				SimpleAttributeSet pattern = patterns[buttonIndex];
				if (pattern == null) {
					// Returning here also skips the highlight refresh at the end of the method.
					return;
				}
				session.applyCharacterAttributes(pattern, true);
				session.invalidateAttributes();
			} else if (evt.getClickCount() == 1 && evt.getButton() == MouseEvent.BUTTON3) {
				// right mouse button
				AttributeSet attributes = session.getCharacterAttributes();
				String patternName = JOptionPane.showInputDialog(null,
						"Enter name for Pattern:", button.getText());
				if (patternName == null) {
					return;
				}
				// The stored pattern is a new SimpleAttributeSet built from the current
				// attributes, not the session's own object.
				assignPattern(patternName, buttonIndex, new SimpleAttributeSet(attributes));
			}
		} else {
			JOptionPane.showMessageDialog(null, "Error: actionPerformed (no JButton)");
		}

		refreshHighlights();
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

	public void assignPattern(String buttonLabel, int index, SimpleAttributeSet pattern) {
		if (index >= 0 && index < buttons.size()) {
			JButton currentButton = (JButton) buttons.elementAt(index);

			// set pattern
			patterns[index] = pattern;

			// set button attributes
			String fontFamily = StyleConstants.getFontFamily(pattern);
			// The tool tip shows family and size plus style words, so a bold italic 12-point Serif
			// set gives "Serif 12 italic bold". Underline shows only in the tool tip, not in the
			// button font.
			String toolTip = fontFamily + " " + StyleConstants.getFontSize(pattern);
			int style = Font.PLAIN;
			if (StyleConstants.isItalic(pattern)) {
				toolTip += " italic";
				style |= Font.ITALIC;
			}
			if (StyleConstants.isBold(pattern)) {
				toolTip += " bold";
				style |= Font.BOLD;
			}
			if (StyleConstants.isUnderline(pattern)) {
				toolTip += " underline";
			}
			currentButton.setFont(new Font(StyleConstants.getFontFamily(pattern), style,
					StyleConstants.getFontSize(pattern)));
			currentButton.setForeground(StyleConstants.getForeground(pattern));
			currentButton.setText(buttonLabel);
			currentButton.setToolTipText(toolTip);
		} else {
			JOptionPane.showMessageDialog(null, "Index out of Range: " + index);
		}
	}

	public void refreshHighlights() {
		AttributeSet selectionSet = session.getCharacterAttributes();

		for (int i = 0; i < buttons.size(); i++) {
			JButton button = (JButton) buttons.elementAt(i);
			// Highlighting needs exact equality, so a selection that differs in any attribute,
			// such as colour, is not highlighted.
			if (patterns[i] != null && selectionSet.isEqual(patterns[i])) {
				// highlight
				button.setBackground(highlightColor);
			} else {
				// de-highlight
				button.setBackground(null);
			}
		}
	}

	public void updateEnabled() {
		// A negative selectedIndex means no tab is selected.
		boolean disabled = session.selectedIndex < 0 || !session.isRtfType();
		setButtonsEnabled(!disabled);
	}

	public void setButtonsEnabled(boolean enabled) {
		// Returns early when the requested state equals the last one set, so repeated calls do not
		// touch every button.
		if (enabled == this.enabled) {
			return;
		}
		this.enabled = enabled;

		for (Enumeration e = buttons.elements(); e.hasMoreElements();) {
			((JButton) e.nextElement()).setEnabled(enabled);
		}
	}
}
