/*
 * Widens the inherited extension filter so that files with the extension "java" are also accepted,
 * under a Java-source description.
 */
import java.io.File;

public class JavaSourceFileFilter extends ExtensionFileFilter {
	public boolean accept(File file) {
		boolean accept = super.accept(file);
		if (!accept) {
			String ext = getExtension(file);
			if (ext != null) {
				accept = super.accept(file) || ext.equals("java");
			}
		}
		return accept;
	}

	public String getDescription() {
		return "Java Source-Files (*.java)";
	}
}
