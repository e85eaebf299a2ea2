/*
 * Interprets one-line script commands for a tabbed editor, where the first word names the action
 * and the following words are its arguments. execute hands ADDSH and PATTERN the whole
 * StyledTextBuffer, because they read each word's text attributes, and hands the plain text to the
 * rest. Commands change colors, tabs, toolbars, frame bounds and the look and feel, extend
 * highlight and pattern tables, or feed source files to a ScryptWriter and open its results as
 * documents.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.AbstractCollection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

class ScriptCommands
{

	private TabbedEditor editor;


	public ScriptCommands(TabbedEditor editor)
	{
		super();
		this.editor=editor;
	}


	/**
	 * True only when the first word equals a command name exactly, case included; a blank or empty
	 * line gives false.
	 */
	public static boolean isKnownCommand(String line)
	{
		StringTokenizer  tokenizer=new StringTokenizer(line);
		if(!tokenizer.hasMoreTokens())
		{ return(false); }

		String  command=tokenizer.nextToken();

		return(   command.equals("JAVASCRYPT") || command.equals("MOVETAB")
		       || command.equals("ADDSH")      || command.equals("BGCOLOR")
		       || command.equals("FGCOLOR")    || command.equals("COLORBUTTON")
		       || command.equals("PARENTHESISMARKCOLOR")
		       || command.equals("FRAMEBOUNDS") || command.equals("TOOLBAR")
		       || command.equals("LOOKANDFEEL") || command.equals("PATTERN") );
	}


	public void execute(StyledTextBuffer buffer)
	{
		String  text=buffer.getText();

		StringTokenizer  tokenizer=new StringTokenizer(text);
		// An empty text makes nextToken throw NoSuchElementException, so lines are screened with
		// isKnownCommand first.
		String  command=tokenizer.nextToken();


		// ADDSH and PATTERN need character attributes, not only the text, so they take the buffer
		// and return at once.
		if(command.equals("ADDSH"))
		{ addSyntaxKeywords(buffer); return; }

		if(command.equals("PATTERN"))
		{ addPatterns(buffer); return; }

		if(command.equals("JAVASCRYPT"))
		{ buildOutputFiles(text); }

		if(command.equals("MOVETAB"))
		{ moveTab(text); }

		if(command.equals("BGCOLOR"))
		{ setBackgroundColor(text); }

		if(command.equals("FGCOLOR"))
		{ setForegroundColor(text); }

		if(command.equals("COLORBUTTON"))
		{ setButtonColor(text); }

		if(command.equals("PARENTHESISMARKCOLOR"))
		{ setParenthesisMarkColor(text); }

		if(command.equals("FRAMEBOUNDS"))
		{ setFrameBounds(text); }

		if(command.equals("TOOLBAR"))
		{ setToolBarVisible(text); }

		if(command.equals("LOOKANDFEEL"))
		{ setLookAndFeel(text); }
	}


	public void executeLine(String line)
	{
		execute(new StyledTextBuffer(line));
	}


	/**
	 * Form TOOLBAR position action, for example TOOLBAR TOP TOGGLE; an unknown position does
	 * nothing, HIDE hides, TOGGLE flips the current state and any other action word shows the
	 * toolbar.
	 */
	public void setToolBarVisible(String line)
	{
		StringTokenizer  tokenizer=new StringTokenizer(line);
		String command=tokenizer.nextToken();
		String position=tokenizer.nextToken();
		String tofrom=tokenizer.nextToken();

		JComponent toolbar=null;
		if(position.equals("TOP"))
		{ toolbar=((PIEdit)editor.frame).topToolBar; }
		if(position.equals("BOTTOM"))
		{ toolbar=((PIEdit)editor.frame).bottomToolBar; }
		if(position.equals("RIGHT"))
		{ toolbar=((PIEdit)editor.frame).rightToolBar; }

		if(toolbar==null)
		{ return; }


		boolean visible=true;
		if(tofrom.equals("HIDE")) { visible=false; }
		if(tofrom.equals("TOGGLE")) { visible=!toolbar.isVisible(); }

		toolbar.setVisible(visible);
	}


	/**
	 * The second word is used as a look-and-feel class name; on failure a dialog appears and the
	 * component tree is left unrefreshed.
	 */
	private void setLookAndFeel(String line)
	{
		StringTokenizer  tokenizer=new StringTokenizer(line);
		String command=tokenizer.nextToken();
		String lookName=tokenizer.nextToken();

		try
		{ UIManager.setLookAndFeel(lookName);
		} catch(Exception e)
		{ JOptionPane.showMessageDialog(null,"Set Look&Feel Error");
		  return; }

		SwingUtilities.updateComponentTreeUI(editor.frame);
	}


	/**
	 * Form ADDSH syntaxname keyword...; each keyword is stored with the attributes at its first
	 * character, so the color it is typed in becomes its highlight style.
	 */
	private void addSyntaxKeywords(StyledTextBuffer buffer)
	{
		String  fullText=buffer.getText();

		Matcher  matcher=Pattern.compile("\\S+").matcher(fullText);
		// Skips the command word; a syntax name must follow, or group throws
		// IllegalStateException.
		matcher.find();

		matcher.find();
		String  syntaxname=matcher.group();

		SyntaxDefinition  definition=editor.getHighlighter().getHighlighter(syntaxname);

		if(definition==null) { return; }

		Hashtable  attributeMap=definition.getAttributeMap();
		String  tokenRegex=definition.getTokenRegex();

		while(matcher.find())
		{
			String  keyword=matcher.group();
			SimpleAttributeSet  atrs=buffer.getAttributesAt(matcher.start());

			Color  fg=StyleConstants.getForeground(atrs);

			// Keyword colors get an odd red component, so red 200 becomes 201 while 201 stays.
			// Even red is at most 254, so the increment stays in range.
			if(fg.getRed()%2==0)
			{
				StyleConstants.setForeground(atrs,
					new Color(fg.getRed()+1,fg.getGreen(),fg.getBlue()));
			}
			// Only new keywords extend the token regex, so a repeated keyword just replaces its
			// attributes; the quoted keyword must have a non-word character on each side.
			if(!attributeMap.containsKey(keyword))
			{
				String  rx="\\W"+Pattern.quote(keyword)+"\\W";
				tokenRegex+=("|"+rx);
			}
			attributeMap.put(keyword,atrs);
		}

		definition.setAttributeMap(attributeMap);
		definition.setTokenRegex(tokenRegex);
	}


	/**
	 * Each word after PATTERN ends in one digit naming the slot: abc3 assigns abc to slot 3 with
	 * the attributes at its first character; a non-digit ending makes parseInt throw
	 * NumberFormatException.
	 */
	private void addPatterns(StyledTextBuffer buffer)
	{
		String  fullText=buffer.getText();

		Matcher  matcher=Pattern.compile("\\S+").matcher(fullText);
		matcher.find();

		while(matcher.find())
		{
			String  next=matcher.group();
			int  number=Integer.parseInt(next.substring(next.length()-1));

			SimpleAttributeSet  atrs=buffer.getAttributesAt(matcher.start());

			editor.patternPalette.assignPattern(next.substring(0,next.length()-1),number,atrs);
		}
	}


	/**
	 * Takes SHOW, which reports the current frame bounds in a dialog, or four integers x y width
	 * height, for example FRAMEBOUNDS 10 20 800 600.
	 */
	public void setFrameBounds(String line)
	{
		StringTokenizer  tokenizer=new StringTokenizer(line);
		String command=tokenizer.nextToken();

		String bounds=tokenizer.nextToken();

		if(bounds.equals("SHOW"))
		{
			Rectangle  rect=editor.frame.getBounds();
			int xpos,ypos,w,h;
			xpos=(int)rect.getX();
			ypos=(int)rect.getY();
			w=(int)rect.getWidth();
			h=(int)rect.getHeight();
			JOptionPane.showMessageDialog(null,
			         "Actual Bounds:\n"+xpos+" "+ypos+" "+w+" "+h);
			return;
		}

		int xpos=Integer.parseInt(bounds);
		int ypos=Integer.parseInt(tokenizer.nextToken());
		int w=Integer.parseInt(tokenizer.nextToken());
		int h=Integer.parseInt(tokenizer.nextToken());

		editor.frame.setBounds(xpos,ypos,w,h);
		editor.frame.invalidate();
		editor.frame.validate();

	}


	public void setParenthesisMarkColor(String line)
	{
		StringTokenizer  tokenizer=new StringTokenizer(line);
		String command=tokenizer.nextToken();

		Color  old_color=editor.getHighlightColor();
		Color  color=parseColor(old_color,tokenizer,true);

		editor.setHighlightColor(color);
	}


	public void setButtonColor(String line)
	{
		StringTokenizer  tokenizer=new StringTokenizer(line);
		String command=tokenizer.nextToken();

		// The second word is a palette index; an index for which getColorAt returns null leaves
		// the palette unchanged.
		int number=Integer.parseInt(tokenizer.nextToken());

		Color  old_color=editor.colorPalette.getColorAt(number);
		if(old_color==null) { return; }
		Color  color=parseColor(old_color,tokenizer,true);

		editor.colorPalette.setColorAt(number,color);
	}


	/**
	 * Target DEFAULT sets the editor's own background, THIS the selected tab, ALL every open
	 * document, or a tab index checked against the document count; a color or CHOOSER follows.
	 */
	public void setBackgroundColor(String line)
	{
		StringTokenizer  tokenizer=new StringTokenizer(line);
		String command=tokenizer.nextToken();

		String tab=tokenizer.nextToken();
		Vector  opendocs=editor.getDocuments();

		int start=0;
		int end=0;
		int c_default=0;
		if(tab.equals("DEFAULT"))
		{ c_default=1; }
		else if(tab.equals("THIS"))
		{ start=editor.selectedIndex; end=start+1; }
		else if(tab.equals("ALL"))
		{ start=0; end=opendocs.size(); }
		else
		{ start=Integer.parseInt(tab);
		  if(start<0 || start>=opendocs.size())
		  {
		  	JOptionPane.showMessageDialog(null,
			 		"Index out of Range: "+start);
			return;
		  }
		  end=start+1; }

		// The chooser starts from the editor's color for DEFAULT, otherwise from the first
		// targeted document's color, and the result goes to every document from start up to end.
		Color  old_color;
		if(c_default!=0)
		{ old_color=editor.getBackground(); }
		else
		{ old_color=(((OpenDocument)opendocs.elementAt(start)).
		  	editor.getBackground()); }

		Color  color=parseColor(old_color,tokenizer,true);

		if(c_default!=0)
		{ editor.setBackground(color); return; }

		for(int i=start;i<end;i++)
		{
			((OpenDocument)opendocs.elementAt(i)).editor.setBackground(color);
		}
	}


	public void setForegroundColor(String line)
	{
		StringTokenizer  tokenizer=new StringTokenizer(line);
		String command=tokenizer.nextToken();

		Color old_color=editor.getForeground();

		Color  color=parseColor(old_color,tokenizer,false);

		editor.setForeground(color);
	}


	/**
	 * Reads CHOOSER or three integers red green blue; a cancelled chooser returns null and keeps
	 * the old components. Red is then forced even when even is true and odd otherwise, so with
	 * even true 201 becomes 200 and with even false 0 becomes 1. Values outside 0 to 255 make the
	 * Color constructor throw IllegalArgumentException.
	 */
	private Color parseColor(Color old_color,StringTokenizer tokenizer,
													boolean even)
	{
		String strcolor=tokenizer.nextToken();

		int red=old_color.getRed();
		int green=old_color.getGreen();
		int blue=old_color.getBlue();

		if(strcolor.equals("CHOOSER"))
		{
			Color  newcolor=
			         JColorChooser.showDialog(editor.frame,
						"Choose Color",old_color);
			if(newcolor!=null)
			{
				red=newcolor.getRed();
				green=newcolor.getGreen();
				blue=newcolor.getBlue();
			}
		}
		else
		{
			red=Integer.parseInt(strcolor);
			green=Integer.parseInt(tokenizer.nextToken());
			blue=Integer.parseInt(tokenizer.nextToken());
		}

		if(even && red%2==1)
		{ red-=1; }
		if(!even && red%2==0)
		{ red+=1; }

		return(new Color(red,green,blue));
	}


	/**
	 * Form MOVETAB source destination; the source is THIS or an index, the destination -1 or +1
	 * relative to the source, or an absolute index.
	 */
	public void moveTab(String line)
	{
		StringTokenizer  tokenizer=new StringTokenizer(line);
		String command=tokenizer.nextToken();
		String tabnumber=tokenizer.nextToken();
		String tabdest=tokenizer.nextToken();

		int start;
		if(tabnumber.equals("THIS"))
		{ start=editor.selectedIndex; }
		else
		{ start=Integer.parseInt(tabnumber); }

		int dest;
		if(tabdest.equals("-1"))
		{ dest=start-1; }
		else if(tabdest.equals("+1"))
		{ dest=start+1; }
		else
		{ dest=Integer.parseInt(tabdest); }

		Vector  opendocs=editor.getDocuments();
		int size=opendocs.size();

		// Out-of-range indexes wrap to the other end: with four tabs, moving tab 0 by -1 gives
		// dest -1, which becomes index 3.
		if(start<0) { start=size-1; }
		if(start>=size) { start=0; }
		if(dest<0) { dest=size-1; }
		if(dest>=size) { dest=0; }

		JTabbedPane  tabbedPane=editor.getTabbedPane();
		OpenDocument  tabdoc=((OpenDocument)opendocs.elementAt(start));
		Component  comp=tabbedPane.getComponentAt(start);

		int newsel=editor.selectedIndex;

		// Keeps the same tab selected after the move: the moved tab follows to dest, and a tab
		// lying between source and destination shifts one place. With tab 2 selected and tab 1
		// moved to 3, the selection becomes 1.
		if(newsel==start)
		{ newsel=dest; }
		else if(newsel>start && newsel<=dest)
		{ newsel--; }
		else if(newsel<start && newsel>=dest)
		{ newsel++; }

		// The document list and the tab pane change in the same order so their indexes keep
		// matching.
		opendocs.removeElementAt(start);
		tabbedPane.removeTabAt(start);

		opendocs.insertElementAt(tabdoc,dest);
		tabbedPane.insertTab("MOVED",null,comp,null,dest);

		tabbedPane.setSelectedIndex(newsel);

		for(int i=0;i<opendocs.size();i++)
		{ editor.updateTabTitle(i); }

		editor.refreshViews();
	}


	/**
	 * Words are collected under the most recent section key: JAVASCRYPT a.js b.js FUNCTIONS f
	 * DESTFILE out.js gives sources a.js and b.js, function name f and destination out.js. Names
	 * go into sets, so duplicates collapse.
	 */
	public void buildOutputFiles(String line)
	{
		Hashtable  hashtab=new Hashtable();

		hashtab.put("JAVASCRYPT",new Vector());
		hashtab.put("FUNCTIONS",new HashSet());
		hashtab.put("VARIABLES",new HashSet());
		hashtab.put("DESTFILE",new Vector());

		StringTokenizer  tokenizer=new StringTokenizer(line);

		String key=tokenizer.nextToken();

		while(tokenizer.hasMoreTokens())
		{
			String  token=tokenizer.nextToken();
			if(hashtab.containsKey(token))
			{ key=token; }
			else
			{
				((AbstractCollection)hashtab.get(key)).add(token);
			}
		}

		String  directory=editor.getDirectory();

		StringBuffer  scrypt=new StringBuffer();
		StringBuffer  message=new StringBuffer();

		Vector  javascript=(Vector)hashtab.get("JAVASCRYPT");
		Enumeration  aenum=javascript.elements();

		while(aenum.hasMoreElements())
		{
			String  sourcefile=(String)aenum.nextElement();

			// A FILEPATH prefix, eight characters long, is replaced by the editor's directory:
			// FILEPATHlib.js becomes the directory followed by lib.js.
			if(sourcefile.startsWith("FILEPATH"))
			{ sourcefile=directory+sourcefile.substring(8); }

			boolean  appended=false;

			Enumeration  openenum=editor.getDocuments().elements();

			// A source already open in a tab is taken from its document, unsaved edits included;
			// otherwise the second element of host.readTxtFile's result is appended.
			while(!appended && openenum.hasMoreElements())
			{
				OpenDocument  openDoc=(OpenDocument)openenum.nextElement();

                if(openDoc.path.equals(sourcefile))
				{
					message.append("Append text of opened file: "+
						sourcefile+"\n");

					StyledDocument  sdoc=openDoc.document;

					try
					{ scrypt.append(sdoc.getText(0,sdoc.getLength())); }
					catch(BadLocationException e2)
					{ e2.printStackTrace(); }

					appended=true;
				}
			}

			if(!appended)
			{
				message.append("Open and read file: "+sourcefile+"\n");
				scrypt.append(editor.host.readTxtFile(sourcefile)[1]);
			}
		}

		// CRYPT.js is used unless exactly one DESTFILE word is given.
		String  destfile="CRYPT.js";

		Vector  destvector=(Vector)hashtab.get("DESTFILE");
		if(destvector.size()==1)
		{
			destfile=(String)destvector.elementAt(0);

			if(destfile.startsWith("FILEPATH"))
			{ destfile=directory+destfile.substring(8); }
		}

		message.append("\nOut-Filename: "+destfile);

		JOptionPane.showMessageDialog(null,message.toString());

		// The joined sources are processed with the collected names, and the script, log and
		// replace table each open as a new document.
		ScryptWriter  crypt=new ScryptWriter(scrypt.toString());
		crypt.setVariableNames((HashSet)hashtab.get("VARIABLES"));
		crypt.setFunctionNames((HashSet)hashtab.get("FUNCTIONS"));
		crypt.encrypt();

		editor.createNamedDocument(destfile,crypt.getScript());
		editor.createNamedDocument("LOG.txt",crypt.getLog());
		editor.createNamedDocument("REPLACE.txt",crypt.getReplaceTable());
	}


}
