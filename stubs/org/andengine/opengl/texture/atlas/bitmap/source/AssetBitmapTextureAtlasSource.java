// Stand-in for AndEngine's AssetBitmapTextureAtlasSource: an image asset, of which only the size
// is read (BitmapFactory bounds). A missing or unreadable asset throws.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapTextureAtlasSource {

	private final int mTextureWidth;
	private final int mTextureHeight;

	private AssetBitmapTextureAtlasSource(final int pTextureWidth, final int pTextureHeight) {
		this.mTextureWidth = pTextureWidth;
		this.mTextureHeight = pTextureHeight;
	}

	public static AssetBitmapTextureAtlasSource create(final AssetManager pAssetManager, final String pAssetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			final InputStream in = pAssetManager.open(pAssetPath);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading Bitmap asset: " + pAssetPath, e);
		}
		// Unlike AndEngine, which logs a failed read and still builds the source from whatever
		// bounds were decoded, this stub throws on an IOException and on a zero size.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Not a Bitmap asset: " + pAssetPath);
		}
		return new AssetBitmapTextureAtlasSource(options.outWidth, options.outHeight);
	}

	public int getTextureWidth() {
		return this.mTextureWidth;
	}

	public int getTextureHeight() {
		return this.mTextureHeight;
	}
}
