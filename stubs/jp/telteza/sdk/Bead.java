// Stand-in for the Bead exit-ad SDK: no ad is fetched or drawn; each call is logged under the tag
// "Bead". showAd finishes the activity, as the exit ad's exit button does.
package jp.telteza.sdk;

import android.app.Activity;
import android.util.Log;

public class Bead {

	private static final String TAG = "Bead";

	public enum ContentsOrientation {
		Auto
	}

	private final String mLocationId;

	private Bead(final String pLocationId) {
		this.mLocationId = pLocationId;
	}

	public static Bead createExitInstance(final String pLocationId, final ContentsOrientation pOrientation) {
		Log.d(TAG, "createExitInstance " + pLocationId + " " + pOrientation);
		return new Bead(pLocationId);
	}

	public void requestAd(final Activity pActivity) {
		Log.d(TAG, "requestAd " + this.mLocationId);
	}

	public void showAd(final Activity pActivity) {
		Log.d(TAG, "showAd " + this.mLocationId);
		pActivity.finish();
	}

	public void endAd() {
		Log.d(TAG, "endAd " + this.mLocationId);
	}
}
