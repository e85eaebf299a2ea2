/*
 * Print preview window for a text pane. The constructor copies the source document's styled
 * content into a private pane through a StyledTextBuffer and opens an AWT print job; if the job is
 * refused it closes at once. It then shows the window and calls generatePages. That method lays
 * out the whole text with page margins, scans every character's view position to find page breaks,
 * and copies each page's slice into its own read-only pane and tab. printPages paints those panes,
 * in order, onto successive print-job pages.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

public class PrintManager extends JFrame {
	private StyledTextBuffer styleClipboard = new StyledTextBuffer();
	
	private PrintJob printJob;
	private int pageWidth;
	private int pageHeight;
	private int btop = 30;
	private int bleft = 50;
	private int bbottom = 70;
	private int bright = 40;
	/**
	 * The page margins are 30 top, 50 left, 70 bottom and 40 right; generatePages uses btop and
	 * bbottom for its break arithmetic.
	 */
	private Insets border = new Insets(btop,bleft,bbottom,bright);
	
	private JPanel pagePreview;
	private JTabbedPane tabbedPane;
	private Vector pages;
	private JTextPane textPane;
	private StyledDocument doc;
	
	private void log(String text) {
		System.out.println(text);
	}
	
	public PrintManager(JTextPane tp) {
		super();
		
		log("PrintManager started.");
		
		textPane = new JTextPane();
		doc = (StyledDocument)textPane.getDocument();
		
		StyledDocument docSrc = (StyledDocument)tp.getDocument();
				
		// copy the styled content of the source pane into the working pane
		styleClipboard.capture(docSrc,0,docSrc.getLength());
		styleClipboard.paste(doc,0);
		
		
		
		// getPrintJob returns null when the print dialog is cancelled, and then the window is
		// closed before any UI is built.
		if (!initPrintJob()) {		
			log("Printing aborted.");
			close();
			return;
		}
		
		
		this.setTitle("PrintManager V1.01 by John Doe");

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		contentPane.add(buttonPanel, BorderLayout.NORTH);
		
		JButton button;
		
		// Exit-Button
		button = new JButton("Exit");
		button.setBorder(BorderFactory.createEtchedBorder());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();	
			}
		});
		buttonPanel.add(button);
		
		// Print-Button
		button = new JButton("Print");
		button.setBorder(BorderFactory.createEtchedBorder());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				printPages();
			}
		});
		buttonPanel.add(button);
		
		// debug
		button = new JButton("Page Dimensions -> ToolTips");
		button.setBorder(BorderFactory.createEtchedBorder());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Labels each page tab with its pane's current pixel size.
				for (int n=0;n<pages.size();n++) {
					JTextPane page = (JTextPane)(pages.elementAt(n));
					String s = "" + page.getWidth() + "x" + page.getHeight();
					tabbedPane.setToolTipTextAt(n,s);
				}
			}
		});
		buttonPanel.add(button);
		
		String s = "" + pageWidth +"x" + pageHeight;
		JLabel l = new JLabel("Printer: " + s);
		l.setBorder(BorderFactory.createEtchedBorder());
		buttonPanel.add(l);

		this.addWindowListener(new PrintManagerCloseListener(this));
				
		pagePreview = new JPanel();
		pagePreview.setLayout(new BorderLayout());
		contentPane.add(pagePreview, BorderLayout.CENTER);
	    
		int windowX = 40;
		int windowY = 40;
		// The window is first sized to the page width plus 16, then widened to plus 31 once pages
		// exist.
		int windowWidth = pageWidth+16;
		int windowHeight = 450;
	    setBounds(windowX,windowY,windowWidth,windowHeight);
	    
	    tabbedPane = new JTabbedPane(JTabbedPane.TOP);
	    pagePreview.add(tabbedPane,BorderLayout.CENTER);
	    
	    // The window must be visible before generatePages, because modelToView yields null for a
	    // pane that has no size yet, and that ends page generation.
	    setVisible(true);
	    
	    generatePages();
	    
	    windowWidth = pageWidth+31;
	    setBounds(windowX,windowY,windowWidth,windowHeight);
	    
	    validate();
	}
	
	public boolean initPrintJob() {
		printJob = getToolkit().getPrintJob(this, "PrintManager", null);
		if (printJob != null) {
			Dimension pageDim = printJob.getPageDimension();
			pageWidth  = pageDim.width;
			pageHeight = pageDim.height;
			return true;
		} else
			return false;
	}
	
	public void close() {
		// end() finishes the job, so after close this PrintManager cannot print again.
		if(printJob != null)
			printJob.end(); 
		hide();
		log("PrintManager exited.");
	}

	/*
	 *  Print each page
	 * 
	 */
	public void printPages() {
		if (printJob == null) {
			JOptionPane.showMessageDialog(null,"PrintJob = null !!!\nCan't print !");
			return;
		}
		
		if(printJob != null) {
			log("Printing (" + pages.size() + " pages):");
			
			Enumeration pageElements = pages.elements();
			int pageNr = 0;
			
			while ( pageElements.hasMoreElements() ) {
				pageNr++;
				log("  Page " + pageNr);
				JTextPane page = (JTextPane)pageElements.nextElement();
			    // Each getGraphics call yields a new printer page, and disposing it sends that
			    // page to the job.
			    Graphics g = printJob.getGraphics();
			    
			    if(g != null) {
			    	page.paint(g);
			        g.dispose();					    
			    }
			}
			log("end of print.");
		}
	}
	
	
	private void generatePages() {
		log("Generate Pages");
		pages = new Vector();
		
		textPane.setMargin(border);
		
		// The whole document is first shown in one "All" tab so the layout gives real coordinates
		// for the break scan.
		tabbedPane.add("All", new JScrollPane(textPane));
		
		validate();
		
		
		log("width="+textPane.getWidth());
		
		int len = doc.getLength();
		
		// document offsets at which a new page starts
		Vector pageStarts = new Vector();
		
		Rectangle r;
		int n,lastx = -1;
		int y;
		
		// y is the lowest view coordinate the current page may reach before a break is needed.
		y = pageHeight-bbottom;
		
		for (n=0;n<len;n++) {
			r = null;
			try {
				r=textPane.modelToView(n);				
			} catch (BadLocationException ex) {
				ex.printStackTrace();
				return;				
			}
			if (r==null) {
				log("  r=null!");
				return;
			}
			
			// a new line reaching past the bottom margin starts a new page
			if ((r.x<lastx)) {
				if (r.y+r.height > y) {
					// The next page's limit is measured from this line's top. With pageHeight 800,
					// a line at y=720 and height 16 exceeds 730, and the new limit becomes
					// 720+800-70-30=1420.
					y = r.y+pageHeight-bbottom-btop;
					pageStarts.add(new Integer(n));
				}
			}
			lastx = r.x;
		}				
		
		//add the end of document to the breaks
		pageStarts.add(new Integer(len));
		
		log("  # of Pages: "+pageStarts.size());
		
		// Drops the "All" tab so that only the per-page tabs remain.
		tabbedPane.removeAll();
		
		Enumeration benum;
		int last = 0;
		
		StyledDocument pageDoc;
		JTextPane el;
		
		benum = pageStarts.elements();
		int pn = 1;
		
		while (benum.hasMoreElements()) {
			log("  Page " + pn);
			el = new JTextPane();
			pageDoc = (StyledDocument)el.getDocument();
			
			el.setEditable(false);
			el.setMargin(border);
			tabbedPane.add("Page " + pn, new JScrollPane(el));
			
			// add page to pagelist
			pages.add(el);
			
			n = (Integer)(benum.nextElement());			
			
			// Passes the previous break and this break to capture, then pastes at offset 0 of the
			// page's own document.
			styleClipboard.capture(doc,last,n);
			styleClipboard.paste(pageDoc,0);
			
			// The entry equal to len is the last page, so the loop ends there.
			if (n==len) {
				break;
			}
			
			last = n;
			pn++;
		}
		
		log("-> Pages ready to print.");
		
		long sizeTotal = Runtime.getRuntime().totalMemory();
		long sizeFree = Runtime.getRuntime().freeMemory();
		
		log("Total Memory: "+sizeTotal);
		log("Free Memory:  "+sizeFree);
	}
	
}
