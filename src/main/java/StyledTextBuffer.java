import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

/**
 *  A text clipboard which keeps all character attributes of a piece
 *  of text that has been cut or copied from a document.
 */
class StyledTextBuffer {

  private Vector attributeSets;
  private Vector runLengths;
  private String text;

  //------------------------------------------------------------

  /**
   *  Constructs an empty text buffer.
   */
  public StyledTextBuffer() {
    text = "";
    attributeSets = new Vector();
    runLengths = new Vector();
  }

  /**
   *  Constructs a simple text buffer with one run containing
   *  the given text and empty character attributes.
   */
  public StyledTextBuffer(String t) {
    text = t;
    attributeSets = new Vector();
    runLengths = new Vector();
    attributeSets.add(new SimpleAttributeSet());
    runLengths.add(new Integer(t.length()));
  }

  //------------------------------------------------------------

  /**
   *  Captures the text and the character attributes found between
   *  the two given positions of the given document.
   */
  public void capture(StyledDocument doc, int a, int b) {
    if(a > b) {
      int i = a;
      a = b;
      b = i;
    }
    try {
      text = doc.getText(a, b - a);
    }
    catch(BadLocationException exc) {
      exc.printStackTrace();
    }
    attributeSets = new Vector();
    runLengths = new Vector();
    if(text == null || text.equals("")) {
      text = "";
      return;
    }

    int len = b - a;

    // Capture the attributes as runs of equal attribute sets
    SimpleAttributeSet attSetA, attSetB;
    for(int i = 0; i < len; ) {
      attSetA = new SimpleAttributeSet(doc.getCharacterElement(a+i).getAttributes());
      int j = i;
      do {
        attSetB
          = new SimpleAttributeSet(doc.getCharacterElement(a+j+1).getAttributes());
        j++;
      } while(j < len && attSetB.isEqual(attSetA));
      attributeSets.add(attSetA);
      runLengths.add(new Integer(j - i));
      i = j;
    }
  }

  //------------------------------------------------------------

  /**
   *  Inserts the text buffer at the given insert position of the
   *  given document (presumably an RTF document) keeping all the contained
   *  character attributes.
   */
  public void paste(StyledDocument doc, int ip) {
    try {
      doc.insertString(ip, text, null);
    }
    catch(BadLocationException exc) {
      exc.printStackTrace();
      return;
    }
    int len = attributeSets.size();
    SimpleAttributeSet attrSet;
    int runLength;
    for(int i = 0; i < len; i++) {
      attrSet = (SimpleAttributeSet)attributeSets.elementAt(i);
      runLength = ((Integer)runLengths.elementAt(i)).intValue();
      doc.setCharacterAttributes(ip, runLength, attrSet, true);
      ip += runLength;
    }
  }

  //------------------------------------------------------------

  /**
   *  Returns the simple, unstyled text contained in this text
   *  buffer.
   */
  public String getText()
  {return text;}

  //------------------------------------------------------------

  /**
   *  Returns the attributes of the n-th character of this text
   *  buffer.
   */
  public SimpleAttributeSet getAttributesAt(int n) {
    int end = 0;
    int len = attributeSets.size();
    SimpleAttributeSet attrSet = null;
    for(int i = 0; i < len; i++) {
      attrSet = (SimpleAttributeSet)attributeSets.elementAt(i);
      end += ((Integer)runLengths.elementAt(i)).intValue();
      if(n < end)
        return attrSet;
    }
    return attrSet;
  }

  //------------------------------------------------------------

}
