/*
 * Tests the play scene. In normal mode each tap kills one, lowers the stage's remaining count and
 * the waiting count, and saves kills and experience; waiting refills with time, is topped up for
 * time spent away within the caps, and is saved. Kills raise level and wallets, move the tweets
 * and clear stages and loops. Time attack runs a clock from start to 300 kills and sends the time
 * once.
 */
package jp.melvolor.hiriamusou;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;

public class MainSceneTest extends GameTestCase {

	@Test
	public void normalModeDefeatsRiajyuAndResumesWhereItStopped() {
		startNormalMode();
		assertTrue(MainActivity.toubatsuMusic.isPlaying());
		assertTrue(texts().containsAll(java.util.Arrays.asList("残り1000人", "500人待ち", "10")));
		assertTrue(shows("bg_tobatsu_1.png") && shows("rank1.png"));
		for (int i = 1; i <= 4; i++) {
			assertTrue(shows("tl1_" + i + ".png"));
		}

		tapButton(MainScene.TOUBATSU_PRESSED);
		assertTrue(texts().containsAll(java.util.Arrays.asList("残り999人", "499人待ち")));
		assertEquals("[play normal.mp3]", logs("Sound").toString());
		// One kill adds one to both the stage kills and experience.
		assertEquals(1, prefs().getInt(MainScene.TOUBATSU_STRING, 0));
		assertEquals(1, prefs().getInt(Hiria.EX_STRING, 0));

		// After 0.4 s the waiting count is back at its cap of 500, and the value is saved.
		advance(0.4);
		assertTrue(texts().contains("500人待ち"));
		assertEquals(500, prefs().getInt(MainScene.RIAJYU_NUM_STRING, 0));

		back();
		// Reopening normal mode shows the saved counts.
		startNormalMode();
		assertTrue(texts().containsAll(java.util.Arrays.asList("残り999人", "500人待ち")));
	}

	@Test
	public void resumeAddsTheRiajyuThatCameWhileAwayWithinTheCaps() {
		long now = ShadowSystem.currentTimeMillis();
		// 100 waiting saved 3000 ms ago opens with 110: ten came in during the three seconds away.
		prefs().edit().putInt(MainScene.RIAJYU_NUM_STRING, 100).putLong(MainScene.CURRENT_TIME_STRING, now - 3000).commit();
		startNormalMode();
		assertTrue(texts().contains("110人待ち"));
		back();

		// 495 plus thirty seconds' worth stops at the cap of 500.
		prefs().edit().putInt(MainScene.RIAJYU_NUM_STRING, 495).putLong(MainScene.CURRENT_TIME_STRING, now - 30000).commit();
		startNormalMode();
		assertTrue(texts().contains("500人待ち"));
		back();

		// With 950 of 1000 killed, 40 plus a minute's worth stops at 50, the number still left in
		// the stage.
		prefs().edit().putInt(MainScene.TOUBATSU_STRING, 950).putInt(MainScene.RIAJYU_NUM_STRING, 40)
				.putLong(MainScene.CURRENT_TIME_STRING, now - 60000).commit();
		startNormalMode();
		assertTrue(texts().contains("50人待ち"));
	}

	@Test
	public void killsLevelUpDropWalletsAndMoveTheTweets() {
		prefs().edit().putInt(Hiria.EX_STRING, 1000).putInt(MainScene.TOUBATSU_STRING, 82).commit();
		startNormalMode();
		// Riajyu.list is static; flagging the first one makes this kill drop a wallet.
		Riajyu.list.get(0).walletFlg = true;
		assertFalse(shows("tl1_5.png"));
		tapButton(MainScene.TOUBATSU_PRESSED);
		assertTrue(shows("tl1_5.png"));

		assertEquals(2, prefs().getInt(Hiria.LEVEL_STRING, 0));
		assertEquals(0, prefs().getInt(Hiria.EX_STRING, -1));
		// Default 10 wallets plus the dropped one gives 11.
		assertEquals(11, prefs().getInt(Hiria.WALLET_STRING, 0));
		assertTrue(texts().contains("11"));
		assertTrue(shows("saifu.png") && shows("rank1.png") && shows("rank2.png"));
		int walletsShown = top().getChildCount();
		// After 1.5 s the old rank image and the wallet sprites are gone, so the scene holds fewer
		// children.
		advance(1.5);
		assertTrue(shows("rank2.png"));
		assertFalse(shows("rank1.png"));
		assertTrue(top().getChildCount() < walletsShown);
	}

	@Test
	public void clearingAStageMovesOnAndTheLastStageAddsALoop() {
		// 999 of stage 0's 1000 killed and 10 waiting, so one tap clears it.
		prefs().edit().putInt(MainScene.TOUBATSU_STRING, 999).putInt(MainScene.RIAJYU_NUM_STRING, 10).commit();
		startNormalMode();
		for (int i = 12; i <= 15; i++) {
			assertTrue(shows("tl1_" + i + ".png"));
		}
		tapButton(MainScene.TOUBATSU_PRESSED);
		assertEquals(1, prefs().getInt(MainScene.STAGE_STRING, 0));
		assertEquals(0, prefs().getInt(MainScene.TOUBATSU_STRING, -1));
		// Stage 1 starts with 3000 left and nobody waiting.
		assertTrue(texts().containsAll(java.util.Arrays.asList("残り3000人", "0人待ち")));
		assertTrue(shows("bg_tobatsu_2.png"));
		advance(1.5);
		assertTrue(shows("tl2_1.png"));
		back();

		// Stage 7 is the last; its 20000th kill returns to stage 0, adds a loop, stops the music
		// and shows the clear image.
		prefs().edit().putInt(MainScene.STAGE_STRING, 7).putInt(MainScene.TOUBATSU_STRING, 19999).commit();
		startNormalMode();
		tapButton(MainScene.TOUBATSU_PRESSED);
		assertEquals(0, prefs().getInt(MainScene.STAGE_STRING, -1));
		assertEquals(2, prefs().getInt("loop", 0));
		assertFalse(MainActivity.toubatsuMusic.isPlaying());
		assertTrue(shows(MainScene.CLEAR_SPRITE_FILE));
		// A tap on the clear screen adds no kill.
		tapButton(MainScene.TOUBATSU_PRESSED);
		assertEquals(0, prefs().getInt(MainScene.TOUBATSU_STRING, -1));
	}

	@Test
	public void levelStopsAtTheLastRank() {
		// Level 15 stays put while experience still rises, 100000 to 100002.
		prefs().edit().putInt(Hiria.LEVEL_STRING, 15).putInt(Hiria.EX_STRING, 100000).commit();
		startNormalMode();
		tapButton(MainScene.TOUBATSU_PRESSED);
		tapButton(MainScene.TOUBATSU_PRESSED);
		assertEquals(15, prefs().getInt(Hiria.LEVEL_STRING, 0));
		assertEquals(100002, prefs().getInt(Hiria.EX_STRING, 0));
	}

	@Test
	public void timeAttackRunsTheClockToThreeHundredKillsAndSendsTheTime() {
		launch();
		tapButton(InitialScene.TIMEATTACK_PRESSED);
		MainScene scene = (MainScene) top();
		assertTrue(texts().containsAll(java.util.Arrays.asList("残り300人", "0.00 sec")));
		// Before start a tap kills nothing and the clock stays at 0.00.
		tapButton(MainScene.TOUBATSU_PRESSED);
		advance(1);
		assertTrue(texts().containsAll(java.util.Arrays.asList("残り300人", "0.00 sec")));

		tapButton(MainScene.START_PRESSED);
		advance(5);
		// The taps take no looper time, so the clock shows about the five seconds advanced.
		for (int i = 0; i < 300; i++) {
			tapButton(MainScene.TOUBATSU_PRESSED);
		}
		String shown = null;
		for (String text : texts()) {
			if (text.endsWith(" sec")) {
				shown = text;
			}
		}
		float seconds = Float.parseFloat(shown.split(" sec")[0]);
		assertTrue(shown, seconds > 4.8f && seconds <= 5.0f);
		assertTrue(texts().contains("残り 0人"));
		// The sent score is the same float the scene shows.
		assertEquals("[sendScore " + seconds + "]", logs("RankPark").toString());
		// Milliseconds are cut to two decimals: 12345 gives "12.34 sec", not 12.35.
		assertEquals("12.34 sec", scene.getTimeString(12345));
		assertEquals("60.00 sec", scene.getTimeString(60000));

		advance(1);
		// The back button appears once time attack ends, returns to the menu and releases the
		// music.
		tapButton(MainScene.TIME_ATTACK_BACK_PRESSED);
		assertTrue(top() instanceof InitialScene);
		assertTrue(MainActivity.toubatsuMusic.isReleased());
	}
}
