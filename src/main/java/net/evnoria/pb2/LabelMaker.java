/*
 * Packs text labels into one texture atlas and draws them as screen-aligned quads. Labels are
 * added between beginAdding and endAdding. add draws each string onto a bitmap in left-to-right
 * rows and records its rectangle, and endAdding uploads the bitmap into the texture that
 * initialize created. Drawing is beginDrawing, then draw calls by label index, then endDrawing,
 * which restores the matrices that beginDrawing saved.
 */
package net.evnoria.pb2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

/**
 * Draws text labels into one atlas texture, row by row, and draws them at pixel positions.
 */
class LabelMaker {

	/**
	 * When true, labels keep their paint colour in ARGB_8888; otherwise only alpha is stored, in
	 * ALPHA_8.
	 */
	private final boolean mFullColor;
	private final int mStrikeWidth;
	private final int mStrikeHeight;

	private int mTextureID;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	/**
	 * Pen position in atlas pixels: mU across the current row, mV at the row's top.
	 */
	private int mU;
	private int mV;
	/**
	 * Height of the tallest label in the current row; the next row starts this far below it.
	 */
	private int mLineHeight;
	// x, y, width and height in the atlas, one entry each label
	private ArrayList<int[]> mLabels = new ArrayList<int[]>();

	/**
	 * Each buffer holds 8 floats, four 2D corners of one quad, and is reused by every draw call.
	 */
	private FloatBuffer mVertices = makeBuffer();
	private FloatBuffer mTexCoords = makeBuffer();

	LabelMaker(boolean fullColor, int strikeWidth, int strikeHeight) {
		mFullColor = fullColor;
		mStrikeWidth = strikeWidth;
		mStrikeHeight = strikeHeight;
	}

	private static FloatBuffer makeBuffer() {
		// 8 floats of 4 bytes each, in native byte order as GL requires for client arrays.
		return ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	void initialize(GL10 gl) {
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		mTextureID = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
	}

	void shutdown(GL10 gl) {
		gl.glDeleteTextures(1, new int[] { mTextureID }, 0);
	}

	void beginAdding(GL10 gl) {
		// Each call makes a fresh bitmap and clears the labels, so indices restart at 0.
		mBitmap = Bitmap.createBitmap(mStrikeWidth, mStrikeHeight,
				mFullColor ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8);
		mCanvas = new Canvas(mBitmap);
		mU = 0;
		mV = 0;
		mLineHeight = 0;
		mLabels.clear();
	}

	/**
	 * @return the label's index
	 */
	int add(GL10 gl, String text, Paint paint) {
		// Paint reports ascent as negative, so it is negated. With ascent -24 and descent 6, the
		// label is 30 px high and its baseline sits 24 px below mV.
		int ascent = (int) Math.ceil(-paint.ascent());
		int width = (int) Math.ceil(paint.measureText(text));
		int height = ascent + (int) Math.ceil(paint.descent());
		// Wraps to a new row when the label does not fit in the rest of this one. With a strike of
		// 256, mU at 200 and a width of 80, mU becomes 0 and mV drops by the row height.
		if (mU + width > mStrikeWidth) {
			mU = 0;
			mV += mLineHeight;
			mLineHeight = 0;
		}
		// Throws when the label is wider than the strike or the row would pass the bottom. Labels
		// already added stay in place.
		if (width > mStrikeWidth || mV + height > mStrikeHeight)
			throw new IllegalArgumentException("Out of texture space for \"" + text + "\"");
		mCanvas.drawText(text, mU, mV + ascent, paint);
		mLabels.add(new int[] { mU, mV, width, height });
		mU += width;
		mLineHeight = Math.max(mLineHeight, height);
		// The index is the label's position in mLabels and is used by draw, getWidth and
		// getHeight.
		return mLabels.size() - 1;
	}

	void endAdding(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
		// The bitmap is freed after upload, so no more labels can be added until beginAdding runs
		// again.
		mBitmap.recycle();
		mBitmap = null;
		mCanvas = null;
	}

	/**
	 * Sets a pixel-space projection, saving the matrices, and draws in the labels' own colours.
	 */
	void beginDrawing(GL10 gl, float viewWidth, float viewHeight) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		// Origin at the bottom-left, one unit per pixel, y upward.
		gl.glOrthof(0, viewWidth, 0, viewHeight, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	void draw(GL10 gl, float x, float y, int labelID) {
		int[] label = mLabels.get(labelID);
		// Pixel rectangle to texture coordinates. A label at x 64 with width 32 in a 256-wide
		// strike spans u 0.25 to 0.375.
		float u0 = (float) label[0] / mStrikeWidth;
		float u1 = (float) (label[0] + label[2]) / mStrikeWidth;
		float vTop = (float) label[1] / mStrikeHeight;
		float vBottom = (float) (label[1] + label[3]) / mStrikeHeight;
		// Quad with (x, y) as its bottom-left corner, in strip order: bottom-left, bottom-right,
		// top-left, top-right.
		mVertices.put(new float[] { x, y, x + label[2], y, x, y + label[3], x + label[2], y + label[3] }).position(0);
		// The lower corners take vBottom because bitmap rows run downward while the projection's y
		// runs upward.
		mTexCoords.put(new float[] { u0, vBottom, u1, vBottom, u0, vTop, u1, vTop }).position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	void endDrawing(GL10 gl) {
		// Re-enables only the depth test; blending, texturing and both client arrays stay enabled.
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
	}

	float getWidth(int labelID) {
		// Width in whole pixels, as rounded up by add.
		return mLabels.get(labelID)[2];
	}

	float getHeight(int labelID) {
		return mLabels.get(labelID)[3];
	}
}
