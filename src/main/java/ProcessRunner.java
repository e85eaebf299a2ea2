/*
 * Runs an external command, shows a small status window while it runs, and turns its output into
 * editor documents. The constructor opens the window unless noThread is set. run, for use as a
 * thread, needs that window, while setTimeout runs execute directly in the caller with a limit in
 * seconds. execute polls the process once a second, reads stderr and stdout on two StreamGobbler
 * threads, and after exit or destruction opens each non-empty stream as a new document. For javac
 * runs, earlier error highlights are cleared and the reported lines are highlighted in matching
 * open documents.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.StyledDocument;

public class ProcessRunner extends Thread implements ActionListener
{
	TabbedEditor editor;
	String[] command, environment;
	File workingDir;
	
	StreamGobbler errorReader, outputReader;
	
	JFrame frame;
	JTextArea outputArea;
	JButton destroyButton;
	
	/**
	 * Set from the Swing thread by the button or by the timeout, and read by the polling loop,
	 * hence volatile.
	 */
	volatile boolean destroyRequested;
	/**
	 * Counted down once per poll; Long.MAX_VALUE leaves no practical limit.
	 */
	long timeoutSeconds;
	
	private Color errorColor = new Color(255,200,200);
	
	
	public ProcessRunner(boolean noThread, TabbedEditor editor, String[] command, String[] environment, File workingDir)
	{
		this.editor = editor;
		this.command = command;
		this.environment = environment;
		this.workingDir = workingDir;

		destroyRequested = false;
		errorReader = null;
		outputReader = null;
		
		timeoutSeconds = Long.MAX_VALUE;
		
		frame = null;
		if(!noThread) showWindow();
	}

	private void showWindow()
	{
		frame = new JFrame();
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		Container c = frame.getContentPane();

		String s = "Executing program...\n\n";
		for(int i = 0; i < command.length; i++) s = s + command[i] + " ";
		outputArea = new JTextArea(s,5,1);
		destroyButton = new JButton("Destroy Process");
		destroyButton.addActionListener(this);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(outputArea,BorderLayout.CENTER);
		panel.add(destroyButton,BorderLayout.SOUTH);
		
		c.add(panel,BorderLayout.CENTER);

		frame.setTitle("Programm-Manager");
		
		Rectangle r = editor.frame.getBounds();
		frame.setBounds(r.x,r.y,320,140);
		
		frame.setVisible(true);
	}
	
	public void run()
	{
		if(frame == null)
		{
			JOptionPane.showMessageDialog(null,"Error: ExeThread.run()\n");
			return;
		}
		
		timeoutSeconds = Long.MAX_VALUE;
		execute();
	}
	
	/**
	 * Blocks until the process ends, e.g. setTimeout(3) destroys it after the third one-second
	 * poll.
	 */
	public void setTimeout(long timeout)
	{
		this.timeoutSeconds = timeout;
		execute();
	}
	
	public void actionPerformed(ActionEvent e){destroyRequested = true;}

	public void setOutputText(String text)
	{
		if(frame != null) outputArea.setText(text);
	}

	public void setButtonText(String text)
	{
		if(frame != null) destroyButton.setText(text);
	}
	
	public void execute()
	{
		String name = command[0];
		
		Runtime rt = Runtime.getRuntime();
		Process process = null;
		// -9999 marks a process that is still running, since exitValue throws
		// IllegalThreadStateException until it exits.
		int exitCode = -9999;
		try
		{
			StringBuffer errorOutput = new StringBuffer();
			StringBuffer input = new StringBuffer();
			
			process = rt.exec(command, environment, workingDir);
			long t0 = System.currentTimeMillis();
			long t = 0;
			
			// Both streams are drained on their own threads so the process can't stall on full
			// pipes while the loop sleeps.
			errorReader = new StreamGobbler(process.getErrorStream(), errorOutput);
			outputReader = new StreamGobbler(process.getInputStream(), input);
			
			errorReader.start();
			outputReader.start();
			
			while(!destroyRequested && exitCode == -9999)
			{
				try{Thread.sleep(1000);}
				catch(Exception ex){}
				
				try{exitCode = process.exitValue();}
				catch(IllegalThreadStateException ex){exitCode = -9999;}

				t = (System.currentTimeMillis() - t0) / 1000;
				setOutputText("Programm \"" + name + "\" runs...\n\n"
					+ "Time elapsed: \t" + t + "s\n"
					+ "Error-Stream: \t" + errorReader.getLength() + "\n"
					+ "Input-Stream: \t" + outputReader.getLength() + "\n");

				// Each iteration sleeps about a second, so the counter roughly tracks elapsed
				// seconds.
				timeoutSeconds--;
				if(timeoutSeconds <= 0) destroyRequested = true;
			}
			
			if(destroyRequested)
			{
				process.destroy();
				setOutputText("Programm \"" + name + "\" destroyed.\n\n" + "Closing window...");
				setButtonText("OK");
			}
			else
			{
				setOutputText("Programm \"" + name + "\" terminated.\n\n" + "Closing window...");
				setButtonText("OK");
			}
			
			// Warten, bis die Stream-Threads beendet wurden
			errorReader.join();
			outputReader.join();
			// Old error highlights are removed before markErrors adds the ones from this run.
			clearErrorHighlights();

			// Error-Stream is not empty
			if(errorOutput.length() > 0)
			{
				String outs = errorOutput.toString();
				String extension = "txt";
				// The document name's extension depends on whether the command was javac or java,
				// otherwise it stays txt.
				if(command[0].toLowerCase().equals("javac")) extension = "javacerr";
				if(command[0].toLowerCase().equals("java")) extension = "javaerr";
				markErrors(outs);
				editor.createNamedDocument("Process-Error." + extension,"Error-Stream of Process: " + name + "\n\n" + outs);
			}

			// Input-Stream is not empty
			if(input.length() > 0)
			{
				String ins = input.toString();
				String extension = "txt";
				markErrors(ins);
				editor.createNamedDocument("Process-Input." + extension,"Input-Stream of Process: " + name + "\n\n" + ins);
			}
		}
		catch(Exception e)
		{
			setOutputText("Exception occured!");
			setButtonText("OK");
			editor.showException(e);
			e.printStackTrace();
		}
		
		// Frame is null when noThread was set, so window calls are guarded, while the editor frame
		// is always shown again.
		if(frame != null) frame.toFront();
		
		try{Thread.sleep(1500);}
		catch(Exception e){}
		if(frame != null) frame.dispose();
		editor.frame.show();
	}
	
	private void markErrors(String outs)
	{
		// Search and transform error-line-info
		String regex = "NULL";
		// Matches either a line-start file name ending in .java: or a :number: line marker; only
		// javac output is parsed.
		if(command[0].toLowerCase().equals("javac")) regex = "\\n[\\w]+\\.java:|:\\d+:";
		if(regex.equals("NULL")) return;
		
		String outDir = workingDir.getAbsolutePath();
		outDir = outDir.replace('\\','/') + "/";
		Pattern pattern = Pattern.compile(regex);
		// The leading newline lets a file name on the first output line match the newline-anchored
		// alternative.
		Matcher m = pattern.matcher("\n" + outs + "\n");
		Hashtable lines = new Hashtable();
		while(m.find())
		{
			// pathInfo (e.g. "/XXXX/test.java")
			String s1 = m.group();
			// Strips the newline and the trailing colon, e.g. "\nTest.java:" gives outDir +
			// "Test.java".
			String pathInfo = outDir + s1.substring(1,s1.length() - 1);
			
			// lineInfo (e.g. ":20:")
			int lineno = -1;
			String lineInfo = "";
			// Restarts the search at the colon that ends the file name so it can open the line
			// marker, e.g. ":20:" gives 20; later find calls continue after this match.
			m.find(m.end() - 1);
			String s2 = m.group();
			lineInfo = s2.substring(1,s2.length() - 1);
			
			try{lineno = Integer.parseInt(lineInfo);}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(null,"Exception: ExeThread.markErrorsInTabs(...): line = Integer.parseInt(...)\n\n" + "Parsing-Error");
				return;
			}
			
			// Groups distinct line numbers by path, so a line reported twice is highlighted once.
			if(!lines.containsKey(pathInfo))
			{
				Vector v = new Vector();
				v.add(new Integer(lineno));
				lines.put(pathInfo,v);
			}
			else
			{
				Vector v = (Vector)lines.get(pathInfo);
				Integer n = new Integer(lineno);
				if(!v.contains(n)) v.add(n);
			}
		}

		// process all documents in the editor
		Enumeration elems = editor.getDocuments().elements();
		ErrorHighlightPainter painter = new ErrorHighlightPainter(errorColor);

		while(elems.hasMoreElements())
		{
			OpenDocument odoc = (OpenDocument)elems.nextElement();
			String path = odoc.path;
			
			// Modified documents are skipped, and a document's path must equal the built path
			// string exactly.
			if(!odoc.modified && lines.containsKey(path))
			{
				StyledDocument doc = odoc.document;
				Highlighter h = odoc.editor.getHighlighter();
				Vector v = (Vector)lines.get(path);
				Enumeration linenumbers = v.elements();
				Element root = doc.getDefaultRootElement();

				int num;
				while(linenumbers.hasMoreElements())
				{
					num = ((Integer)linenumbers.nextElement()).intValue();
					
					// Compiler lines count from 1 and elements from 0; the highlight covers the
					// whole line element.
					Element e = root.getElement(num - 1);
					if(e == null) continue;   // line beyond the open document
					try{h.addHighlight(e.getStartOffset(),e.getEndOffset(),painter);}
					catch(BadLocationException e2)
					{
						JOptionPane.showMessageDialog(null,"Exception: ExeThread.markErrorsInTabs()");
						e2.printStackTrace();
					}
				}
			}
		}
	}
	
	private void clearErrorHighlights()
	{
		// Only javac runs leave error highlights
		if(!command[0].toLowerCase().equals("javac")) return;
		
		// process all documents in the editor
		Enumeration elems = editor.getDocuments().elements();
		
		while(elems.hasMoreElements())
		{
			OpenDocument odoc = (OpenDocument)elems.nextElement();
			String path = odoc.path;
		
			Highlighter h = odoc.editor.getHighlighter();
			// The array is taken before removal starts, so removing entries does not disturb the
			// loop; only ErrorHighlightPainter highlights are removed.
			Highlighter.Highlight[] markers = h.getHighlights();
			for(int i = 0; i < markers.length; i++)
			{
				if(markers[i].getPainter() instanceof ErrorHighlightPainter) h.removeHighlight(markers[i]);
			}
		}
	}
	
}
