/*
 * Plays three Earth rounds and checks what each game over does. It checks the stage title and
 * score text, the leaderboard entry and achievement, the saved last and best scores, the Post and
 * Global buttons, and when an ad appears. The first round scores 208 and sets every record. The
 * second scores 1 and leaves the records alone while showing an ad. The third shows none.
 */
package net.evnoria.pb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.appleads.AppleAds;
import com.heyzap.sdk.HeyzapLib;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.ui.Dashboard;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

	@Test
	public void roundsEndWithScoresSavedPostedAndAnAdEveryFourthGameFromTheSecond() {
		// Device.start gives an activity on the title screen with its GL surface already created.
		GameActivity activity = Device.start();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		Device.tap(activity, R.id.play, R.id.earth);
		Device.until(activity, DSPPGameRenderer.STATE_PLAYING);
		// Each hit 5 units from the pad centre scores 16, as PhysicsTest checks, so 13 hits make
		// 208.
		for (int i = 0; i < 13; i++)
			Device.dropAt(activity, 0, -5);
		// The ad count is taken just before the first game over; that game shows no ad.
		int ads = AppleAds.sShown;
		Device.lose(activity);
		assertEquals("Earth Stage", activity.mGameOver.getText().toString());
		assertEquals("Score: 208", activity.mGameOverScore.getText().toString());
		assertEquals(Long.valueOf(208), Leaderboard.sBestScores.get("533104"));
		assertTrue(Achievement.isUnlocked("689272"));
		assertEquals(208, sp.getInt(DSPPGameRenderer.KEY_YOURSCORE, -1));
		assertEquals(208, sp.getInt(DSPPGameRenderer.KEY_HIGHSCORE_EARTH, -1));
		assertEquals(ads, AppleAds.sShown);

		// Posting sends the score the renderer stored for this round, 208.
		Device.tap(activity, R.id.post_score);
		assertEquals(Integer.valueOf(208), HeyzapLib.sPostedScores.get(HeyzapLib.sPostedScores.size() - 1));
		int opened = Dashboard.sLeaderboardsOpened;
		Device.tap(activity, R.id.global_score);
		assertEquals(opened + 1, Dashboard.sLeaderboardsOpened);

		// Retry goes straight to READY and keeps the Earth stage.
		Device.tap(activity, R.id.retry);
		assertEquals(DSPPGameRenderer.STATE_READY, activity.mRenderer.getState());
		Device.until(activity, DSPPGameRenderer.STATE_PLAYING);
		// One centre hit scores 1. The Earth record and the leaderboard best stay at 208, and the
		// second game over shows one ad.
		Device.dropAt(activity, 0, 0);
		Device.lose(activity);
		assertEquals(1, sp.getInt(DSPPGameRenderer.KEY_YOURSCORE, -1));
		assertEquals(208, sp.getInt(DSPPGameRenderer.KEY_HIGHSCORE_EARTH, -1));
		assertEquals(Long.valueOf(208), Leaderboard.sBestScores.get("533104"));
		assertEquals(ads + 1, AppleAds.sShown);

		Device.tap(activity, R.id.retry);
		Device.until(activity, DSPPGameRenderer.STATE_PLAYING);
		// The third game over adds no ad, which fits ads on every fourth game counting from the
		// second.
		Device.lose(activity);
		assertEquals(ads + 1, AppleAds.sShown);
		Device.tap(activity, R.id.menu);
		assertEquals(DSPPGameRenderer.STATE_TITLE, activity.mRenderer.getState());
	}
}
