import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter base class that accepts directories; the extension of a file
 * can be obtained with <code>getExtension</code>.
 */
public abstract class ExtensionFileFilter extends FileFilter {
	/**
	 * Returns the lower-case extension of the file, or null if it has none.
	 * 
	 * @param file
	 *            is non-null
	 */
	public String getExtension(File file) {
		String path = file.getName();
		String extension = null;
		int index = path.lastIndexOf('.');
		if ((index > 0) && (index < path.length() - 1)) {
			extension = path.substring(index + 1).toLowerCase();
		}
		return extension;
	}

	public boolean accept(File file) {
		return file.isDirectory();
	}
}
