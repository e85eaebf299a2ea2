/*
 * Accepts whatever the base extension filter accepts, plus any file whose extension is exactly
 * "rtf", labelled as Rich Text Format.
 */
import java.io.File;

public class RtfFileFilter extends ExtensionFileFilter {

  public boolean accept(File f) {
    boolean ok=false;
    ok=super.accept(f);
    if (!ok) {
      String extension=getExtension(f);
      if (extension!=null)
        ok=super.accept(f) || extension.equals("rtf");
    }
    return ok;
  }

  public String getDescription() {
    return "Rich Text Format (*.rtf)";
  }
}
