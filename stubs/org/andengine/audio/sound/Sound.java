// Stand-in for AndEngine's Sound: play() logs the asset under the tag "Sound"; nothing is decoded
// or played aloud.
package org.andengine.audio.sound;

import android.util.Log;

public class Sound {

	private final String mAssetPath;

	Sound(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	public void play() {
		Log.d("Sound", "play " + this.mAssetPath);
	}
}
