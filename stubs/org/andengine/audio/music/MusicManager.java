// Stand-in for AndEngine's MusicManager: the Engine hands it to MusicFactory; nothing is played
// aloud, so it holds nothing.
package org.andengine.audio.music;

public class MusicManager {
}
