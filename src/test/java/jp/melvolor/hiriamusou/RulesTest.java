/*
 * Checks game rules without the screen: Gacha.doGacha's odds, when Hiria may level up, how Hiria
 * writes her collection and equipped books to shared preferences and her constructor reads them
 * back, and how a Gage clamps its value and scales its content sprite. Only the Gage test launches
 * the activity, because the Gage needs the top scene.
 */
package jp.melvolor.hiriamusou;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends GameTestCase {

	@Test
	public void gachaDrawsTypesEvenlyAndGradesInTheirBands() {
		Gacha gacha = new Gacha();
		// Each share must lie within five standard deviations of its expected value. For a type at
		// 0.2 of 20000 draws that is 5·sqrt(0.16/20000) ≈ 0.0141, or about 3717 to 4283 draws; for
		// grade 4 at 0.01 it is about 130 to 270.
		int draws = 20000;
		int[] grades = new int[5];
		int[] types = new int[5];
		for (int i = 0; i < draws; i++) {
			Madousho book = gacha.doGacha();
			grades[book.grade]++;
			types[book.type]++;
		}
		double[] gradeShares = {0.35, 0.30, 0.24, 0.10, 0.01};
		for (int i = 0; i < 5; i++) {
			assertShare("grade " + i, gradeShares[i], grades[i], draws);
			assertShare("type " + i, 0.2, types[i], draws);
		}
	}

	/** Within five standard deviations of the share expected. */
	private static void assertShare(String what, double share, int count, int draws) {
		assertEquals(what, share, count / (double) draws, 5 * Math.sqrt(share * (1 - share) / draws));
	}

	@Test
	public void hiriaLevelsUpOnlyPastTheThresholdOfHerLevel() {
		Hiria hiria = new Hiria(RuntimeEnvironment.getApplication());
		// Having exactly the first entry is not yet enough; one earnEx then is.
		hiria.ex = Hiria.LEVEL_UP_NUM_ARRAY[0];
		assertFalse(hiria.isLevelUp());
		hiria.earnEx();
		assertTrue(hiria.isLevelUp());

		hiria.level = 11;
		hiria.ex = Hiria.LEVEL_UP_NUM_ARRAY[10];
		assertFalse(hiria.isLevelUp());
	}

	@Test
	public void hiriaSavesHerCollectionAndEquippedSlotsAndAnEmptySlotComesBackEmpty() {
		Context context = RuntimeEnvironment.getApplication();
		Hiria hiria = new Hiria(context);
		assertNull(hiria.madoushoArray[0]);
		assertEquals(10, hiria.wallet);
		hiria.madousyoCollectionFlgArray[2][3] = true;
		hiria.saveMadoushoCollection(context);
		hiria.madoushoArray[0] = new Madousho(4, 2);
		hiria.saveSelectedMadousho(context);

		Hiria loaded = new Hiria(context);
		assertTrue(loaded.madousyoCollectionFlgArray[2][3]);
		assertFalse(loaded.madousyoCollectionFlgArray[3][2]);
		assertEquals(4, loaded.madoushoArray[0].type);
		assertEquals(2, loaded.madoushoArray[0].grade);
		assertNull(loaded.madoushoArray[1]);

		// A null slot and a BLANK book both save as no entry and both load back as null.
		loaded.madoushoArray[0] = null;
		loaded.madoushoArray[1] = new Madousho(Madousho.BLANK, 0);
		loaded.saveSelectedMadousho(context);
		assertFalse(prefs().contains(Hiria.MADOUSHO_SELECTED_STRING + "0" + Hiria.TYPE_STRING));
		Hiria again = new Hiria(context);
		assertNull(again.madoushoArray[0]);
		assertNull(again.madoushoArray[1]);
	}

	@Test
	public void gageStopsAtItsMaxAndTellsFullAndEmpty() {
		launch();
		Gage gage = new Gage("gage1.png", "redline.jpg", 38, 46, 0, 100, (KeyListenScene) top());
		assertTrue(gage.isMin());
		assertFalse(gage.isMax());

		// changeValue sets the value rather than adding to it, and clamps it at the max of 100.
		// The content's x scale is value over max, so 25 gives 0.25.
		gage.changeValue(150);
		assertEquals(100, gage.value, 0);
		assertTrue(gage.isMax());
		assertEquals(1, gage.contentSprite.getScaleX(), 0);

		gage.changeValue(25);
		assertFalse(gage.isMax() || gage.isMin());
		assertEquals(0.25f, gage.contentSprite.getScaleX(), 0);

		gage.initialize();
		assertTrue(gage.isMin());
	}
}
