// Stand-in for AndEngine's Camera: the visible part of the scene, in scene coordinates.
package org.andengine.engine.camera;

public class Camera {

	private final float mWidth;
	private final float mHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}
}
