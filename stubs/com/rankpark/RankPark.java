// Stand-in for the RankPark ranking service: scores are kept in memory and logged under the tag
// "RankPark"; startActivity logs them, best (lowest time) first, instead of opening the ranking.
package com.rankpark;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class RankPark {

	private static final String TAG = "RankPark";
	private static final ArrayList<Float> sScores = new ArrayList<Float>();

	public static void sendScore(final Context pContext, final float pScore) {
		sScores.add(pScore);
		Log.d(TAG, "sendScore " + pScore);
	}

	public static void startActivity(final Context pContext) {
		final ArrayList<Float> ranking = new ArrayList<Float>(sScores);
		Collections.sort(ranking);
		Log.d(TAG, "ranking " + ranking);
	}
}
