// Stand-in for AndEngine's BitmapTextureAtlas: a texture that its TextureManager loads and
// unloads. No pixels are kept.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;

public class BitmapTextureAtlas {

	private final TextureManager mTextureManager;

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
		this.mTextureManager = pTextureManager;
	}

	public void load() {
		this.mTextureManager.loadTexture(this);
	}

	public void unload() {
		this.mTextureManager.unloadTexture(this);
	}

	public boolean isLoadedToHardware() {
		return this.mTextureManager.isTextureLoaded(this);
	}
}
