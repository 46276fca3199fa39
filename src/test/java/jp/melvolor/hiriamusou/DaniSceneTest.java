/*
 * Seeds level, experience, kills, stage and loop, opens the rank screen from the menu and checks
 * its two texts and that back returns to a single menu.
 */
package jp.melvolor.hiriamusou;

import static org.junit.Assert.*;

import org.junit.Test;

public class DaniSceneTest extends GameTestCase {

	/** 3002 kills in the first loop and 100000 in a finished one: level 3, ex 0, stage 2 at 2002. */
	@Test
	public void rankScreenShowsTotalKillsWithFinishedLoopsAndTheKillsStillNeeded() {
		prefs().edit().putInt(Hiria.LEVEL_STRING, 3).putInt(Hiria.EX_STRING, 0).putInt("toubatsu", 2002)
				.putInt("stage", 1).putInt("loop", 2).commit();
		launch();
		tapButton(InitialScene.LEVEL_PRESSED);

		assertTrue(top() instanceof DaniScene);
		assertTrue(shows("rank3.png"));
		// The first text is 2002 kills in the current stage, plus 1000 for cleared stage 0, plus
		// 100000 for one finished loop: 103002.
		assertEquals("[103002人, 3000人]", texts().toString());

		tapButton(DaniScene.BACK_PRESSED);
		assertTrue(top() instanceof InitialScene);
		// Back must pop the rank screen rather than push a new menu.
		assertEquals(1, activity.getSceneArray().size());
	}
}
