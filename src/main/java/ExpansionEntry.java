import java.util.Vector;

/**
 * One expansion table of the TextExpander (one file in expand/):
 * parallel vectors of minimum lengths, sources and targets.
 */
public class ExpansionEntry
{
	private Vector lengths = new Vector();
	private Vector sources = new Vector();
	private Vector targets = new Vector();

	public void setLengths(Vector v)
	{
		lengths = v;
	}

	public Vector getLengths()
	{
		return lengths;
	}

	public void setSources(Vector v)
	{
		sources = v;
	}

	public Vector getSources()
	{
		return sources;
	}

	public void setTargets(Vector v)
	{
		targets = v;
	}

	public Vector getTargets()
	{
		return targets;
	}

	/** The table is complete: free the vectors' spare room. */
	public void finishLoading()
	{
		lengths.trimToSize();
		sources.trimToSize();
		targets.trimToSize();
	}
}
