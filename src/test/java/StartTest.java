/*
 * Checks the editor as it stands right after start-up. There is one unmodified starttext.rtf tab,
 * with a SplashScreenIcon at position 0 and the welcome text. The config file has added named
 * pattern buttons, and the menu bar and the three toolbars carry the expected entries.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.text.StyleConstants;

import org.junit.Test;

public class StartTest extends PIEditTestSupport {

	@Test
	public void startOpensIntroTextRunsConfigAndBuildsMenusAndToolbars() throws Exception {
		assertEquals(1, session.getDocuments().size());
		assertEquals("starttext.rtf", tabTitle());
		assertFalse("intro is not modified", session.isModified());
		Object icon = StyleConstants.getIcon(session.getStyledDocument().getCharacterElement(0).getAttributes());
		assertTrue(icon instanceof SplashScreenIcon);
		assertTrue(text().contains("Welcome to PIEdit"));
		menu("Undo");
		// The same icon object after Undo shows that loading the intro left nothing to undo.
		assertSame("undo history empty", icon, StyleConstants.getIcon(session.getStyledDocument().getCharacterElement(0).getAttributes()));
		assertEquals("starttext.rtf", tabTitle());

		// config.rtf: PATTERN named the first pattern buttons after its styled words
		assertNotNull(findButton(pie.rightToolBar, "Heading"));
		assertNotNull(findButton(pie.rightToolBar, "Code"));

		String[] menus = { "File", "Edit", "Search", "Syntax-Highlighting", "Extras" };
		// The menu count must equal the five names, so an extra menu fails too.
		assertEquals(menus.length, pie.getJMenuBar().getMenuCount());
		for (int i = 0; i < menus.length; i++)
			assertEquals(menus[i], pie.getJMenuBar().getMenu(i).getText());
		assertNotNull(findButton(pie.topToolBar, "Open"));
		assertNotNull(findButton(pie.bottomToolBar, "Monospaced"));
		assertEquals(10, pie.rightToolBar.getComponentCount());
	}
}
