import java.awt.Color;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

class ImageTools {
	public ImageTools() {}

	// Loads the images for the current file (image tags <img src="..">)
	public static void loadImages(TabbedEditor session) {

		File directory = new File(session.getDirectory());
		StyledDocument document = session.getStyledDocument();
		JTextPane pane = session.getTextPane();
		String content = "";
		int contentLength = 0;
		try {
			contentLength = document.getLength();
			content = document.getText(0, contentLength);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		String lowerContent = content.toLowerCase();

		String strPattern = "<img[ ]+src[ ]*=[ ]*\"" + "[\\w/:\\.\\-ÄÖÜäöü ]+" + "\"[^\n>]*>";
		int searchStartPos = contentLength;
		int searchEndPos = 0;
		int currentStartPos = 0;

		EditorDocumentListener documentListener = session.getDocumentListener();
		documentListener.setEnabled(false);
		UndoHistory undoManager = session.getUndoManager();
		undoManager.beginCompound();
		while (true) {
			currentStartPos = lowerContent.lastIndexOf("<img ", searchStartPos);
			searchEndPos = content.indexOf(">", currentStartPos) + 1;
			// stop when no further tag start or no closing '>' is found
			if (currentStartPos < 0 || searchEndPos <= 0) {
				break;
			}

			// check if string represents a valid IMG tag
			String tag = content.substring(currentStartPos, searchEndPos);
			if (tag.toLowerCase().matches(strPattern)) {
				int startIndex1 = tag.indexOf("\"");
				int startIndex2 = tag.indexOf("\"", startIndex1 + 1);
				String imgFile = tag.substring(startIndex1 + 1, startIndex2);
				String imgAtt = tag.substring(startIndex2 + 1, tag.length() - 1);

				// get absolute path
				try {
					File imgFileObj = new File(imgFile);
					if (!imgFileObj.isAbsolute()) {
						imgFileObj = new File(directory, imgFile);
						imgFile = imgFileObj.getCanonicalPath();
					}
					imgFile = imgFile.replace('\\', '/');
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// check if image exists
				File imageFileObj = new File(imgFile);
				if (imageFileObj.exists()) {
					pane.setCaretPosition(currentStartPos);
					pane.moveCaretPosition(searchEndPos);
					insertImage(session, imgFile, imgAtt);
				}
			}
			searchStartPos = currentStartPos - 1;
		}
		undoManager.endCompound();
		documentListener.setEnabled(true);
	}

	// Inserts a new image with the given attributes; replaces the
	// current selection (or inserts the image at the caret)
	public static void insertImage(TabbedEditor session, String path, String attributes) {
		StyledDocument document = session.getStyledDocument();
		JTextPane textPane = session.getTextPane();
		int start = textPane.getSelectionStart();
		int end = textPane.getSelectionEnd();
		int position = start;
		if (start > end) {
			position = end;
		}

		SimpleAttributeSet replaceAttributes;
		replaceAttributes = new SimpleAttributeSet(document.getCharacterElement(position)
				.getAttributes());
		textPane.insertIcon(new DocumentImage(path, attributes, -1, -1));
		document.setCharacterAttributes(position, 1, replaceAttributes, false);
	}

	/**
	 * Replaces images in the styled document by &lt;IMG&gt; tags.
	 * 
	 * @param session
	 *            the file session to be converted
	 * @param copy
	 *            if set to <code>true</code> an independent copy of the
	 *            document is generated once an image is found, and the tags
	 *            are inserted there. Otherwise the tags are inserted into the
	 *            session's own document.
	 * @return the document holding the tags, or the original document if a
	 *         copy was requested but no image was found
	 */
	public static StyledDocument convertImages(TabbedEditor session, boolean copy) {
		StyledDocument document = session.getStyledDocument();
		String srcDocPath = session.getDocumentKey().replace('\\', '/');
		int pos = document.getLength();

		boolean docModified = false;
		boolean docCopied = false;
		JTextPane newPane = null;
		StyledDocument newDoc = null;
		EditorDocumentListener lock = session.getDocumentListener();
		UndoHistory undoMgr = session.getUndoManager();
		if (!copy) {
			docCopied = true;

			// edit the session's own document in place
			newDoc = session.getStyledDocument();
			newPane = session.getTextPane();
			lock.setEnabled(false);
			undoMgr.beginCompound();
		}

		while (true) {
			if (pos < 0) {
				// reached beginning of document
				break;
			}
			Object imgObj = document.getCharacterElement(pos).getAttributes().getAttribute(
					StyleConstants.CharacterConstants.IconAttribute);
			if (imgObj != null && imgObj instanceof DocumentImage) {
				// found placeholder
				if (!docCopied) {
					docCopied = true;
					newPane = new JTextPane();
					newDoc = (StyledDocument) newPane.getDocument();

					// copy document
					StyledTextBuffer textBuffer = new StyledTextBuffer();
					textBuffer.capture(document, 0, document.getLength());
					textBuffer.paste(newDoc, 0);
				}

				DocumentImage docImg = (DocumentImage) imgObj;
				String imgPath = relativePath(srcDocPath, docImg.getPath());
				newPane.setCaretPosition(pos);
				newPane.moveCaretPosition(pos + 1);
				newPane.replaceSelection("<img src=\"" + imgPath + "\"" + docImg.getAttributeText() + ">");
				docModified = true;
			}
			pos--;
		}

		if (!copy) {
			if (docModified) {
				session.getHighlighter().highlight(session.getDocumentType(), newDoc);
			}
			lock.setEnabled(true);
			undoMgr.endCompound();
		}

		if (!docCopied) {
			return document;
		}
		if (copy) {
			session.getHighlighter().highlight(session.getDocumentType(), newDoc);
		}
		return newDoc;
	}

	/**
	 * Converts images in the passed document to &lt;IMG&gt; tags and returns
	 * the document content as string.
	 * 
	 * @param session
	 *            the file session to be converted
	 */
	public static String imagesToHtml(TabbedEditor session) {
		StyledDocument document = session.getStyledDocument();
		String srcFilePath = session.getDocumentKey().replace('\\', '/');
		StringBuffer content = null;
		try {
			content = new StringBuffer(document.getText(0, document.getLength()));
		} catch (BadLocationException e) {
			JOptionPane.showMessageDialog(null, "Exception: imagesToImgtext(FileSession)");
			e.printStackTrace();
			return null;
		}
		int pos = document.getLength();
		while (true) {
			if (pos < 0) {
				// reached beginning of document
				break;
			}
			Object imgObj = document.getCharacterElement(pos).getAttributes().getAttribute(
					StyleConstants.CharacterConstants.IconAttribute);
			if (imgObj != null && imgObj instanceof DocumentImage) {
				// found placeholder
				DocumentImage docImg = (DocumentImage) imgObj;
				String imgPath = relativePath(srcFilePath, docImg.getPath());
				content.deleteCharAt(pos);
				content.insert(pos, "<img src=\"" + imgPath + "\"" + docImg.getAttributeText() + ">");
			}
			pos--;
		}
		return content.toString();
	}

	private static String relativePath(String srcPath, String destPath) {
		int pos = 0;
		int endPos = Math.min(srcPath.length(), destPath.length());
		while (pos < endPos) {
			char srcChar = srcPath.charAt(pos);
			char destChar = destPath.charAt(pos);
			if (srcChar != destChar) {
				break;
			}
			pos++;
		}
		int srcSlashPos = srcPath.lastIndexOf("/", pos);
		int destSlashPos = destPath.lastIndexOf("/", pos);
		if (destSlashPos < srcSlashPos) {
			srcSlashPos = destSlashPos;
		}
		if (srcSlashPos >= 0) {
			pos = srcSlashPos + 1;
		}

		if (pos == 0) {
			// no common directory: use absolute path
			return destPath;
		}

		srcPath = srcPath.substring(pos);
		destPath = destPath.substring(pos);
		int slashPos = -1;
		String newPath = "";
		while (true) {
			slashPos = srcPath.indexOf("/", slashPos + 1);
			if (slashPos < 0) {
				break;
			}
			newPath += "../";
		}
		return newPath + destPath;
	}

	/**
	 * Transforms red in a styled text by subtracting 1 where it is odd, so
	 * this is not an absolute shift.
	 */
	public static void decrementRed(StyledDocument document) {
		shiftRed(document, true);
	}

	/**
	 * Transforms red in a styled text by adding 1 where it is even, so this is
	 * not an absolute shift.
	 */
	public static void incrementRed(StyledDocument document) {
		shiftRed(document, false);
	}

	/**
	 * Shifts red in a styled text by one for all runs whose red component has
	 * the parity to be changed.
	 */
	private static void shiftRed(StyledDocument document, boolean decrement) {
		int checkOffset = 1;
		int modifyOffset = 1;
		if (decrement) {
			checkOffset = 0;
			modifyOffset = -1;
		}

		SimpleAttributeSet attSet;
		Color color;
		int pos = -1;
		int startPos, endPos;
		int maxPos = document.getLength();
		while (pos < maxPos - 1) {
			// skip to next start position that has to be changed
			do {
				pos++;
				attSet = new SimpleAttributeSet(document.getCharacterElement(pos).getAttributes());
				color = StyleConstants.getForeground(attSet);

			} while (pos < maxPos && color.getRed() % 2 == checkOffset);
			if (pos >= maxPos) {
				break;
			}
			startPos = pos;

			// find end position that has to be changed
			endPos = pos;
			SimpleAttributeSet nextAttSet;
			do {
				endPos++;
				nextAttSet = new SimpleAttributeSet(document.getCharacterElement(endPos)
						.getAttributes());
			} while (endPos < maxPos && nextAttSet.isEqual(attSet));

			// adjust color
			color = new Color(color.getRed() + modifyOffset, color.getGreen(), color.getBlue());
			StyleConstants.setForeground(attSet, color);
			document.setCharacterAttributes(startPos, endPos - startPos, attSet, true);
			pos = endPos - 1;
		}
	}
}
