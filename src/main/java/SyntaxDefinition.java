import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.text.SimpleAttributeSet;

/**
 * One syntax table, loaded from a file in highlight/ by the SyntaxHighlighter.
 *
 * The attribute map holds the attributes of every word or regex of the table.
 * highlightRange tests the whole match against the string regexes (strings
 * and line comments) and the match without its delimiters against the pattern
 * map (numbers and REGEX: keys).
 */
public class SyntaxDefinition
{
	private String blockStart = null;
	private String blockEnd = null;
	private Pattern blockStartPattern = null;
	private Pattern blockEndPattern = null;

	private SimpleAttributeSet attributes = null;
	private Hashtable attributeMap = new Hashtable();
	private Vector stringRegexes = new Vector();   // regexes matching the whole token
	private Vector patternMap = new Vector();   // regexes matching the token without delimiters
	private String tokenRegex = "";

	public void setBlockComment(String start, String end)
	{
		blockStart = start;
		blockEnd = end;
	}

	public String getBlockStart()
	{
		return blockStart;
	}

	public String getBlockEnd()
	{
		return blockEnd;
	}

	public Pattern getBlockStartPattern()
	{
		return blockStartPattern;
	}

	/** Finds both the start and the end marker of a block comment. */
	public Pattern getBlockEndPattern()
	{
		return blockEndPattern;
	}

	public void setDefaultAttributes(SimpleAttributeSet attr)
	{
		attributes = attr;
	}

	public SimpleAttributeSet getAttributes()
	{
		return attributes;
	}

	public void setAttributeMap(Hashtable map)
	{
		attributeMap = map;
	}

	public Hashtable getAttributeMap()
	{
		return attributeMap;
	}

	/** The keys ("0..9" and REGEX:) tested against the match without its delimiters. */
	public void setPatternMap(Vector keys)
	{
		patternMap = keys;
	}

	public Vector getPatternMap()
	{
		return patternMap;
	}

	/** The string and comment regexes tested against the whole match. */
	public void setStringRegexes(Vector regexes)
	{
		stringRegexes = regexes;
	}

	public Vector getStringRegexes()
	{
		return stringRegexes;
	}

	public void setTokenRegex(String regex)
	{
		tokenRegex = regex;
	}

	public String getTokenRegex()
	{
		return tokenRegex;
	}

	/**
	 * Compiles the block comment patterns once. The start pattern also finds
	 * strings and line comments, so that a start marker inside them is skipped.
	 */
	public void compile()
	{
		if(blockStart == null || blockEnd == null) return;
		StringBuffer startRegex = new StringBuffer();
		for(int i = 0; i < stringRegexes.size(); i++)
			startRegex.append((String)stringRegexes.elementAt(i) + "|");
		blockStartPattern = Pattern.compile(startRegex + Pattern.quote(blockStart));
		blockEndPattern = Pattern.compile(Pattern.quote(blockStart) + "|" + Pattern.quote(blockEnd));
	}
}
