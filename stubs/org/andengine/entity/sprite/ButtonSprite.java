// Stand-in for AndEngine's ButtonSprite: pressed on a touch down, it calls its OnClickListener
// when the touch comes up on it. It draws nothing.
package org.andengine.entity.sprite;

import android.view.MotionEvent;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends Sprite implements ITouchArea {

	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	private OnClickListener mOnClickListener;
	private boolean mPressed;

	/**
	 * pPressedTextureRegion is ignored; AndEngine's ButtonSprite shows that region while pressed.
	 */
	public ButtonSprite(final float pX, final float pY, final TextureRegion pNormalTextureRegion,
			final TextureRegion pPressedTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pNormalTextureRegion, pVertexBufferObjectManager);
	}

	public void setOnClickListener(final OnClickListener pOnClickListener) {
		this.mOnClickListener = pOnClickListener;
	}

	@Override
	public boolean onAreaTouched(final int pAction, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// Move and cancel leave the button pressed, so a later up still clicks; AndEngine's
		// ButtonSprite returns to normal on them.
		if (pAction == MotionEvent.ACTION_DOWN) {
			this.mPressed = true;
		} else if (pAction == MotionEvent.ACTION_UP && this.mPressed) {
			this.mPressed = false;
			if (this.mOnClickListener != null) {
				this.mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
		return true;
	}
}
