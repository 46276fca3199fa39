// Stand-in for AndEngine's Rectangle: a sized entity; its blend function and colour are taken
// and nothing is drawn.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Rectangle extends Entity {

	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
	}
}
