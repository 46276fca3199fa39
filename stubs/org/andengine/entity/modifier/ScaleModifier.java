// Stand-in for AndEngine's ScaleModifier: scales an entity from one scale to another.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class ScaleModifier extends EntityModifier {

	private final float mFromScale;
	private final float mToScale;

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
		super(pDuration);
		this.mFromScale = pFromScale;
		this.mToScale = pToScale;
	}

	@Override
	protected void onSetValues(final Entity pEntity, final float pPercentageDone) {
		pEntity.setScale(span(this.mFromScale, this.mToScale, pPercentageDone));
	}
}
