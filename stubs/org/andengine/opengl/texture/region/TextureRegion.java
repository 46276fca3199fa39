// Stand-in for AndEngine's TextureRegion: a rectangle of a texture; sprites take its size.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureRegion {

	private final BitmapTextureAtlas mTexture;
	private final float mWidth;
	private final float mHeight;

	/**
	 * pTextureX and pTextureY are ignored, though AndEngine's TextureRegion keeps them.
	 */
	public TextureRegion(final BitmapTextureAtlas pTexture, final float pTextureX, final float pTextureY,
			final float pTextureWidth, final float pTextureHeight) {
		this.mTexture = pTexture;
		this.mWidth = pTextureWidth;
		this.mHeight = pTextureHeight;
	}

	public BitmapTextureAtlas getTexture() {
		return this.mTexture;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}
}
