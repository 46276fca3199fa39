/*
 * Base for the game tests: launch builds MainActivity under Robolectric, and the other helpers
 * read its engine, scene and views, so launch or startNormalMode must run before them. Preferences
 * are written before launch so the game reads them at start. Buttons are found by tag among the
 * top scene's direct children and tapped through the render view by turning camera points into
 * view points. Time passes only through advance, which idles the main looper, and the Text
 * children, shared preferences and Robolectric logs are read back for the assertions.
 */
package jp.melvolor.hiriamusou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity under Robolectric and drives it as a player would: taps, back key, time. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	protected SharedPreferences prefs() {
		// Same file name and mode as SPUtil, so tests seed and read the game's own saved values.
		return RuntimeEnvironment.getApplication().getSharedPreferences(SPUtil.PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	protected MainActivity launch() {
		// setup takes the activity through creation to a resumed, visible state.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Launches the game if it isn't running yet and opens normal mode from the menu. */
	protected void startNormalMode() {
		if (activity == null) {
			launch();
		}
		tapButton(InitialScene.RIAJYUNOTOU_PRESSED);
		assertTrue(top() instanceof MainScene);
	}

	protected Scene top() {
		// The scene the engine is showing, which tests check apart from getSceneArray.
		return activity.getEngine().getScene();
	}

	protected void advance(double seconds) {
		// Idles the main looper for the time, running every posted task due within it; the cast
		// truncates, so 0.4 gives 400 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** A tap at a point of the 480 x 800 camera, through the RenderSurfaceView. */
	protected void tap(float x, float y) {
		View view = activity.findViewById(R.id.renderview);
		// Scales from the 480-wide camera to the view: on a 960-pixel-wide view, camera x 240
		// becomes 480.
		float viewX = x * view.getWidth() / 480f;
		float viewY = y * view.getHeight() / 800f;
		long now = SystemClock.uptimeMillis();
		// A down then an up at the same point and time, so a button sees both the press and the
		// release.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, viewX, viewY, 0));
	}

	protected void tap(ButtonSprite button) {
		// Aims at the button's centre from its position and size.
		tap(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
	}

	/** Taps the button with the tag on the scene now shown. */
	protected void tapButton(int tag) {
		tap(button(tag));
	}

	protected ButtonSprite button(int tag) {
		for (Entity child : children(top())) {
			// Only direct children of the shown scene are searched, and the first match wins.
			if (child instanceof ButtonSprite && child.getTag() == tag) {
				return (ButtonSprite) child;
			}
		}
		// The message names the tag and the scene, so a failure shows which screen lacked the
		// button.
		throw new AssertionError("no button with tag " + tag + " on " + top());
	}

	protected void back() {
		// Only ACTION_DOWN is sent, through the activity's own dispatch.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	protected List<Entity> children(Entity entity) {
		List<Entity> children = new ArrayList<Entity>();
		for (int i = 0; i < entity.getChildCount(); i++) {
			children.add(entity.getChildByIndex(i));
		}
		return children;
	}

	protected List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (Entity child : children(top())) {
			if (child instanceof Text) {
				// getText gives a CharSequence; toString lets lists be compared as strings, in
				// child order.
				texts.add(((Text) child).getText().toString());
			}
		}
		return texts;
	}

	protected List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// ShadowLog keeps android.util.Log calls; the tests read the tags "Sound", "RankPark" and
		// "Bead".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Whether a sprite of the scene shows the image, by its texture region. */
	protected boolean shows(String fileName) {
		// Asking ResourceUtil loads the image if needed and returns its pooled region, which any
		// scene sprite showing that image shares.
		Object region = activity.getResourceUtil().getSprite(fileName).getTextureRegion();
		for (Entity child : children(top())) {
			if (child instanceof org.andengine.entity.sprite.Sprite
					&& ((org.andengine.entity.sprite.Sprite) child).getTextureRegion() == region) {
				return true;
			}
		}
		return false;
	}
}
