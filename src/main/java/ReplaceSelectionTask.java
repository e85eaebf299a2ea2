/*
 * Replaces a span of a text pane's content with a given string and can then reposition the caret;
 * it is a Runnable that is configured through the setters before run is called.
 */
import javax.swing.JTextPane;

class ReplaceSelectionTask implements Runnable {

   JTextPane textPane = null;
   /**
    * A caretPosition of -1 makes run leave the caret where replaceSelection put it.
    */
   int selectionStart = -1, selectionLength = -1, caretPosition = -1;
   String replacement = "";

   public ReplaceSelectionTask() { }
   
   public void setTextPane(JTextPane textPane)
     {
       this.textPane = textPane;
     }
   
   public void setSelectionStart(int selectionStart)
     {
       this.selectionStart = selectionStart;
     }
   
   public void setSelectionLength(int selectionLength)
     {
       this.selectionLength = selectionLength;
     }
   
   public void setReplacement(String replacement)
     {
       this.replacement = replacement;
     }

   public void setCaretPosition(int caretPosition)
     {
       this.caretPosition = caretPosition;
     }

    public void run() {
      // The span is given as start plus length, so start 4 with length 3 selects characters 4 to
      // 6.
      textPane.select(selectionStart, selectionStart + selectionLength);
      textPane.replaceSelection(replacement);
      if(caretPosition >= 0) {
        textPane.setCaretPosition(caretPosition);
      }
    }
    
  }
