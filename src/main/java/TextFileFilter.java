import java.io.File;

/**
 * A text file Extension file filter.
 * Filtering file names ending in ".txt".
 */
public class TextFileFilter extends ExtensionFileFilter{

    public boolean accept(File file){
	boolean b = super.accept(file);
	if(!b){
	    String e=getExtension(file);
	    if(e!=null)
		b = super.accept(file) || e.equals("txt");
	}
	return b;
    }

    public String getDescription() { return "Text-Files (*.txt)"; }

}
