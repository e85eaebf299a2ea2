/*
 * Accepts what the base extension filter accepts, plus files whose extension from getExtension
 * equals gif, jpg, png or bmp exactly; a null extension leaves the base result.
 */
import java.io.File;

public class PictureFileFilter extends ExtensionFileFilter {
    public boolean accept(File f) {
        boolean result = super.accept(f);
        if (!result) {
            String extension = getExtension(f);
            if (extension != null) {
                result = super.accept(f) || extension.equals("gif") || extension.equals("jpg") || extension.equals("png") || extension.equals("bmp");
            }
        }
        return result;
    }

    // The description of this filter
    public String getDescription() {
        return ("Picture-Files (*.gif;*.jpg;*.png;*.bmp)");
    }
}
