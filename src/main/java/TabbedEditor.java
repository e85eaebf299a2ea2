/*
 * Keeps a set of open documents as tabs in a JTabbedPane, with a Vector of OpenDocument entries
 * whose positions match the tab indices. selectedIndex marks the current tab, and most accessors
 * read the document at that index, so they need an open tab. Tab switches arrive through
 * stateChanged, which runs the leaving document's LOSTFOCUS block and the new one's GAINEDFOCUS
 * block, then refreshViews brings the labels and whichever toolbars and palettes have been
 * assigned in line. It also builds tab titles, tab stops and character formatting, and turns
 * exceptions into new documents.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Registers itself as the tabbed pane's change listener in the constructor. The public
 * collaborator fields are assigned from outside; refreshViews skips the null ones, but
 * refreshAttributes calls its panels without checks, so those panels must be set before it runs.
 */
public class TabbedEditor implements ChangeListener {

  // host container object

  public JFrame frame = null;
  /**
   * Runs the selected execute blocks, updates menus, closes documents and supplies timestamps;
   * closeAll and createNamedDocument call it without a null check.
   */
  public EditorController host = null;
  public UndoRedoButtons undoRedoButtons = null;
  public EditorActions editorActions = null;
  public SearchController searchController = null;
  public FontChooserPanel fontChooserPanel = null;
  public FontSizePalette fontSizePalette = null;
  public ColorPalette colorPalette = null;
  public FormatToolBar formatToolBar = null;
  public SyntaxHighlightControls syntaxHighlightControls = null;
  public ContentExpanderToolBar expanderToolBar = null;
  public TabToolBar tabToolBar = null;
  public PatternPalette patternPalette = null;

  // bit of a database

  private Color background = new Color( 255, 255, 255 );
  private Color foreground = new Color( 0, 0, 0 );
  /**
   * Tab selected before the latest switch, or -1; closeCurrent reselects it after a removal.
   */
  int previousIndex = -1;
  /**
   * Given to tabs by position, so only the first 20 tabs get one: tab 10 gets key 0, and tabs 11
   * to 20 get numpad 0 to 9.
   */
  private final int [] mnemonicKeys = new int [] { KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4, KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9, KeyEvent.VK_0,
      KeyEvent.VK_NUMPAD0, KeyEvent.VK_NUMPAD1, KeyEvent.VK_NUMPAD2, KeyEvent.VK_NUMPAD3, KeyEvent.VK_NUMPAD4, KeyEvent.VK_NUMPAD5, KeyEvent.VK_NUMPAD6, KeyEvent.VK_NUMPAD7, KeyEvent.VK_NUMPAD8,
      KeyEvent.VK_NUMPAD9 };

  // interface pieces

  int selectedIndex; // TAB-index
  JPanel mainPanel = new JPanel();
  JLabel positionLabel = new JLabel(); // carets row/col position
  JLabel statusLabel = new JLabel(); // status text of the current document
  JTabbedPane tabbedPane;
  /**
   * One OpenDocument per tab, at the same index as its tab; entries are cast on read.
   */
  Vector documents;
  public UndoAction undoAction = new UndoAction( this );
  public RedoAction redoAction = new RedoAction( this );
  public SyntaxHighlighter highlighter;
  public TextExpander textExpander;
  /**
   * Last attribute set pushed to the format panels; null forces the next refreshAttributes to push
   * again.
   */
  private AttributeSet currentAttributes = null;
  Color highlightColor = new Color( 170, 170, 255 );

  /**
   * The first five calls to showException open a document each; later ones only write to the
   * console.
   */
  int maxExceptions = 5;
  int exceptionCount = 0;

  // start it up

  public TabbedEditor( JFrame frame ) {
    // Tabs fill the centre, with the caret position label above the status label at the bottom;
    // selectedIndex starts at -1 because no tab is open yet.
    this.frame = frame;
    mainPanel.setLayout( new BorderLayout() );
    tabbedPane = new JTabbedPane();
    mainPanel.add( tabbedPane, "Center" );
    // Bottom panel
    positionLabel.setText( "Zeile: 1 / Spalte: 1" );
    positionLabel.setBorder( BorderFactory.createEtchedBorder() );
    statusLabel.setBorder( BorderFactory.createEtchedBorder() );
    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout( new BorderLayout() );
    bottomPanel.add( positionLabel, "North" );
    bottomPanel.add( statusLabel, "South" );
    mainPanel.add( bottomPanel, "South" );
    // track tab switches
    tabbedPane.addChangeListener( this );
    // document storage
    documents = new Vector();
    // settings
    selectedIndex = -1;
    highlighter = new SyntaxHighlighter();
    textExpander = new TextExpander();
  }

  /**
   * Finds the marker EXECUTEON followed by name, such as EXECUTEONLOSTFOCUS, and the first
   * ENDEXECUTE after it, selects the text between them and has the host execute that selection;
   * without a marker nothing happens.
   */
  public void selectExecuteBlock( String name, JTextPane pane ) {
    StyledDocument doc = (StyledDocument) pane.getDocument();
    String text = null;
    try {
      text = doc.getText( 0, doc.getLength() );
    } catch ( BadLocationException e ) {
      e.printStackTrace();
    }
    if ( text == null )
      return;
    // A missing marker gives -1; the pos >= 0 test below then rejects it, even if an ENDEXECUTE
    // turns up somewhere else in the text.
    int pos = text.indexOf( "EXECUTEON" + name );
    int end = text.indexOf( "ENDEXECUTE", pos );
    if ( pos >= 0 && end >= pos ) {
      // EXECUTEON is 9 characters, so for LOSTFOCUS the marker spans 18 characters and the
      // selection starts at pos + 19, one character past it, and ends one character before
      // ENDEXECUTE.
      pane.setCaretPosition( pos + 9 + name.length() + 1 );
      pane.moveCaretPosition( end - 1 );
      host.executeHighlighted( pane );
    }
  }

  public JPanel getPanel() {
    return mainPanel;
  }

  public void stateChanged( ChangeEvent e ) {
    // Runs before selectedIndex changes, because getTextPane reads the current index. The bounds
    // check skips this when closeCurrent has already set the index to -1 or removed the tab.
    if ( selectedIndex >= 0 && selectedIndex < documents.size() )
      selectExecuteBlock( "LOSTFOCUS", getTextPane() );
    previousIndex = selectedIndex;
    // JTabbedPane reports -1 when no tabs remain.
    selectedIndex = tabbedPane.getSelectedIndex();
    refreshViews();
    if ( selectedIndex >= 0 )
      getTextPane().getCaret().setSelectionVisible( true );
    if ( selectedIndex >= 0 && selectedIndex < documents.size() )
      selectExecuteBlock( "GAINEDFOCUS", getTextPane() );
  }

  /**
   * With no tab open, the status shows a placeholder and the per-document steps are skipped, but
   * the toolbars still get refreshed so they can disable themselves.
   */
  public void refreshViews() {
    if ( selectedIndex >= 0 ) {
      // update status text and tab title
      updateStatusText();
      updateCurrentTitle();
    } else
      statusLabel.setText( "No file loaded..." );
    if ( host != null ) {
      host.updateMenuState();
    }
    if ( undoRedoButtons != null )
      undoRedoButtons.updateEnabledState();
    if ( editorActions != null )
      editorActions.updateEnabled();
    if ( searchController != null )
      searchController.updateButtonStates();
    if ( fontChooserPanel != null )
      fontChooserPanel.updateEnabled();
    if ( fontSizePalette != null )
      fontSizePalette.updateEnabledState();
    if ( colorPalette != null )
      colorPalette.updateEnabledState();
    if ( formatToolBar != null )
      formatToolBar.updateEnabled();
    if ( syntaxHighlightControls != null )
      syntaxHighlightControls.updateButtonStates();
    if ( expanderToolBar != null )
      expanderToolBar.updateItemsEnabled();
    if ( tabToolBar != null )
      tabToolBar.updateEnabled();
    if ( patternPalette != null )
      patternPalette.updateEnabled();
    if ( selectedIndex >= 0 ) {
      // Clears the cache first so the panels update even when the new tab's caret has the same
      // attributes as the old one.
      invalidateAttributes();
      JTextPane pane = getTextPane();
      getCaretListener().updateCaretStatus( pane.getSelectionStart(), pane.getSelectionEnd() );
    }
    updateMnemonics();
  }

  /**
   * Reads the attributes at the selection start and updates the font, size, colour, format and
   * pattern panels only when they differ from the last set pushed.
   */
  public void refreshAttributes() {
    AttributeSet currentSet = getCharacterAttributes();
    if ( currentAttributes != null && currentSet.isEqual( currentAttributes ) )
      return;
    currentAttributes = currentSet;
    fontChooserPanel.updateSelection();
    fontSizePalette.updateSelection();
    colorPalette.updateHighlights();
    formatToolBar.updateButtons();
    patternPalette.refreshHighlights();
  }

  public void invalidateAttributes() {
    currentAttributes = null;
    refreshAttributes();
  }

  /**
   * False for RTF documents and outside twin mode; otherwise checks the red channel of the cached
   * foreground, so red 171 gives true and 170 gives false.
   */
  public boolean isOddRedForeground() {
    if ( getDocumentType().equals( "RTF" ) || !isTwinMode() )
      return false;
    AttributeSet currentSet = new SimpleAttributeSet( currentAttributes );
    Color color = StyleConstants.getForeground( currentSet );
    int red = color.getRed();
    if ( red % 2 == 1 )
      return true;
    return false;
  }

  /**
   * Rejects a path only when exactly the same string is already open; otherwise appends the
   * document as the last tab and selects it.
   */
  public boolean addDocument( String path ) {
    Enumeration docEnum = documents.elements();
    while ( docEnum.hasMoreElements() ) {
      OpenDocument doc = (OpenDocument) docEnum.nextElement();
      if ( path.equals( doc.path ) ) {
        // sorry, already open...
        return false;
      }
    }
    int prevIndex = selectedIndex;
    OpenDocument doc = new OpenDocument( this, path );
    doc.setStatusLabel( positionLabel );
    doc.editor.setBackground( getBackground() );
    documents.add( doc );
    tabbedPane.addTab( doc.fileName, doc.textPanel );
    // Set before the selection change so the change listener and updateCurrentTitle already see
    // the new document.
    selectedIndex = documents.size() - 1;
    tabbedPane.setSelectedIndex( selectedIndex );
    updateCurrentTitle();
    // Restored after setSelectedIndex, since stateChanged overwrites previousIndex with the index
    // it was already holding.
    previousIndex = prevIndex;
    setStatusText( "Information" );
    updateMnemonics();
    focusPane();
    return true;
  }

  /**
   * Needs a selected tab. Removes it and reselects the tab that was selected before it.
   */
  public void closeCurrent() {
    int tabIndex = selectedIndex;
    int refIndex = previousIndex;
    // Removal shifts later tabs down by one, so with tab 1 closed and previous 3, tab 2 is
    // reselected.
    if ( refIndex >= tabIndex )
      refIndex--;
    // the closed document loses the focus before it leaves the list
    selectExecuteBlock( "LOSTFOCUS", getTextPane() );
    // At -1, any stateChanged fired by the removal skips LOSTFOCUS, which already ran above for
    // this document.
    selectedIndex = -1;
    documents.remove( tabIndex );
    tabbedPane.removeTabAt( tabIndex );
    updateMnemonics();
    // Set after removeTabAt because any stateChanged it fires overwrites previousIndex.
    previousIndex = refIndex;
    if ( previousIndex < 0 || previousIndex >= documents.size() ) {
      // no valid tab to reselect
    } else
      tabbedPane.setSelectedIndex( previousIndex );
  }

  /**
   * Reassigns by position after each add or close, so the tab at index i has mnemonicKeys[i]; tabs
   * past the twentieth get none.
   */
  private void updateMnemonics() {
    int dlen = documents.size();
    int mlen = mnemonicKeys.length;
    for ( int i = 0; i < dlen && i < mlen; i++ )
      tabbedPane.setMnemonicAt( i, mnemonicKeys[i] );
  }

  /**
   * Relies on host.closeDocument removing the selected document, because the loop only ends when
   * the list is empty.
   */
  public void closeAll() {
    while ( documents.size() > 0 ) {
      tabbedPane.setSelectedIndex( 0 );
      // Called directly because setSelectedIndex(0) fires no change event when tab 0 is already
      // selected.
      refreshViews();
      host.closeDocument();
    }
  }

  /**
   * Vector.elementAt throws ArrayIndexOutOfBoundsException at -1, so every accessor that goes
   * through here needs an open tab.
   */
  public OpenDocument getCurrentDocument() {
    return (OpenDocument) documents.elementAt( selectedIndex );
  }

  public void setBackground( Color color ) {
    background = color;
  }

  public Color getBackground() {
    return background;
  }

  public void setForeground( Color color ) {
    foreground = color;
  }

  public Color getForeground() {
    return foreground;
  }

  /**
   * Wires undo, document and caret tracking to the current document; createNamedDocument inserts
   * its text first, so that insertion reaches none of these listeners.
   */
  public void attachListeners() {
    StyledDocument doc = getStyledDocument();
    JTextPane pane = getTextPane();
    doc.addUndoableEditListener( getUndoManager() );
    doc.addDocumentListener( getDocumentListener() );
    pane.setCaretPosition( 0 );
    pane.addCaretListener( getCaretListener() );
  }

  public void renameCurrent( String newPath ) {
    OpenDocument doc = getCurrentDocument();
    doc.setPath( newPath );
    updateCurrentTitle();
  }

  public String getDocumentKey() {
    OpenDocument doc = getCurrentDocument();
    return doc.path;
  }

  public String getDirectory() {
    OpenDocument doc = getCurrentDocument();
    return doc.getDirectory();
  }

  public String getFileType() {
    OpenDocument doc = getCurrentDocument();
    return doc.fileType;
  }

  public void setFileType( String type ) {
    OpenDocument doc = getCurrentDocument();
    doc.fileType = type;
  }

  public JTextPane getTextPane() {
    OpenDocument doc = getCurrentDocument();
    return doc.editor;
  }

  public DrawJTextPane getDrawPane() {
    OpenDocument doc = getCurrentDocument();
    return doc.editor;
  }

  public StyledJTextPanel getStyledPane() {
    OpenDocument doc = getCurrentDocument();
    return doc.textPanel;
  }

  public StyledDocument getStyledDocument() {
    OpenDocument doc = getCurrentDocument();
    return doc.document;
  }

  public RTFEditorKit getEditorKit() {
    OpenDocument doc = getCurrentDocument();
    return doc.rtfKit;
  }

  public EditorDocumentListener getDocumentListener() {
    OpenDocument doc = getCurrentDocument();
    return doc.documentListener;
  }

  public void setHighlightColor( Color color ) {
    highlightColor = color;
  }

  public Color getHighlightColor() {
    return highlightColor;
  }

  public CaretStatusListener getCaretListener() {
    OpenDocument doc = getCurrentDocument();
    return doc.caretTracker;
  }

  public void focusPane() {
    if ( selectedIndex >= 0 ) {
      JTextPane pane = getTextPane();
      if ( !pane.hasFocus() )
        pane.requestFocus();
    }
  }

  public SyntaxHighlighter getHighlighter() {
    return highlighter;
  }

  public TextExpander getTextExpander() {
    return textExpander;
  }

  /**
   * Returns the stored extension, prefixed in twin mode, so RTF becomes TWINMODE-RTF; syntax
   * highlighters are looked up by this key.
   */
  public String getDocumentType() {
    OpenDocument doc = getCurrentDocument();
    String type = doc.extension;
    if ( isTwinMode() )
      type = "TWINMODE-" + type;
    return type;
  }

  public boolean isRtfType() {
    String docType = getDocumentType();
    // Any twin-mode document counts as RTF, whatever its extension.
    if ( docType.equals( "RTF" ) || docType.startsWith( "TWINMODE-" ) )
      return true;
    return false;
  }

  /**
   * Returns [start, end) for the selection, or for the caret's paragraph when nothing is selected.
   */
  public int [] getSelectionRange( JTextPane pane ) {
    StyledDocument doc = (StyledDocument) pane.getDocument();
    int range [] = new int[2];
    int start = pane.getSelectionStart();
    int end = pane.getSelectionEnd();
    // The paragraph's end offset lies past its newline, so for "abc\ndef" with the caret at 3 the
    // range is [0, 4].
    if ( start == end ) {
      Element elRoot = doc.getDefaultRootElement();
      Element el = elRoot.getElement( elRoot.getElementIndex( start ) );
      start = el.getStartOffset();
      end = el.getEndOffset();
    }
    // Keeps start before end so callers can use end - start as a length.
    if ( start > end ) {
      int temp = start;
      start = end;
      end = temp;
    }
    range[0] = start;
    range[1] = end;
    return range;
  }

  /**
   * Needs an open tab. Applies the attributes, marks styles as modified and re-highlights the same
   * span.
   */
  public void applyCharacterAttributes( SimpleAttributeSet set, boolean replace ) {
    JTextPane pane = getTextPane();
    StyledDocument doc = getStyledDocument();
    int range [] = getSelectionRange( pane );
    int start = range[0];
    int end = range[1];
    UndoHistory undo = getUndoManager();
    // Wraps the attribute change and the re-highlighting in one compound edit so a single undo
    // reverts both.
    undo.beginCompound();
    getStyledDocument().setCharacterAttributes( start, end - start, set, replace );
    setStylesModified( true );
    SyntaxHighlighter highlighter = getHighlighter();
    String type = getDocumentType();
    if ( highlighter.hasHighlighter( type ) )
      highlighter.highlightLines( type, doc, start, end - start );
    undo.endCompound();
  }

  public AttributeSet getCharacterAttributes() {
    JTextPane pane = getTextPane();
    int pos = pane.getSelectionStart();
    StyledDocument doc = getStyledDocument();
    Element el = doc.getCharacterElement( pos );
    return el.getAttributes();
  }

  /**
   * Spacing follows the pane's current font, four widths of 'w' apart.
   */
  public SimpleAttributeSet createTabStops( JTextPane pane ) {
    FontMetrics fmetr = pane.getFontMetrics( pane.getFont() );
    int wi = fmetr.charWidth( 'w' );
    // With a 7-pixel 'w', the 20 stops fall at 28, 56, ... up to 560 pixels.
    int tabsize = 4 * wi;
    int tabCount = 20;
    TabStop tabs [] = new TabStop[tabCount];
    for ( int i = 0; i < tabCount; i++ )
      tabs[i] = new TabStop( ( i + 1 ) * tabsize );
    TabSet tabset = new TabSet( tabs );
    SimpleAttributeSet attrTabs = new SimpleAttributeSet();
    StyleConstants.setTabSet( attrTabs, tabset );
    return attrTabs;
  }

  /**
   * The tab title is rebuilt only when the flag actually changes.
   */
  public void setModified( boolean modified ) {
    boolean oldFlag = isModified();
    OpenDocument doc = getCurrentDocument();
    doc.modified = modified;
    if ( oldFlag != modified )
      updateCurrentTitle();
  }

  public boolean isModified() {
    OpenDocument doc = getCurrentDocument();
    return doc.modified;
  }

  public boolean isLocked() {
    OpenDocument doc = getCurrentDocument();
    return doc.readOnly;
  }

  /**
   * A read-only, modified notes.txt shows as "notes.txt [wp] !".
   */
  private String getTabTitle( int index ) {
    OpenDocument doc = (OpenDocument) documents.elementAt( index );
    String title = doc.fileName;
    if ( doc.readOnly )
      title += " [wp]";
    if ( doc.modified )
      title += " !";
    return title;
  }

  public void updateTabTitle( int index ) {
    tabbedPane.setTitleAt( index, getTabTitle( index ) );
  }

  public void updateCurrentTitle() {
    updateTabTitle( selectedIndex );
  }

  public void setStylesModified( boolean stylesModified ) {
    OpenDocument doc = getCurrentDocument();
    doc.stylesModified = stylesModified;
  }

  public boolean isStylesModified() {
    OpenDocument doc = getCurrentDocument();
    return doc.stylesModified;
  }

  public void setTwinMode( boolean twinMode ) {
    OpenDocument doc = getCurrentDocument();
    doc.twinMode = twinMode;
  }

  public boolean isTwinMode() {
    OpenDocument doc = getCurrentDocument();
    return doc.twinMode;
  }

  /**
   * Stores the flag on the document, applies it to its panel and shows a message dialog when
   * wrapping is turned off.
   */
  public void setLineWrap( boolean lineWrap ) {
    OpenDocument doc = getCurrentDocument();
    doc.lineWrap = lineWrap;
    StyledJTextPanel pane = getStyledPane();
    pane.setLineWrap( lineWrap );
    if ( !lineWrap )
      JOptionPane.showMessageDialog( null, "For Windows-Users:\n\nPlease resize window, to refresh it !!!\n\nSorry for this bug..." );
  }

  public boolean isLineWrap() {
    OpenDocument doc = getCurrentDocument();
    return doc.lineWrap;
  }

  public UndoHistory getUndoManager() {
    OpenDocument doc = getCurrentDocument();
    return doc.undoHistory;
  }

  public UndoAction getUndoAction() {
    return undoAction;
  }

  public RedoAction getRedoAction() {
    return redoAction;
  }

  public String getStatusText() {
    OpenDocument doc = getCurrentDocument();
    return doc.statusText;
  }

  /**
   * Kept on the document so updateStatusText can restore it when this tab is selected again.
   */
  public void setStatusText( String status ) {
    OpenDocument doc = getCurrentDocument();
    doc.statusText = status;
    statusLabel.setText( status );
  }

  public Vector getDocuments() {
    return documents;
  }

  public JTabbedPane getTabbedPane() {
    return tabbedPane;
  }

  public void updateStatusText() {
    statusLabel.setText( getStatusText() );
  }

  // Fehleranzeigemöglichkeit:

  public void showException( Exception e ) {
    // Counts every call, including those past the limit.
    exceptionCount++;
    if ( exceptionCount > maxExceptions ) {
      e.printStackTrace();
      System.out.println( "TOO MANY EXCEPTIONS !!! (" + exceptionCount + ")" );
      return;
    }
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    PrintWriter pw = new PrintWriter( os );
    e.printStackTrace( pw );
    // Closing flushes the writer's buffer into the byte stream; without it the text could be
    // incomplete.
    pw.close();
    String text = os.toString();
    createNamedDocument( "Exception", "Programm-internal Exception:\n\n" + text );
  }

  /**
   * Opens a new tab holding text in a monospaced font, named after fileName with a number added so
   * it never clashes with an open path.
   */
  public void createNamedDocument( String fileName, String text ) {
    String name = fileName.replace( '\\', '/' );
    String extension = "";
    // Splits at the last dot, so "log.txt" tries log_1.txt, then log_2.txt while that is open;
    // with no dot the number goes at the end.
    int pos = name.lastIndexOf( "." );
    if ( pos >= 0 ) {
      extension = "." + name.substring( pos + 1 );
      name = name.substring( 0, pos );
    }
    // Ends only when addDocument accepts a name, which leaves the new tab selected for the calls
    // below.
    for ( int i = 0;; i++ )
      if ( addDocument( name + "_" + (i + 1) + extension ) )
        break;
    setStatusText( "[" + fileName + " file] [created: " + host.timestamp() + "]" );
    // Generated documents start outside twin mode, so the type key is the plain extension.
    setTwinMode( false );
    StyledDocument doc = getStyledDocument();
    try {
      SimpleAttributeSet attr = new SimpleAttributeSet();
      StyleConstants.setFontFamily( attr, "Monospaced" );
      doc.insertString( 0, text, attr );
      JTextPane pane = getTextPane();
      pane.setCaretPosition( 0 );
    } catch ( BadLocationException e ) {}
    SyntaxHighlighter highlighter = getHighlighter();
    // Highlights the whole document once when a highlighter exists for its type, before the
    // listeners are attached.
    if ( highlighter.hasHighlighter( getDocumentType() ) )
      highlighter.highlight( getDocumentType(), doc );
    attachListeners();
  }

}
