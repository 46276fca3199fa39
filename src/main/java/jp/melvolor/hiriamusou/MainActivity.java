/*
 * Runs the game's activity on a fixed 480x800 portrait AndEngine camera with sound and music
 * enabled. It keeps every pushed scene in getSceneArray(), whose last element is the scene on
 * screen. appendScene pushes a scene, the back key pops to the one below, and backToInitial
 * rebuilds the stack around a new InitialScene. While a MainScene is on top, its looping track
 * lives in the static toubatsuMusic. An exit ad is requested in onCreate, shown on back at the
 * bottom scene and ended in onDestroy.
 */
package jp.melvolor.hiriamusou;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import java.io.IOException;

import jp.telteza.sdk.Bead;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;

public class MainActivity extends MultiSceneActivity {

	/**
	 * This is created again each time a MainScene is pushed or the activity restarts with one on
	 * top. It is released in onStop, when a MainScene is popped and in backToInitial.
	 */
	public static Music toubatsuMusic;
	/**
	 * When false, appendScene and onRestart still create the track but skip play(), so the flag
	 * only silences it.
	 */
	public static boolean soundFlg = true;
	private Bead bead;

	/*****************<< カメラ設定周り >>****************/
	/****** カメラサイズ(種) ********/
	private int CAMERA_WIDTH = 480;
	private int CAMERA_HEIGHT = 800;

	@Override
	public EngineOptions onCreateEngineOptions() {

		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(),
				camera);

		// AndEngine provides its sound and music managers only when these flags are set, and every
		// load of toubatsuMusic goes through getMusicManager().
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);

		return engineOptions;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("onCreate", "debug");
		super.onCreate(savedInstanceState);

		// ▲▲▲▲▲▲▲▲▲▲▲ロケーションID設定▲▲▲▲▲▲▲▲▲
		bead = Bead.createExitInstance(AD_ID, Bead.ContentsOrientation.Auto);

		// ▼▼▼▼▼▼広告取得開始▼▼▼▼▼
		bead.requestAd(this);
		// ▲▲▲▲▲▲広告取得開始▲▲▲▲▲
	}

	@Override
	public void onRestart() {
		Log.d("onRestart", "debug");
		super.onRestart();

		// The track is rebuilt here because onStop released it while this same MainScene was on
		// top.
		if (getSceneArray().get(getSceneArray().size() - 1) instanceof MainScene) {
			try {
				toubatsuMusic = MusicFactory.createMusicFromAsset(getMusicManager(),
						this, "tobatsu.mp3");
				toubatsuMusic.setLooping(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (soundFlg) {
				toubatsuMusic.play();
			}

		}

	}

	@Override
	public void onStop() {
		Log.d("onStop", "debug");
		super.onStop();
		if (getSceneArray().get(getSceneArray().size() - 1) instanceof MainScene) {
			if(toubatsuMusic != null)toubatsuMusic.release();

		}
	}

	@Override
	public void onDestroy() {
		Log.d("onDestroy", "debug");
		// ▼▼▼▼▼▼広告取得終了▼▼▼▼▼
		bead.endAd();
		// ▲▲▲▲▲△広告取得終了▲▲▲▲▲▲
		this.finish();
		super.onDestroy();
	}

	@Override
	protected Scene onCreateScene() {
		Log.d("onCreateScene", "debug");
		// Both factories resolve asset names against this prefix, so "tobatsu.mp3" is read from
		// mfx/tobatsu.mp3; it is set before the first scene is built.
		SoundFactory.setAssetBasePath("mfx/");
		MusicFactory.setAssetBasePath("mfx/");
		InitialScene scene = new InitialScene(this);
		getSceneArray().add(scene);
		return scene;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.renderview;
	}

	@Override
	public void appendScene(KeyListenScene newScene) {
		Log.d("appendScene", "debug");
		getSceneArray().add(newScene);
		if (newScene instanceof MainScene) {
			try {
				toubatsuMusic = MusicFactory.createMusicFromAsset(
						getMusicManager(), this, "tobatsu.mp3");
				toubatsuMusic.setLooping(true);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (soundFlg) {
				toubatsuMusic.play();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			// Exceptions from the reset are printed and swallowed, so pausing carries on.
			getResourceUtil().resetAllTexture();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void refreshRunningScene(KeyListenScene newScene) {

	}

	@Override
	public void backToInitial() {
		Log.d("backToInitial", "debug");
		if (getSceneArray().get(getSceneArray().size() - 1) instanceof MainScene) {
			if(toubatsuMusic != null)toubatsuMusic.release();
		}
		getSceneArray().clear();
		KeyListenScene initialScene = new InitialScene(this);
		getSceneArray().add(initialScene);
		getEngine().setScene(initialScene);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d("dispatchKeyEvent", "debug");
		boolean handled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// The top scene sees the event first; the activity pops a scene or shows the ad
				// only when the scene's dispatchKeyEvent returns false.
				if (!((KeyListenScene) getSceneArray().get(getSceneArray().size() - 1))
						.dispatchKeyEvent(event)) {
					if (getSceneArray().size() == 1) {
						// ▼▼▼▼▼▼広告表示▼▼▼▼▼
						bead.showAd(this);
						// ▲▲▲▲▲▲広告表示▲▲▲▲▲
					} else {
						// Example: with [InitialScene, MainScene] the engine switches to index 0,
						// the MainScene's music is released and index 1 is removed, leaving size
						// 1, so the next unhandled back shows the exit ad. The size-1 check still
						// sees the popped scene because removal comes last.
						getEngine().setScene(
								getSceneArray().get(
										getSceneArray().size() - 2));

						if (getSceneArray().get(getSceneArray().size() - 1) instanceof MainScene) {
							if(toubatsuMusic != null)toubatsuMusic.release();
						}

						getSceneArray().remove(getSceneArray().size() - 1);
					}
				}
				// Every back-key press is consumed, even when the ad is shown; other keys and
				// actions return false.
				handled = true;
			}
		}

		return handled;
	}

	/**
	 * Its initializer runs during construction, so the value is set by the time onCreate reads it,
	 * even though it is declared last.
	 */
	private final String AD_ID = "YOUR_BEAD_LOCATION_ID";

}
