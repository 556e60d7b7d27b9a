/*
 * Drives the game activity under Robolectric from launch through the title screen, difficulty
 * choice and ready stage into play. At each step it checks the renderer's state and which menu
 * containers are shown. Each tap depends on the state the previous step left, so the steps must
 * stay in this order.
 */
package net.evnoria.pb2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void titleThenStageThenPlaying() {
		GameActivity activity = Device.start();
		assertEquals(DSPPGameRenderer.STATE_TITLE, activity.mRenderer.getState());
		assertEquals(View.VISIBLE, activity.mTitleMenuContainer.getVisibility());
		assertEquals(View.VISIBLE, activity.mTitleButtonsContainer.getVisibility());
		assertEquals(View.GONE, activity.mDifficultyContainer.getVisibility());

		Device.tap(activity, R.id.play);
		assertEquals(DSPPGameRenderer.STATE_DIFFICULTY, activity.mRenderer.getState());
		// Choosing play swaps the title buttons for the difficulty buttons.
		assertEquals(View.GONE, activity.mTitleButtonsContainer.getVisibility());
		assertEquals(View.VISIBLE, activity.mDifficultyContainer.getVisibility());

		Device.tap(activity, R.id.earth);
		assertEquals(DSPPGameRenderer.STATE_READY, activity.mRenderer.getState());
		assertEquals(DSPPGameRenderer.EARTH, activity.mRenderer.getDifficulty());
		assertEquals(View.VISIBLE, activity.mReadyContainer.getVisibility());
		// The title menu is checked only after waiting for the playing state.
		Device.until(activity, DSPPGameRenderer.STATE_PLAYING);
		assertEquals(View.GONE, activity.mTitleMenuContainer.getVisibility());
	}
}
