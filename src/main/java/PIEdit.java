/*
 * Program entry point and main window, built on the animated CanciJFrame. The constructor creates
 * one TabbedEditor, builds each editing component around it and hands the session back references
 * to all of them. It then fills the top, bottom and right toolbars and the menu bar. Next it opens
 * starttext.rtf and places the splash icon at its start, leaving the document unmodified with an
 * empty undo history. Finally it reads config.rtf into a hidden pane and runs its whole content
 * through executeHighlighted. main optionally shows a splash screen, shows the window and blocks
 * in animate.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.datatransfer.Clipboard;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class PIEdit extends CanciJFrame {
	/**
	 * Shown in the window title and on both splash images.
	 */
	static final String VERSION = "2.15";	
	static int windowX = 10;
	static int windowY = 100;
	/**
	 * These defaults are applied through setBounds once the layout has been assembled.
	 */
	static int windowWidth = 780;
	static int windowHeight = 450;

	String startFilename = "starttext.rtf";
	
	TabbedEditor fileSession = new TabbedEditor(this);
	
	// Toolbar areas
	JToolBar topToolBar = new JToolBar("Top-ToolBar");
	JToolBar bottomToolBar = new JToolBar("Bottom-ToolBar");
	JToolBar rightToolBar = new JToolBar("Right-ToolBar",JToolBar.VERTICAL);
	
	public PIEdit() {
		// Closing is left entirely to WindowCloseListener, which receives the session.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseListener(fileSession));
		
		Container contentPane = getContentPane();

		EditorController editorIO = new EditorController(fileSession);
		UndoRedoButtons undoRedoButtons = new UndoRedoButtons(fileSession);
		
		Clipboard clipboard = this.getToolkit().getSystemClipboard();
		EditorActions editorActions = new EditorActions(fileSession,clipboard);
		SearchController searchController = new SearchController(fileSession);
		FontChooserPanel fontChooserPanel = new FontChooserPanel(fileSession);
		FontSizePalette fontSizePalette = new FontSizePalette(fileSession);
		ColorPalette colorPalette = new ColorPalette(fileSession);
		FormatToolBar formatToolBar = new FormatToolBar(fileSession);
		SyntaxHighlightControls syntaxHighlightControls = new SyntaxHighlightControls(fileSession);
		ContentExpanderToolBar expanderBar = new ContentExpanderToolBar(fileSession);
		TabToolBar tabToolBar = new TabToolBar(fileSession);
		PatternPalette patternPalette = new PatternPalette(fileSession);
		
		// fileSession --> Unterkomponenten
		fileSession.host = editorIO;
		fileSession.undoRedoButtons = undoRedoButtons;
		fileSession.editorActions = editorActions;		
		fileSession.searchController = searchController;		
		fileSession.fontChooserPanel = fontChooserPanel;	
		fileSession.fontSizePalette = fontSizePalette;
		fileSession.colorPalette = colorPalette;
		fileSession.formatToolBar = formatToolBar;
		fileSession.syntaxHighlightControls = syntaxHighlightControls;
		fileSession.expanderToolBar = expanderBar;
		fileSession.tabToolBar = tabToolBar;
		fileSession.patternPalette = patternPalette;
		
		// DateiMenü
		editorIO.addToolbar(topToolBar);

		topToolBar.addSeparator();

		// Undo/Redo Buttons
		undoRedoButtons.addToolBarButtons(topToolBar);
		
		topToolBar.addSeparator();

		// Cut, Copy, Paste
		editorActions.addButtons(topToolBar);
		
		topToolBar.addSeparator();

		// Suchen+Ersetzen
		searchController.addButtons(topToolBar);
		
		topToolBar.addSeparator();

		// Syntax Highlighting Options
		syntaxHighlightControls.addButtons(topToolBar);

		topToolBar.addSeparator();
				
		expanderBar.addToolBarButtons(topToolBar);
		
		// Optionen für Textformat
		fontChooserPanel.addButtons(bottomToolBar);
		
		bottomToolBar.addSeparator();

		fontSizePalette.addFontSizeButtons(bottomToolBar);
		
		bottomToolBar.addSeparator();
		
		colorPalette.addColorButtons(bottomToolBar);
		
		bottomToolBar.addSeparator();

		// Italic, Bold, Underline
		formatToolBar.addButtons(bottomToolBar);
		
		bottomToolBar.addSeparator();
		
		tabToolBar.addButtons(bottomToolBar);
		
		patternPalette.addButtons(rightToolBar);	
		
		// Create Menu Bar
		JMenuBar menuBar = new JMenuBar();

		// File Menu
		JMenu menu = new JMenu("File");		
		editorIO.addMenuItems(menu);
		menuBar.add(menu);
		
		// Edit Menu		
		menu = new JMenu("Edit");
		
		// Undo / Redo Items
		undoRedoButtons.addMenuItems(menu);
		
		menu.addSeparator();
		
		// Cut, Copy, Paste
		editorActions.addMenuItems(menu);
		
		menuBar.add(menu);

		// Search Menu
		menu = new JMenu("Search");
		searchController.addMenuItems(menu);
		menuBar.add(menu);
		
		// Syntax-Higlighting Menu
		menu = new JMenu("Syntax-Highlighting");
		syntaxHighlightControls.addMenuItems(menu);
		menuBar.add(menu);
				
		// Extras Menu
		menu = new JMenu("Extras");	
		expanderBar.addMenuItems(menu);
		menu.addSeparator();
		tabToolBar.addMenuItems(menu);
		menuBar.add(menu);
		
		// Menu Bar auf Applikation setzen
		setJMenuBar(menuBar);
		
		// Intro-Text laden
		editorIO.openFile(new File(startFilename));
		
		JTextPane tp = fileSession.getTextPane();
		// With the caret at offset 0, insertIcon places the splash image at the very start of the
		// intro text.
		tp.setCaretPosition(0);
		
		Icon icon = new SplashScreenIcon("images/splashscreen.jpg", VERSION);
		// The document listener is switched off only around the icon insertion.
		fileSession.getDocumentListener().setEnabled(false);
		tp.insertIcon(icon);
		fileSession.getDocumentListener().setEnabled(true);
		
		// Clearing the modified flag and the undo history lets the intro document start as if
		// freshly loaded, so the splash insertion cannot be undone.
		fileSession.setModified(false);
		fileSession.getUndoManager().clear();
		
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		topPanel.add(topToolBar, BorderLayout.NORTH);
		topPanel.add(fileSession.getPanel() , BorderLayout.CENTER);
		
		topPanel.add(bottomToolBar, BorderLayout.SOUTH);		
		topPanel.add(rightToolBar, BorderLayout.EAST);
		
		contentPane.add(topPanel, BorderLayout.CENTER);
		
	    setBounds(windowX,windowY,windowWidth,windowHeight);
	
		// This pane is never added to the window; it only holds config.rtf so its text can be
		// selected and executed.
		JTextPane p = new JTextPane();
		RTFEditorKit rtfEditor = new RTFEditorKit();
		StyledDocument doc = (StyledDocument)p.getDocument();
		
		try (FileInputStream in = new FileInputStream("config.rtf")) {
			InputStreamReader sin = new InputStreamReader(in);
			BufferedReader rin = new BufferedReader(sin);
			rtfEditor.read(rin,doc,0);
			rin.close();
			sin.close();
			in.close();
			// Selecting from 0 to the end hands the entire config text to executeHighlighted.
			p.setCaretPosition(0);
			p.moveCaretPosition(doc.getLength());
			editorIO.executeHighlighted(p);		
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null,"Error while loading config.rtf");
		}
		
	}

	
	public static void main(String[] args) {
		boolean showSplashScreen = true;
		// Only the first argument is examined, for either spelling of the no-splash switch.
		if (args.length>0) {
			if (args[0].equals("-nosplashscreen") || args[0].equals("-nss")) {
				showSplashScreen = false;
			}
		}
		
		if (showSplashScreen) {
			SplashScreen splash = new SplashScreen("images/splashscreen.jpg", VERSION);
			splash.start();
		}
	    
	    CanciJFrame canciKrea = new PIEdit();
	    canciKrea.setTitle("PIEdit V" + VERSION + " by John Doe");
	    canciKrea.setVisible(true);
	    // animate loops on the main thread and does not return until the frame's stop flag is set.
	    canciKrea.animate();
	}
}
