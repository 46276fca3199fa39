// Stand-in for AndEngine's ParallelEntityModifier: runs its modifiers side by side until all
// are done.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class ParallelEntityModifier extends EntityModifier {

	private final EntityModifier[] mEntityModifiers;

	/**
	 * An empty list is accepted and counts as finished at once; AndEngine's ParallelEntityModifier
	 * throws IllegalArgumentException for it.
	 */
	public ParallelEntityModifier(final EntityModifier... pEntityModifiers) {
		super(0);
		this.mEntityModifiers = pEntityModifiers;
	}

	@Override
	public boolean isFinished() {
		for (final EntityModifier modifier : this.mEntityModifiers) {
			if (!modifier.isFinished()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final Entity pEntity) {
		float secondsUsed = 0;
		for (final EntityModifier modifier : this.mEntityModifiers) {
			secondsUsed = Math.max(secondsUsed, modifier.onUpdate(pSecondsElapsed, pEntity));
		}
		return secondsUsed;
	}
}
