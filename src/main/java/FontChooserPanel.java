import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 *  Buttons for choosing the font family of the editor's text.
 */
public class FontChooserPanel
implements ActionListener {

  private TabbedEditor editor;
  private Vector buttons;

  private String fontFamilies[]
  = { "SansSerif",
      "Monospaced",
      "Serif" };
  private Insets buttonMargin
  = new Insets(0, 0, 0, 0);

  Color selectedColor = new Color(255, 220, 220);

  boolean buttonsEnabled = true;

  //------------------------------------------------------------
  // Setup

  /**
   *  Constructs the panel. The editor argument is needed since all the choices
   *  are passed directly to the editor.
   */

  public FontChooserPanel(TabbedEditor tabbedEditor) {
    editor = tabbedEditor;
    buttons = new Vector();
  }

  //------------------------------------------------------------

  public void addButtons(Container container) {

    for(int i = 0; i < fontFamilies.length; i++) {
      JButton button = new JButton(fontFamilies[i]);
      button.setFont(new Font(fontFamilies[i], Font.BOLD, 12));
      button.setToolTipText("Font");
      button.addActionListener(this);
      button.setMargin(buttonMargin);
      container.add(button);
      buttons.add(button);
    }
    ((JButton)buttons.elementAt(1)).setBackground(new Color(255, 220, 220));
    ((JButton)buttons.elementAt(0)).setBackground(null);

  }

  //------------------------------------------------------------

  /**
   *  Invoked by the various font family buttons. If it was a font family button,
   *  apply the font family to the character attributes.
   */
  public void actionPerformed(ActionEvent e) {
    editor.focusPane();
    Object obj = e.getSource();
    if(obj instanceof JButton) {
      JButton bt = (JButton)obj;
      int i = buttons.indexOf(bt);
      // debug
      if(i == -1)
        JOptionPane.showMessageDialog(null, "Error: actionPerformed (-1)");

      SimpleAttributeSet atts = new SimpleAttributeSet();
      StyleConstants.setFontFamily(atts, fontFamilies[i]);
      editor.applyCharacterAttributes(atts, false);

    }
    // for debugging :
    else
      JOptionPane.showMessageDialog(null, "Error: actionPerformed (no JButton)");

    updateSelection();
  } // actionPerformed

  //------------------------------------------------------------

  /**
   *  Updates the color which indicates which of the buttons is currently "selected" so
   *  that it reflects the editor's font attributes.
   *  In an RTF document the buttons are disabled while the editor
   *  reports an odd red foreground.
   */
  public void updateSelection() {
    String fontFamily = StyleConstants.getFontFamily(editor.getCharacterAttributes());
    for(int i = 0; i < fontFamilies.length; i++) {
      JButton bt = (JButton)buttons.elementAt(i);
      if(!fontFamilies[i].equals(fontFamily))
        bt.setBackground(null);
      else
        bt.setBackground(selectedColor);
    } // for family
    if(editor.isRtfType())
      setButtonsEnabled(!editor.isOddRedForeground());
  } // updateSelection

  //------------------------------------------------------------

  /**
   *  Enables the buttons only if the editor has a selected index
   *  and an RTF document.
   */
  public void updateEnabled() {
    boolean disabled = editor.selectedIndex < 0 || !editor.isRtfType();
    setButtonsEnabled(!disabled);
  }

  //------------------------------------------------------------

  /**
   *  Enables or disables all the buttons of this panel. Nothing
   *  is done if the state does not change.
   *
   *  @param enabled the new enabled state of the buttons
   */
  public void setButtonsEnabled(boolean enabled) {
    if(enabled == buttonsEnabled)
      return;
    buttonsEnabled = enabled;
    // this panel:
    Enumeration iter = buttons.elements();
    while(iter.hasMoreElements())
      ( (JButton)iter.nextElement()).setEnabled(enabled);

  } // setButtonsEnabled

  //------------------------------------------------------------

} // class FontChooserPanel
