/*
 * Renames the listed function names and then the listed variable names in a script, each set in
 * sorted order. Each name gets a prefix-and-counter name that does not occur as a word in the
 * current script. Each renaming is added to a replace table and a log. Set the names, call encrypt
 * once, then read the script, table and log.
 */
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes a JavaScript harder to read (JAVASCRYPT): every whole-word
 * occurrence of the listed function and variable names is replaced by a
 * new name that does not occur in the script.
 */
public class ScryptWriter
{
	private String script;
	private HashSet variableNames = new HashSet();
	private HashSet functionNames = new HashSet();
	private StringBuffer replaceTable = new StringBuffer();
	private StringBuffer log = new StringBuffer();

	public ScryptWriter(String script)
	{
		this.script = script;
	}

	public void setVariableNames(HashSet names)
	{
		variableNames = names;
	}

	public void setFunctionNames(HashSet names)
	{
		functionNames = names;
	}

	public void encrypt()
	{
		replaceAll(functionNames, "Function", "f");
		replaceAll(variableNames, "Variable", "v");
	}

	private void replaceAll(HashSet names, String kind, String prefix)
	{
		// The counter restarts for each set, so functions begin at f0 and variables at v0; a
		// candidate already in the script is passed over, so with f0 present the name becomes f1.
		int counter = 0;
		Iterator it = new TreeSet(names).iterator();
		while(it.hasNext())
		{
			String name = (String)it.next();
			String newName;
			do
			{
				newName = prefix + counter++;
			}
			while(wordPattern(newName).matcher(script).find());

			Matcher m = wordPattern(name).matcher(script);
			int count = 0;
			StringBuffer sb = new StringBuffer();
			while(m.find())
			{
				m.appendReplacement(sb, newName);
				count++;
			}
			m.appendTail(sb);
			script = sb.toString();

			replaceTable.append(name + " " + newName + "\n");
			log.append(kind + " " + name + " -> " + newName + ": " + count + " replaced\n");
		}
	}

	private Pattern wordPattern(String word)
	{
		// $ counts as a word character, so doIt matches neither inside doItNow nor inside $doIt.
		return Pattern.compile("(?<![\\w$])" + Pattern.quote(word) + "(?![\\w$])");
	}

	public String getScript()
	{
		return script;
	}

	public String getReplaceTable()
	{
		return replaceTable.toString();
	}

	public String getLog()
	{
		return log.toString();
	}
}
