// Stand-in for AndEngine's IUpdateHandler: called with the seconds elapsed at each update.
package org.andengine.engine.handler;

public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);
}
