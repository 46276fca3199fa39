/*
 * Tests the activity as a whole: camera size, a one-scene stack under the menu and the loop text
 * read from preferences, the exit ad logged under "Bead", back popping scenes or finishing, the
 * lifecycle unloading textures and releasing and reloading music, and backToInitial.
 */
package jp.melvolor.hiriamusou;

import static org.junit.Assert.*;

import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;

/** Starts the game; the README's start command runs this class. */
public class MainActivityTest extends GameTestCase {

	@Test
	public void startShowsTheMenuAndRequestsTheExitAd() {
		// Seeded before launch so the menu reads it at start.
		prefs().edit().putInt("loop", 3).commit();
		launch();

		assertEquals(480, activity.getEngine().getCamera().getWidth(), 0);
		assertEquals(800, activity.getEngine().getCamera().getHeight(), 0);
		assertTrue(top() instanceof InitialScene);
		assertEquals(1, activity.getSceneArray().size());
		assertTrue(shows("menu_bg.png"));
		int buttons = 0;
		for (Object child : children(top())) {
			if (child instanceof ButtonSprite) {
				buttons++;
			}
		}
		// The menu shows nine buttons.
		assertEquals(9, buttons);
		assertEquals("[Loop : 3]", texts().toString());
		assertTrue(logs("Bead").toString().contains("requestAd"));

		// A value saved after launch shows on the menu within 0.6 s of looper time.
		prefs().edit().putInt("loop", 4).commit();
		advance(0.6);
		assertEquals("[Loop : 4]", texts().toString());
	}

	@Test
	public void loopDefaultsToOne() {
		launch();
		assertEquals("[Loop : 1]", texts().toString());
	}

	@Test
	public void backPopsToTheSceneBelowAndReleasesTheMusic() {
		launch();
		tapButton(InitialScene.RIAJYUNOTOU_PRESSED);
		assertTrue(top() instanceof MainScene);
		assertTrue(MainActivity.toubatsuMusic.isPlaying());

		// Back pops MainScene and releases its music, without finishing the activity.
		back();
		assertTrue(top() instanceof InitialScene);
		assertEquals(1, activity.getSceneArray().size());
		assertTrue(MainActivity.toubatsuMusic.isReleased());
		assertFalse(activity.isFinishing());

		// Back on the last scene shows the exit ad and finishes.
		back();
		assertTrue(logs("Bead").toString().contains("showAd"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReleasesAndReloadsTheMusicAndEndsTheAd() {
		launch();
		tapButton(InitialScene.RIAJYUNOTOU_PRESSED);
		// The pooled region's atlas is the one MainScene drew with, so its load state follows the
		// activity.
		org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas texture = activity.getResourceUtil()
				.getSprite(MainScene.BG_FILENAME).getTextureRegion().getTexture();
		assertTrue(texture.isLoadedToHardware());

		// Pausing unloads the texture from hardware.
		controller.pause();
		assertFalse(texture.isLoadedToHardware());
		controller.stop();
		assertTrue(MainActivity.toubatsuMusic.isReleased());

		// The restart reloads and plays the music because MainScene is on top.
		controller.restart().start().resume();
		assertTrue(MainActivity.toubatsuMusic.isPlaying());

		back(); // a restart under the menu loads no music
		controller.pause().stop().restart().start().resume();
		assertTrue(MainActivity.toubatsuMusic.isReleased());

		// Destroying the activity ends the ad.
		controller.pause().stop().destroy();
		assertTrue(logs("Bead").toString().contains("endAd"));
	}

	@Test
	public void backToInitialLeavesANewMenuAlone() {
		launch();
		tapButton(InitialScene.RIAJYUNOTOU_PRESSED);
		// From normal mode it releases the music and returns to the menu.
		activity.backToInitial();
		assertTrue(MainActivity.toubatsuMusic.isReleased());
		tapButton(InitialScene.LEVEL_PRESSED);
		assertTrue(top() instanceof DaniScene);

		// Under the rank screen it drops to one scene, keeping the same menu object.
		activity.backToInitial();
		assertEquals(1, activity.getSceneArray().size());
		assertTrue(top() instanceof InitialScene);
		assertSame(top(), activity.getSceneArray().get(0));
		back();
		assertTrue(activity.isFinishing());
	}
}
