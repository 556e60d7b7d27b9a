/*
 * Stand-in for OpenFeint's leaderboards, an online game service that no registry serves: the best
 * score of each leaderboard is kept in memory, and nothing is sent.
 */
package com.openfeint.api.resource;

import java.util.HashMap;
import java.util.Map;

public class Leaderboard {

	public static final Map<String, Long> sBestScores = new HashMap<String, Long>();

	final String mId;

	public Leaderboard(String id) {
		mId = id;
	}
}
