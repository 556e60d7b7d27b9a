/*
 * Shows one of five score pictures on a quad above the pad for half a second. initEmo loads the
 * textures through the renderer. setScoreTexture picks one by index 0 to 4, and setState(1)
 * restarts the timer. update advances the timer by frame time until the picture is hidden.
 */
package net.evnoria.pb2;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The score emoticon: +1, +2, +4, +8 or +16, shown above the pad for a moment after a hit.
 */
class ScoreEmo {

	private static final float SHOW_TIME = 0.5f; // seconds
	/**
	 * Texture order defines the index for setScoreTexture. HudTest treats the fifth texture loaded
	 * as the +16 picture.
	 */
	private static final int[] TEXTURE_IDS = { R.drawable.score1, R.drawable.score2, R.drawable.score4,
			R.drawable.score8, R.drawable.score16 };

	private DSPPGameRenderer mRenderer;
	private int[] mTextures = new int[TEXTURE_IDS.length];
	private int mScoreTexture;
	private int mState;
	private float mShownTime;
	private FloatBuffer mQuad;

	ScoreEmo(GameActivity activity, DSPPGameRenderer renderer) {
		mRenderer = renderer;
		// Corners at ±1 in x and y on z 0, in triangle-strip order.
		mQuad = renderer.makeFloatBuffer(new float[] { 1, 1, 0, -1, 1, 0, 1, -1, 0, -1, -1, 0 });
	}

	void initEmo(GL10 gl) {
		for (int i = 0; i < TEXTURE_IDS.length; i++)
			mTextures[i] = mRenderer.loadTextureById(gl, TEXTURE_IDS[i]);
	}

	void setScoreTexture(int index) {
		mScoreTexture = index;
	}

	/**
	 * @param state 1 shows the emoticon from now, 0 hides it
	 */
	void setState(int state) {
		mState = state;
		mShownTime = 0;
	}

	void update(float dt) {
		if (mState == 1) {
			mShownTime += dt;
			// Hides once the shown time passes 0.5 s. At 16 ms a frame, that is after about 32
			// frames; HudTest still sees the picture after 15 more frames and no longer after 45.
			if (mShownTime > SHOW_TIME)
				mState = 0;
		}
	}

	void drawScoreEmo(GL10 gl) {
		if (mState == 0)
			return;
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextures[mScoreTexture]);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		gl.glPushMatrix();
		// Three units above the pad in the current model space.
		gl.glTranslatef(0, 3f, 0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mRenderer.texBuff);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mQuad);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
		// Restores MODULATE so later drawing is tinted by vertex colour again.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	}
}
