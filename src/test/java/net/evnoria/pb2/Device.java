package net.evnoria.pb2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

/**
 * The device's part of the game under Robolectric, and no more: a GL10 that hands out texture
 * names and ignores the rest, frames through the renderer's own callbacks, sensor events, media
 * info for the music, and the taps a player makes. Its play() is the README's start: one round
 * from the title to game over, printed as the player sees it.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {

	// Textures bound during the last frame.
	static final List<Integer> sBound = new ArrayList<Integer>();
	/**
	 * Starts at 0, so names run 1, 2, ... and keep counting across starts.
	 */
	private static int sTextureNames;
	// The first texture name of the last start: the score emoticons come first.
	static int sFirstTexture;

	/**
	 * Other calls do nothing. int methods return 0 and the rest return null.
	 */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				if (method.getName().equals("glGenTextures")) {
					// Arguments as in glGenTextures: count, array, offset.
					for (int i = 0; i < (Integer) args[0]; i++)
						((int[]) args[1])[(Integer) args[2] + i] = ++sTextureNames;
				} else if (method.getName().equals("glBindTexture")) {
					sBound.add((Integer) args[1]);
				}
				return method.getReturnType() == int.class ? 0 : null;
			});

	static GameActivity start() {
		SensorManager sensors = sensorManager();
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		// Every source reports 60 s, so the shadow player can prepare the music.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The renderer generates its textures after this, so it gets the next name.
		sFirstTexture = sTextureNames + 1;
		// No GL thread runs here. The callbacks run on the test thread, and the surface is
		// 480x800.
		activity.mRenderer.onSurfaceCreated(GL, null);
		activity.mRenderer.onSurfaceChanged(GL, 480, 800);
		// Runs what the renderer posted to the handler.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	static SensorManager sensorManager() {
		return (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Holds the phone with gravity along (ax, ay, about 9.8).
	 */
	static void tilt(float ax, float ay) {
		SensorManager sensors = sensorManager();
		// 96 ≈ 9.8². tilt(3, 0) gives az = √87 ≈ 9.33. ax² + ay² must stay at or below 96.
		float az = (float) Math.sqrt(96 - ax * ax - ay * ay);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { ax, ay, az }).build());
		// The magnetic reading is fixed, so only gravity changes between calls.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), new float[] { 0, 20, -40 }).build());
	}

	static void tap(GameActivity activity, int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
			// Runs what each tap posted before the next tap.
			ShadowLooper.idleMainLooper();
		}
	}

	static void frame(GameActivity activity) {
		// 16 ms of main-looper time per frame, about 60 frames a second.
		ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		sBound.clear();
		activity.mRenderer.onDrawFrame(GL);
	}

	/**
	 * Draws frames until the renderer is in the state, within 20 s of game time.
	 */
	static void until(GameActivity activity, int state) {
		// 1250 frames × 16 ms = 20 s.
		for (int i = 0; i < 1250 && activity.mRenderer.getState() != state; i++)
			frame(activity);
		ShadowLooper.idleMainLooper();
		// Compared by name, so a failure shows both state names.
		assertEquals(name(state), name(activity.mRenderer.getState()));
	}

	/**
	 * Drops the ball onto the pad at (x, y) and draws frames until it has bounced.
	 */
	static void dropAt(GameActivity activity, float x, float y) {
		Mass ball = activity.mRenderer.mCube.getMass(0);
		// Just above the level pad, at rest.
		ball.pos = new Vector3D(x, y, 1);
		ball.vel = new Vector3D(0, 0, 0);
		// Stops at the first upward velocity, or after 100 frames (1.6 s).
		for (int i = 0; i < 100 && ball.vel.z <= 0; i++)
			frame(activity);
	}

	/**
	 * Puts the ball below the pad, then draws frames until the game-over screen.
	 */
	static void lose(GameActivity activity) {
		// Outside the outline and below the pad.
		activity.mRenderer.mCube.getMass(0).pos = new Vector3D(20, 20, -6);
		until(activity, DSPPGameRenderer.STATE_GAMEOVER);
	}

	static String name(int state) {
		for (Field field : DSPPGameRenderer.class.getFields())
			try {
				// Only public STATE_ fields. An unknown value prints as "state n".
				if (field.getName().startsWith("STATE_") && field.getInt(null) == state)
					return field.getName();
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		return "state " + state;
	}

	@Test
	public void play() {
		GameActivity activity = start();
		System.out.println("Title screen: " + name(activity.mRenderer.getState()));
		tap(activity, R.id.play);
		System.out.println("Play: " + name(activity.mRenderer.getState()) + ", the stage buttons Moon, Earth, Sun show");
		tap(activity, R.id.earth);
		System.out.println("Earth: " + name(activity.mRenderer.getState()) + ", \"Ready\" blinks while the ball flies in");
		until(activity, DSPPGameRenderer.STATE_PLAYING);
		System.out.println(name(activity.mRenderer.getState()) + ": the phone lies flat");
		tilt(0, 0);
		Mass ball = activity.mRenderer.mCube.getMass(0);
		for (int i = 0; i < 1250 && activity.mRenderer.getState() == DSPPGameRenderer.STATE_PLAYING; i++) {
			float fall = ball.vel.z;
			frame(activity);
			if (fall < 0 && ball.vel.z > 0)
				System.out.printf("  the ball bounces off the pad at (%.1f, %.1f)%n", ball.pos.x, ball.pos.y);
			// Frame 250 is 4 s in.
			if (i == 250) {
				System.out.println("  the player tilts the phone");
				tilt(3, 0);
			}
		}
		System.out.printf("The ball is lost at (%.1f, %.1f, %.1f): %s%n", ball.pos.x, ball.pos.y, ball.pos.z,
				name(activity.mRenderer.getState()));
		until(activity, DSPPGameRenderer.STATE_GAMEOVER);
		System.out.println(name(activity.mRenderer.getState()) + ": \"" + activity.mGameOver.getText() + "\", \""
				+ activity.mGameOverScore.getText() + "\", buttons Retry and Menu");
		System.out.println("Saved: last score " + PreferenceManager.getDefaultSharedPreferences(activity)
				.getInt(DSPPGameRenderer.KEY_YOURSCORE, -1) + ", Earth stage record " + PreferenceManager
				.getDefaultSharedPreferences(activity).getInt(DSPPGameRenderer.KEY_HIGHSCORE_EARTH, -1));
	}
}
