/*
 * Accepts what the base extension filter accepts, plus files whose extension from getExtension
 * equals c, cc, cpp or h exactly; a null extension leaves the base result.
 */
import java.io.File;

public class CppFileFilter extends ExtensionFileFilter {
    public boolean accept(File f) {
        boolean result = super.accept(f);
        if (!result) {
            String extension = getExtension(f);
            if (extension != null) {
                result = super.accept(f) || extension.equals("c") || extension.equals("cc") || extension.equals("cpp") || extension.equals("h");
            }
        }
        return result;
    }

    public String getDescription() {
        return ("C++ Source-Files (*.c;*.cc;*.cpp;*.h)");
    }
}
