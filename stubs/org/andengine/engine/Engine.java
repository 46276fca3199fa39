// Stand-in for AndEngine's Engine: while it runs, it advances the current scene by the elapsed
// time on the main looper, about 60 times a second, and hands taps to the scene. It draws nothing.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {

	private static final long TICK_MILLIS = 1000 / 60;

	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;
	private long mLastTickMillis;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			Engine.this.onUpdate((now - Engine.this.mLastTickMillis) / 1000f);
			Engine.this.mLastTickMillis = now;
			Engine.this.mHandler.postDelayed(this, TICK_MILLIS);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastTickMillis = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mTick, TICK_MILLIS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	/**
	 * Takes seconds as a float, where AndEngine's Engine.onUpdate takes nanoseconds. It updates
	 * only the scene, not the engine's own update handlers or camera.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
	}

	/** pX and pY are in camera coordinates. */
	public void onTouchEvent(final int pAction, final float pX, final float pY) {
		// The point goes to the scene unchanged; AndEngine's Engine takes a TouchEvent and
		// converts it from surface to scene coordinates through the camera.
		if (this.mScene != null) {
			this.mScene.onSceneTouchEvent(pAction, pX, pY);
		}
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public Camera getCamera() {
		return this.mEngineOptions.getCamera();
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public MusicManager getMusicManager() {
		if (!this.mEngineOptions.getAudioOptions().needsMusic()) {
			throw new IllegalStateException("To enable the MusicManager, check the EngineOptions!");
		}
		return this.mMusicManager;
	}

	public SoundManager getSoundManager() {
		if (!this.mEngineOptions.getAudioOptions().needsSound()) {
			throw new IllegalStateException("To enable the SoundManager, check the EngineOptions!");
		}
		return this.mSoundManager;
	}
}
