/*
 * Plays one music track at a time from the app's assets through a single static MediaPlayer that
 * all callers share. setContext must come first, because setMusic opens the asset through that
 * context. setMusic prepares a track, play starts it, and stop releases it.
 */
package net.evnoria.audio;

import java.io.IOException;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * The game's music: one track from the assets at a time.
 */
public class RokonMusic {

	private static Context sContext;
	private static MediaPlayer sMediaPlayer;

	public static void setContext(Context context) {
		sContext = context;
	}

	/**
	 * Prepares the asset's track, not started, in place of any earlier one.
	 */
	public static void setMusic(String asset, boolean looping) {
		// Releases any earlier player first, so only one track ever holds a MediaPlayer.
		stop();
		try {
			AssetFileDescriptor afd = sContext.getAssets().openFd(asset);
			sMediaPlayer = new MediaPlayer();
			sMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			sMediaPlayer.setLooping(looping);
			sMediaPlayer.prepare();
		} catch (IOException e) {
			Log.e("RokonMusic", "cannot play " + asset, e);
		}
	}

	public static void play() {
		// Needs a prepared track from setMusic; after stop the player is null.
		sMediaPlayer.start();
	}

	public static void stop() {
		if (sMediaPlayer != null) {
			sMediaPlayer.release();
			sMediaPlayer = null;
		}
	}

	public static boolean isPlayingNow() {
		// False when no track is set, for example after stop.
		return sMediaPlayer != null && sMediaPlayer.isPlaying();
	}

	public static MediaPlayer getMediaPlayer() {
		return sMediaPlayer;
	}
}
