/*
 * Provides the expand-table reload, image insertion and text/image conversion commands as both
 * toolbar buttons and menu items. All of them route through one actionPerformed that forwards to
 * the TabbedEditor session and ImageTools. Image insertion uses a file chooser with a preview
 * accessory, which reloads whenever the selected file has an image extension. updateItemsEnabled
 * enables or disables every control depending on whether a tab is selected. It dereferences the
 * menu items, so addMenuItems and addToolBarButtons must run first.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ContentExpanderToolBar implements ActionListener {
	private TabbedEditor session;

	/**
	 * The chooser opens in the process's current working directory.
	 */
	JFileChooser fileChooser = new JFileChooser(".");
	ImagePreviewer imagePreviewer = new ImagePreviewer();
	/**
	 * Field initializers run in order, so imagePreviewer already exists when PreviewPanel's
	 * constructor adds it.
	 */
	PreviewPanel previewPanel = new PreviewPanel(this);
	
	private JButton reloadButton;
	private JButton txtToImgButton;
	private JButton imgToTxtButton;
	private JButton insertImageButton;

	private JMenuItem reloadMenuItem;
	private JMenuItem txtToImgMenuItem;
	private JMenuItem imgToTxtMenuItem;
	private JMenuItem insertImageMenuItem;

	private Vector toolBarButtons;
	
	// Margin der Buttons zuverkleinern
	private Insets buttonMargin = new Insets(0, 0, 0, 0); 
	
	public ContentExpanderToolBar(TabbedEditor session) {
		this.session = session;

		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.addChoosableFileFilter(new PictureFileFilter());
		fileChooser.setAccessory(previewPanel);
		fileChooser.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();
				if (prop.equals (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
					File newFile = (File)e.getNewValue ();
					if (newFile == null) return; 
					
					// Get extension of path  
					String path = newFile.getPath();
					String extension = null;
					// An extension is taken only when a dot exists, is not the first character and
					// is not the last; "/p/a.PNG" gives "png", while "/p/a." gives none.
					int i = path.lastIndexOf('.');
					if ((i > 0) && (i < path.length() - 1)) { 
						extension = path.substring(i+1).toLowerCase();
					}
					
					// The extension was lowercased, so "GIF" also matches, but "jpeg" does not.
					if (extension != null && (
						extension.equals("gif") ||
						extension.equals("jpg") ||						
						extension.equals("png") ||
						extension.equals("bmp"))
					) {
						imagePreviewer.loadImage(newFile);
					}					
				}
			}
		});
			
		// Collects every toolbar button so that updateItemsEnabled can switch them all together.
		toolBarButtons = new Vector();		
	}
	
	
	// Buttons bzw. Menüeinträge hinzufügen
	public void addToolBarButtons(Container c) {
		// Reload Expand-Tables
		reloadButton = new JButton(new ImageIcon("images/EXPreload.gif"));
		reloadButton.setToolTipText("Reload Expand-Tables");
		reloadButton.addActionListener(this);
		reloadButton.setMargin(buttonMargin);
		c.add(reloadButton);		
		toolBarButtons.add(reloadButton);
		
		// Insert Image
		insertImageButton = new JButton(new ImageIcon("images/insertimg.gif"));
		insertImageButton.setToolTipText("Insert Image");
		insertImageButton.addActionListener(this);
		insertImageButton.setMargin(buttonMargin);
		c.add(insertImageButton);		
		toolBarButtons.add(insertImageButton);
		
		// TXT -> IMG
		txtToImgButton = new JButton(new ImageIcon("images/txt2img.gif"));
		txtToImgButton.setToolTipText("TXT -> IMG");
		txtToImgButton.addActionListener(this);
		txtToImgButton.setMargin(buttonMargin);
		c.add(txtToImgButton);
		toolBarButtons.add(txtToImgButton);
		
		// IMG -> TXT
		imgToTxtButton = new JButton(new ImageIcon("images/img2txt.gif"));
		imgToTxtButton.setToolTipText("IMG -> TXT");
		imgToTxtButton.addActionListener(this);
		imgToTxtButton.setMargin(buttonMargin);
		c.add(imgToTxtButton);
		toolBarButtons.add(imgToTxtButton);
		
	}
	
	public void addMenuItems(JMenu menu) {
		// Reload Expand
		reloadMenuItem = new JMenuItem("Reload Expand files");
		menu.add(reloadMenuItem);
		reloadMenuItem.addActionListener(this);

		// Insert Image
		insertImageMenuItem = new JMenuItem("Insert Image...");
		menu.add(insertImageMenuItem);
		insertImageMenuItem.addActionListener(this);

		// TXT -> IMG
		txtToImgMenuItem = new JMenuItem("TXT -> IMG");
		menu.add(txtToImgMenuItem);
		txtToImgMenuItem.addActionListener(this);

		// IMG -> TXT
		imgToTxtMenuItem = new JMenuItem("IMG -> TXT");
		menu.add(imgToTxtMenuItem);
		imgToTxtMenuItem.addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		// Controls are matched by identity. A JButton or JMenuItem that matches none of the fields
		// is silently ignored, and any other source type shows an error dialog.
		if (source instanceof JButton) {
			JButton butt = (JButton)source;
			if (butt==reloadButton) {
				reloadTables();
			} else
			if (butt==insertImageButton) {
				insertImage();
			} else
			if (butt==txtToImgButton) {
				convertTextToImage();
			} else
			if (butt==imgToTxtButton) {
				convertImageToText();
			}						
		} else
		if (source instanceof JMenuItem) {
			JMenuItem item = (JMenuItem)source;
			if (item==reloadMenuItem) {
				reloadTables();				
			} else
			if (item==insertImageMenuItem) {
				insertImage();
			} else
			if (item==txtToImgMenuItem) {
				convertTextToImage();
			} else
			if (item==imgToTxtMenuItem) {
				convertImageToText();
			}				
		} else {
			JOptionPane.showMessageDialog(null,"Error: actionPerformed");
		}
			
		// Runs after every event, including the error case.
		session.invalidateAttributes();
		session.focusPane();
	}

	public void reloadTables() {
		session.getTextExpander().loadExpandFiles();			
	}

	public void insertImage() {
		int returnVal = fileChooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// Backslashes become forward slashes before insertion; for example, C:\img\a.png
			// becomes C:/img/a.png.
			String filename = fileChooser.getSelectedFile().getAbsolutePath().replace('\\','/');
			
			// Start compound action
			UndoHistory undoManager = session.getUndoManager();
			// Wrapping the insertion in a compound makes a single undo remove the whole image
			// insertion.
			undoManager.beginCompound();
			
			ImageTools.insertImage(session, filename,"");
			
			// Finalize compound action				
			undoManager.endCompound();
		}		
	}

	public void convertTextToImage() {
		ImageTools.loadImages(session);
	}

	public void convertImageToText() {
		ImageTools.convertImages(session,false);
	}

	public void updateItemsEnabled() {
		// disable toolbar buttons if no session is selected
		if (session.selectedIndex<0) {
			Enumeration e = toolBarButtons.elements();
			while (e.hasMoreElements()) {
				JButton butt = (JButton)e.nextElement();
				butt.setEnabled(false);
			}
			
			// disable menu items
			reloadMenuItem.setEnabled(false);
			txtToImgMenuItem.setEnabled(false);
			imgToTxtMenuItem.setEnabled(false);
			insertImageMenuItem.setEnabled(false);
			
			return;
		} else {
			// enable buttons
			Enumeration e = toolBarButtons.elements();
			while (e.hasMoreElements()) {
				JButton butt = (JButton)e.nextElement();
				butt.setEnabled(true);
			}
			
			// enable menu items
			reloadMenuItem.setEnabled(true);
			txtToImgMenuItem.setEnabled(true);
			imgToTxtMenuItem.setEnabled(true);
			insertImageMenuItem.setEnabled(true);
		}
	}

	/**
	 * As a static nested class it cannot see the outer instance, so the preview component comes in
	 * through the constructor argument.
	 */
	static class PreviewPanel extends JPanel {
		private final ContentExpanderToolBar owner;
		
		public PreviewPanel(ContentExpanderToolBar o) {
			super();
			owner = o;
			JLabel title = new JLabel("Image Previewer", JLabel.CENTER);
			// The panel asks for a 150-pixel width and leaves its height to the chooser's layout.
			setPreferredSize(new Dimension(150,0));
			setBorder(BorderFactory.createEtchedBorder());
			setLayout(new BorderLayout());
			title.setBorder(BorderFactory.createEtchedBorder());
			add(title,"North");
			add(o.imagePreviewer,"Center");
		}
	}
	
}
