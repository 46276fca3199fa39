// Stand-in for AndEngine's Sprite: an entity with the size of its texture region. It draws
// nothing.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {

	private final TextureRegion mTextureRegion;

	public Sprite(final float pX, final float pY, final TextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		this.mTextureRegion = pTextureRegion;
		this.mWidth = pTextureRegion.getWidth();
		this.mHeight = pTextureRegion.getHeight();
	}

	public TextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}

	/** Whether the scene point lies on the sprite, which is scaled around its centre. */
	public boolean contains(final float pX, final float pY) {
		return Math.abs(pX - (this.getX() + this.mWidth / 2)) <= this.mWidth * this.getScaleX() / 2
				&& Math.abs(pY - (this.getY() + this.mHeight / 2)) <= this.mHeight * this.getScaleY() / 2;
	}
}
