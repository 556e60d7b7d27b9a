/*
 * Stand-in for OpenFeint's dashboard, an online game service that no registry serves: opening the
 * leaderboards logs the best scores held in memory.
 */
package com.openfeint.api.ui;

import android.util.Log;

import com.openfeint.api.resource.Leaderboard;

public class Dashboard {

	public static int sLeaderboardsOpened;

	public static void openLeaderboards() {
		sLeaderboardsOpened++;
		Log.i("Dashboard", "best scores by leaderboard: " + Leaderboard.sBestScores);
	}
}
