// Stand-in for AndEngine's AnimatedSprite: steps through the tiles of its tiled region, one tile
// per frame duration, looping or stopping on the last tile. It draws nothing.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Extends Sprite, where AndEngine's AnimatedSprite extends TiledSprite, so the tile index changes
 * with no tiled region behind it.
 */
public class AnimatedSprite extends Sprite {

	private final int mTileCount;
	private int mCurrentTileIndex;
	private long mFrameMillis;
	private boolean mLoop;
	private boolean mAnimationRunning;
	private float mAnimationSeconds;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.mTileCount = pTiledTextureRegion.getTileCount();
	}

	public int getTileCount() {
		return this.mTileCount;
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, true);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		this.mFrameMillis = pFrameDurationEach;
		this.mLoop = pLoop;
		this.mAnimationSeconds = 0;
		this.mCurrentTileIndex = 0;
		this.mAnimationRunning = true;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mAnimationRunning) {
			this.mAnimationSeconds += pSecondsElapsed;
			final long frame = (long) (this.mAnimationSeconds * 1000) / Math.max(1, this.mFrameMillis);
			if (this.mLoop) {
				this.mCurrentTileIndex = (int) (frame % this.mTileCount);
			} else if (frame >= this.mTileCount - 1) {
				this.mCurrentTileIndex = this.mTileCount - 1;
				this.mAnimationRunning = false;
			} else {
				this.mCurrentTileIndex = (int) frame;
			}
		}
		super.onUpdate(pSecondsElapsed);
	}
}
