// Stand-in for AndEngine's FadeOutModifier: takes an entity's alpha from 1 to 0.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class FadeOutModifier extends EntityModifier {

	public FadeOutModifier(final float pDuration) {
		super(pDuration);
	}

	@Override
	protected void onSetValues(final Entity pEntity, final float pPercentageDone) {
		pEntity.setAlpha(span(1, 0, pPercentageDone));
	}
}
