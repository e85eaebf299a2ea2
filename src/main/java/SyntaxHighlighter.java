/*
 * Colours a StyledDocument by rules read from RTF files. Each whitespace-separated word in such a
 * file is a token, and the formatting that word carries in the file becomes the style for matching
 * text. The constructor fills a table keyed by upper-case file base name. highlightDocument,
 * highlight and highlightLines all delegate to highlightRange, which first styles any block
 * comment already open at the range start, reapplies the definition's default attributes, then
 * runs one combined token regex and picks an attribute set for each hit. Styling inside
 * highlightRange goes through applyAttributes, which changes only characters whose current
 * foreground red component is odd.
 */
import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class SyntaxHighlighter
  {
    /**
     * Maps an upper-cased file name without its last extension to its SyntaxDefinition, so
     * java.rtf is stored as "JAVA".
     */
    Hashtable highlighters = new Hashtable();
    SimpleAttributeSet defaultAttributes;
    
    /*---------------------------------------
     * CONSTRUCTOR
     */
    public SyntaxHighlighter()
      {
      
        loadHighlighters();
        
        defaultAttributes = new SimpleAttributeSet();

        StyleConstants.setFontFamily    (defaultAttributes, "Monospaced");
        StyleConstants.setFontSize      (defaultAttributes, 12);
        // The red component 1 is odd, so text carrying these defaults stays eligible for later
        // restyling by applyAttributes.
        StyleConstants.setForeground    (defaultAttributes, new Color(1, 0, 0));
        StyleConstants.setItalic        (defaultAttributes, false);
        StyleConstants.setBold          (defaultAttributes, false);
        StyleConstants.setUnderline     (defaultAttributes, false);

      }
      
    
    /*
     * getHighlighter(...)
     */
    public SyntaxDefinition getHighlighter(String highlight)
      {
        // This is an exact lookup: it returns null for an unknown name and, unlike hasHighlighter,
        // does not strip a TWINMODE- prefix.
        return (SyntaxDefinition)highlighters.get(highlight);
      }
    
    
    /*
     * loadHighlighters()
     */
    public void loadHighlighters()
      {
        // The path is resolved against the working directory; if the directory is missing, the
        // table stays empty.
        String highlightSyntaxDir = "highlight/";

        File file = new File(highlightSyntaxDir);
        if(file.exists() == false)
          {
            return;
          }

        // listFiles returns null if the path is not a directory or cannot be read.
        File[] files = file.listFiles();
        if(files == null)
          {
            return;
          }

        for(int i = 0; i < files.length; i++)
          {
            SyntaxDefinition highlightSyntax = loadHighlighter(files[i]);
            String highlightSyntaxName = files[i].getName();
            // The last extension is dropped and the rest upper-cased, so "a.b.rtf" becomes "A.B".
            // Files that fail to load are skipped, and when two files map to the same name, the
            // one listed later wins.
            highlightSyntaxName = highlightSyntaxName.replaceFirst("\\.[^.]*$", "").toUpperCase();

            if(highlightSyntax != null)
              {
                highlighters.put(highlightSyntaxName, highlightSyntax);
              }
          }

      }
    
    
    /*
     * hasHighlighter(...)
     */
    public boolean hasHighlighter(String highlight)
      {
      
        // TWINMODE-OPEN-TAG -> OPEN-TAG
        if(highlight.startsWith("TWINMODE-"))
          {
            // The prefix is 9 characters long, so "TWINMODE-JAVA" is checked as "JAVA".
            highlight = highlight.substring(9);
          }

        return highlighters.containsKey(highlight);
        
      }
    
    
    /*
     * highlightDocument(...)
     */
    public void highlightDocument(String highlight, StyledDocument doc)
      {
       
        int textLength = doc.getLength();
        if(textLength == 0) return;
        
        SimpleAttributeSet defaultAttributeSet = null;
        // The name is looked up without stripping TWINMODE-, so such a name gets the built-in
        // defaults here, while highlightRange still applies the stripped definition's rules.
        SyntaxDefinition highlightSyntax = (SyntaxDefinition)highlighters.get(highlight);
        if(highlightSyntax == null)
          {
            defaultAttributeSet = getDefaultAttributes();
          }
        else
          {
            defaultAttributeSet = highlightSyntax.getAttributes();
          }
        
        if(defaultAttributeSet != null)
          {
            // With replace set to false, the attributes are merged into each character's existing
            // set instead of replacing it.
            doc.setCharacterAttributes(0, textLength, defaultAttributeSet, false);
          }
        
        highlightRange(highlight, doc, 0, textLength); 
      
      }
    
    
    /*
     * getDefaultAttributes()
     */
    public SimpleAttributeSet getDefaultAttributes()
      {
      
        return defaultAttributes;
        
      }
    
    
    /*
     * highlight(...)
     */
    public void highlight(String highlight, StyledDocument doc)
      {
      
        int textLength = doc.getLength();
        if(textLength == 0) return;
        
        // Unlike highlightDocument, no whole-text default pass runs first; highlightRange still
        // reapplies defaults on its own range.
        highlightRange(highlight, doc, 0, textLength); 
      
      }

    
    /*
     * highlightLines(...)
     */
    public void highlightLines(String highlight, StyledDocument doc, int offset, int length)
      {

        Element lineElement = null;
        int elementStartPos;
        int elementEndPos;
        
        lineElement = doc.getDefaultRootElement();
        // The root element's children are the paragraphs, so this finds the line that holds
        // offset.
        lineElement = lineElement.getElement(lineElement.getElementIndex(offset));
        
        elementStartPos = lineElement.getStartOffset();
        elementEndPos = lineElement.getEndOffset();
        
        // If the edit runs past that line, the end is taken from the line holding offset + length.
        // For example, with text "ab\ncd\n", offset 1 and length 3, line one ends at 3, and 4
        // exceeds that, so the end comes from line two at 6.
        if(offset + length > elementEndPos)
          {
            lineElement = doc.getDefaultRootElement();
            lineElement = lineElement.getElement(lineElement.getElementIndex(offset + length));
            elementEndPos = lineElement.getEndOffset();
          }
 
        // The minus one leaves out the newline that closes each line element, so the example above
        // gives the range 0..5.
        highlightRange(highlight, doc, elementStartPos, elementEndPos-1);

      }
    
    /*
     * highlightRange(...)
     */
    synchronized public void highlightRange(String highlight, StyledDocument doc, int offset, int endOffset)
      {
      
        // TWINMODE-OPEN-TAG -> OPEN-TAG
        if(highlight.startsWith("TWINMODE-")) highlight = highlight.substring(9);
        
        SyntaxDefinition highlightSyntax = (SyntaxDefinition)highlighters.get(highlight);
        if(highlightSyntax == null)
          {
            return;
          }
        
        String doctext = "";
        
        try
          {
            // The whole text is read, not just the range, because a block comment covering the
            // range may open earlier in the document.
            doctext = doc.getText(0, doc.getLength());
          }
          catch(BadLocationException ble)
            {
              showError("syntaxHighlight(): BadLocationException", ble);
              return;
            }
        
        // für Highlight-Datei HTML.RTF den gesamten Text in Kleinbuchstaben umwandeln: HTML ist nicht case-sensitive!
        if(highlight.equals("HTML"))
          {
            // Only this copy, used for matching, is lowercased; styles are still written to the
            // document by position.
            doctext = doctext.toLowerCase(); 
          }
          
        String blockStart = highlightSyntax.getBlockStart();
        String blockEnd = highlightSyntax.getBlockEnd();

        // Widening by one character on each side, bounded by the document, lets a pattern's
        // leading and trailing \W match around a word that touches the range edge.
        if(offset > 0) offset--;
        if(endOffset < doc.getLength()) endOffset++;

        // Block-Comment checken...

        if(blockStart != null && blockEnd != null)
          {
          
            // findBlockCommentOpen returns where a comment covering offset began, or -1. Only then
            // is the closing delimiter searched for, and the span up to it, capped at endOffset,
            // is styled as a comment; scanning then continues behind it.
            int commentOpen = findBlockCommentOpen(highlightSyntax, doctext, offset, endOffset);
            if(commentOpen >= 0)
              {
              
                int commentClose = findBlockCommentClose(highlightSyntax, doctext, offset, endOffset);
                if(commentClose > endOffset) commentClose = endOffset;
                
                applyAttributes(doc, offset, commentClose-offset, (SimpleAttributeSet)(highlightSyntax.getAttributeMap().get(blockStart)));
  
                offset = commentClose;
                
                if(offset > endOffset)
                  {
                    return;
                  }
              }

          }
        
         // restlichen Bereich Default-Highlighten: 

        applyAttributes(doc, offset, endOffset - offset, highlightSyntax.getAttributes());
        
        // Keywords, Strings, .. highlighten:
        
        String doctextLinePart;

        // am Zeilenanfang 1 Leerstelle hinzufügen,
        // daraufhin das Keyword-Muster pattern anwenden!
        doctextLinePart = " " + doctext.substring(offset, endOffset);

        // Hit positions are relative to the range text with its one-character prefix, which is why
        // styling later writes at offset + styleStart - 1.
        Pattern pattern = Pattern.compile(highlightSyntax.getTokenRegex());
        Matcher matcher = pattern.matcher(doctextLinePart);
        
        String matchingString = "";
        int styleStart = 0, styleLength = 0;
        boolean found;
        String lastIndex = "";
        SimpleAttributeSet attr;
        int startIndex;
        
        // Schleife die über ALLE keywords im String läuft;
        // versucht, Keywords/Blockdelimiter/Strings zu markieren...
        
        for(int docLength = 0; docLength < endOffset - offset && matcher.find(docLength); docLength = styleStart+styleLength)
          {
              // Each pass searches again from where the last styled span ended. For a keyword hit
              // that is one before the match end, so a trailing separator can also serve as the
              // next leading one. In " if if ", the hit 0..4 styles 1..3 and the next search from
              // 3 finds the second " if ".
              try
                {
                  startIndex = matcher.start();
                  docLength = matcher.end();
                  matchingString = matcher.group();
                }
                catch(IllegalStateException ise)
                  {
                    showError("syntaxHighlight(): IllegalStateException", ise);
                    return;
                  }
              
            attr = null;
            
            // ggf. Block-Comment applyen
            
            if(attr == null && blockStart != null)
              {
                // A hit equal to the block opener is styled through its closing delimiter, or to
                // the end of the range text if none follows, so keywords inside the comment body
                // are never scanned.
                if(matchingString.equals(blockStart))
                  {
                    int commentClose = doctextLinePart.indexOf(blockEnd, startIndex);
                    if(commentClose < 0) 
                      {
                        commentClose = doctextLinePart.length();
                      }
                    else
                      {
                        commentClose += blockEnd.length();
                      }
                    
                    styleStart = startIndex;
                    styleLength = commentClose - startIndex;
                    attr = (SimpleAttributeSet)(highlightSyntax.getAttributeMap().get(blockStart));
                  }
              }
             
             if(attr == null)
                {
                    
                    //****************************
                    //*** KEYWORD  GEFUNDEN? *****
                    //****************************
    
                    styleStart = startIndex;
                    styleLength = docLength - startIndex;
                    attr = null;
                    
                    found = false;
                    // A hit matching one of the whole-token regexes, such as quoted strings or
                    // line comments, is styled including its delimiters, using the attributes
                    // stored under that regex.
                    for(Enumeration e = highlightSyntax.getStringRegexes().elements() ; e.hasMoreElements() && !found ;)
                      {
                        lastIndex = ((String)e.nextElement());
                        if(matchingString.matches(lastIndex))
                          {
                            found = true;
                          }
                      }
                    
                    if(found)
                      {
                        attr = (SimpleAttributeSet)(highlightSyntax.getAttributeMap().get(lastIndex));
                      }
              
                }
                            
              if(attr == null)
                {
            
                  //****************************
                  //*** STRING  GEFUNDEN? ******
                  //****************************
        
                  // String in Anführungszeichen oder Hochkommata?
                  // Dann den String ohne die Anführungszeichen/Hochkommata highlighten 
                  // (d.h. die Anführungszeichen bleiben so Default!)
        
                  styleStart = startIndex + 1;
                  styleLength = (docLength - startIndex) - 2;
                  // Otherwise the first and last characters, the separators or tag delimiters
                  // caught by the pattern, are dropped and the rest is looked up as a literal
                  // keyword. A hit " while(" at 5 styles "while" from 6 with length 5.
                  String innerString = matchingString.substring(1, matchingString.length()-1);
        
                  attr = (SimpleAttributeSet)(highlightSyntax.getAttributeMap().get(innerString));
                  
                }
              
              if(attr == null)
                {
            
                  //************************************
                  //*** STRING-REGEX  GEFUNDEN? ******
                  //************************************
        
                  // String in Anführungszeichen oder Hochkommata?
                  // Dann den String ohne die Anführungszeichen/Hochkommata highlighten 
                  // (d.h. die Anführungszeichen bleiben so Default!)
        
                  styleStart = startIndex + 1;
                  styleLength = (docLength - startIndex) - 2;
                  String innerString = matchingString.substring(1, matchingString.length()-1);
                  
                  found = false;
                  for(Enumeration e = highlightSyntax.getPatternMap().elements() ; e.hasMoreElements() && !found ;)
                    {
                      lastIndex = ((String)e.nextElement());
                      // As a last step, the inner text is tested against each pattern-map key used
                      // as a regex. A number hit " 42;" gives "42", which matches the key \d+
                      // stored for the 0..9 token.
                      if(innerString.matches(lastIndex))
                        {
                          found = true;
                        }
                    }
                    
                  if(found)
                    {
                      attr = (SimpleAttributeSet)(highlightSyntax.getAttributeMap().get(lastIndex));
                    }
                  else
                    {
                      attr = null;
                    }
              
                }
          
            // A hit with no matching rule is reported in a dialog and keeps its current style.
            if(attr == null)
              {
                // kein Attribut zum Treffer gefunden
                JOptionPane.showMessageDialog(null, "SyntaxHighlighter.syntaxHighlight(...):\nmatchingString=" + matchingString + "\n" + "=> NullPointerException: attr=null!!!");
              }
            else
              {
                // The minus one undoes the prefix space, turning the range-relative start back
                // into a document offset.
                applyAttributes(doc, offset+styleStart-1, styleLength, attr);
              }
            
        
          }           

      }
    
    /**
    * applyAttributes(...)
    */
    private void applyAttributes(StyledDocument doc, int offset, int length, SimpleAttributeSet attributeSet)
      {
        // The range is walked in runs: each pass reads characters until one has an even red
        // component, styles the odd run before it and steps past the even one. For example, with
        // length 3 and red values odd, even, odd, pass one styles 1 character at 0, pass two
        // styles 1 character at 2, and character 1 keeps its style.
        int pos; 
        
        // pos wird in der do-while-Schleife weitergezählt
        for(pos=0; pos<length; )
          {
          
            // Startindex (relativ zu offset)
            int startIndex = pos;
            
            // nur zusammenhängende Zeichen mit ungeradem Rotanteil neu formatieren;
            // Zeichen mit geradem Rotanteil bleiben unverändert
            int colorRed;
            do
              {
                colorRed = StyleConstants.getForeground(doc.getCharacterElement(offset+pos).getAttributes()).getRed();
              }
            while(++pos <= length && colorRed%2 == 1);
            // The minus one excludes the last character read, the one that ended the run.
            int count = pos - startIndex - 1;
            
            if(count > 0)
              {
                doc.setCharacterAttributes(offset+startIndex, count, attributeSet, false);
              }
        }
      }

    

    /*---------------------------------------
     * findBlockCommentOpen()
     */
    private int findBlockCommentOpen(SyntaxDefinition highlightSyntax, String text, int fromIndex, int toIndex)
      {
        String blockStart = highlightSyntax.getBlockStart();
        String blockEnd = highlightSyntax.getBlockEnd();
        
        int startIndex = -1;
        
        Pattern pattern = highlightSyntax.getBlockStartPattern();
        Matcher matcher = pattern.matcher(text);
         
        String matchingString;
        int docLength;
        
        // Schleife über alle Treffer vor fromIndex;
        // sucht einen Block-Comment, der fromIndex überdeckt...
        for(docLength = 0; docLength < fromIndex && matcher.find(docLength); )
          {
            
            try
              {
                startIndex = matcher.start();
                docLength = matcher.end();
                matchingString = matcher.group();
              }
              catch(IllegalStateException ise)
                {
                  showError("findBCopen(): IllegalStateException", ise);
                  return -1;
                }
           
            if(matchingString.equals(blockStart))
              {
                int commentClose = text.indexOf(blockEnd, startIndex);
                if(commentClose < 0) 
                  {
                    // An unclosed comment is treated as running to the end of the text.
                    commentClose = text.length();
                  }
                else
                  {
                    commentClose += blockEnd.length();
                  }
                
                if(startIndex >= fromIndex || commentClose <= fromIndex) 
                  {
                    docLength = commentClose;
                    continue;
                  }
                
                return startIndex;
             }

          }           
          
        
        return -1;

      }

    
    /*---------------------------------------
     * findBlockCommentClose()
     */
    private int findBlockCommentClose(SyntaxDefinition highlightSyntax, String text, int fromIndex, int toIndex)
      {
        String blockStart = highlightSyntax.getBlockStart();
        String blockEnd = highlightSyntax.getBlockEnd();
        
        int startIndex = -1;
        
        Pattern pattern = highlightSyntax.getBlockEndPattern();
        // Scanning starts at fromIndex. A nested opener found first has its own close located;
        // that close is returned if it lies beyond toIndex, otherwise scanning resumes after it. A
        // closer hit returns matcher.end(), just past the delimiter, and if nothing is found the
        // text length is returned.
        Matcher matcher = pattern.matcher(text);
         
        String matchingString;
        int docLength;
        
        // Schleife über alle Treffer ab fromIndex;
        // sucht das Ende des Block-Comments...
        for(docLength = fromIndex; matcher.find(docLength); )
          {
            
            try
              {
                startIndex = matcher.start();
                docLength = matcher.end();
                matchingString = matcher.group();
              }
              catch(IllegalStateException ise)
                {
                  showError("findBCclose(): IllegalStateException", ise);
                  return -1;
                }
           
            if(matchingString.equals(blockStart))
              {
                int commentClose = text.indexOf(blockEnd, startIndex);
                if(commentClose < 0) 
                  {
                    commentClose = text.length();
                  }
                else
                  {
                    commentClose += blockEnd.length();
                  }
                
                if(commentClose > toIndex) 
                  {
                    return commentClose;
                  }
                
                docLength = commentClose;
             }
             else if(matchingString.equals(blockEnd))
              {
                return docLength;
              }

          }           
          
        
        return text.length();

      }
    

    
   
    /*---------------------------------------
     * loadHighlighter(...)
     */
    private SyntaxDefinition loadHighlighter(File file)
      {
        String highlightFileName = file.getAbsolutePath();
        SyntaxDefinition highlight = new SyntaxDefinition();
        
        RTFEditorKit kit = new RTFEditorKit();
        
        if(highlightFileName == null) return null;
        
        // A throwaway JTextPane supplies a StyledDocument for RTFEditorKit to read into, so each
        // word's formatting can be queried by offset afterwards.
        JTextPane highlightFile = new JTextPane();
        Document tmpDoc = highlightFile.getDocument();
        StyledDocument doc = (StyledDocument)tmpDoc;
        
        InputStreamReader isr = null;
        BufferedReader br = null;
        
        String doctext = "";
        
        // Any failure to read or parse the file yields null, and loadHighlighters then skips that
        // file.
        try (FileInputStream fis = new FileInputStream(highlightFileName))
          { 
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            kit.read(br, doc, 0);
            br.close();
            isr.close();
            fis.close();
            
            doctext = doc.getText(0, doc.getLength());
          }
          catch(Exception e)
            {
              showError("getHighlightSyntax(): Exception (cant read RTF-File!)", e);
              return null;
            }
        

		boolean textHighlight = false;
		// Files ending in html.rtf build tag-shaped keyword patterns instead of word-bounded ones.
		if(highlightFileName.endsWith("html.rtf")) textHighlight = true;

		// Tokens are handled in file order, and each adds one alternative to the combined regex
		// unless it is the word Standard.
		Pattern p = Pattern.compile("\\S+"); // Suche ALLE "Wörter" IM TEXT..
		Matcher m = p.matcher(doctext);

		StringBuffer tokenRegex = new StringBuffer();
		Hashtable attrMap = new Hashtable();
		Vector patternMap = new Vector();
		Vector stringRegexes = new Vector();
		String patternKey = "";
		String patternRegex = "";
		while (m.find()) 
		  {
		    int byteIdx = m.start();
		    String token = m.group();
		    String word = token;

			// Pattern-Keyword (REGEX:START::KEY=loop/EXP=[a-z]*/END)
			if(word.startsWith("REGEX:")) 
              {
                patternKey = word.substring(word.indexOf("KEY=")+4, word.indexOf("EXP="));
                patternRegex = word.substring(word.indexOf("EXP=")+4, word.indexOf("END"));
                word = patternKey;
                patternMap.add(patternKey);
                
              }
			// ..."..." (Text in Anführungszeichen)
			else if(word.equals("\"..\"")) 
			  {
			    // Matches a double-quoted string that may contain escaped backslashes and quotes,
			    // ending at the closing quote or at a newline. The regex itself is the attribute
			    // key and is also listed as a string regex.
			    patternRegex = "(\"(\\\\\\\\|\\\\\"|[^\"\n])*[\"\n])";
			    word = patternRegex;
				stringRegexes.add(word);
			  }
			// "'..'" (Text in Hochkommas)
			else if(word.equals("'..'")) 
			  {
			    // The same rule applies to single-quoted text.
			    patternRegex = "('(\\\\\\\\|\\\\'|[^'\n])*['\n])";
			    word = patternRegex;
				stringRegexes.add(word);
			  }
			// "//..EOL" (Text in EndOfLine-Comment)
			else if(word.equals("//..EOL")) 
			  {
			    // A line comment runs up to the newline, without including it.
			    patternRegex = "//[^\\n]*";
			    word = patternRegex;
				stringRegexes.add(word);
			  }
			// "/*..*/" (Text in Block-Comment)
			else if(word.equals("/*..*/")) 
			  {
			    patternRegex = "/\\*";
				word = "/*";
				highlight.setBlockComment(word, "*/"); 
			  }
			// "0..9" (Zahlen)
			else if(word.equals("0..9")) 
			  {
			    word = "\\d+";
				// Numbers must sit between non-word characters. Their attributes are keyed by \d+,
				// which highlightRange tests against the digits once the separators are removed.
				patternRegex = "\\W" + word + "\\W";
				patternMap.add(word);
			  }
			// "<!--..-->" (HTML-Block-Comment)
			else if(word.equals("<!--..-->")) 
			  {
			    // HTML comments reuse the block-comment handling, with "<!--" and "-->" as
			    // delimiters.
			    patternRegex = "<!--";
				word = "<!--";
				highlight.setBlockComment(word, "-->"); 
			  }
			else 
			  {
				// An ordinary word is quoted literally between two non-word characters, so if
				// becomes \W\Qif\E\W. In HTML mode a word must follow "<" and precede ">" or a
				// space, so "b" finds "<b>".
				if(textHighlight == false)
					patternRegex = "\\W" + Pattern.quote(word) + "\\W";
				else
				  {
					// HTML-Patterns...
					if(!word.startsWith("&"))
						patternRegex = "<" + Pattern.quote(word) + "[> ]";
					else {
						// A word starting with & instead matches with any single character on each
						// side.
						patternRegex = "." + Pattern.quote(word) + ".";
					}
				  }
			  }

			// The style is taken from the token's first character in the RTF document.
			AttributeSet aset = doc.getCharacterElement(byteIdx).getAttributes();
    
		    SimpleAttributeSet attr = new SimpleAttributeSet(aset);
		 
			// The word Standard sets the definition's default attributes and adds no pattern.
			// Every other token adds its pattern to the alternation and stores its attributes
			// under the transformed word.
			if(!token.equals("Standard"))
			  {
				attrMap.put(word, attr);
				tokenRegex.append(patternRegex + "|");
			  }
			else
			  {
				highlight.setDefaultAttributes(attr); 
			  }
		  }
        
        // With no tokens at all the regex is just (?!), so highlightRange finds no hits and
        // applies only the defaults.
        tokenRegex.append("(?!)"); // the last "|" leads to an alternative that never matches
        
        highlight.setAttributeMap(attrMap);
        highlight.setPatternMap(patternMap);
        highlight.setStringRegexes(stringRegexes);
        highlight.setTokenRegex(tokenRegex.toString());
        
        // regexe schon hier (und nur 1x) kompilieren... 
        highlight.compile();
        
        return highlight;
        
      }
    
    /* -------------------------------------------------
     * showError(...)
     */
    private void showError(String message, Exception e)
      {
        // Shows a short message without exception detail and prints the stack trace to standard
        // error.
        JOptionPane.showMessageDialog(null, "Exception in SyntaxHighlighter." + message);
        e.printStackTrace();
      }

    }
