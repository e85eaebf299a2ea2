/*
 * Builds one toolbar button for each entry in fontSizes and applies the clicked size to the
 * current character attributes. A button's index in fontButtons equals the index of its size in
 * fontSizes, so the two lists must stay in step. After each click, updateSelection highlights the
 * button whose size matches the current text. For RTF documents it also disables the buttons while
 * mainWindow.isOddRedForeground() is true.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class FontSizePalette implements ActionListener {
    private TabbedEditor mainWindow;

    private Vector fontButtons;

    private int[] fontSizes = {
            8, 9, 10, 11, 12, 14, 16, 18, 24, 36, 48
    };

    private Insets margin = new Insets(0, 0, 0, 0);

    Color highlightColor = new Color(255, 220, 220);
    /**
     * Tracks the buttons' enabled state so setButtonsEnabled touches the buttons only when that
     * state changes.
     */
    boolean enabled = true;

    public FontSizePalette(TabbedEditor mainWindow) {
        this.mainWindow = mainWindow;

        // Create a vector for storing the font size buttons
        fontButtons = new Vector();
    }

    public void addFontSizeButtons(Container c) {
        for (int i = 0; i < fontSizes.length; i++) {
            JButton button = new JButton("" + fontSizes[i]);
            button.setToolTipText("Font-Size " + fontSizes[i]);
            button.addActionListener(this);
            button.setMargin(margin);
            c.add(button);
            fontButtons.add(button);
        }
    }

    public void actionPerformed(ActionEvent e) {
        mainWindow.focusPane();

        Object src = e.getSource();
        if (src instanceof JButton) {
            JButton button = (JButton) src;
            // Apply the font size when the button changes
            int index = fontButtons.indexOf(button);
            if (index == -1) {
                JOptionPane.showMessageDialog(null, "Error: actionPerformed (-1)");
            }

            SimpleAttributeSet attr = new SimpleAttributeSet();
            StyleConstants.setFontSize(attr, fontSizes[index]);
            mainWindow.applyCharacterAttributes(attr, false);
        } else {
            JOptionPane.showMessageDialog(null, "Error: actionPerformed (no JButton)");
        }
        updateSelection();
    }

    public void updateSelection() {
        int size = StyleConstants.getFontSize(mainWindow.getCharacterAttributes());
        // Only a size equal to a listed one gets a highlight; size 13 leaves every button plain.
        for (int i = 0; i < fontSizes.length; i++) {
            JButton button = (JButton) fontButtons.elementAt(i);
            if (fontSizes[i] != size) {
                button.setBackground(null);
            } else {
                button.setBackground(highlightColor);
            }
        }

        // Check enabled-state when textcolor is odd
        if (mainWindow.isRtfType()) {
            // The odd-red check runs only when isRtfType() is true; otherwise the enabled state
            // stays as updateEnabledState set it.
            boolean enabled = !mainWindow.isOddRedForeground();
            setButtonsEnabled(enabled);
        }
    }

    public void updateEnabledState() {
        int selectedIndex = mainWindow.selectedIndex;
        // Enabled only when a tab is selected and mainWindow.isRtfType() is true.
        boolean enabled = (selectedIndex >= 0) && mainWindow.isRtfType();
        setButtonsEnabled(enabled);
    }

    public void setButtonsEnabled(boolean enabled) {
        if (enabled == this.enabled) {
            return;
        }
        this.enabled = enabled;

        Enumeration buttons = fontButtons.elements();
        while (buttons.hasMoreElements()) {
            JButton button = (JButton) buttons.nextElement();
            button.setEnabled(enabled);
        }
    }
}
