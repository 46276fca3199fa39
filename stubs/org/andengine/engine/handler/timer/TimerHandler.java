// Stand-in for AndEngine's TimerHandler: calls back each time its interval has passed, once or,
// with pAutoReset, again after every interval.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {

	private final float mTimerSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mTimerCallback;
	private float mTimerSecondsElapsed;
	private boolean mTimerCallbackTriggered;

	public TimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pTimerCallback) {
		this.mTimerSeconds = pTimerSeconds;
		this.mAutoReset = pAutoReset;
		this.mTimerCallback = pTimerCallback;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		// Nothing in this stub clears the fired flag: it has no reset(), unlike AndEngine, whose
		// reset() lets a one-shot timer fire again.
		if (this.mTimerCallbackTriggered) {
			return;
		}
		this.mTimerSecondsElapsed += pSecondsElapsed;
		while (this.mTimerSecondsElapsed >= this.mTimerSeconds && !this.mTimerCallbackTriggered) {
			this.mTimerSecondsElapsed -= this.mTimerSeconds;
			this.mTimerCallbackTriggered = !this.mAutoReset;
			this.mTimerCallback.onTimePassed(this);
		}
	}
}
