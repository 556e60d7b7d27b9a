/*
 * Draws an integer by placing digit labels side by side. initialize fills a 256×64 atlas of its
 * own with the ten digits and keeps each digit's label index. setValue stores the decimal text,
 * which width and draw both walk.
 */
package net.evnoria.pb2;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Paint;

/**
 * Draws a number from the digit labels 0-9 of a LabelMaker of its own.
 */
class NumericSprite {

	private LabelMaker mLabelMaker;
	private int[] mDigits = new int[10];
	private String mText = "0";

	void initialize(GL10 gl, Paint paint) {
		mLabelMaker = new LabelMaker(true, 256, 64);
		mLabelMaker.initialize(gl);
		mLabelMaker.beginAdding(gl);
		for (int i = 0; i < 10; i++)
			mDigits[i] = mLabelMaker.add(gl, Integer.toString(i), paint);
		mLabelMaker.endAdding(gl);
	}

	void shutdown(GL10 gl) {
		mLabelMaker.shutdown(gl);
		mLabelMaker = null;
	}

	void setValue(int value) {
		mText = Integer.toString(value);
	}

	/**
	 * @return the width of the current value
	 */
	float width() {
		float width = 0;
		for (int i = 0; i < mText.length(); i++)
			width += mLabelMaker.getWidth(mDigits[mText.charAt(i) - '0']);
		return width;
	}

	void draw(GL10 gl, float x, float y, float viewWidth, float viewHeight) {
		mLabelMaker.beginDrawing(gl, viewWidth, viewHeight);
		for (int i = 0; i < mText.length(); i++) {
			int digit = mDigits[mText.charAt(i) - '0'];
			mLabelMaker.draw(gl, x, y, digit);
			// Advancing by the glyph's own width makes the digits touch.
			x += mLabelMaker.getWidth(digit);
		}
		mLabelMaker.endDrawing(gl);
	}
}
