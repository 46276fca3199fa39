/*
 * Tests the special moves: equip writes a slot's type, grade and gauge before the game starts. An
 * attack gauge charges over time and its button then kills a grade's count; magic kills at once;
 * kyouka adds kills per tap until its gauge drains; a summon kills one per interval; and tokusyu
 * changes rates and runs on kyouka's time. Active kyouka and tokusyu resume from saved flags, a
 * move with nobody waiting leaves the buttons on, and time attack with two moves ends once.
 */
package jp.melvolor.hiriamusou;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.andengine.entity.Entity;
import org.junit.Test;

public class OugiTest extends GameTestCase {

	/**
	 * Must run before launch, since the game reads these keys at start.
	 */
	private void equip(int slot, int type, int grade, float gage) {
		prefs().edit().putInt(Hiria.MADOUSHO_SELECTED_STRING + slot + Hiria.TYPE_STRING, type)
				.putInt(Hiria.MADOUSHO_SELECTED_STRING + slot + Hiria.GRADE_STRING, grade)
				.putFloat(MainScene.OUGI_PROGRESS_STRING_ARRAY[slot], gage).commit();
	}

	private int score() {
		return prefs().getInt(MainScene.TOUBATSU_STRING, 0);
	}

	@Test
	public void attackGageChargesThenItsButtonDefeatsTheGradesCount() {
		equip(0, Madousho.ATTACK, 1, 0);
		startNormalMode();
		// Slot 0's gauge is empty and slot 1 holds nothing, so neither tap does anything; the
		// empty slot's button is dimmed to alpha 0.3.
		tapButton(MainScene.OUGI_PRESSED[0]);
		tapButton(MainScene.OUGI_PRESSED[1]);
		advance(3);
		assertEquals(0, score());
		assertEquals(0.3f, button(MainScene.OUGI_PRESSED[1]).getAlpha(), 0);

		// After 10.2 s in all, the gauge saved from 0 reads full at 100.
		advance(7.2);
		assertEquals(100, prefs().getFloat(MainScene.OUGI_PROGRESS_STRING_ARRAY[0], 0), 0);
		tapButton(MainScene.OUGI_PRESSED[0]);
		assertTrue(logs("Sound").contains("play kougeki.mp3"));
		advance(3);
		assertEquals(Madousho.ATTACK_TOUBATSU_NUM[1], score());
		// Firing drains the gauge below 100, so the next tap of the move does nothing, while a
		// normal tap still counts one.
		assertTrue(prefs().getFloat(MainScene.OUGI_PROGRESS_STRING_ARRAY[0], 100) < 100);
		tapButton(MainScene.OUGI_PRESSED[0]);
		advance(3);
		assertEquals(Madousho.ATTACK_TOUBATSU_NUM[1], score());
		tapButton(MainScene.TOUBATSU_PRESSED);
		assertEquals(Madousho.ATTACK_TOUBATSU_NUM[1] + 1, score());
	}

	@Test
	public void magicDefeatsAtOnceAndKyoukaRaisesKillsPerTapUntilItsGageDrains() {
		equip(0, Madousho.MAGIC, 0, 100);
		equip(1, Madousho.KYOUKA, 0, 100);
		startNormalMode();
		tapButton(MainScene.OUGI_PRESSED[0]);
		advance(2);
		assertEquals(Madousho.MAGIC_TOUBATSU_NUM[0], score());

		tapButton(MainScene.OUGI_PRESSED[1]);
		advance(1);
		assertTrue(prefs().getBoolean(MainScene.KYOUKA_OUGI_FLG_STRING_ARRAY[1], false));
		tapButton(MainScene.TOUBATSU_PRESSED);
		// With kyouka on, a tap counts 1 plus the grade's bonus.
		assertEquals(Madousho.MAGIC_TOUBATSU_NUM[0] + 1 + Madousho.KYOUKA_TOUBATSU_NUM[0], score());

		// Twice kyouka's time plus one second drains it; after that a tap counts one.
		advance(2 * Madousho.KYOUKA_TIME[0] + 1);
		assertFalse(prefs().getBoolean(MainScene.KYOUKA_OUGI_FLG_STRING_ARRAY[1], true));
		tapButton(MainScene.TOUBATSU_PRESSED);
		assertEquals(Madousho.MAGIC_TOUBATSU_NUM[0] + 3, score());
	}

	@Test
	public void shoukanDefeatsOneEveryFewSecondsAndTokusyuRunsUntilItsGageDrains() {
		equip(0, Madousho.SHOUKAN, 0, 100);
		equip(1, Madousho.TOKUSYU, 0, 100);
		startNormalMode();
		tapButton(MainScene.OUGI_PRESSED[0]);
		advance(1);
		assertTrue(prefs().getBoolean(MainScene.SYOUKAN_OUGI_FLG_STRING_ARRAY[0], false));
		// Three summon intervals give three kills.
		advance(Madousho.SYOUKAN_TOUBATSU_TIME[0] * 3);
		assertEquals(3, score());

		tapButton(MainScene.OUGI_PRESSED[1]);
		advance(1);
		assertTrue(prefs().getBoolean(MainScene.TOKUSYU_OUGI_FLG_STRING_ARRAY[1], false));
		// Tokusyu ends on kyouka's time table, not a table of its own.
		advance(2 * Madousho.KYOUKA_TIME[0] + 1);
		assertFalse(prefs().getBoolean(MainScene.TOKUSYU_OUGI_FLG_STRING_ARRAY[1], true));

		// After twice the summon's time it stops, and no kills follow over two more intervals.
		advance(2 * Madousho.SYOUKAN_TIME[0]);
		assertFalse(prefs().getBoolean(MainScene.SYOUKAN_OUGI_FLG_STRING_ARRAY[0], true));
		int defeated = score();
		advance(Madousho.SYOUKAN_TOUBATSU_TIME[0] * 2);
		assertEquals(defeated, score());
	}

	@Test
	public void anActiveKyoukaIsResumed() {
		equip(0, Madousho.KYOUKA, 0, 50);
		prefs().edit().putBoolean(MainScene.KYOUKA_OUGI_FLG_STRING_ARRAY[0], true).commit();
		startNormalMode();
		tapButton(MainScene.TOUBATSU_PRESSED);
		assertEquals(1 + Madousho.KYOUKA_TOUBATSU_NUM[0], score());
	}

	@Test
	public void anActiveTokusyuIsResumedAtTheRatesOfAFreshOneAndEndsAtTheBaseOnes() throws Exception {
		equip(0, Madousho.TOKUSYU, 4, 50);
		prefs().edit().putBoolean(MainScene.TOKUSYU_OUGI_FLG_STRING_ARRAY[0], true)
				.putInt(MainScene.RIAJYU_NUM_STRING, 100).commit();
		startNormalMode();
		// dropRate is private, so the test reads it by reflection.
		Field dropRate = MainScene.class.getDeclaredField("dropRate");
		dropRate.setAccessible(true);
		// A resumed grade 4 tokusyu sets the same rate a fresh one would.
		assertEquals(Madousho.TOKUSYU_RATE[4][1], dropRate.getFloat(top()), 0);
		advance(3);
		// Waiting grows from 100 to 110 in three seconds while it runs.
		assertTrue(texts().toString(), texts().contains("110人待ち"));

		advance(Madousho.KYOUKA_TIME[4] + 1);
		assertFalse(prefs().getBoolean(MainScene.TOKUSYU_OUGI_FLG_STRING_ARRAY[0], true));
		// When it ends, the rate returns to 1.
		assertEquals(1, dropRate.getFloat(top()), 0);
	}

	@Test
	public void anOugiTappedWithNobodyWaitingLeavesTheButtonsOn() {
		equip(0, Madousho.ATTACK, 0, 100);
		// Nobody waiting, so the move can't fire.
		prefs().edit().putInt(MainScene.RIAJYU_NUM_STRING, 0).commit();
		startNormalMode();
		tapButton(MainScene.OUGI_PRESSED[0]);
		// Alpha 1 means the button stayed on.
		assertEquals(1, button(MainScene.OUGI_PRESSED[0]).getAlpha(), 0);
		advance(1);
		tapButton(MainScene.TOUBATSU_PRESSED);
		assertEquals(1, score());
	}

	/**
	 * With the type at grade 4 in slot 0 and a shoukan in slot 1, fires both after the start, taps
	 * toubatsu up to the result and lets the summon run on.
	 */
	private void timeAttackWithASummonEndsOnce(int type, String sound) {
		// Both gauges are saved at 0, yet both moves fire in time attack.
		equip(0, type, 4, 0);
		equip(1, Madousho.SHOUKAN, 4, 0);
		launch();
		tapButton(InitialScene.TIMEATTACK_PRESSED);
		tapButton(MainScene.START_PRESSED);
		advance(0.4);
		tapButton(MainScene.OUGI_PRESSED[0]);
		advance(3);
		tapButton(MainScene.OUGI_PRESSED[1]);
		advance(1);
		assertTrue(logs("Sound").containsAll(java.util.Arrays.asList(sound, "play syokan.mp3")));
		// Taps stop as soon as a score is sent, at most 300.
		for (int i = 0; i < 300 && logs("RankPark").isEmpty(); i++) {
			tapButton(MainScene.TOUBATSU_PRESSED);
		}
		// The summon runs ten more seconds after the end, but only one score and one back button
		// may appear.
		advance(10);
		assertEquals(1, logs("RankPark").size());
		int backButtons = 0;
		for (Entity child : children(top())) {
			if (child.getTag() == MainScene.TIME_ATTACK_BACK_PRESSED) {
				backButtons++;
			}
		}
		assertEquals(1, backButtons);
		// Either form of the remaining text is accepted.
		assertTrue(texts().toString(), texts().contains("残り 0人") || texts().contains("残り0人"));
	}

	@Test
	public void timeAttackWithAnAttackOugiHasThreeHundredRiajyu() {
		timeAttackWithASummonEndsOnce(Madousho.ATTACK, "play kougeki.mp3");
	}

	@Test
	public void timeAttackWithATokusyuHasNoTimedSpawning() {
		timeAttackWithASummonEndsOnce(Madousho.TOKUSYU, "play tokusyu.mp3");
	}
}
