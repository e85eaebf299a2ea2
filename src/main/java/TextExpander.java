/*
 * Loads expansion tables from the files in the expand directory at construction, then, for a
 * character just typed, computes a replacement for the text in front of it. A newline copies the
 * leading blanks of the line it ends. A space expands the word before it using the table for the
 * document type. An underscore that closes a four-character token turns that token into one
 * character. The result is a vector of start offset, length to replace, new text and caret
 * position, or null when nothing applies.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

public class TextExpander {
	
	/**
	 * Expand files are decoded with this charset, which uses one byte per character.
	 */
	private String encoding="ISO-8859-1";

	/**
	 * Keys are upper-case file names without their last extension, such as JAVA for java.txt, each
	 * mapped to that file's ExpansionEntry.
	 */
	Hashtable expansions=new Hashtable();
	
	public TextExpander() {
		loadExpandFiles();
	}

	public void loadExpandFiles() {
		File directory=new File("expand/");
		if (!directory.exists()) {
			return;
		}

		File[] filesList = directory.listFiles();
		if (filesList == null) {
			return;
		}
		
		ExpansionEntry newEntry=null;
		String fileName="";
		String fileId="";

		for (int i=0;i<filesList.length;i++) {
			fileName=filesList[i].getName();
			// Drops only the last extension, so notes.v2.txt becomes NOTES.V2; when two files give
			// the same key, the one listed later wins.
			fileId=fileName.replaceFirst("\\.[^.]*$","").toUpperCase();
			
			newEntry=null;
			try {
				newEntry=parseExpandFile(filesList[i]);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null,"Error occured during parsing of Expand-File:\n\n"+fileName);
			}
				
			if (newEntry!=null) {
				expansions.put(fileId,newEntry);
			}
		}
	}	
	
	private ExpansionEntry parseExpandFile(File f) throws Exception {
			String path=f.getAbsolutePath();
			if (path==null) return null;
			
			ExpansionEntry result=new ExpansionEntry();
			String text="";
			try {
				FileInputStream is=new FileInputStream(path);
				InputStreamReader isr=new InputStreamReader(is,encoding);
				BufferedReader br=new BufferedReader(isr);
				int length=is.available();
				char chars[]=new char[length];
				
				length=br.read(chars,0,length);
				
				br.close();isr.close();is.close();
				
				text=new String(chars);
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(null,"cant read Expand-TXT file!");
				ex.printStackTrace();
			}
			Pattern pattern = Pattern.compile("\\S+");
	    Matcher matcher = pattern.matcher(text);

			int fieldNum=0;
			
			Vector vLength  =new Vector();
			Vector vTextSrc =new Vector();
			Vector vTextDest=new Vector();
			
			int fLength=0;
			String fTextSrc="";
			String fTextDest="";
			
	    // Whitespace-separated tokens form triples of minimum word length, source word and target;
	    // a target of % repeats the source, and a trailing incomplete triple is dropped. A
	    // non-numeric first token throws, and the caller skips the file.
	    while (matcher.find()) {
		String str=matcher.group();
		
		if (fieldNum==0) fLength=Integer.parseInt(str);
		if (fieldNum==1) fTextSrc=str;
		if (fieldNum==2) {
		    if (str.equals("%")) fTextDest=fTextSrc;
		    else fTextDest=str;
		}
		
		fieldNum++;
		if (fieldNum > 2) {
		    vLength  .add(new Integer(fLength));
		    vTextSrc .add(fTextSrc);
		    // Targets cannot contain blanks because tokens are split on whitespace, so !SPACE! and
		    // !LF! stand for a space and a newline.
		    vTextDest.add(decodeSpecialChars(fTextDest));
		    
		    fieldNum=0;
		}
	    }
	    result.setLengths(vLength);
	    result.setSources(vTextSrc);
	    result.setTargets(vTextDest);
	    
	    result.finishLoading();
	    
	    return result;
	}	
	
	private String applyReplacements(String str, Vector replacements) {
		int replNum = replacements.size()/2;
		for (int i=0; i<replNum; i++) {
			String oldStr=(String)replacements.elementAt(i*2  );
			String newStr=(String)replacements.elementAt(i*2+1);
			
			int offset=0;
			int newOffset=0;
			int oldStrLength=oldStr.length();
			int newStrLength=newStr.length();
			
			// Scanning resumes after the inserted text, so text that the replacement introduces is
			// not replaced again.
			while ((newOffset = str.indexOf(oldStr,offset)) >= 0) {
				str=str.substring(0,newOffset)+newStr+str.substring(newOffset+oldStrLength);
				offset=newOffset+newStrLength;
			}
		}
		return str;
	}
	
	private String decodeSpecialChars(String str) {
		Vector replacements=new Vector();
		replacements.add("!SPACE!");replacements.add(" ");
		replacements.add("!LF!");replacements.add("\n");

		return applyReplacements(str,replacements);
	}
	
	private String replaceDateTimeTokens(String str) {
		Calendar c=Calendar.getInstance();
		
		Vector replacements=new Vector();
		replacements.add("!ACTUALDATE!");replacements.add(DateUtils.formatDateDmy(c));
		replacements.add("!ACTUALTIME!");replacements.add(DateUtils.formatTime(c));
		
		return applyReplacements(str,replacements);
	}
	
	public Vector findExpansion(String dt, Document document, int posOffs) throws BadLocationException {
		if (document.getLength()==0) return null;
		
		String str=document.getText(posOffs,1);
		
		String insertText=null;
		int posOffsStart=0;
		int posLength=0;
		int adjustCursor=-1;
		
		if (str.equals("\n")) {
			String pText=document.getText(0,posOffs);
			boolean beganText=false;
			
			// count the leading whitespace of the previous line
			int wsLength=0, i=posOffs-1;
			while (i>=0 && pText.charAt(i)!='\n') {
				if ((pText.charAt(i)!=' ')&&(pText.charAt(i)!='\t')) {
					beganText=true;
					wsLength=0;
				} else if (beganText) {
					wsLength++;
				}
				i--;
			}
			if (wsLength==0) return null;
			
			String pStart="\n";
			String pWs  =pText.substring(i+1,i+1+wsLength);
			
			posOffsStart=posOffs;
			posLength=1;
			
			// Replaces the typed newline with a newline plus the same leading blanks.
			insertText= pStart
						+ pWs;
		} else {
		if (str.equals(" ")) {
			if (dt.startsWith("TWINMODE-")) {
				dt=dt.substring(9);
			}
			ExpansionEntry vExpansions=(ExpansionEntry)expansions.get(dt);
			if (vExpansions==null) return null;
			
			Element root = document.getDefaultRootElement();
			int thisIndex=root.getElementIndex(posOffs);
			Element line = root.getElement(thisIndex);
			int lineStartPos = line.getStartOffset();
			
			// A space at the start of a line, or right after another space, expands nothing.
			if (posOffs==lineStartPos) return null;
			String pText=document.getText(0,posOffs);
			if (pText.endsWith(" ")) {
				return null;
			}
			
			int pos=pText.lastIndexOf(" ");
			pos++;
			// Only spaces delimit the word, so a space on an earlier line is clamped to the line
			// start, and tabs stay part of the word.
			if (pos<lineStartPos) {
				pos=lineStartPos;
			}
			
			String p=pText.substring(pos);
			int length=p.length();
			posOffsStart=pos;
			// The replaced length includes the typed space, so the replacement removes it as well.
			posLength=length+1;

			Vector vLength=vExpansions.getLengths();
			Vector vTextSrc=vExpansions.getSources();
			Vector vTextDest=vExpansions.getTargets();
			
			int vSize=vLength.size();
			int exLength;
			for (int i=0;i<vSize;i++) {
				exLength=((Integer)(vLength.elementAt(i))).intValue();
				// Entries are tried in order, and the first one wins whose source starts with the
				// typed word and whose minimum length the word meets. With the entry "3 function
				// %", typing "fun" and a space replaces "fun " with "function"; typing "function"
				// in full returns null, because the target equals the word.
				if (length>=exLength) {
					String exTextSrc=(String)vTextSrc.elementAt(i);
					String exTextDest=replaceDateTimeTokens((String)vTextDest.elementAt(i));
					
					// ermittle adjustCursor und entferne !CUR!
					int cursorPos=exTextDest.indexOf("!CUR!");
					if (cursorPos>=0) {
						exTextDest=exTextDest.substring(0,cursorPos)
								+ exTextDest.substring(cursorPos+5);
					}

					if (exTextDest.equals(p)) return null;
					
					if (exTextSrc.startsWith(p)) {
						insertText=exTextDest;
						
						// The caret target is the word start plus the marker's index in the
						// cleaned target.
						if (cursorPos>=0)	adjustCursor=pos+cursorPos;
						
						i=vSize+1;
					}
				}						
			}
			if (insertText==null) return null;
		} else {
		if (str.equals("_")) {
			final int lengthST=4;
			// Needs three characters before the underscore; each recognised token maps to one
			// fixed character code.
			if (posOffs < lengthST-1) {
				return null;
			}
			posOffsStart=posOffs-(lengthST-1);
			posLength=lengthST;
			
			int insChar=-1;// 'ss' etc.
			String oldStr=document.getText(posOffsStart,lengthST);
			
			if (oldStr.equals("_ue_")) { insChar=252; }
			if (oldStr.equals("_Ue_")) { insChar=220; }
			if (oldStr.equals("_ae_")) { insChar=228; }
			if (oldStr.equals("_Ae_")) { insChar=196; }
			if (oldStr.equals("_oe_")) { insChar=246; }
			if (oldStr.equals("_Oe_")) { insChar=214; }
			if (oldStr.equals("_ss_")) { insChar=223; }
				
			if (insChar<0) return null;
			
			insertText=new Character((char)insChar).toString();
		} else return null;
		
		}
		}

		Vector result=new Vector();
		result.add(new Integer(posOffsStart));
		result.add(new Integer(posLength));
		result.add(insertText);
		result.add(new Integer(adjustCursor));
		return result;
	}
	
	private void showExpandError(String func,Exception ex) {
			JOptionPane.showMessageDialog(null,"Exception in SpeechExpand."+func);
			ex.printStackTrace();
	}
}
