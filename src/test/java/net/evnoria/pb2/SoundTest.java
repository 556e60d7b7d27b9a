/*
 * Checks audio against the settings. On the Sun stage, the mars.ogg track plays through RokonMusic
 * when music is on and stays silent when it is off. With default settings, a pad hit plays the hit
 * sound without vibrating. After the Settings screen turns sound off and vibration on, a hit
 * vibrates for 30 ms and plays no sound.
 */
package net.evnoria.pb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import net.evnoria.audio.RokonMusic;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	@Test
	public void theSunStagePlaysItsMusicWhenMusicIsOn() throws Exception {
		// Maps each file descriptor to a text naming its offset, so the player's source can be
		// matched against a particular asset.
		DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
		GameActivity activity = Device.start();
		Device.tap(activity, R.id.play, R.id.sun);
		Device.until(activity, DSPPGameRenderer.STATE_PLAYING);
		assertTrue(RokonMusic.isPlayingNow());
		// The asset's start offset identifies mars.ogg as the track that was set.
		long marsOffset = activity.getAssets().openFd("mars.ogg").getStartOffset();
		assertEquals(DataSource.toDataSource("offset " + marsOffset),
				shadowOf(RokonMusic.getMediaPlayer()).getDataSource());

		Device.lose(activity);
		// commit writes the setting before the next round reads it.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean(DSPPGameRenderer.KEY_MUSIC, false).commit();
		// Goes back to the title and starts another Sun round, now with music off.
		Device.tap(activity, R.id.menu, R.id.play, R.id.sun);
		Device.until(activity, DSPPGameRenderer.STATE_PLAYING);
		assertFalse(RokonMusic.isPlayingNow());
	}

	@Test
	public void hitsSoundAndVibrateAsTheSettingsScreenSays() throws Exception {
		GameActivity activity = Device.start();
		// The sound pool is private, so reflection reaches it to watch which sounds play.
		java.lang.reflect.Field field = DSPPGameRenderer.class.getDeclaredField("mSoundPool");
		field.setAccessible(true);
		ShadowSoundPool soundPool = shadowOf((SoundPool) field.get(activity.mRenderer));
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

		Device.tap(activity, R.id.play, R.id.earth);
		Device.until(activity, DSPPGameRenderer.STATE_PLAYING);
		Device.dropAt(activity, 0, 0);
		assertTrue(soundPool.wasResourcePlayed(R.raw.hit));
		// Zero milliseconds: default settings do not vibrate on a hit.
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		Device.lose(activity);

		// Item 0 is the single menu item, and choosing it starts Settings.
		shadowOf(activity).clickMenuItem(0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.class.getName(), started.getComponent().getClassName());
		// Runs the Settings activity from that intent; the checkbox changes below are stored in
		// shared preferences, which the next round's hit follows.
		Settings settings = Robolectric.buildActivity(Settings.class, started).setup().get();
		((CheckBoxPreference) settings.findPreference(DSPPGameRenderer.KEY_SOUND)).setChecked(false);
		((CheckBoxPreference) settings.findPreference(DSPPGameRenderer.KEY_VIBRATION)).setChecked(true);

		// Clears the record of played sounds so the check below sees only the next hit.
		soundPool.clearPlayed();
		Device.tap(activity, R.id.retry);
		Device.until(activity, DSPPGameRenderer.STATE_PLAYING);
		Device.dropAt(activity, 0, 0);
		assertFalse(soundPool.wasResourcePlayed(R.raw.hit));
		// The hit now vibrates for 30 ms instead of playing the sound.
		assertEquals(30, shadowOf(vibrator).getMilliseconds());
	}
}
