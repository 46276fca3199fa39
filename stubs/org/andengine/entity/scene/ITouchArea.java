// Stand-in for AndEngine's ITouchArea: an area of the scene that takes touches once registered.
package org.andengine.entity.scene;

public interface ITouchArea {

	/** pX and pY are in scene coordinates. */
	boolean contains(float pX, float pY);

	/** pAction is a MotionEvent action; the coordinates are relative to the area. */
	boolean onAreaTouched(int pAction, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
