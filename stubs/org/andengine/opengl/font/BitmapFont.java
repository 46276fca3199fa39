// Stand-in for AndEngine's BitmapFont: load() opens the font asset; each character is given the
// same advance, so a text's width follows its length. It draws nothing.
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.TextureManager;

public class BitmapFont {

	private static final float CHARACTER_ADVANCE = 24;
	private static final float LINE_HEIGHT = 32;

	private final AssetManager mAssetManager;
	private final String mAssetPath;

	public BitmapFont(final TextureManager pTextureManager, final AssetManager pAssetManager, final String pAssetPath) {
		this.mAssetManager = pAssetManager;
		this.mAssetPath = pAssetPath;
	}

	public void load() {
		try {
			final InputStream in = this.mAssetManager.open(this.mAssetPath);
			in.close();
		} catch (final IOException e) {
			throw new IllegalStateException("Failed to load BitmapFont from: " + this.mAssetPath, e);
		}
	}

	public float getStringWidth(final CharSequence pText) {
		return pText.length() * CHARACTER_ADVANCE;
	}

	public float getLineHeight() {
		return LINE_HEIGHT;
	}
}
