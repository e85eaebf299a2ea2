/*
 * Accepts whatever the base extension filter accepts, plus files whose extension is exactly js,
 * htm, html or css, labelled as internet source files.
 */
import java.io.File;

public class WebFileFilter extends ExtensionFileFilter {

  public boolean accept(File f) {
    boolean ok = false;
    ok = super.accept( f );
    if ( !ok ) {
      String extension = getExtension( f );
      if ( extension != null )
        ok = super.accept( f ) || extension.equals( "js" ) || extension.equals( "htm" ) || extension.equals( "html" ) || extension.equals( "css" );
    }
    return ok;
  }

  public String getDescription() {
    return "Internet Source-Files (*.js;*.htm;*.html;*.css)";
  }

}
