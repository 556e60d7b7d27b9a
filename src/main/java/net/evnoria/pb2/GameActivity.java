/*
 * Hosts the game screen. It builds the layout and sends menu taps to the renderer as state and
 * difficulty changes. It also ties the GL view, the sensors and the music to the activity
 * lifecycle. While the activity is resumed, the renderer receives both accelerometer and
 * magnetic-field events. Pausing stops those events and the music, and destroying the activity
 * releases the renderer's sounds. The options menu opens the Settings screen.
 */
package net.evnoria.pb2;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.appleads.AppleAds;
import com.heyzap.sdk.HeyzapLib;
import com.openfeint.api.ui.Dashboard;

import net.evnoria.audio.RokonMusic;

public class GameActivity extends Activity implements View.OnClickListener {

	Handler mHandler;
	DSPPGameRenderer mRenderer;
	private GLSurfaceView mGLSurfaceView;
	private SensorManager mSensorManager;

	View mTitleMenuContainer;
	View mTitleButtonsContainer;
	View mDifficultyContainer;
	View mSocialContainer;
	View mReadyContainer;
	View mReady;
	View mGameOverContainer;
	View mGameOverButtonContainer;
	TextView mGameOver;
	TextView mGameOverScore;
	View buttonGlobalScore;
	View buttonPostScoreHeyzap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The renderer's constructor already posts to the handler.
		mHandler = new Handler();
		// Must come before every findViewById below, or they return null.
		setContentView(R.layout.main);

		mTitleMenuContainer = findViewById(R.id.title_menu);
		mTitleButtonsContainer = findViewById(R.id.title_buttons);
		mDifficultyContainer = findViewById(R.id.difficulty);
		mSocialContainer = findViewById(R.id.social);
		mReadyContainer = findViewById(R.id.ready_container);
		mReady = findViewById(R.id.ready);
		mGameOverContainer = findViewById(R.id.game_over);
		mGameOverButtonContainer = findViewById(R.id.game_over_buttons);
		mGameOver = (TextView) findViewById(R.id.game_over_text);
		mGameOverScore = (TextView) findViewById(R.id.game_over_score);
		buttonGlobalScore = findViewById(R.id.global_score);
		buttonPostScoreHeyzap = findViewById(R.id.post_score);
		// Every button listed here routes to onClick, which tells them apart by view id.
		for (int id : new int[] { R.id.play, R.id.moon, R.id.earth, R.id.sun, R.id.retry, R.id.menu,
				R.id.global_score, R.id.post_score })
			findViewById(id).setOnClickListener(this);

		// RokonMusic opens its assets through this context, so it is set before anything can
		// choose a track.
		RokonMusic.setContext(this);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The renderer is both the GL renderer and the listener registered for both sensors in
		// onResume.
		mRenderer = new DSPPGameRenderer(this);
		mGLSurfaceView = (GLSurfaceView) findViewById(R.id.gl_view);
		mGLSurfaceView.setRenderer(mRenderer);
	}

	public void onClick(View v) {
		// Only the Play case changes views itself. The other cases only call the renderer or the
		// score services.
		switch (v.getId()) {
		case R.id.play:
			mTitleButtonsContainer.setVisibility(View.GONE);
			mDifficultyContainer.setVisibility(View.VISIBLE);
			mRenderer.setState(DSPPGameRenderer.STATE_DIFFICULTY);
			break;
		case R.id.moon:
			// The difficulty is set before STATE_READY, so the new round starts on the chosen
			// stage.
			mRenderer.setDifficulty(DSPPGameRenderer.MOON);
			mRenderer.setState(DSPPGameRenderer.STATE_READY);
			break;
		case R.id.earth:
			mRenderer.setDifficulty(DSPPGameRenderer.EARTH);
			mRenderer.setState(DSPPGameRenderer.STATE_READY);
			break;
		case R.id.sun:
			mRenderer.setDifficulty(DSPPGameRenderer.SUN);
			mRenderer.setState(DSPPGameRenderer.STATE_READY);
			break;
		case R.id.retry:
			// Retry keeps whatever difficulty was set last. GameOverTest relies on this to replay
			// Earth.
			mRenderer.setState(DSPPGameRenderer.STATE_READY);
			break;
		case R.id.menu:
			mRenderer.setState(DSPPGameRenderer.STATE_TITLE);
			break;
		case R.id.global_score:
			Dashboard.openLeaderboards();
			break;
		case R.id.post_score:
			// Posts the static score the renderer left there. After a round of 208 points,
			// GameOverTest sees 208 posted.
			HeyzapLib.submitScore(this, DSPPGameRenderer.heyZapScoreToPost);
			break;
		}
	}

	/**
	 * Hides every layer that the renderer shows again.
	 */
	void setUILayersGone() {
		// The difficulty and social containers and the global score button are left as they are.
		mTitleMenuContainer.setVisibility(View.GONE);
		mReadyContainer.setVisibility(View.GONE);
		mGameOverContainer.setVisibility(View.GONE);
		mGameOverButtonContainer.setVisibility(View.GONE);
		buttonPostScoreHeyzap.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GL view must be resumed and paused with the activity so its render thread follows
		// the lifecycle.
		mGLSurfaceView.onResume();
		// Both sensors use the same listener at game rate. The single unregisterListener call in
		// onPause removes both.
		mSensorManager.registerListener(mRenderer, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		mSensorManager.registerListener(mRenderer, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		mSensorManager.unregisterListener(mRenderer);
		// The music is stopped here, and onResume does not restart it.
		RokonMusic.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sounds are released only here, so they survive pause and resume.
		mRenderer.releaseSounds();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single item is added, and onOptionsItemSelected ignores which item was chosen. Any
		// selection therefore opens Settings.
		menu.add(R.string.settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, Settings.class));
		return true;
	}

	static void appleadsShowMultiAds() {
		AppleAds.showMultiAds();
	}
}
