package jp.melvolor.hiriamusou;

import android.view.KeyEvent;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

/**
 * A scene of MultiSceneActivity. Its sounds are prepared here, before the subclass calls init();
 * MainActivity asks the top scene to handle the back key first.
 */
public abstract class KeyListenScene extends Scene {

	private MultiSceneActivity baseActivity;

	public KeyListenScene(MultiSceneActivity baseActivity) {
		super();
		this.baseActivity = baseActivity;
		prepareSoundAndMusic();
	}

	public MultiSceneActivity getBaseActivity() {
		return baseActivity;
	}

	public abstract void init();

	public abstract void prepareSoundAndMusic();

	public abstract boolean dispatchKeyEvent(KeyEvent e);

	public void placeToCenter(Sprite sprite) {
		sprite.setPosition(baseActivity.getEngine().getCamera().getWidth() / 2.0f - sprite.getWidth() / 2.0f,
				baseActivity.getEngine().getCamera().getHeight() / 2.0f - sprite.getHeight() / 2.0f);
	}

	public void placeToCenterX(Sprite sprite, float y) {
		sprite.setPosition(baseActivity.getEngine().getCamera().getWidth() / 2.0f - sprite.getWidth() / 2.0f, y);
	}
}
