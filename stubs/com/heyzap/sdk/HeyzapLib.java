/*
 * Stand-in for the Heyzap SDK, an online score-posting service that no registry serves: it records
 * and logs each score it is given, and sends nothing.
 */
package com.heyzap.sdk;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.Log;

public class HeyzapLib {

	public static final List<Integer> sPostedScores = new ArrayList<Integer>();

	public static void submitScore(Context context, int score) {
		sPostedScores.add(score);
		Log.i("HeyzapLib", "score posted: " + score);
	}
}
