// Stand-in for AndEngine's MoveByModifier: moves an entity by a distance from where it stands
// when the modifier starts.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class MoveByModifier extends EntityModifier {

	private final float mX;
	private final float mY;
	private float mFromX;
	private float mFromY;

	public MoveByModifier(final float pDuration, final float pX, final float pY) {
		super(pDuration);
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	protected void onSetInitialValues(final Entity pEntity) {
		this.mFromX = pEntity.getX();
		this.mFromY = pEntity.getY();
	}

	@Override
	protected void onSetValues(final Entity pEntity, final float pPercentageDone) {
		pEntity.setPosition(span(this.mFromX, this.mFromX + this.mX, pPercentageDone),
				span(this.mFromY, this.mFromY + this.mY, pPercentageDone));
	}
}
