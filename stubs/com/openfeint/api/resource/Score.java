/*
 * Stand-in for OpenFeint's scores, an online game service that no registry serves: a submitted
 * score is kept as its leaderboard's best when it beats it, and the callback is told so.
 */
package com.openfeint.api.resource;

public class Score {

	public interface SubmitToCB {
		void onSuccess(boolean newHighScore);

		void onFailure(String exceptionMessage);
	}

	private final long mScore;

	public Score(long score, String displayText) {
		mScore = score;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		Long best = Leaderboard.sBestScores.get(leaderboard.mId);
		boolean newHighScore = best == null || mScore > best;
		if (newHighScore)
			Leaderboard.sBestScores.put(leaderboard.mId, mScore);
		cb.onSuccess(newHighScore);
	}
}
