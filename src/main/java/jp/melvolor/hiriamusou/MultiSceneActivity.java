package jp.melvolor.hiriamusou;

import java.util.ArrayList;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.SimpleLayoutGameActivity;

/**
 * Holds the stack of scenes, the last element on top. Textures are loaded by ResourceUtil when a
 * scene asks for them, so there are no resources to create up front.
 */
public abstract class MultiSceneActivity extends SimpleLayoutGameActivity {

	private ArrayList<Scene> sceneArray = new ArrayList<Scene>();

	@Override
	protected void onCreateResources() {
	}

	public ArrayList<Scene> getSceneArray() {
		return sceneArray;
	}

	public ResourceUtil getResourceUtil() {
		return ResourceUtil.getInstance(this);
	}

	public abstract void appendScene(KeyListenScene scene);

	public abstract void refreshRunningScene(KeyListenScene scene);

	public abstract void backToInitial();
}
