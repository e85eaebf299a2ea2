import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * A picture inserted into a document for an &lt;img&gt; tag. It keeps the
 * picture's path and the rest of the tag after src="...", so that the tag
 * can be written back as it was.
 */
public class DocumentImage extends ImageIcon
{
	private String path;
	private String attributeText;

	/**
	 * @param width  width of the shown picture, -1 for its own width
	 * @param height height of the shown picture, -1 for its own height
	 */
	public DocumentImage(String path, String attributeText, int width, int height)
	{
		super(path);
		this.path = path;
		this.attributeText = attributeText;
		if(width > 0 || height > 0)
			setImage(getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}

	public String getPath()
	{
		return path;
	}

	public String getAttributeText()
	{
		return attributeText;
	}
}
