// Stand-in for AndEngine's Scene: the root entity that the Engine updates, with the touch areas
// that take taps. A tap goes to the topmost registered area under it, the last one registered.
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;

public class Scene extends Entity {

	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	/** pX and pY are in scene coordinates. Returns whether an area took the touch. */
	public boolean onSceneTouchEvent(final int pAction, final float pX, final float pY) {
		for (int i = this.mTouchAreas.size() - 1; i >= 0; i--) {
			final ITouchArea touchArea = this.mTouchAreas.get(i);
			if (touchArea.contains(pX, pY)) {
				final Entity entity = (Entity) touchArea;
				return touchArea.onAreaTouched(pAction, pX - entity.getX(), pY - entity.getY());
			}
		}
		return false;
	}
}
