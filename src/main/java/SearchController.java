/*
 * Provides forward and backward search over the text pane of the editor's current tab, driven by
 * three toolbar buttons and three menu items that all report to this one listener. One search
 * string is kept between calls; it starts empty and is replaced by promptSearchString, either from
 * the current selection or from an input dialog. Each search locates the string relative to the
 * caret and selects the match, so the caret left by one search is the starting point of the next.
 * addButtons and addMenuItems must both have run before updateButtonStates, which touches all six
 * controls.
 */
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

/*----------------------------------------
 * SearchController-Class: liefert alle
 * für das Suchen relevanten ActionListener
 * für Tabbed-Multiple-Editor
 *
 */

public class SearchController implements ActionListener
  {
    
    /**
     * Supplies the text pane, document, tab selection index and focus handling. Every search
     * fetches the pane and document afresh, so a tab switch needs no notice here.
     */
    private TabbedEditor editorPanel;
    
    private JButton backButton;
    private JButton setButton;
    private JButton forwardButton;
    /**
     * Zero insets shared by all three buttons, removing the padding around their icons.
     */
    private Insets margin = new Insets(0, 0, 0, 0);
    
    private JMenuItem backMenuItem;
    private JMenuItem setMenuItem;
    private JMenuItem forwardMenuItem;
    
    /**
     * Text searched for in both directions, empty until set. With an empty string, lastIndexOf and
     * indexOf return the caret position itself, so a search selects nothing and never reports "not
     * found".
     */
    private String searchString;
    
    
    /*
     * CONSTRUCTOR
     */
    public SearchController(TabbedEditor editorPanel)
      {
      
        this.editorPanel = editorPanel;
        this.searchString = "";
      
      }
    
    
    /*
     * addButtons()
     */
    public void addButtons(Container pane)
      {
      
        // The icon path is relative to the working directory. ImageIcon does not throw on a
        // missing file, so a button can end up with no visible image.
        backButton = new JButton(new ImageIcon("images/search_back.gif"));
        backButton.setToolTipText("Backward-Search");
        backButton.addActionListener(this);
        backButton.setMargin(margin);
        // Mnemonics B and F give keyboard access to backward and forward search; the set button
        // gets none.
        backButton.setMnemonic(KeyEvent.VK_B);
        pane.add(backButton);
  
        setButton = new JButton(new ImageIcon("images/search_set.gif"));
        setButton.setToolTipText("Set Search-String from Highlighted Text");
        setButton.addActionListener(this);
        setButton.setMargin(margin);
        pane.add(setButton);
  
        forwardButton = new JButton(new ImageIcon("images/search_forward.gif"));
        forwardButton.setToolTipText("Forward-Search");
        forwardButton.addActionListener(this);
        forwardButton.setMargin(margin);
        forwardButton.setMnemonic(KeyEvent.VK_F);
        pane.add(forwardButton);
  
      }
    
    
    /*
     * addMenuItems()
     */
    public void addMenuItems(JMenu menu)
      {
        
        backMenuItem = new JMenuItem("Backward");
        menu.add(backMenuItem);
        backMenuItem.addActionListener(this);
        
        setMenuItem = new JMenuItem("Set Search-String");
        menu.add(setMenuItem);
        setMenuItem.addActionListener(this);
        
        forwardMenuItem = new JMenuItem("Forward");
        menu.add(forwardMenuItem);
        forwardMenuItem.addActionListener(this);
      
      }
        
    
    /*
     * actionPerformed(...)
     */
    public void actionPerformed(ActionEvent ae)
      {
        // Source: JButton?
        Object aeSource = ae.getSource();
        // Sources are matched by identity against the stored components, so a foreign button falls
        // through every branch yet still returns focus to the pane.
        if(aeSource instanceof JButton)
          {
            JButton button = (JButton)aeSource;        
      
            if(button == backButton)
              {
                searchBackward();
              }
            else if(button == setButton)
              {
                promptSearchString();
              }
            else if(button == forwardButton)
              {
                searchForward();
              }
      
            // Clicking a button takes keyboard focus from the editor, so focus is handed back to
            // the pane after each action.
            editorPanel.focusPane();
          }
        else if(aeSource instanceof JMenuItem)
          {
            JMenuItem menuItem = (JMenuItem)aeSource;        
      
            if(menuItem == backMenuItem)
              {
                searchBackward();
              }
            else if(menuItem == setMenuItem)
              {
                promptSearchString();
              }
            else if(menuItem == forwardMenuItem)
              {
                searchForward();
              }
      
            editorPanel.focusPane();
          }
          
          // unerwartete Quelle
          else
          {
            // Reached for a source that is neither a button nor a menu item; this class registers
            // itself only on its own six components.
            JOptionPane.showMessageDialog(null, "Error: actionPerformed");
          }
      }
      
      /*
       * searchBackward()
       */
      public void searchBackward()
        {
          // Only the text before the caret is searched, so a match must end at or before the
          // caret; an occurrence straddling the caret is skipped.
          JTextPane textPane = editorPanel.getTextPane();
          StyledDocument doc = editorPanel.getStyledDocument();
          
          String docText = "";
          int pos = textPane.getCaretPosition();
          // With the caret at 0 there is nothing before it, so the method returns without a
          // message.
          if(pos < 1) return;
          
          try
            {
              docText = doc.getText(0, pos);
            }
            catch(BadLocationException ble)
              {
                // The exception is passed to the editor and printed, and the caret stays where it
                // was.
                editorPanel.showException(ble);
                ble.printStackTrace();
                return;
              }
          
          int index = docText.lastIndexOf(searchString);
          
          if(index < 0) 
            {
              JOptionPane.showMessageDialog(null, "'" + searchString + "' not found.");
              return;
            }
          
          // Setting the caret at the match end and then moving it to the start selects the match
          // with the caret in front, so the next backward search begins before it. For example,
          // with text "ab ab", caret 5 and string "ab", lastIndexOf gives 3 and selects 3..5 with
          // the caret at 3; the next search reads "ab " and finds 0.
          textPane.setCaretPosition(index + searchString.length());
          textPane.moveCaretPosition(index);
          
        }
      

      /*
       * searchForward()
       */
      public void searchForward()
        {
          JTextPane textPane = editorPanel.getTextPane();
          StyledDocument doc = editorPanel.getStyledDocument();
          
          String docText = "";
          int pos = textPane.getCaretPosition();
          // With the caret at the end of the document nothing follows it, so the method returns
          // silently.
          if(pos > doc.getLength() - 1) return;
          
          try
            {
              // The whole text is read and indexOf starts at the caret, so a match beginning
              // exactly at the caret is found.
              docText = doc.getText(0, doc.getLength());
            }
            catch(BadLocationException ble)
              {
                editorPanel.showException(ble);
                ble.printStackTrace();
                return;
              }
          
          int index = docText.indexOf(searchString, pos);
          
          if(index < 0) 
            {
              JOptionPane.showMessageDialog(null, "'" + searchString + "' not found.");
              return;
            }
          
          // The selection runs from the match start to its end with the caret after it, so
          // repeating the search continues past this hit. For example, with text "ab ab", caret 0
          // and string "ab", the first hit selects 0..2 and leaves the caret at 2, and the next
          // hit is 3..5.
          textPane.setCaretPosition(index);
          textPane.moveCaretPosition(index + searchString.length());
          
        }
      

      /*
       * promptSearchString()
       */
      public void promptSearchString()
        {
          JTextPane textPane = editorPanel.getTextPane();
          
          String selText = textPane.getSelectedText();
          // A non-empty selection becomes the search string directly, without a dialog.
          if(selText != null && !selText.equals(""))
            {
              searchString = selText;
            }
          else
            {
              // The dialog is pre-filled with the current string. Cancel returns null and keeps
              // that string, while OK on an emptied field stores an empty string.
              String sStr = JOptionPane.showInputDialog(null, "Enter search string:", searchString);
              
              if(sStr != null) 
                {
                  searchString = sStr;
                }
            }
            
        }

      /*
       * updateButtonStates()
       */
      public void updateButtonStates()
        {
          // A negative selectedIndex disables all six controls, and any other value enables them
          // all; there is no separate state per direction. The button and menu item fields are
          // dereferenced unchecked, so a NullPointerException follows if either add method has not
          // run.
          if(editorPanel.selectedIndex < 0)
            {
              backButton.setEnabled(false);
              backMenuItem.setEnabled(false);

              setButton.setEnabled(false);
              setMenuItem.setEnabled(false);

              forwardButton.setEnabled(false);
              forwardMenuItem.setEnabled(false);
            }
          else
            {
              backButton.setEnabled(true);
              backMenuItem.setEnabled(true);
              
              setButton.setEnabled(true);
              setMenuItem.setEnabled(true);

              forwardButton.setEnabled(true);
              forwardMenuItem.setEnabled(true);
            }
          
        }

    }
