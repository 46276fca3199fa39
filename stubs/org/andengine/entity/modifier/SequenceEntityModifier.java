// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after another.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class SequenceEntityModifier extends EntityModifier {

	private final EntityModifier[] mEntityModifiers;
	private int mCurrentIndex;

	/**
	 * An empty list is accepted and counts as finished at once; AndEngine's SequenceEntityModifier
	 * throws IllegalArgumentException for it.
	 */
	public SequenceEntityModifier(final EntityModifier... pEntityModifiers) {
		super(0);
		this.mEntityModifiers = pEntityModifiers;
	}

	@Override
	public boolean isFinished() {
		return this.mCurrentIndex == this.mEntityModifiers.length;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final Entity pEntity) {
		float secondsUsed = 0;
		while (!this.isFinished()) {
			final EntityModifier current = this.mEntityModifiers[this.mCurrentIndex];
			secondsUsed += current.onUpdate(pSecondsElapsed - secondsUsed, pEntity);
			if (!current.isFinished()) {
				break;
			}
			this.mCurrentIndex++;
		}
		return secondsUsed;
	}
}
