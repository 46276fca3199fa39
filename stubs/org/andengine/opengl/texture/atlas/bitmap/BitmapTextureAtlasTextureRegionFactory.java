// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: places a source on an atlas
// as a region, or as a tiled region of columns x rows tiles.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {

	public static TextureRegion createFromSource(final BitmapTextureAtlas pBitmapTextureAtlas,
			final AssetBitmapTextureAtlasSource pSource, final int pTextureX, final int pTextureY) {
		return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY,
				pSource.getTextureWidth(), pSource.getTextureHeight());
	}

	public static TiledTextureRegion createTiledFromSource(final BitmapTextureAtlas pBitmapTextureAtlas,
			final AssetBitmapTextureAtlasSource pSource, final int pTextureX, final int pTextureY,
			final int pTileColumns, final int pTileRows) {
		return new TiledTextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY,
				pSource.getTextureWidth(), pSource.getTextureHeight(), pTileColumns, pTileRows);
	}
}
