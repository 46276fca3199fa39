/*
 * Tests the book screen: five pages, a, m, s, k and t, each with its own background; owned books
 * come from the collection keys and the others are masked. A tapped book shows its description,
 * and a set button saves its type and grade for slot 0 or 1 and shows its mini image. A locked or
 * already equipped book can't be set, and the arrows do nothing at either end.
 */
package jp.melvolor.hiriamusou;

import static org.junit.Assert.*;

import org.junit.Test;

public class MadoushoSceneTest extends GameTestCase {

	/**
	 * Saved keys are this prefix, the slot and "_type" or "_grade"; tests read them with default
	 * 5, outside the 0 to 4 range of types and grades.
	 */
	private static final String SELECTED = Hiria.MADOUSHO_SELECTED_STRING;

	@Test
	public void booksPageThroughAndAnOwnedBookIsEquippedAndSaved() {
		// Collection keys end with the book button's tag, as in the gacha test.
		prefs().edit().putBoolean(Hiria.MADOUSHO_COLLECTION_STRING + 2, true)
				.putBoolean(Hiria.MADOUSHO_COLLECTION_STRING + 9, true).commit();
		launch();
		tapButton(InitialScene.MADOUSYO_PRESSED);
		assertTrue(shows("bg_madousyo_a.png"));
		assertTrue(shows("m_blank_b.png"));
		int masks = 0;
		for (Object child : children(top())) {
			if (child instanceof org.andengine.entity.sprite.Sprite && ((org.andengine.entity.sprite.Sprite) child)
					.getTextureRegion() == activity.getResourceUtil().getSprite(Madousho.LOCKED_FILE_NAME).getTextureRegion()) {
				masks++;
			}
		}
		// Counts sprites sharing the locked image's pooled region: four books on the first page
		// are masked with this collection.
		assertEquals(4, masks);

		tapButton(MadoushoScene.BOOK_PRESSED[0][0]);
		assertTrue(shows("m_a_1_d.png"));
		tapButton(MadoushoScene.SETOUGI1_PRESSED);
		// Setting a book closes its description.
		assertFalse(shows("m_a_1_d.png"));
		// The first set button stores slot 0.
		assertEquals(0, prefs().getInt(SELECTED + "0_type", 5));
		assertEquals(0, prefs().getInt(SELECTED + "0_grade", 5));
		assertTrue(shows("m_a_1_m.png") && shows("m_blank_b.png"));

		// already equipped: the set buttons stay off
		tapButton(MadoushoScene.BOOK_PRESSED[0][0]);
		tapButton(MadoushoScene.SETOUGI2_PRESSED);
		assertTrue(shows("m_a_1_d.png"));
		assertFalse(prefs().contains(SELECTED + "1_type"));
		tapButton(MadoushoScene.CANCEL_PRESSED);
		assertFalse(shows("m_a_1_d.png"));

		// locked: its description opens, but it can't be set
		tapButton(MadoushoScene.BOOK_PRESSED[0][1]);
		assertTrue(shows("m_a_2_d.png"));
		tapButton(MadoushoScene.SETOUGI1_PRESSED);
		assertEquals(0, prefs().getInt(SELECTED + "0_type", 5));
		tapButton(MadoushoScene.CANCEL_PRESSED);

		tap(40, 90); // the previous arrow, off on the first page
		assertTrue(shows("bg_madousyo_a.png"));
		tapButton(MadoushoScene.NEXT_YAJIRUSHI_PRESSED);
		assertTrue(shows("bg_madousyo_m.png"));
		assertFalse(shows("bg_madousyo_a.png"));
		// On page m, book [1][2] goes into slot 1 by the second set button.
		tapButton(MadoushoScene.BOOK_PRESSED[1][2]);
		tapButton(MadoushoScene.SETOUGI2_PRESSED);
		assertEquals(1, prefs().getInt(SELECTED + "1_type", 5));
		assertEquals(2, prefs().getInt(SELECTED + "1_grade", 5));
		assertTrue(shows(Madousho.MINI_FILE_NAME_ARRAY[1][2]));

		// Three more pages follow in this order before the last.
		for (String page : new String[] {"s", "k", "t"}) {
			tapButton(MadoushoScene.NEXT_YAJIRUSHI_PRESSED);
			assertTrue(shows("bg_madousyo_" + page + ".png"));
		}
		tap(440, 90); // the next arrow, off on the last page
		assertTrue(shows("bg_madousyo_t.png"));
		tapButton(MadoushoScene.PREVIOUS_YAJIRUSHI_PRESSED);
		assertTrue(shows("bg_madousyo_k.png"));

		// Back leaves the book screen for the menu.
		back();
		assertTrue(top() instanceof InitialScene);
	}
}
