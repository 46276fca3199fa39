/*
 * Tests the menu: the sound button flips, saves and silences music and effects; the tweet intent
 * carries the total kills and the rank title; the ranking button logs one request.
 */
package jp.melvolor.hiriamusou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;

public class InitialSceneTest extends GameTestCase {

	@Test
	public void soundButtonFlipsSavesAndSilencesTheGame() {
		launch();
		ButtonSprite before = button(InitialScene.SOUND_PRESSED);
		// Tapping swaps in a new button sprite instead of changing the old one's image.
		tap(before);

		assertFalse(MainActivity.soundFlg);
		assertFalse(prefs().getBoolean(InitialScene.SOUND_STRING, true));
		ButtonSprite after = button(InitialScene.SOUND_PRESSED);
		assertNotSame(before, after);
		assertFalse(children(top()).contains(before));
		assertSame(activity.getResourceUtil().getSprite("oto_n.png").getTextureRegion(), after.getTextureRegion());

		tapButton(InitialScene.RIAJYUNOTOU_PRESSED);
		// With sound off, normal mode starts no music and a kill logs no sound.
		assertFalse(MainActivity.toubatsuMusic.isPlaying());
		tapButton(MainScene.TOUBATSU_PRESSED);
		assertTrue(logs("Sound").isEmpty());

		// Back first, since the sound button is on the menu.
		back();
		tapButton(InitialScene.SOUND_PRESSED);
		assertTrue(MainActivity.soundFlg);
		assertTrue(prefs().getBoolean(InitialScene.SOUND_STRING, false));
	}

	@Test
	public void tweetCarriesTheKillCountAndTheRankTitle() {
		prefs().edit().putInt("toubatsu", 100).putInt("stage", 2).putInt("loop", 3)
				.putInt(Hiria.LEVEL_STRING, 3).commit();
		launch();
		tapButton(InitialScene.TWEET_PRESSED);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		String text = intent.getData().toString();
		// 100 kills in stage 2, plus 1000 and 3000 for cleared stages 0 and 1, plus two finished
		// loops of the eight stage counts (100000 each) since loop is 3: 203100.
		int kills = 100 + 1000 + 3000 + 2 * (1000 + 3000 + 6000 + 15000 + 15000 + 20000 + 20000 + 20000);
		assertTrue(text, text.contains("現在リア充" + kills + "人討伐！！ "));
		assertTrue(text, text.contains("段位：非リア魔法使い "));
	}

	/**
	 * With nothing saved the tweet still opens, under the first rank's title.
	 */
	@Test
	public void tweetOpensOnAFreshInstall() {
		launch();
		tapButton(InitialScene.TWEET_PRESSED);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertTrue(intent.getData().toString().contains("段位：非リア神童"));
	}

	@Test
	public void rankingOpensTheRanking() {
		launch();
		tapButton(InitialScene.RANKING_PRESSED);
		// Exactly one request, logged with the "ranking " prefix.
		assertEquals(1, logs("RankPark").size());
		assertTrue(logs("RankPark").get(0).startsWith("ranking "));
	}
}
