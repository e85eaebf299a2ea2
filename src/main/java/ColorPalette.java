/*
 * Turns a fixed list of seven colors into toolbar buttons that set, show and change the text
 * foreground color. A button's position in colorButtons is its palette index, used by the
 * COLORBUTTON script command and by setColorAt and getColorAt. Once the buttons exist, each color
 * lives in the button's ColorBoxIcon rather than in colorValues. A click applies a color, copies
 * the current color into a button or opens a chooser, and then a highlight pass marks the buttons
 * that match the current foreground.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class ColorPalette implements MouseListener {
    private TabbedEditor mainWindow;

    private Vector colorButtons;

    private final int maxColorValue = 180;

    /**
     * Flat list of RGB triples read three at a time, so its length must stay a multiple of three;
     * 21 values give 7 buttons.
     */
    private int[] colorValues = {
            0, 0, 0,
            maxColorValue, 0, 0,
            maxColorValue, maxColorValue, 0,
            0, maxColorValue, 0,
            0, maxColorValue, maxColorValue,
            0, 0, maxColorValue,
            maxColorValue, 0, maxColorValue
    };

    private Insets margin = new Insets(0, 0, 0, 0);

    Color highlightColor = new Color(255, 220, 220);
    /**
     * Mirrors the buttons' enabled state and starts true like a new JButton, so setButtonsEnabled
     * can skip calls that change nothing.
     */
    boolean enabled = true;

    public ColorPalette(TabbedEditor mainWindow) {
        this.mainWindow = mainWindow;

        // Create a vector for storing the color buttons
        colorButtons = new Vector();
    }

    public void addColorButtons(Container c) {
        // The body advances i twice more, so each pass consumes one triple and i is 0, 3, 6 and so
        // on at the top of the loop.
        for (int i = 0; i < colorValues.length; i++) {
            int r = colorValues[i];
            int g = colorValues[++i];
            int b = colorValues[++i];

            Color color = new Color(r, g, b);
            JButton button = new JButton(new ColorBoxIcon(color));
            // Disabled buttons show a grey box instead of their color.
            button.setDisabledIcon(new ColorBoxIcon(new Color(100, 100, 100)));
            button.addMouseListener(this);
            button.setToolTipText("" + r + " " + g + " " + b);
            button.setMargin(margin);
            c.add(button);
            colorButtons.add(button);
        }
    }

    public void mouseClicked(MouseEvent e) {
        mainWindow.focusPane();

        Object src = e.getSource();
        if (src instanceof JButton) {
            JButton button = (JButton) src;
            // Returns before any action when the palette has disabled this button.
            if (!button.isEnabled()) {
                return;
            }
            int colorIndex = colorButtons.indexOf(button);

            // Ctrl plus left click is tested before a plain left click, because the plain test
            // would also match it.
            if (e.getButton() == MouseEvent.BUTTON1 && e.isControlDown()) {
                // Display the color chooser and refresh the button with a
                // new color
                ScriptCommands sc = new ScriptCommands(mainWindow);
                sc.executeLine("COLORBUTTON " + colorIndex + " CHOOSER");

            } else if (e.getButton() == MouseEvent.BUTTON1) {
                // Get the color from the select button
                ColorBoxIcon colorBox = (ColorBoxIcon) button.getIcon();
                Color color = colorBox.getColor();
                SimpleAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setForeground(attr, color);
                mainWindow.applyCharacterAttributes(attr, false);
                mainWindow.invalidateAttributes();
            } else if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3) {
                // Copy current color to button
                // Get the current color

                Color textColor = StyleConstants.getForeground(mainWindow.getCharacterAttributes());
                int r = textColor.getRed();
                int g = textColor.getGreen();
                int b = textColor.getBlue();

                // Clears the lowest bit of an odd red value before storing it, so red 181 becomes
                // 180; green, blue and even red values pass unchanged.
                if (r % 2 == 1) {
                    r--;
                }

                ScriptCommands cmdProcessor = new ScriptCommands(mainWindow);
                cmdProcessor.executeLine("COLORBUTTON " + colorIndex + " " + r + " " + g + " " + b);
                // The tooltip shows the stored values, so it reflects the evened red.
                button.setToolTipText("" + r + " " + g + " " + b);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Error: actionPerformed (no JButton)");
        }
        // Runs after each handled click, so the highlight follows whatever foreground is now
        // current.
        updateHighlights();
    }

    public void mouseEntered(MouseEvent arg) {
    }

    public void mouseExited(MouseEvent arg) {
    }

    public void mousePressed(MouseEvent arg) {
    }

    public void mouseReleased(MouseEvent arg) {
    }


    /**
     * Recolors the button's existing icon in place and repaints the whole frame so the change
     * shows; an index outside 0 to size-1 only shows a message.
     */
    public void setColorAt(int index, Color c) {
        if ((index < 0) || (index >= colorButtons.size())) {
            JOptionPane.showMessageDialog(null, "Index out of Range: " + index);
        } else {
            JButton button = (JButton) colorButtons.elementAt(index);
            ColorBoxIcon colorBox = (ColorBoxIcon) button.getIcon();
            colorBox.setColor(c);
            mainWindow.frame.repaint();
        }
    }

    /**
     * Returns null, after a message, for an index outside the button list.
     */
    public Color getColorAt(int index) {
        if ((index < 0) || (index >= colorButtons.size())) {
            JOptionPane.showMessageDialog(null, "Index out of Range: " + index);
            return null;
        } else {
            JButton button = (JButton) colorButtons.elementAt(index);
            ColorBoxIcon colorBox = (ColorBoxIcon) button.getIcon();
            return colorBox.getColor();
        }
    }

    public void updateHighlights() {
        Color textColor = StyleConstants.getForeground(mainWindow.getCharacterAttributes());
        int tc_r = textColor.getRed();
        int tc_g = textColor.getGreen();
        int tc_b = textColor.getBlue();

        for (int i = 0; i < colorButtons.size(); i++) {
            JButton button = (JButton) colorButtons.elementAt(i);
            Color color = ((ColorBoxIcon) (button.getIcon())).getColor();
            int r = color.getRed();
            int g = color.getGreen();
            int b = color.getBlue();

            // Only an exact RGB match is highlighted; a null background restores the look-and-feel
            // default.
            if ((r == tc_r) && (g == tc_g) && (b == tc_b)) {
                button.setBackground(highlightColor);
            } else {
                button.setBackground(null);
            }
        }
    }

    public void updateEnabledState() {
        int selectedIndex = mainWindow.selectedIndex;
        // The palette is active only when a tab is selected and mainWindow.isRtfType() is true.
        boolean enabled = (selectedIndex >= 0) && mainWindow.isRtfType();
        setButtonsEnabled(enabled);
    }

    public void setButtonsEnabled(boolean enabled) {
        if (enabled == this.enabled) {
            return;
        }
        this.enabled = enabled;

        Enumeration buttons = colorButtons.elements();
        while (buttons.hasMoreElements()) {
            JButton button = (JButton) buttons.nextElement();
            button.setEnabled(enabled);
        }
    }
}
