import java.io.File;

/**
 *  This file filter accepts all the file types that usually
 *  occur as windows ini files.
 *
 */
public class IniFileFilter
extends ExtensionFileFilter {

  /**
   *  Should this file be accepted?
   */
  public boolean accept(File file) {
    boolean result = super.accept(file);
    if(!result) {
      String s = getExtension(file);
      if(s != null)
        result = super.accept(file) || s.equals("ini");
    }
    return result;
  }

  /**
   *  The description of this filter.
   */
  public String getDescription()
  {return "Windows-Ini-Files (*.ini)";}

}
