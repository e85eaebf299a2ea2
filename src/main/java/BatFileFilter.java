import java.io.File;

/**
 *  This file filter accepts all the file types that
 *  represent windows batch files (*.bat).
 */
public class BatFileFilter
extends ExtensionFileFilter {

  /**
   *  Should this file be accepted?
   */
  public boolean accept(File file) {
    boolean result = super.accept(file);
    if(!result) {
      String s = getExtension(file);
      if(s != null)
        result = super.accept(file) || s.equals("bat");
    }
    return result;
  }

  /**
   *  The description of this filter.
   */
  public String getDescription()
  {return "Windows-Bat-Files (*.bat)";}

}
