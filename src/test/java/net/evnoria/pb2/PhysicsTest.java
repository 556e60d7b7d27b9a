/*
 * Checks the ball against the pad in three ways. A drop onto a level plane bounces back up from
 * the surface, but only inside the pad's outline. A hit's score grows with its distance from the
 * pad centre. Tilting the phone lets the ball roll past the edge and fall below the pad.
 */
package net.evnoria.pb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.preference.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class PhysicsTest {

	@Test
	public void padBouncesTheBallWithinItsOutlineOnly() {
		Plane level = new Plane(new Vector3D(0, 0, 0), new Vector3D(0, 0, 1));
		// Starts 3 units above the plane, falling at 100 units per second.
		Cube onPad = new Cube(new Vector3D(1, 2, 3), new Vector3D(0, 0, -100), null);
		// Steps of 10 ms until the ball moves upward, or 100 steps at most.
		for (int i = 0; i < 100 && onPad.getMass(0).vel.z <= 0; i++)
			onPad.operate(0.01f, level);
		assertTrue(onPad.isBallHit());
		// The elastic bounce reverses the downward speed, so the ball leaves well above 20.
		assertTrue(onPad.getMass(0).vel.z > 20);
		// The bounce puts the ball back onto the plane at z 0.
		assertEquals(0, onPad.getMass(0).pos.z, 0.01f);

		// Just beyond the pad's right edge (3.7 * 1.5).
		Cube offPad = new Cube(new Vector3D(5.7f, 0, 3), new Vector3D(0, 0, -100), null);
		// One second at 100 units per second carries the ball far below z -5 without a hit.
		for (int i = 0; i < 100; i++)
			offPad.operate(0.01f, level);
		assertFalse(offPad.isBallHit());
		assertTrue(offPad.getMass(0).pos.z < -5);
	}

	@Test
	public void hitsScoreByTheirDistanceFromThePadCentre() {
		GameActivity activity = Device.start();
		Device.tap(activity, R.id.play, R.id.earth);
		// Each pair is a distance below the centre and its score, doubling from 2 units up: 1, 2,
		// 4, 8, 16.
		int[][] distanceAndScore = { { 0, 1 }, { 2, 2 }, { 3, 4 }, { 4, 8 }, { 5, 16 } };
		for (int[] hit : distanceAndScore) {
			Device.until(activity, DSPPGameRenderer.STATE_PLAYING);
			Device.dropAt(activity, 0, -hit[0]);
			Device.lose(activity);
			// Each round has one hit and then a loss, so the saved last score is that hit's score.
			assertEquals("hit at " + hit[0], hit[1], PreferenceManager.getDefaultSharedPreferences(activity)
					.getInt(DSPPGameRenderer.KEY_YOURSCORE, -1));
			Device.tap(activity, R.id.retry);
		}
	}

	@Test
	public void aTiltedPadLosesTheBall() {
		GameActivity activity = Device.start();
		Device.tap(activity, R.id.play, R.id.earth);
		Device.until(activity, DSPPGameRenderer.STATE_PLAYING);
		// Gravity along x tilts the pad so the ball rolls off sideways.
		Device.tilt(3, 0);
		Device.until(activity, DSPPGameRenderer.STATE_PRE_GAMEOVER);
		Mass ball = activity.mRenderer.mCube.getMass(0);
		// The ball has left past the pad's half-width of 5.55 and dropped below it.
		assertTrue(Math.abs(ball.pos.x) > 3.7f * 1.5f);
		assertTrue(ball.pos.z < -5);
	}
}
