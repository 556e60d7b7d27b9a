/*
 * Checks the text overlay pieces and the score picture. LabelMaker gives each label the rounded-up
 * measured width, and a strike too short for all labels throws. A NumericSprite is as wide as its
 * digits together. After a hit, the +16 picture is still drawn partway through its show time and
 * is gone after it.
 */
package net.evnoria.pb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Paint;
import android.graphics.Typeface;

@RunWith(RobolectricTestRunner.class)
public class HudTest {

	private static final String[] LABELS = { "Score: ", "Moon", "Earth", "Sun", "Stage record: " };

	@Test
	public void labelsAndNumbersTakeTheirMeasuredWidths() {
		Paint paint = new Paint();
		// A real font at size 32, so widths come from actual glyph metrics.
		paint.setTypeface(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "tribal.ttf"));
		paint.setTextSize(32);

		// A 256×128 strike fits all five labels, as the loop shows; the 64-high one below does
		// not.
		LabelMaker labels = new LabelMaker(true, 256, 128);
		labels.initialize(Device.GL);
		labels.beginAdding(Device.GL);
		for (String text : LABELS) {
			int label = labels.add(Device.GL, text, paint);
			assertEquals(text, Math.ceil(paint.measureText(text)), labels.getWidth(label), 0);
		}
		labels.endAdding(Device.GL);

		// No initialize is needed, because add only draws onto the bitmap.
		LabelMaker tooSmall = new LabelMaker(true, 256, 64);
		tooSmall.beginAdding(Device.GL);
		assertThrows(IllegalArgumentException.class, () -> {
			for (String text : LABELS)
				tooSmall.add(Device.GL, text, paint);
		});

		NumericSprite number = new NumericSprite();
		number.initialize(Device.GL, paint);
		number.setValue(209);
		float digits = 0;
		// The width of 209 is the sum of each digit rounded up on its own, as NumericSprite adds
		// separate labels.
		for (String digit : new String[] { "2", "0", "9" })
			digits += Math.ceil(paint.measureText(digit));
		assertEquals(digits, number.width(), 0);
	}

	@Test
	public void theEmoticonShowsAfterAHitAndHidesAfterItsTime() {
		GameActivity activity = Device.start();
		// The score pictures are the first textures loaded after start, so the fifth is the +16
		// one.
		int emo16 = Device.sFirstTexture + 4;
		Device.tap(activity, R.id.play, R.id.earth);
		Device.until(activity, DSPPGameRenderer.STATE_PLAYING);
		// A hit 5 units from the centre scores 16, so the +16 picture is bound in that frame.
		Device.dropAt(activity, 0, -5);
		assertTrue(Device.sBound.contains(emo16));

		activity.mRenderer.mCube.killMassLoop();
		// Each Device.frame advances the clock 16 ms: 15 frames is about 0.24 s, inside the 0.5 s
		// show time, and 45 frames is about 0.72 s, past it.
		for (int i = 0; i < 15; i++)
			Device.frame(activity);
		assertTrue(Device.sBound.contains(emo16));
		for (int i = 0; i < 30; i++)
			Device.frame(activity);
		assertFalse(Device.sBound.contains(emo16));
	}
}
