import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * All menu events to the TabbedEditor are processed here.
 */
public class EditorController implements ActionListener
{
	private String charset = "ISO-8859-1";
	private int tabSize = 4;
	private TabbedEditor editor;
	private boolean styleWarningEnabled = true;  // used by TwinMode
	JFileChooser fileChooser = new JFileChooser(".");
	private Hashtable actionNames;       // JComponent -> String
	private JButton closeButton;
	private JButton newButton;
	private JButton openButton;
	private JButton saveButton;
	private JButton saveAsButton;
	private JButton fileTypeButton;
	private ImageIcon dosIcon = new ImageIcon("images/filetype_dos.gif");
	private ImageIcon unixIcon = new ImageIcon("images/filetype_unix.gif");
	private ImageIcon binaryIcon = new ImageIcon("images/filetype_binary.gif");
	private JToggleButton twinModeButton;
	private JButton printButton;
	private JButton infoButton;
	private JToggleButton wrapButton;
	private JButton hexButton;
	private JButton execButton;
	private Insets noMargin = new Insets(0,0,0,0);
	private JMenuItem closeItem;
	private JMenuItem newItem;
	private JMenuItem openItem;
	private JMenuItem saveItem;
	private JMenuItem saveAsItem;
	private JMenu fileTypeMenu;
	private JRadioButtonMenuItem dosItem;
	private JRadioButtonMenuItem unixItem;
	private JRadioButtonMenuItem binaryItem;
	private JCheckBoxMenuItem twinModeItem;
	private JMenuItem printItem;
	private JMenuItem infoItem;
	private JCheckBoxMenuItem wrapItem;
	private JMenuItem hexItem;
	private JMenuItem execItem;

	/**
	 * Constructor
	 * @param editor the editor whose documents are controlled
	 */
	public EditorController(TabbedEditor editor)
	{
		this.editor = editor;

		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.addChoosableFileFilter(new WebFileFilter());
		fileChooser.addChoosableFileFilter(new JavaSourceFileFilter());
		fileChooser.addChoosableFileFilter(new CppFileFilter());
		fileChooser.addChoosableFileFilter(new IniFileFilter());
		fileChooser.addChoosableFileFilter(new BatFileFilter());
		fileChooser.addChoosableFileFilter(new TextFileFilter());
		fileChooser.addChoosableFileFilter(new RtfFileFilter());

		actionNames = new Hashtable();
	}


	/**
	 * Toolbar-Buttons that trigger the same functions as the menu items.
	 */
	public void addToolbar(Container container)
	{
		//--close file--------
		closeButton = new JButton(new ImageIcon("images/close.gif"));
		closeButton.setToolTipText("Close");
		closeButton.addActionListener(this);
		closeButton.setMargin(noMargin);
		closeButton.setMnemonic(KeyEvent.VK_W);
		container.add(closeButton);
		actionNames.put(closeButton, "close");

		//--new file--------
		newButton = new JButton(new ImageIcon("images/new.gif"));
		newButton.setToolTipText("New");
		newButton.addActionListener(this);
		newButton.setMargin(noMargin);
		newButton.setMnemonic(KeyEvent.VK_N);
		container.add(newButton);
		actionNames.put(newButton, "new");

		//--open file--------
		openButton = new JButton(new ImageIcon("images/open.gif"));
		openButton.setToolTipText("Open");
		openButton.addActionListener(this);
		openButton.setMargin(noMargin);
		openButton.setMnemonic(KeyEvent.VK_O);
		container.add(openButton);
		actionNames.put(openButton, "open");

		//--save file--------
		saveButton = new JButton(new ImageIcon("images/save.gif"));
		saveButton.setToolTipText("Save");
		saveButton.addActionListener(this);
		saveButton.setMargin(noMargin);
		saveButton.setMnemonic(KeyEvent.VK_S);
		container.add(saveButton);
		actionNames.put(saveButton, "save");

		saveAsButton = new JButton(new ImageIcon("images/saveas.gif"));
		saveAsButton.setToolTipText("Save as");
		saveAsButton.addActionListener(this);
		saveAsButton.setMargin(noMargin);
		container.add(saveAsButton);
		actionNames.put(saveAsButton, "saveas");

		//--file-type-button--------
		fileTypeButton = new JButton(unixIcon);  // default=Unix
		fileTypeButton.setToolTipText("FileType");
		fileTypeButton.addActionListener(this);
		fileTypeButton.setMargin(noMargin);
		fileTypeButton.setEnabled(false);
		container.add(fileTypeButton);
		actionNames.put(fileTypeButton, "filetype toggle");

		//--TwinMode-button--------
		twinModeButton = new JToggleButton(new ImageIcon("images/twinmode_off.gif"), true);
		twinModeButton.setSelectedIcon(new ImageIcon("images/twinmode_on.gif"));
		twinModeButton.setToolTipText("TwinMode: TXT+RTF save...");
		twinModeButton.addActionListener(this);
		twinModeButton.setMargin(noMargin);
		twinModeButton.setSelected(false);
		twinModeButton.setEnabled(false);
		container.add(twinModeButton);
		actionNames.put(twinModeButton, "twinmode toggle");

		//--print-button--------
		printButton = new JButton(new ImageIcon("images/print.gif"));
		printButton.setToolTipText("Print");
		printButton.addActionListener(this);
		printButton.setMargin(noMargin);
		container.add(printButton);
		actionNames.put(printButton, "print");

		//--info-button--------
		infoButton = new JButton(new ImageIcon("images/fileinfo.gif"));
		infoButton.setToolTipText("Information");
		infoButton.setMargin(noMargin);
		infoButton.addActionListener(this);
		container.add(infoButton);
		actionNames.put(infoButton, "fileinfo");

		//--line-wrap-button--------
		wrapButton = new JToggleButton(new ImageIcon("images/wrap_off.gif"), true);
		wrapButton.setSelectedIcon(new ImageIcon("images/wrap_on.gif"));
		wrapButton.setToolTipText("Wrap on/off");
		wrapButton.addActionListener(this);
		wrapButton.setMargin(noMargin);
		container.add(wrapButton);
		actionNames.put(wrapButton, "wrap toggle");

		//--HEX-button--------
		hexButton = new JButton(new ImageIcon("images/to_hex.gif"));
		hexButton.setToolTipText("Document -> HEX");
		hexButton.setMargin(noMargin);
		hexButton.addActionListener(this);
		container.add(hexButton);
		actionNames.put(hexButton, "hex");

		//--exe-button--------
		execButton = new JButton(new ImageIcon("images/exe.gif"));
		execButton.setToolTipText("Execute Programm (Highlighted Text)");
		execButton.setMargin(noMargin);
		execButton.addActionListener(this);
		execButton.setMnemonic(KeyEvent.VK_E);
		container.add(execButton);
		actionNames.put(execButton, "exe");
	}
	
	/**
	 * file menu items triggers the corresponding methods
	 */
	public void addMenuItems(JMenu menu)
	{
		//--close file--------
		closeItem = new JMenuItem("Close");
		menu.add(closeItem);
		closeItem.addActionListener(this);
		actionNames.put(closeItem, "close");

		//--new file--------
		newItem = new JMenuItem("New");
		menu.add(newItem);
		newItem.addActionListener(this);
		actionNames.put(newItem, "new");

		//--open file--------
		openItem = new JMenuItem("Open...");
		menu.add(openItem);
		openItem.addActionListener(this);
		actionNames.put(openItem, "open");

		//--save file--------
		saveItem = new JMenuItem("Save");
		menu.add(saveItem);
		saveItem.addActionListener(this);
		actionNames.put(saveItem, "save");

		saveAsItem = new JMenuItem("Save as...");
		menu.add(saveAsItem);
		saveAsItem.addActionListener(this);
		actionNames.put(saveAsItem, "saveas");
		menu.addSeparator();

		//--file-type-menu--------
		fileTypeMenu = new JMenu("FileType");
		fileTypeMenu.setEnabled(false);
		dosItem = new JRadioButtonMenuItem("DOS", true);  // default=DOS
		fileTypeMenu.add(dosItem);
		dosItem.addActionListener(this);
		actionNames.put(dosItem, "filetype DOS");
		unixItem = new JRadioButtonMenuItem("Unix", false);
		fileTypeMenu.add(unixItem);
		unixItem.addActionListener(this);
		actionNames.put(unixItem, "filetype Unix");
		binaryItem = new JRadioButtonMenuItem("Binary", false);
		fileTypeMenu.add(binaryItem);
		binaryItem.addActionListener(this);
		actionNames.put(binaryItem, "filetype Binary");
		menu.add(fileTypeMenu);

		//--TwinMode-menu-item-----
		twinModeItem = new JCheckBoxMenuItem("TwinMode", true);
		menu.add(twinModeItem);
		twinModeItem.setSelected(false);
		twinModeItem.setEnabled(false);
		twinModeItem.addActionListener(this);
		actionNames.put(twinModeItem, "twinmode toggle");

		//--print-menu-item--------
		printItem = new JMenuItem("Print");
		menu.add(printItem);
		printItem.addActionListener(this);
		actionNames.put(printItem, "print");

		//--file-info-menu-item--------
		infoItem = new JMenuItem("File Information");
		menu.add(infoItem);
		infoItem.addActionListener(this);
		actionNames.put(infoItem, "fileinfo");

		//--word-wrap-menu-item--------
		wrapItem = new JCheckBoxMenuItem("Line-Wrap", true);
		menu.add(wrapItem);
		wrapItem.addActionListener(this);
		actionNames.put(wrapItem, "wrap toggle");

		//--hex-menu-item--------
		hexItem = new JMenuItem("Convert to HEX");
		menu.add(hexItem);
		hexItem.addActionListener(this);
		actionNames.put(hexItem, "hex");

		//--execute-menu-item--------
		execItem = new JMenuItem("Execute Text...");
		menu.add(execItem);
		execItem.addActionListener(this);
		actionNames.put(execItem, "exe");
		menu.addSeparator();

		//--Exit-menu-item--------
		JMenuItem exitItem = new JMenuItem("Exit", KeyEvent.VK_X);
		menu.add(exitItem);
		exitItem.addActionListener(this);
		actionNames.put(exitItem, "exit");
	}

	/**
	 * Returns the current time as HH:MM:SS.
	 */
	public String timestamp()
	{
		Calendar cal = Calendar.getInstance();

		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		String hourString = hour < 10 ? "0" + hour : hour + "";
		String minString = min < 10 ? "0" + min : min + "";
		String secString = sec < 10 ? "0" + sec : sec + "";

		return "" + hourString + ":" + minString + ":" + secString;
	}

	/**
	 * Event dispatcher for menu items, buttons, etc.
	 */
	public void actionPerformed(ActionEvent event)
	{
		editor.focusPane();
		Object source = event.getSource();
		String cmd = (String)actionNames.get(source);

		if (cmd.equals("close"))
			closeDocument();
		else if (cmd.equals("new"))
			newDocument();
		else if (cmd.equals("open"))
			openFiles();
		else if (cmd.equals("save"))
			editor.setModified( !saveCurrent() );
		else if (cmd.equals("saveas"))
			editor.setModified( !saveAs() );
		else if (cmd.equals("filetype toggle"))
			cycleFileType();
		else if (cmd.equals("filetype DOS"))
			setFileType("DOS");
		else if (cmd.equals("filetype Unix"))
			setFileType("Unix");
		else if (cmd.equals("filetype Binary"))
			setFileType("Binary");
		else if (cmd.equals("print"))
			printDocument();
		else if (cmd.equals("fileinfo"))
			showDocumentInfo();
		else if (cmd.equals("hex"))
			exportHex();
		else if (cmd.equals("exe"))
			executeHighlighted(editor.getTextPane());
		else if (cmd.equals("twinmode toggle"))
		{
			toggleTwinMode();
			twinModeButton.setSelected( editor.isTwinMode() );   // value maybe unchanged
			twinModeItem.setSelected( editor.isTwinMode() );     // value maybe unchanged
		}
		else if (cmd.equals("wrap toggle"))
		{
			editor.setLineWrap( !editor.isLineWrap() );
			wrapButton.setSelected( editor.isLineWrap() );
			wrapItem.setSelected(   editor.isLineWrap() );
		}
		else if (cmd.equals("exit"))
		{
			editor.closeAll();
			System.exit(0);
		}
	}

	/**
	 * Toggles TwinMode; switching it off needs a confirmation.
	 */
	public void toggleTwinMode()
	{
		if (editor.isTwinMode())  // switch TwinMode off
		{
			boolean confirmed = (JOptionPane.showConfirmDialog(
				null,
				"WARNING: This Operation is NOT REVERSIBLE!!!\n"+
				"\n"+
				"- All your own-defined-styles will be lost!\n"+
				"- All undo-redo-Tables will be cleared!\n"+
				"- The corresponding RTF-File will be deleted!\n"+
				"\n"+
				"Do you want to proceed ?",
				"Turning TwinMode OFF",
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE
			) == JOptionPane.OK_OPTION);

			if (confirmed)
			{
				File rtfFile = new File( editor.getDocumentKey() + ".rtf" );
				try { if (!rtfFile.exists() || rtfFile.delete()) { }
					else { JOptionPane.showMessageDialog(null, "Cant delete file\nTwinMode stays ON."); return; } }
				catch (Exception e){ JOptionPane.showMessageDialog(null, "Exception occured: Cant delete file\nTwinMode stays ON."); return; }

				//remove all styles
				editor.getHighlighter().highlightDocument(editor.getDocumentType(),editor.getStyledDocument());
				editor.setStylesModified(false);
				editor.getUndoManager().clear();     // reset undo history

				editor.setTwinMode(false);           // disable TwinMode
				editor.refreshViews();
			}
		}
		else  // enable twinMode
		{
			editor.setTwinMode( true );
			editor.refreshViews();
		}
	}

	/**
	 * Method to execute a highlighted programm. The programm and optional
	 * parameters must be selected in the textArea.
	 * Then click the 'exe-button' (Execute Programm) to run the highlighted programm.
	 **/
	public void executeHighlighted(JTextPane txtPane)
	{
		StyledDocument doc = (StyledDocument)txtPane.getDocument();
		int[] sel = editor.getSelectionRange(txtPane);
		int start = sel[0];
		int end   = sel[1];

		//--get selected text--------------
		String inputString = null;
		try
		{ inputString = doc.getText(start,end-start); }
		catch(BadLocationException e)
		{ e.printStackTrace(); }

		if (inputString==null || inputString.equals(""))
		{
			JOptionPane.showMessageDialog(editor.frame, "Cant run programm");
			return;
		}

		//--fetch all segments separated by ampersands
		Pattern p = Pattern.compile( ("[^&]+") );
		Matcher m = p.matcher(inputString);

		String directory = editor.getDirectory();  // folder of the current document

		//...and execute corresponding programms...
		while ( m.find() )					// find next segment in selection
		{
			String s = m.group();			// current segment
			int s_offset = m.start();		// offset of current segment

			if (ScriptCommands.isKnownCommand(s))
			{
				//--run Script-Command--------------
				ScriptCommands commander = new ScriptCommands(editor);
				StyledTextBuffer buffer = new StyledTextBuffer();
				buffer.capture(doc,start+s_offset,start+s_offset+s.length());
				commander.execute(buffer);
			}
			else  // its no script command, so execute it as a programm
			{
				// tokenize each space-separated word of the segment
				StringTokenizer tokenChecker = new StringTokenizer(s);

				// number of words in current segment
				int cntWords = tokenChecker.countTokens();
				if (cntWords<1)
					continue;     // no command found

				Vector v = null;           // array of strings for command execution
				String path = "";          // working directory from first string
				boolean noThread = false;  // true, if NOTHREAD param given
				long timeout = 0;          // timeout for a non-threaded execution

				// get working directory string
				String cmdPathStr = tokenChecker.nextToken();

				// check for NOTHREAD as params
				if (cmdPathStr.equals("NOTHREAD"))
				{
					noThread = true;
					timeout = Long.parseLong(tokenChecker.nextToken());
					cmdPathStr = tokenChecker.nextToken();
					cntWords -= 2;
				}

				path = restoreSpaces(cmdPathStr);  // working directory is first token in command-string
				if (path.startsWith("FILEPATH"))
				{
					path = directory + path.substring(8);
				}


				// approve, that working-directory exists
				File dir = new File( path );
				if (!(dir.exists() && dir.isDirectory()))
				{
					JOptionPane.showMessageDialog(null, "WorkingDirectory-Error\n\nExecution aborted!!!");
					continue;
				}

				v = new Vector();					// initialize parameter strings for command
				for (int i=0; i<(cntWords-1); i++)	// for each parameter
				{
					String cmdString = restoreSpaces( tokenChecker.nextToken() );  // Parameters are remaining tokens

					if ( cmdString.startsWith("ALLINWD") )  // filelist-command
					{
						// strip filelistcommand-keyword, the rest is the required name ending
						String occured_filelist_string = cmdString.substring(7);

						// get filenames from working directory
						File[] files = dir.listFiles();
						for (int j=0; j<files.length; j++)	// for every entry in working dir
						{
							//do not return dirs. return only files, if their name ends with the occured_filelist_string
							String fileString = files[j].getName();

							if ( files[j].isFile() && (fileString.endsWith(occured_filelist_string)) )
							{
								v.add(fileString);
							}
						}
					}
					else if ( cmdString.startsWith("FILEPATH/") )  // prefix replaced by folder of the current document
						v.add(directory + cmdString.substring(8));
					else if ( cmdString.startsWith("WORKDIR/") )   // relative to working directory
						v.add(path + cmdString.substring(7));
					else                                   // all other parameters
						v.add(cmdString);
				}

				String[] cmdArray = new String[v.size()];  // Command-String-Array is a vector of string
				try
				{ v.toArray(cmdArray); }
				catch (Exception e)
				{ e.printStackTrace(); }

				// execute command, use the editor as master
				ProcessRunner exe = new ProcessRunner(noThread,
													  editor,
													  cmdArray,
													  null,
													  dir);
				if (noThread)
					exe.setTimeout(timeout);
				else
					exe.start();
			}
		}
	}

	/** replaces space-holder with space char */
	private String restoreSpaces(String str)
	{
		String PLACE_HOLDER = "!SPACE!";
		String REPLACEMENT = " ";

		int idx = 0;
		while ( (idx = str.indexOf(PLACE_HOLDER, idx)) >= 0 )
			str = str.substring(0,idx) + REPLACEMENT + str.substring(idx + PLACE_HOLDER.length());

		return str;
	}

	/**
	 * Sets the file-icon and document-name according to the STRING.
	 */
	public void setFileType(String str)
	{
		editor.setFileType(str);
		dosItem.setSelected(false);
		unixItem.setSelected(false);
		binaryItem.setSelected(false);

		ImageIcon icon = null;
		if (str.equals("DOS"))  { icon = dosIcon;  dosItem.setSelected(true);  }
		else if (str.equals("Unix"))   { icon = unixIcon;   unixItem.setSelected(true);   }
		else if (str.equals("Binary")) { icon = binaryIcon; binaryItem.setSelected(true); }
		else JOptionPane.showMessageDialog(editor.frame, "Programm-internal error: setFileTypeButton(String)");

		fileTypeButton.setIcon(icon);
	}

	/**
	 * Cycle between file-icons.
	 */
	public void cycleFileType()
	{
		String str = editor.getFileType();

		if (str.equals("DOS"))             { str = "Unix"; }
		else if (str.equals("Unix"))       { str = "Binary"; }
		else if (str.equals("Binary"))     { str = "DOS"; }
		else JOptionPane.showMessageDialog(editor.frame, "Programm-internal error: changeFileType()");

		setFileType(str);
	}

	/**
	 * Reads an RTF-file into the RTF-editor-kit.
	 */
	public void readRtfFile(String filename)
	{
		if ( ! filename.toLowerCase().endsWith(".rtf") )
			JOptionPane.showMessageDialog(editor.frame, "Program-Internal-Error:\nMethod readRTFFileToDoc called with non RTF-File");

		StyledDocument doc = editor.getStyledDocument();
		RTFEditorKit rtf = editor.getEditorKit();

		try (FileInputStream fis = new FileInputStream(filename))
		{
			InputStreamReader isr = new InputStreamReader(fis, charset);
			BufferedReader br = new BufferedReader(isr);
			rtf.read(br,doc,0);
			br.close();
			isr.close();
			fis.close();
		}
		catch (Exception except)
		{
			JOptionPane.showMessageDialog(editor.frame, "cant read RTF-File!");
			editor.showException(except);
			except.printStackTrace();
		}

		//# set tabulator-width
		doc.setParagraphAttributes(0, doc.getLength(), editor.createTabStops(editor.getTextPane()), false);
	}

	/**
	 * Reads a plain text file.
	 */
	public String[] readTxtFile(String filename)
	{
		if ( filename.toLowerCase().endsWith(".rtf") )
			JOptionPane.showMessageDialog(editor.frame, "Program-Internal-Error:\nMethod readTXTFile called with RTF-File");

		String[] retVal = new String[2];
		retVal[0] = "Unix";               // fileType	= ( DOS | Unix | Binary )
		retVal[1] = "";                   // allCharsConverted

		try (FileInputStream fis = new FileInputStream(filename))
		{
			InputStreamReader isr = new InputStreamReader(fis, charset);
			BufferedReader br = new BufferedReader(isr);
			int avail = fis.available();
			char[] cArray = new char[avail];  // read all characters
			br.read(cArray, 0, avail);
			br.close();
			isr.close();
			fis.close();

			String allChars = new String(cArray);    // file characters in one string

			//--find out what type of file this is--------------
			retVal[0] = detectFileType(allChars);

			//--remove CRs, handle TABs-----
			retVal[1] = convertTabs(allChars, retVal[0]);    // == retVal[0] is fileType
		}
		catch (Exception except)
		{
			JOptionPane.showMessageDialog(editor.frame, "cant read TXT file!");
			editor.showException(except);
			except.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Detects the file-type: DOS/Unix/Binary files.
	 */
	private String detectFileType(String str)
	{
		int[] cArray = new int[256];   // counters for occured ERROR/CR/LF/TAB/nrmlCharacters

		int length = str.length();     // Count all Occurings
		for (int ii=0; ii<length; ii++)
		{
			int idx = (int)(str.charAt(ii));
			if (idx<0) idx = 256+idx;  // wrap negative values
			cArray[idx]++;
		}

		//--check file-type (Dos,Unix,Binary)--------------
		String fileType = "";
		int cntErrors = 0;
		for (int i=0; i<32; i++) cntErrors += cArray[i];
		if (cArray[13]==cArray[10]                           // No CRs without LF
				&& cntErrors-(cArray[9]+cArray[10]+cArray[13])==0)       // no other (ASCII)<32
		{ fileType = "DOS"; }
		else
		{
			if (cntErrors-(cArray[9]+cArray[10])==0)            // Unix File
			{ fileType = "Unix"; }
			else                                               // Binary File
			{ fileType = "Binary"; }
		}

		return fileType;
	}

	/**
	 * Removes CRs and converts tabs to spaces if a positive tab size is set.
	 */
	public String convertTabs(String inString, String fileType)
	{
		// if its a Binary File, no Processing
		if( fileType.equals("Binary") ) return inString;

		int idx;
		int baseOffset = 0;
		StringBuffer text = new StringBuffer(inString);

		// DOS, UNIX
		tabSize = -1;
		//-replace tabs with spaces------------

		for (idx = 0; idx < text.length(); idx++)
		{
			if (text.charAt(idx) == '\r')
			{
				text.deleteCharAt(idx);
				idx--;
			}
			else if (text.charAt(idx) == '\n')
			{
				baseOffset = idx + 1;
			}
			else if (text.charAt(idx) == '\t' && tabSize >= 0)
			{
				if (tabSize > 0)
				{
					int columnReplacement = tabSize - ((idx - baseOffset) % tabSize);
					String replacement = "";
					for (int i = 0; i < columnReplacement; i++)
					{
						replacement += " ";
					}
					text.replace(idx, idx + 1, replacement);
					idx += (columnReplacement - 1);
				}
				else  // ignore tabs: same as delete on this location
				{
					text.deleteCharAt(idx);
					idx--;
				}
			}
		}
		return text.toString();
	}

	/**
	 * Inserts CRs before LFs.
	 */
	public String toDosNewlines(String inString, String fileType)
	{
		int idx;
		StringBuffer text = new StringBuffer(inString);

		// Only 'DOS' needs to be modified
		if (!fileType.equals("DOS"))
			return inString;

		// insert a CR before each LF
		idx = 0;
		while (idx < text.length())
		{
			if (text.charAt(idx) == '\n')
			{
				text.insert(idx, '\r');
				idx++;
			}
			idx++;
		}

		return text.toString();
	}

	/***
	 * Close current file tab
	 */
	public void closeDocument()
	{
		String path = editor.getDocumentKey();        // filename of the future closing document.
		boolean savedOrWrongFiletype = false;

		if (editor.isModified())  // Manage, if text modified but not saved.
		{
			while ( (!savedOrWrongFiletype)
					&& confirmSaveModified(path) )
			{
				savedOrWrongFiletype = saveAs();
			}
		}

		editor.closeCurrent();
	}

	/**
	 * Create a new empty Document Tab
	 */
	private void newDocument()
	{
		String prefix = "untitled";
		String path = "";
		int filecounter = 0;

		// automatic renaming
		do
		{
			path = prefix + "_" + ++filecounter;
		}
		while (!editor.addDocument(path));   // check, if file already exists (i.e "readme")

		editor.attachListeners();
		editor.setStatusText("[new file] [created: " + timestamp() +  "]");

		// general data for both, binary and text-file
		twinModeButton.setEnabled(true);
		twinModeItem.setEnabled(true);

		editor.setTwinMode(false);
	}

	/***
	 * Create a new document with a hex dump of the current one
	 */
	private void exportHex()
	{
		String content = "";
		StyledDocument doc = editor.getStyledDocument();

		// convert document to string
		try
		{
			content = doc.getText(0, doc.getLength());
		}
		catch (BadLocationException e)
		{
			editor.showException(e);
		}

		// newlines become CR LF pairs for DOS files
		content = toDosNewlines(content, editor.getFileType());

		// detect, if filename exists
		String prefix;
		String path = editor.getDocumentKey();
		prefix = path + "[HEX]";  // new path for hex document

		// automatic renaming
		int filecounter = 0;
		do
		{
			path = prefix + "_" + ++filecounter;
		}
		while (!editor.addDocument(path));  // check, if file already exists (i.e "readme")

		// Convert the document's content to Hex
		HexDumper hex = new HexDumper();
		content = hex.hexDump(content);

		// Build a new HexDocument
		StyledDocument newDoc = editor.getStyledDocument();
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attr, "Monospaced");

		try
		{
			newDoc.insertString(0, content, attr);
		}
		catch (BadLocationException e)
		{
			editor.showException(e);
		}

		editor.attachListeners();
		editor.setStatusText("[new hex file] [created: " + timestamp() + "]");

		// general data for both, binary and text-file
		twinModeButton.setEnabled(true);
		twinModeItem.setEnabled(true);

		editor.setTwinMode(false);
	}

	/**
	 * Save Current Document to its current Folder and Name.
	 */
	private boolean saveCurrent()
	{
		String path = editor.getDocumentKey();        // filename.
		String fileType = editor.getFileType();   // file type (DOS/Unix/Binary)

		if ( ( ( path.toLowerCase().endsWith(".bat") ) || ( path.toLowerCase().endsWith(".ini") ) )
				&&
				fileType.equals("DOS") == false
		)
		{
			JOptionPane.showMessageDialog(
				editor.frame,
				"Windows BAT- or INI-Files need to be saved in 'DOS-Mode'.\n" +
				"The file work with '" + fileType + "-Mode' not correctly\n\n" +
				"File will be nevertheless saved after this message."
			);
		}

		// save both, RTF and TXT, in TwinMode
		if (editor.isTwinMode())  // if TwinMode ON
		{
			styleWarningEnabled = false;  // Styles are saved in the RTF file, so no styles warning now
			boolean rtfSaved = saveToFile(path + ".rtf");
			boolean txtSaved = saveToFile(path);
			styleWarningEnabled = true;   // re-enable styles warning

			if (rtfSaved && txtSaved)
			{
				return true;
			}
			else
			{
				JOptionPane.showMessageDialog(
					editor.frame,
					"TwinMode:\n\n" +
					"Error while saving:\n" +
					"RTF: " + rtfSaved + "\n" +
					"TXT: " + txtSaved + "\n"
				);
				return false;
			}
		}
		else  // It is a single text file
		{
			return saveToFile(path);
		}
	}

	/***
	 * Save to file with given path.
	 */
	private boolean saveToFile(String path)
	{
		StyledDocument doc = editor.getStyledDocument();
		RTFEditorKit rtf = editor.getEditorKit();

		// a new file has no name yet
		if (!new File(path).isAbsolute())
		{
			JOptionPane.showMessageDialog(editor.frame, "No filename, because of new file.\nSelect 'save as', to save current file.");
			return false;
		}

		// refuse write-protected files
		File saveFile = new File(path);
		if (saveFile.exists() && !saveFile.canWrite())
		{
			JOptionPane.showMessageDialog(
				editor.frame,
				"The destination file:\n'" + path + "'\n" +
				"is write-protected\n\n" +
				"Cant save file!!!"
			);
			return false;
		}

		try (FileOutputStream fos = new FileOutputStream(path))
		{
			// Process according to filename extension
			if (path.toLowerCase().endsWith(".rtf"))
			{
				path = path.replace('\\', '/');
				int idxInnerTab = path.indexOf("/highlight/");
				if (idxInnerTab >= 0                                  // inside a 'highlight' folder
						&& path.indexOf("/", idxInnerTab+11) < 0          // no more than one / behind
						)
				{
					UndoHistory undoManager = editor.getUndoManager();
					undoManager.beginCompound();
					ImageTools.incrementRed(doc);
					undoManager.endCompound();
				}

				// Process all images before writing
				StyledDocument docWithImages = ImageTools.convertImages(editor, true);

				// Write the document to the RTF stream
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				rtf.write(bos, docWithImages, 0, docWithImages.getLength());
				bos.close();
			}
			else                            // account for the current line terminator
			{
				OutputStreamWriter osw = new OutputStreamWriter(fos, charset);
				BufferedWriter out = new BufferedWriter(osw);

				// convert images to html before saving and change newline-conventions
				out.write(toDosNewlines(ImageTools.imagesToHtml(editor), editor.getFileType()));

				out.close();
				osw.close();

				// show warning to user if saving a txt-file with styles
				if (styleWarningEnabled  && editor.isStylesModified())
					JOptionPane.showMessageDialog(
						editor.frame,
						"WARNING:\n" +
						"You have modified Styles in this Document, but the Styles cannot be saved in TXT-Format!\n" +
						"To save styles, choose 'save as' and save to an .rtf-File."
					);
			}

			fos.close();
			editor.setStatusText(path + " [saved: " + timestamp() + "]");
			return true;
		}
		catch (Exception except)
		{
			JOptionPane.showMessageDialog(editor.frame, "Exception occured during saving!\n=> cant save file!");
			editor.showException(except);
			except.printStackTrace();
			return false;
		}
	}

	// runs the EXECUTEONOPEN block; its output tabs leave the opened file current
	private void executeOnOpen()
	{
		int openIndex = editor.selectedIndex;
		editor.selectExecuteBlock("OPEN", editor.getTextPane());
		editor.getTabbedPane().setSelectedIndex(openIndex);
	}

	// set twinMode real and graphical
	private void setTwinModeControls(boolean bTwinMode, boolean bEnabled)
	{
		twinModeButton.setSelected(bTwinMode);
		twinModeItem.setSelected(bTwinMode);
		twinModeButton.setEnabled(bEnabled);
		twinModeItem.setEnabled(bEnabled);
		editor.setTwinMode(bTwinMode);
	}

	/**
	 * Opens the files selected in the FileChooser.
	 */
	private void openFiles()
	{
		fileChooser.setMultiSelectionEnabled(true);
		if (fileChooser.showOpenDialog(editor.frame) == JFileChooser.APPROVE_OPTION)
		{
			File[] file = fileChooser.getSelectedFiles();

			if (file.length > 0)
			{
				for (int i = 0; i < file.length; i++)
					openFile(file[i]);                    // TABs and fileType handling, etc.
			}
			else
			{
				JOptionPane.showMessageDialog(editor.frame, "no file selected.");
			}
		}

		fileChooser.setMultiSelectionEnabled(false);
	}

	/**
	 * User opens a file from the FILEDIALOG.
	 * Conventions: '/' must be used as Separators, not '\'!
	 */
	public void openFile(File file)
	{
		if(file != null)
		{
			String path = file.getAbsolutePath().replace('\\', '/');

			// .rtf-File selected->open file as RTF-File
			if ( path.toLowerCase().endsWith(".rtf") )
			{
				String filenameTxt = path.substring(0, path.length()-4);
				File fileTxt = new File(filenameTxt);

				// Check if corresponding TXT-File exists.
				if (fileTxt.exists())
				{
					JOptionPane.showMessageDialog(
						editor.frame,
						"File: " + path + "\n" +
						"... is a TwinMode-File !\n" +
						"=> not loaded" + "\n" +
						"\n" +
						"Please load: " + filenameTxt
					);
					return;
				}
				// Else open as RTF file.
				else
				{
					if ( !editor.addDocument(path) )  // check if file already loaded
					{ showAlreadyLoaded(path); return; }

					// Read RTF File, TabStops are set in readRtfFile.
					readRtfFile(path);                                 // RTF

					executeOnOpen();
					setFileType("Unix");                                 // Unix
					setTwinModeControls(false, false);                  // Twin-Mode
				}
			}  // Open as RTF file

			// other file selected
			else
			{
				File fileRtf = new File(path + ".rtf");

				if( fileRtf.exists() )  // (TwinMode) RTF File exists
				{
					// check, if the modification times of both files are close enough
					if ( checkTwinConsistency(new File(path), fileRtf) )
					{
						// check, if file already loaded
						if ( !editor.addDocument(path) )
						{ showAlreadyLoaded(path); return; }

						readRtfFile(path + ".rtf");                        // RTF

						executeOnOpen();
						String[] retVal = readTxtFile(path);                // Text (fileType for handling)

						SyntaxHighlighter highlighter = editor.getHighlighter();
						if( highlighter.hasHighlighter(editor.getDocumentType()) )
							highlighter.highlight(editor.getDocumentType(), editor.getStyledDocument()) ;

						setFileType(retVal[0]);                             // Dos/Unix/Binary
						setTwinModeControls(true, true);                   // Twin-Mode
					}
					else return;  // do nothing
				}
				else    // No ( TwinMode-RTF) File exists
				{
					// check, if file already loaded
					if ( !editor.addDocument(path) )
					{ showAlreadyLoaded(path); return; }

					// Read .txt-File and convert format (DOS=CRLF, UNIX=LF)
					String[] retVal = readTxtFile(path);

					SimpleAttributeSet attr = new SimpleAttributeSet();
					StyleConstants.setFontFamily(attr, "Monospaced"); // Set fixed-width font

					StyledDocument doc = editor.getStyledDocument();
					try
					{
						doc.insertString(0, retVal[1], attr);        // Insert all Chars into the document
					}
					catch (BadLocationException e)
					{
						e.printStackTrace();
					}

					executeOnOpen();
					SyntaxHighlighter highlighter = editor.getHighlighter();

					if( highlighter.hasHighlighter(editor.getDocumentType()) )
						highlighter.highlight(editor.getDocumentType(), doc) ;

					setFileType(retVal[0]);   // set Unix/Dos/Binary
					setTwinModeControls(false, true);  // Twin-Mode
				}
			}  // Open as txt/bin/scr file

			// show images inline
			ImageTools.loadImages(editor);

			// set caret pos to top
			editor.getTextPane().setCaretPosition(0);

			editor.attachListeners();
			editor.setStatusText(editor.getDocumentKey() + " [loaded: " + timestamp() + "]");
		}
		else
		{
			JOptionPane.showMessageDialog(editor.frame, "Error: openFile(null)");
		}

		// Finally refresh all views...
		editor.refreshViews();
	}

	/**
	 * Show warning, that file is already opened.
	 */
	private void showAlreadyLoaded(String path)
	{
		String confirmMsg =
			"File:\n'" + path + "'\n" +
			" already loaded.\n\n" +
			" => nothing done.";

		JOptionPane.showMessageDialog(editor.frame, confirmMsg);
	}

	/**
	 * Overwrite selected File ?
	 */
	private boolean confirmOverwrite(String path)
	{
		String confirmMsg =
			"File:\n'" + path + "'\n" +
			"already exists !\n\n" +
			"Overwrite ?";

		int answer = JOptionPane.showConfirmDialog(null, confirmMsg,
												   "Overwrite ?",
												   JOptionPane.YES_NO_CANCEL_OPTION,
												   JOptionPane.WARNING_MESSAGE
		);

		if (answer == JOptionPane.YES_OPTION)
			return true;
		else return false;
	}

	/**
	 * Confirm, if file should be saved.
	 */
	private boolean confirmSaveModified(String path)
	{
		String confirmMsg =
			"File:\n'" + path + "'\n" +
			"not saved (modified) !\n\n" +
			"Do you want to save it ?";

		int answer = JOptionPane.showConfirmDialog(null, confirmMsg,
												   "Save File ?",
												   JOptionPane.YES_NO_OPTION,
												   JOptionPane.WARNING_MESSAGE
		);

		if (answer == JOptionPane.YES_OPTION)
			return true;
		else return false;
	}

	/**
	 * Check, if the modification times of TXT- and RTF-File differ by more than 5 sec.
	 */
	private boolean checkTwinConsistency(File txtFile, File rtfFile)
	{
		long maxDifferenceMillisecs = 5000;
		long diff = txtFile.lastModified() - rtfFile.lastModified();

		// difference within tolerance
		if ( Math.abs(diff) < maxDifferenceMillisecs )
			return true;
		else
		{
			// more difference, so files might be inconsistent
			int answer = JOptionPane.showConfirmDialog(
				null,
				"  " + txtFile.getName() + " [lastModified]\n" +
				"- " + rtfFile.getName() + " [lastModified]\n" +
				"= " + diff + "ms > " + maxDifferenceMillisecs + "ms !\n" +
				"The Files might be inconsistent !\n" +
				"\n" +
				"Proceed loading (as TwinMode) ?",
				"TwinMode",
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE
			);

			if (answer == JOptionPane.YES_OPTION)
				return true;
			else
				return false;
		}
	}

	/**
	 * Save file as...
	 */
	private boolean saveAs()
	{
		fileChooser.setSelectedFile(new File(editor.getDocumentKey()));
		int retval = fileChooser.showSaveDialog(null);   // select file to save
		File file = fileChooser.getSelectedFile();

		if ((file != null) && retval == JFileChooser.APPROVE_OPTION)
		{
			// Conventions: '/' must be used as Separators, not '\'!
			String path = file.getAbsolutePath().replace('\\', '/');

			// check, if file exists and overwrite is confirmed
			if (file.exists() && !confirmOverwrite(path))
			{
				JOptionPane.showMessageDialog(editor.frame, "file not saved !");
				return false;
			}

			editor.renameCurrent(path);

			if (path.toLowerCase().endsWith(".rtf"))  // for RTF file disable twinMode...
			{
				setFileType("Unix");                  // (no textFiles allowed in RTF)

				fileTypeButton.setEnabled(false);
				fileTypeMenu.setEnabled(false);

				setTwinModeControls(false, false);
			}
			else
			{
				// enable fileTypeBtn (toggle DOS/Unix/Bin)
				fileTypeButton.setEnabled(true);
				fileTypeMenu.setEnabled(true);
				// pressing twinMode will write to RTF also...
				setTwinModeControls(editor.isTwinMode(), true);
			}

			// Finally refresh all views...
			editor.refreshViews();

			return saveCurrent();
		}

		return false;
	}

	/**
	 * Print via System-Printer
	 */
	private void printDocument()
	{
		new PrintManager(editor.getTextPane());
	}

	/**
	 * Show all possible information about the document in a popup-dialog.
	 */
	private void showDocumentInfo()
	{
		StyledDocument doc = editor.getStyledDocument();

		// Get the root of the line elements
		javax.swing.text.Element lineRoot = doc.getDefaultRootElement();			// Number of lines is equal to number of child elements
		int noOfLines = lineRoot.getElementCount();

		String infoStr =
			"Tab-Nr.[0..x]:   " + editor.selectedIndex   + "\n" +
			"Filename:        " + editor.getDocumentKey() + "\n" +
			"Syntax-Type:     " + editor.getDocumentType() + "\n" +
			"File-Type:       " + editor.getFileType()     + "\n" +
			"Modified:        " + editor.isModified()          + "\n" +
			"Styles-Modified: " + editor.isStylesModified()      + "\n" +
			"Twin-Mode:       " + editor.isTwinMode()      + "\n" +
			"Wrap:            " + editor.isLineWrap()   + "\n" +
			"#Lines:          " + noOfLines                + "\n" +
			"Length:          " + doc.getLength()          + " Characters" + "\n" ;

		JOptionPane.showMessageDialog(editor.frame, infoStr);
	}

	/**
	 * Update menu and buttons, based upon current context.
	 */
	public void updateMenuState()
	{
		// enable (or disable) menu-entries based on current configuration
		if( editor.selectedIndex < 0 )
		{
			closeButton.setEnabled(false);
			closeItem.setEnabled(false);
			newButton.setEnabled(true);
			newItem.setEnabled(true);
			openButton.setEnabled(true);
			openItem.setEnabled(true);
			saveButton.setEnabled(false);
			saveItem.setEnabled(false);
			saveAsButton.setEnabled(false);
			saveAsItem.setEnabled(false);
			fileTypeButton.setEnabled(false);
			fileTypeMenu.setEnabled(false);
			twinModeButton.setSelected(false);
			twinModeItem.setSelected(false);
			twinModeButton.setEnabled(false);
			twinModeItem.setEnabled(false);
			printButton.setEnabled(false);
			printItem.setEnabled(false);
			infoButton.setEnabled(false);
			infoItem.setEnabled(false);
			wrapButton.setSelected(false);
			wrapItem.setSelected(false);
			wrapButton.setEnabled(false);
			wrapItem.setEnabled(false);
			hexButton.setEnabled(false);
			hexItem.setEnabled(false);
			execButton.setEnabled(false);
			execItem.setEnabled(false);
		}
		else
		{
			String key = editor.getDocumentKey();

			// general buttons
			closeButton.setEnabled(true);
			closeItem.setEnabled(true);
			newButton.setEnabled(true);
			newItem.setEnabled(true);
			openButton.setEnabled(true);
			openItem.setEnabled(true);
			saveButton.setEnabled(!editor.isLocked());
			saveItem.setEnabled(!editor.isLocked());
			saveAsButton.setEnabled(true);
			saveAsItem.setEnabled(true);

			if (key.toLowerCase().endsWith(".rtf"))
			{
				fileTypeButton.setEnabled(false);
				fileTypeMenu.setEnabled(false);
				setFileType(editor.getFileType());

				twinModeButton.setSelected(false);
				twinModeItem.setSelected(false);
				twinModeButton.setEnabled(false);
				twinModeItem.setEnabled(false);
			}
			else	// no rtf-file, so its txt, dos, unix, bat, ini, css
			{
				fileTypeButton.setEnabled(true);
				fileTypeMenu.setEnabled(true);
				setFileType(editor.getFileType());

				twinModeButton.setSelected(editor.isTwinMode());
				twinModeItem.setSelected(editor.isTwinMode());
				twinModeButton.setEnabled(true);
				twinModeItem.setEnabled(true);
			}

			// for all files
			printButton.setEnabled(true);
			printItem.setEnabled(true);
			infoButton.setEnabled(true);
			infoItem.setEnabled(true);
			wrapButton.setEnabled(true);
			wrapItem.setEnabled(true);
			wrapButton.setSelected(editor.isLineWrap());
			wrapItem.setSelected(editor.isLineWrap());
			hexButton.setEnabled(true);
			hexItem.setEnabled(true);
			execButton.setEnabled(true);
			execItem.setEnabled(true);
		}
	}
}
