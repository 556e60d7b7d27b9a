/*
 * Stand-in for the GLUT shapes of the org.igs.android.ogl.engine library, which no registry serves:
 * it builds a real sphere mesh with normals and draws it.
 */
package org.igs.android.ogl.engine.shape;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLUT {

	/**
	 * Draws a sphere about the origin: one triangle strip for each stack, from pole to pole.
	 */
	public static void glutSolidSphere(GL10 gl, float radius, int slices, int stacks) {
		int perStack = (slices + 1) * 2;
		FloatBuffer normals = ByteBuffer.allocateDirect(stacks * perStack * 3 * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		FloatBuffer vertices = ByteBuffer.allocateDirect(stacks * perStack * 3 * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (int i = 0; i < stacks; i++) {
			for (int j = 0; j <= slices; j++) {
				double longitude = 2 * Math.PI * j / slices;
				// The upper point first, so that the outside faces wind counter-clockwise.
				for (int k = i; k <= i + 1; k++) {
					double latitude = Math.PI * k / stacks;
					float x = (float) (Math.sin(latitude) * Math.cos(longitude));
					float y = (float) (Math.sin(latitude) * Math.sin(longitude));
					float z = (float) Math.cos(latitude);
					normals.put(x).put(y).put(z);
					vertices.put(x * radius).put(y * radius).put(z * radius);
				}
			}
		}
		normals.position(0);
		vertices.position(0);

		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normals);
		for (int i = 0; i < stacks; i++)
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, i * perStack, perStack);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
	}
}
