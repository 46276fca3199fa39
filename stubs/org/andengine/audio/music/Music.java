// Stand-in for AndEngine's Music: keeps whether it is playing or released; nothing is decoded
// or played aloud. A released music can't be used again.
package org.andengine.audio.music;

public class Music {

	private boolean mPlaying;
	private boolean mReleased;

	Music() {
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public boolean isReleased() {
		return this.mReleased;
	}

	public void setLooping(final boolean pLooping) {
		this.assertNotReleased();
	}

	public void play() {
		this.assertNotReleased();
		this.mPlaying = true;
	}

	public void pause() {
		this.assertNotReleased();
		this.mPlaying = false;
	}

	public void release() {
		this.assertNotReleased();
		this.mPlaying = false;
		this.mReleased = true;
	}

	private void assertNotReleased() {
		if (this.mReleased) {
			throw new IllegalStateException("This Music has already been released.");
		}
	}
}
