// Stand-in for AndEngine's Entity: position, size, scale, alpha, z-index and tag, children, and
// the update handlers and entity modifiers that run at each update. It draws nothing.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.EntityModifier;

public class Entity {

	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<EntityModifier> mEntityModifiers = new ArrayList<EntityModifier>();
	private Entity mParent;
	private float mX;
	private float mY;
	protected float mWidth;
	protected float mHeight;
	private float mScaleX = 1;
	private float mScaleY = 1;
	private float mAlpha = 1;
	private int mZIndex;
	private int mTag;

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public void setX(final float pX) {
		this.mX = pX;
	}

	public void setY(final float pY) {
		this.mY = pY;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getScaleX() {
		return this.mScaleX;
	}

	public float getScaleY() {
		return this.mScaleY;
	}

	public void setScale(final float pScale) {
		this.setScale(pScale, pScale);
	}

	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	public int getTag() {
		return this.mTag;
	}

	public void setTag(final int pTag) {
		this.mTag = pTag;
	}

	public int getChildCount() {
		return this.mChildren.size();
	}

	public Entity getChildByIndex(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	public void attachChild(final Entity pEntity) {
		if (pEntity.mParent != null) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		this.mChildren.add(pEntity);
		pEntity.mParent = this;
	}

	/** Returns false, and changes nothing, when pEntity is not a child of this entity. */
	public boolean detachChild(final Entity pEntity) {
		if (pEntity == null || !this.mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.mParent = null;
		return true;
	}

	public boolean detachSelf() {
		return this.mParent != null && this.mParent.detachChild(this);
	}

	/** Stable: children with the same z-index keep their order. */
	public void sortChildren() {
		Collections.sort(this.mChildren, new Comparator<Entity>() {
			@Override
			public int compare(final Entity pA, final Entity pB) {
				return Integer.compare(pA.mZIndex, pB.mZIndex);
			}
		});
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void registerEntityModifier(final EntityModifier pEntityModifier) {
		this.mEntityModifiers.add(pEntityModifier);
	}

	public void clearEntityModifiers() {
		this.mEntityModifiers.clear();
	}

	/**
	 * Runs the update handlers, the entity modifiers and then the children. Handlers and modifiers
	 * run from the last to the first, so one may unregister itself or register another on the
	 * way: a new one first runs at the next update.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		for (int i = this.mUpdateHandlers.size() - 1; i >= 0; i--) {
			if (i < this.mUpdateHandlers.size()) {
				this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
			}
		}
		for (int i = this.mEntityModifiers.size() - 1; i >= 0; i--) {
			if (i < this.mEntityModifiers.size()) {
				final EntityModifier modifier = this.mEntityModifiers.get(i);
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished()) {
					this.mEntityModifiers.remove(modifier);
				}
			}
		}
		for (final Entity child : new ArrayList<Entity>(this.mChildren)) {
			if (child.mParent == this) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}
}
