// Stand-in for AndEngine's entity modifiers: changes an entity over its duration, from the values
// it takes at its first update, and ends exactly on its end values.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public abstract class EntityModifier {

	private final float mDuration;
	private float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;

	protected EntityModifier(final float pDuration) {
		this.mDuration = pDuration;
	}

	public boolean isFinished() {
		return this.mFinished;
	}

	/** Returns the part of pSecondsElapsed that this modifier used. */
	public float onUpdate(final float pSecondsElapsed, final Entity pEntity) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onSetInitialValues(pEntity);
		}
		final float secondsUsed = Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed);
		this.mSecondsElapsed += secondsUsed;
		this.mFinished = this.mSecondsElapsed >= this.mDuration;
		this.onSetValues(pEntity, this.mFinished ? 1 : this.mSecondsElapsed / this.mDuration);
		return secondsUsed;
	}

	protected void onSetInitialValues(final Entity pEntity) {
	}

	protected void onSetValues(final Entity pEntity, final float pPercentageDone) {
	}

	/** The value between pFrom and pTo, exactly pTo once done. */
	protected static float span(final float pFrom, final float pTo, final float pPercentageDone) {
		return pPercentageDone >= 1 ? pTo : pFrom + (pTo - pFrom) * pPercentageDone;
	}
}
