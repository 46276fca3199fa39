// Stand-in for AndEngine's TiledTextureRegion: a region cut into columns x rows tiles of equal
// size; its width and height are a tile's.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TiledTextureRegion extends TextureRegion {

	private final int mTileCount;

	public TiledTextureRegion(final BitmapTextureAtlas pTexture, final float pTextureX, final float pTextureY,
			final float pTextureWidth, final float pTextureHeight, final int pTileColumns, final int pTileRows) {
		super(pTexture, pTextureX, pTextureY, pTextureWidth / pTileColumns, pTextureHeight / pTileRows);
		this.mTileCount = pTileColumns * pTileRows;
	}

	public int getTileCount() {
		return this.mTileCount;
	}
}
