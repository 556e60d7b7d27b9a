/*
 * Stores the viewport and copies of the current GL modelview and projection matrices.
 */
package net.evnoria.pb2;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Keeps the view and the current matrices.
 */
class Projector {

	private int[] mView = new int[4];
	private float[] mModelView = new float[16];
	private float[] mProjection = new float[16];

	void setCurrentView(int x, int y, int width, int height) {
		mView = new int[] { x, y, width, height };
	}

	void getCurrentModelView(GL10 gl) {
		// Reads the matrix only when the GL object also implements GL11; otherwise the array keeps
		// its earlier values, zeros at first.
		if (gl instanceof GL11)
			((GL11) gl).glGetFloatv(GL11.GL_MODELVIEW_MATRIX, mModelView, 0);
	}

	void getCurrentProjection(GL10 gl) {
		if (gl instanceof GL11)
			((GL11) gl).glGetFloatv(GL11.GL_PROJECTION_MATRIX, mProjection, 0);
	}
}
