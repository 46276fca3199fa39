// Stand-in for AndEngine's MoveModifier: moves an entity from one point to another.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class MoveModifier extends EntityModifier {

	private final float mFromX;
	private final float mToX;
	private final float mFromY;
	private final float mToY;

	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
		super(pDuration);
		this.mFromX = pFromX;
		this.mToX = pToX;
		this.mFromY = pFromY;
		this.mToY = pToY;
	}

	@Override
	protected void onSetValues(final Entity pEntity, final float pPercentageDone) {
		pEntity.setPosition(span(this.mFromX, this.mToX, pPercentageDone), span(this.mFromY, this.mToY, pPercentageDone));
	}
}
