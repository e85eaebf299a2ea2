import javax.swing.text.StyledDocument;

/**
 * A "highlighter task", which can be run in a separate Thread.
 * It calls the highlighting methods of the SyntaxHighlighter class
 * for the document type and highlighter of the TabbedEditor.
 */
public class HighlightTask implements Runnable{
    /** The document type. */
    private String documentType;
    /** The text Document to work on. */
    private StyledDocument document;
    /** The document position, where the Syntax-Highlighting begins. */
    int start;
    /** The number of characters to be highlighted. */
    int length;
    /** The host editor. */
    private TabbedEditor host;
    /** The Syntax-Highligher to work with. */
    private SyntaxHighlighter  highlighter;

    public HighlightTask(TabbedEditor host,StyledDocument document,int start,int length){
	this.host=host;
        this.documentType=host.getDocumentType();
        this.highlighter = host.getHighlighter();
        this.document=document;
        this.start=start;
        this.length=length;
    }

    public synchronized void run(){
	UndoHistory  undoManager=host.getUndoManager();
        if(!highlighter.hasHighlighter(documentType))
	   {
	    undoManager.endCompound();
	    return;
	    }

	highlighter.highlightLines(documentType,document,start,length);
	undoManager.endCompound();
    }
}
