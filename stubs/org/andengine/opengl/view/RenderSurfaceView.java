// Stand-in for AndEngine's RenderSurfaceView: a plain view that draws nothing; a touch on it is
// scaled to camera coordinates, the camera stretched over the whole view, and handed to the
// engine.
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {

	private Engine mEngine;

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void setRenderer(final Engine pEngine) {
		this.mEngine = pEngine;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		if (this.mEngine == null || this.getWidth() == 0 || this.getHeight() == 0) {
			return false;
		}
		this.mEngine.onTouchEvent(pMotionEvent.getActionMasked(),
				pMotionEvent.getX() * this.mEngine.getCamera().getWidth() / this.getWidth(),
				pMotionEvent.getY() * this.mEngine.getCamera().getHeight() / this.getHeight());
		return true;
	}
}
