/*
 * Opens the tutorial through the initial scene's SETSUMEI_PRESSED button and pages from tuto1.png
 * to tuto6.png. It checks that the arrow at either end is dimmed to alpha 0.3 and does nothing,
 * and that the menu button returns to the initial scene, left as the only scene.
 */
package jp.melvolor.hiriamusou;

import static org.junit.Assert.*;

import org.junit.Test;

public class TutoSceneTest extends GameTestCase {

	private static final int NEXT = 0;
	private static final int BACK = 1;
	private static final int MENU = 2;

	@Test
	public void pagesThroughSixPagesWithTheArrowsOffAtTheEnds() {
		launch();
		tapButton(InitialScene.SETSUMEI_PRESSED);
		assertTrue(shows("tuto1.png"));

		assertEquals(0.3f, button(BACK).getAlpha(), 0);
		tapButton(BACK);
		assertTrue(shows("tuto1.png"));
		for (int page = 2; page <= 6; page++) {
			tapButton(NEXT);
			assertTrue(shows("tuto" + page + ".png"));
			assertFalse(shows("tuto" + (page - 1) + ".png"));
		}
		assertEquals(0.3f, button(NEXT).getAlpha(), 0);
		tapButton(NEXT);
		assertTrue(shows("tuto6.png"));

		tapButton(BACK);
		assertTrue(shows("tuto5.png"));
		tapButton(NEXT);
		assertTrue(shows("tuto6.png"));

		tapButton(MENU);
		assertTrue(top() instanceof InitialScene);
		assertEquals(1, activity.getSceneArray().size());
	}
}
