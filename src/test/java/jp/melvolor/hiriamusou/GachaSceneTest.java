/*
 * Drives the gacha screen from the menu: with 7 wallets a draw spends 5, saves exactly one book
 * under the collection key and shows its image and grade text; with 4 nothing is bought, played or
 * saved.
 */
package jp.melvolor.hiriamusou;

import static org.junit.Assert.*;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class GachaSceneTest extends GameTestCase {

	@Test
	public void fiveWalletsBuyABookThatIsAddedAndSaved() {
		prefs().edit().putInt(Hiria.WALLET_STRING, 7).commit();
		launch();
		tapButton(InitialScene.GACHA_PRESSED);
		assertTrue(texts().contains("7"));

		tapButton(GachaScene.GO_PRESSED);
		assertTrue(texts().contains("2"));
		// Runs four seconds of main looper time so the draw's result is on screen before it is
		// read.
		advance(4);

		int owned = 0;
		int grade = -1;
		// Scans all 5 x 5 type and grade keys; exactly one must be set, and its grade picks the
		// result text checked below.
		for (int type = 0; type < 5; type++) {
			for (int g = 0; g < 5; g++) {
				if (prefs().getBoolean(Hiria.MADOUSHO_COLLECTION_STRING + MadoushoScene.BOOK_PRESSED[type][g], false)) {
					owned++;
					grade = g;
					assertTrue(shows(Madousho.FILE_NAME_ARRAY[type][g]));
				}
			}
		}
		assertEquals(1, owned);
		// Asking for the same file with 1 x 6 tiles returns the pooled region, so identity with a
		// scene sprite proves the grade's text is shown.
		Object gradeText = activity.getResourceUtil()
				.getAnimatedSprite(GachaScene.RESULT_TEXT_FILE_NAME_ARRAY[grade], 1, 6).getTextureRegion();
		boolean gradeShown = false;
		for (Entity child : children(top())) {
			gradeShown |= child instanceof Sprite && ((Sprite) child).getTextureRegion() == gradeText;
		}
		assertTrue(gradeShown);
		assertEquals(2, prefs().getInt(Hiria.WALLET_STRING, 0));
		assertEquals("[play gacha.mp3]", logs("Sound").toString());

		tapButton(GachaScene.RETURN_PRESSED);
		assertTrue(top() instanceof InitialScene);
		assertEquals(1, activity.getSceneArray().size());
	}

	@Test
	public void fewerThanFiveWalletsBuyNothing() {
		prefs().edit().putInt(Hiria.WALLET_STRING, 4).commit();
		launch();
		tapButton(InitialScene.GACHA_PRESSED);
		tapButton(GachaScene.GO_PRESSED);
		advance(4);

		assertTrue(texts().contains("4"));
		assertTrue(logs("Sound").isEmpty());
		// No key with the collection prefix means no book was saved.
		for (String key : prefs().getAll().keySet()) {
			assertFalse(key, key.startsWith(Hiria.MADOUSHO_COLLECTION_STRING));
		}
	}
}
