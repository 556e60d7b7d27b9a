/*
 * Runs a tilt-controlled paddle-and-ball game on OpenGL ES 1.x, acting as both the GLSurfaceView
 * renderer and the listener for accelerometer and magnetic-field readings. Sensor events update
 * the azimuth, pitch and roll fields, and each frame updateGame turns pitch and roll into the
 * paddle plane's normal. It then steps the ball's physics in small substeps and scores each hit by
 * its distance from the pad center. A state machine driven by setState (title, difficulty, ready,
 * playing, pre-game-over, game-over) decides what onDrawFrame draws, and it shows or hides the
 * activity's views by posting to the activity's handler. Preferences supply the sound, music,
 * vibration and paddle choices and store per-stage high scores, and a finished game also posts to
 * leaderboards and achievements. onSurfaceCreated must run before any drawing, because it creates
 * the textures, the label atlas and the numeric sprite that the draw methods use.
 */
package net.evnoria.pb2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.evnoria.audio.RokonMusic;

/**
 * The sensor callbacks write the orientation fields and the GL-thread methods read them.
 * Everything done on the GL thread reaches the activity's views only through runnables posted to
 * mGameActivity.mHandler.
 */
public class DSPPGameRenderer implements GLSurfaceView.Renderer, SensorEventListener {
	
	/**
	 * Keys for the stored per-stage high scores. SUN is stored under "highscore_normal" and EARTH
	 * under "highscore", so these strings, not the constant names, decide which saved values are
	 * read back.
	 */
	public static final String KEY_HIGHSCORE_SUN = "highscore_normal";
	public static final String KEY_HIGHSCORE_EARTH = "highscore";
	public static final String KEY_HIGHSCORE_MOON = "highscore_easy";
	public static final String KEY_YOURSCORE = "yourscore";
	public static final String KEY_OFF_TARGET="offtarget";	
	public static final String KEY_SOUND="sound_preference";
	public static final String KEY_MUSIC="music_preference";
	public static final String KEY_VIBRATION="vibration_preference";
	public static final String KEY_EULA_AGREED = "key_eula_agreed";
	
	public static final int REQUEST_CODE_EULA = 1;
	public static final int REQUEST_CODE_SHOW_GAMEOVER = 0;
	
	SharedPreferences sp;
	
	private double mSunDegree;
	
	//Time
	private final int TIME_SUNRISE=0;
	private final int TIME_DAY=1;
	private final int TIME_SUNSET=2;
	private final int TIME_NIGHT=3;
	
	//Activity
	private GameActivity mGameActivity;
	
	//Game
	private static final int PADDLE_NUM = 2;
	private static final int PADDLE_RED = 0;
	private static final int PADDLE_BLACK = 1;
	private static final int PADDLE_BUNNY = 2;
	private static final int PADDLE_DRUMKIT = 3;
	/**
	 * Chooses the pad texture bound in drawPlane and the hit sound played in updateGame.
	 */
	private int mCurrentPaddle;
	/**
	 * Checked before it is incremented at each game over, so the ad call fires on the 2nd, 6th,
	 * 10th, 14th, 18th and 22nd game over of this renderer and never after that.
	 */
	private int chanceCount=1;
	/**
	 * Starts at 0, so on the first updateGame the gap exceeds 1000 ms and a 16 ms step is used
	 * instead of the huge real gap.
	 */
	private long mLastTime;
	/**
	 * Milliseconds since the last setState that reset it. It drives the READY blink and the 800 ms
	 * wait in PRE_GAMEOVER.
	 */
	long stateTimeElapsed = 0;
	
	/**
	 * Set to the final score by the game-over UI runnable.
	 */
	public static int heyZapScoreToPost = 0;

	
	// text texture
	private LabelMaker mLabels;
	private Typeface mFace;
	private Paint mLabelPaint;	
	/**
	 * Indices returned by mLabels.add in onSurfaceCreated. They are only meaningful after that
	 * call has run for the current surface.
	 */
	private int mLabelScore;
    private int mLabelHighScore;
    /**
     * The stage record shown by drawScore. It is loaded in the constructor and again on entering
     * PLAYING, so a new record appears only in the next game.
     */
    private int currentHighScore;
    
    //Difficulty
    public final static int MOON=0;
    public final static int EARTH=1;
    public final static int SUN=2;
    private int mLabelMoon;
    private int mLabelEarth;
    private int mLabelSun;
    /**
     * Static, so every renderer instance shares it and it keeps its value when a new renderer is
     * built. The constructor reads it to pick the high-score key.
     */
    public static int mDifficulty=1;//*** set default difficulty to EARTH when the app starts
    
    private int mWidth;
    private int mHeight;
    
    private NumericSprite mNumericSprite;
    
    /**
     * Receives the viewport and projection in onSurfaceChanged and the model-view matrix in
     * drawScore.
     */
    private Projector mProjector;
    private int mScore;
    /**
     * Latest sensor samples, copied because the event's array can be reused by the system. Each
     * stays null until the first event of its type arrives.
     */
    private float[] accels;
	private float[] mags;
	
	private Vibrator mVibrator;
	
	//Time
	private Time mTime;
	private int mTimePeriod;
	
	//Sound
	private SoundPool mSoundPool;
	private int soundIdHit;
	/**
	 * The rate for the next hit sound. It is re-randomized after each hit while sound is on,
	 * within 0.9 to 1.1.
	 */
	private float mPlaybackRate = 1.0f;
	private Random mRandom;
	
	//Plane
	private Plane mPlane;
	
	//control
	private final float SENSITIVITY_MOON=1.0f;
	private final float SENSITIVITY_EARTH=2.0f;
	private final float SENSITIVITY_SUN=3.0f;
	private final float SPEED_MOON=0.3f;
	private final float SPEED_EARTH=0.8f;
	private final float SPEED_SUN=1.9f;
	
	/**
	 * Degrees, written by onSensorChanged. Roll is stored with its sign flipped.
	 */
	float azimuthZ, pitchX, rollY;
	private float oldPitchX;
	private float oldRollY;

	//State
	public static final int STATE_DIFFICULTY = 1;
	public static final int STATE_TITLE = 0;
	private int mGameState;
	public static final int STATE_READY = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_SLOW = 4;//not used
	public static final int STATE_GAMEOVER = 5;
	public static final int STATE_TO_MAIN_MENU = 6;
	public static final int STATE_PRE_GAMEOVER = 41;
	
	
	float slowMotionRatio = 1.0f;
	private boolean readyBlink;
	
	
	//New java geometry stuff
	
	float[] texCoords= {
	        1.0f, 0.0f,
	        0.0f, 0.0f,
	        1.0f, 1.0f,
	        0.0f, 1.0f
			};
	
	/**
	 * A 7.4 by 13 quad in strip order: top-right, top-left, bottom-right, bottom-left. Its first
	 * triangle winds counter-clockwise seen from +z, so it survives the face culling enabled in
	 * onSurfaceCreated.
	 */
	float[] planeCoords = {
			//x   y    z	
			 3.7f, 6.5f, 0.0f,
			-3.7f, 6.5f, 0.0f,
			 3.7f, -6.5f, 0.0f,
			-3.7f, -6.5f, 0.0f, 
			};
		
	/**
	 * A 27.6 by 41.4 quad (a 2:3 ratio) in the same strip order. drawBg places it at z = -20 and
	 * scales it by 1.41.
	 */
	float[] bgCoords = {
			//x   y    z	
			 13.8f, 20.7f, 0.0f,
			-13.8f, 20.7f, 0.0f,
			 13.8f, -20.7f, 0.0f,
			-13.8f, -20.7f, 0.0f,
			};
		
	//Background
	int bgTexNameMoon;//moon
	int bgTexNameEarth;//earth
	int bgTexNameSun;//sun
	int bgTexNameDifficulty;// select difficulty
	int bgTexNameHowto;//how to play
	int bgTexNameDammit;//dammit
	
	
    //For rotations
    float[] rotationMat = new float[16];
    float[] outR = new float[16];
    float[] I = new float[16];
    
    //sun position
    float mSunX;
    float mSunY;
    
    //Pads
    int padRedTexName;
    int padBlackTexName;
    
    //angle
    
    float mTargetRot;
	float mStartCounter;
	
	//sensor flag
	float[] calculatedOrients=new float[3];
	/**
	 * Set on each magnetic sample and cleared once orientation is recomputed, so orientation is
	 * worked out at most once per magnetic reading.
	 */
	boolean isReady=false;
	
	//----------------Texture----------------
	int currentTexture; 
    
    /**
     * Direct, native-order buffers built once in the constructor and handed to the GL pointer
     * calls on every frame.
     */
    FloatBuffer texBuff;
    FloatBuffer planeBuff;
    FloatBuffer bgBuff;
    
   //Ball
   public Cube mCube;
    
    //----------------Light----------------
	boolean isLightOn=true;

	/**
	 * White ambient and diffuse light. A w of 1 in LightPosition makes LIGHT0 a positional light,
	 * placed each frame by onDrawFrame's transform.
	 */
	float[] LightAmbient={ 1.0f, 1.0f, 1.0f, 1.0f };
	float[] LightDiffuse={ 1.0f, 1.0f, 1.0f, 1.0f };
	float[] LightPosition ={ 0.0f, 0.0f, 0.0f, 1.0f };	
	
    float[] matAmbientNoReflect ={ 0.0f, 0.0f, 0.0f, 1.0f };
    float[] matDiffuseNoReflect ={ 0.0f, 0.0f, 0.0f, 1.0f };
    float[] matAmbient60Reflect ={ 0.6f, 0.6f, 0.6f, 1.0f };
    float[] matDiffuse60Reflect ={ 0.6f, 0.6f, 0.6f, 1.0f };
    
    //----------------Light----------------
    
    private ScoreEmo mScoreEmo;
    /**
     * Defaults used until setState reads the preferences on entering PLAYING. Vibration is off by
     * default.
     */
    private boolean mIsSoundOn = true;
	private boolean mIsMusicOn = true;
	private boolean mIsVibrationOn = false;
	
	/**
	 * The context is cast to GameActivity, so any other context throws a ClassCastException. The
	 * preferences, mTime and mAnimations are all filled before setState(STATE_TITLE), which needs
	 * them.
	 */
	public DSPPGameRenderer(Context context)
	{				
		mGameActivity = (GameActivity)context;
		
		mRandom = new Random();
		mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		soundIdHit = mSoundPool.load(mGameActivity, R.raw.hit, 1);
		
		mVibrator = (Vibrator) mGameActivity.getSystemService(Context.VIBRATOR_SERVICE);
		
		mTime = new Time();
		mTime.setToNow();
		setTimePeriod(mTime);
		
		mPlane = new Plane(new Vector3D(0,0,0), new Vector3D(0,0,1));	
		
		// Must be set before setPaddle and setState, which both read preferences.
		sp = PreferenceManager.getDefaultSharedPreferences(mGameActivity);
			
	    //remember what was your highscore
	    
		if (mDifficulty==MOON) {
			currentHighScore = sp.getInt(KEY_HIGHSCORE_MOON, 0);
		}else if (mDifficulty==EARTH) {
			currentHighScore = sp.getInt(KEY_HIGHSCORE_EARTH, 0);
		}else if (mDifficulty==SUN) {
			currentHighScore = sp.getInt(KEY_HIGHSCORE_SUN, 0);
		}
		
		mProjector=new Projector();       
        mFace = Typeface.createFromAsset(mGameActivity.getAssets(), "tribal.ttf");
        mLabelPaint = new Paint();
        mLabelPaint.setTypeface(mFace);
        mLabelPaint.setTextSize(32);
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setARGB(0xFF, 0x00, 0x00, 0x00);
       
        
        texBuff=makeFloatBuffer(texCoords);
        planeBuff=makeFloatBuffer(planeCoords);
        bgBuff=makeFloatBuffer(bgCoords);
        
        // A placeholder ball used before the first READY replaces it.
        mCube=new Cube(new Vector3D(15,15,-15.2f),new Vector3D(0,0,-1), this);       
        
        String newPaddle = sp.getString("paddle_preference", "Random");
        setPaddle(newPaddle);
		
		//Animations
    	mAnimations[0] = AnimationUtils.loadAnimation(mGameActivity, R.anim.push_left_in); 
    	mAnimations[1] = AnimationUtils.loadAnimation(mGameActivity, R.anim.push_right_in); 
    	mAnimations[2] = AnimationUtils.loadAnimation(mGameActivity, R.anim.push_down_in); 
    	mAnimations[3] = AnimationUtils.loadAnimation(mGameActivity, R.anim.push_up_in); 
    	
    	//final result menu animation
    	mAnimations[4] = AnimationUtils.loadAnimation(mGameActivity, R.anim.fade_in_1000); 
        
		//Start with Title Screen
		setState(STATE_TITLE);
		
		mScoreEmo = new ScoreEmo(mGameActivity, this);
		mScoreEmo.setState(0);
	}
	
	/**
	 * Writes the shared static. drawBg and updateGame see the change at once, while the high score
	 * for the new stage is loaded only on the next PLAYING.
	 */
	public void setDifficulty(int _difficulty) {
		mDifficulty = _difficulty;
	}
	
	public int getDifficulty() {
		return mDifficulty;
	}
	
	/**
	 * mSoundPool is never reassigned, so hit sounds cannot play from this renderer after this
	 * call.
	 */
	public void releaseSounds() {
		mSoundPool.release();
	}
	
	/**
	 * Hours 6 to 18 give TIME_DAY, and 19 to 23 or 0 to 5 give TIME_NIGHT. For example, hour 19 is
	 * night and hour 6 is day.
	 */
	private void setTimePeriod(Time now) {
		if (now.hour>=6 && now.hour < 19) {
			mTimePeriod = TIME_DAY; 			
		} else if (now.hour>=19 && now.hour <= 23) {
			mTimePeriod = TIME_NIGHT; 
		} else if(now.hour < 6) {
			mTimePeriod = TIME_NIGHT; 
		} else {
			mTimePeriod = TIME_DAY; 
		}
	}
	
	public void onDrawFrame(GL10 gl) {

		// updateGame runs first, so a state change made during this frame already decides what is
		// drawn below.
		updateGame(gl);
		
		GLU.gluLookAt(gl, 0, 0, 9, 0f, 0f, 0f, 0f, 1f, 0f);
		gl.glDisable(GL10.GL_DITHER);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();    

		            
		//--------------------*Sun management*--------------------        	
		gl.glPushMatrix();
		
		// GL transforms a light position by the model-view matrix current when it is set. The
		// origin-based LightPosition therefore ends at (0, mSunX, mSunY), rotated about z by
		// azimuth minus 90, and push/pop keeps that transform off the later draws.
		gl.glRotatef(azimuthZ-90, 0f, 0f, 1);//use light position manually
		gl.glTranslatef(0f, mSunX, mSunY);
	    gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION,    LightPosition, 0); 
	    
	    gl.glPopMatrix();
		//--------------------*Sun management*--------------------  
			
		switch (mGameState) {
		case STATE_TITLE:	
		case STATE_DIFFICULTY:
		{ 
			//------------------------------------------draw Bg----------------------------------------------------
			drawBg(gl);
		}break;
		case STATE_GAMEOVER:
		{
			drawBg(gl);
		}break;
		case STATE_PRE_GAMEOVER: 
		{
			drawBg(gl);
		}break;
		case STATE_READY:
		{
			drawBg(gl);
			
			//------------------------------------------draw plane---------------------------------------------
			
			drawPlane(gl);
		
		    ////cube
		    mCube.draw(gl);
		    
		}break;
		
		case STATE_PLAYING:
		{
			drawBg(gl);
			
			//------------------------------------------draw plane---------------------------------------------

			gl.glPushMatrix();

			// Pushes the pad back by 1.5 times the ball's z. For example, a ball at z = 2 shifts
			// the pad by -3.
			gl.glTranslatef(0, 0, -mCube.getMass(0).pos.z * 1.5f);

			drawPlane(gl);
			
			gl.glPopMatrix();

			//score emoticton
			mScoreEmo.drawScoreEmo(gl);
			
			////cube
			mCube.draw(gl);
			
			//Score
			drawScore(gl);
		}break;		
		}//switch
	}

	/**
	 * Turns lighting off and uses REPLACE, so the background texture shows its own colours
	 * whatever the sun position is.
	 */
	private void drawBg(GL10 gl) {
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);	
        gl.glEnable(GL10.GL_TEXTURE_2D);
                
        //----------------Turn off Light----------------
        gl.glColor4f(0,0,0,1f);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_LIGHT0);    
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        //----------------Turn off Light----------------
		
		//----------------Choose texture for the background----------------
		if (mGameState==STATE_GAMEOVER || mGameState == STATE_PRE_GAMEOVER) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, bgTexNameDammit);
		} else if (mGameState==STATE_TITLE) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, bgTexNameEarth);
		} else if (mGameState==STATE_DIFFICULTY) {
        	gl.glBindTexture(GL10.GL_TEXTURE_2D, bgTexNameDifficulty);	
        } else{
			if (mDifficulty==MOON) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, bgTexNameMoon);
			}else if (mDifficulty==EARTH) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, bgTexNameEarth);
			}else if (mDifficulty==SUN) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, bgTexNameSun);
			}else {//***can this happen?
				gl.glBindTexture(GL10.GL_TEXTURE_2D, bgTexNameEarth);
			}
        }
        //----------------Choose texture for the background----------------
        
        gl.glPushMatrix();
              
        // Sends the quad far back and scales x and y by 1.41, so its half-width grows from 13.8 to
        // about 19.46. A z scale of 0 flattens it.
        gl.glTranslatef(0f, 0f, -20f);
        gl.glScalef(1.41f,1.41f, 0f);
        
        //----------------Draw background----------------
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bgBuff);        
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        //----------------Draw background----------------
        
        gl.glPopMatrix();
        //------------------------------------------draw Bg----------------------------------------------------
	}

	/**
	 * Turns LIGHT0 on and uses MODULATE, so the pad texture is shaded by the sun light placed in
	 * onDrawFrame.
	 */
	private void drawPlane(GL10 gl) {
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);	
        gl.glEnable(GL10.GL_TEXTURE_2D);
                
        //----------------Turn on Light and Material----------------
        gl.glColor4f(0, 0, 0, 0);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_LIGHT0);    
        gl.glEnable(GL10.GL_LIGHTING);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        //----------------Turn on Light and Material----------------
		
		//----------------Choose texture for the pads----------------
		switch (mCurrentPaddle) {
		
		case PADDLE_RED:
			gl.glBindTexture(GL10.GL_TEXTURE_2D, padRedTexName);
			break;
		case PADDLE_BLACK:
			gl.glBindTexture(GL10.GL_TEXTURE_2D, padBlackTexName);
			break;
		case PADDLE_BUNNY:
			break;
		case PADDLE_DRUMKIT:
			break;
		default:
			gl.glBindTexture(GL10.GL_TEXTURE_2D, padRedTexName);
			break;
		}

        gl.glPushMatrix();
        
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, planeBuff);
        
        //translate to the pad center        
		gl.glTranslatef(0, -2.5f, -1.0f);		
		gl.glTranslatef(0, 2.5f, 0);
		//rotate
		gl.glRotatef(-pitchX, 1, 0, 0);
		gl.glRotatef(-rollY, 0, 1, 0);
		//translate back
		gl.glTranslatef(0, -2.5f, 0);
		
		gl.glScalef(1.5f, 1.5f, 1.5f);

		// GL lighting uses this normal for all four vertices, so the pad is shaded as one flat
		// tilted face.
		gl.glNormal3f(mPlane._Normal.x, mPlane._Normal.y, mPlane._Normal.z);
		
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        
        gl.glPopMatrix();

	}	
	
	/**
	 * Runs for each new GL context. Every texture, the emoticon, the labels and the numeric sprite
	 * are rebuilt here because names from an earlier context are no longer valid.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(1f,  0,  0, 0);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST); 
        gl.glDepthFunc(GL10.GL_LEQUAL); 
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_CULL_FACE);
        
        //----------------Initialize Lights----------------
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT,    LightAmbient, 0);		
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE,    LightDiffuse, 0);		
	    gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION,    LightPosition, 0);   

		gl.glEnable(GL10.GL_LIGHT0); //on
		gl.glEnable(GL10.GL_LIGHTING);
        //----------------Initialize Lights----------------
        
		//----------------Initialize Emoticon----------------
		mScoreEmo.initEmo(gl);
		//----------------Initialize Emoticon----------------

		//----------------Generate texture names----------------
		padRedTexName = loadTextureById(gl, R.drawable.pad);     
		padBlackTexName = loadTextureById(gl, R.drawable.pad_black);   
		
		//*** bgTexNameMoon
		bgTexNameMoon = loadTextureById(gl, R.drawable.bg_moon); 

	    //*** bgTexNameEarth
		bgTexNameEarth = loadTextureById(gl, R.drawable.bg_earth); 
        
		//*** bgTexNameSun
		bgTexNameSun =loadTextureById(gl, R.drawable.bg_sun);
		
		bgTexNameDifficulty =loadTextureById(gl, R.drawable.bg_difficulty);
		bgTexNameHowto =  loadTextureById(gl, R.drawable.bg_howto);
		
		bgTexNameDammit =  loadTextureById(gl, R.drawable.bgdammit);
		//----------------Generate texture names----------------
		
		//----------------text texture----------------
        if (mLabels != null) {
            mLabels.shutdown(gl);
        } else {
            // The label atlas is 256 by 128, sized in powers of two: the five labels take three rows.
            mLabels = new LabelMaker(true, 256, 128);//2^n for the width and height
        }
        mLabels.initialize(gl);
        mLabels.beginAdding(gl);
        // The returned indices are kept for drawScore. All adds must fall between beginAdding and
        // endAdding.
        mLabelScore = mLabels.add(gl, "Score: ", mLabelPaint);//get the index
        mLabelMoon= mLabels.add(gl, "Moon", mLabelPaint);//get the index
        mLabelEarth= mLabels.add(gl, "Earth", mLabelPaint);//get the index
        mLabelSun= mLabels.add(gl, "Sun", mLabelPaint);//get the index
        mLabelHighScore = mLabels.add(gl, "Stage record: ", mLabelPaint);
        mLabels.endAdding(gl);
        //----------------text texture----------------
        
        //----------------Numeric texture----------------
        if (mNumericSprite != null) {
            mNumericSprite.shutdown(gl);
        } else {
            mNumericSprite = new NumericSprite();
        }
        mNumericSprite.initialize(gl, mLabelPaint);
        //----------------Numeric texture----------------
                
       }

	/**
	 * For example, 480 by 800 gives a ratio of 0.6 and a frustum of -0.6 to 0.6 across and -1 to 1
	 * vertically, with near 1 and far 100.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        gl.glViewport(0, 0, width, height);
		mProjector.setCurrentView(0, 0, width, height);//x, y, width, height
        
        float ratio = (float) width / height;
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glFrustumf(-ratio, ratio, -1, 1, 1.0f, 100.0f);
        mProjector.getCurrentProjection(gl);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	/**
	 * Hours 0 to 5 and 12 to 17 map to 90 to 140 degrees, and 6 to 11 and 18 to 23 map to 30 to
	 * 80, in 10 degree steps. For example, hour 9 gives 60 degrees, so mSunX = 30 cos 60 = 15 and
	 * mSunY = 30 sin 60 ≈ 25.98.
	 */
	private void setSunDegree() {
		//sun angle in degrees, chosen by the hour of the day
		switch (mTime.hour) {
		case 0:
			mSunDegree = Math.toRadians(90);
			break;
		case 1:
			mSunDegree = Math.toRadians(100);
			break;
		case 2:
			mSunDegree = Math.toRadians(110);
			break;
		case 3:
			mSunDegree = Math.toRadians(120);
			break;
		case 4:
			mSunDegree = Math.toRadians(130);
			break;
		case 5:
			mSunDegree = Math.toRadians(140);
			break;
		case 6:
			mSunDegree = Math.toRadians(30);
			break;
		case 7:
			mSunDegree = Math.toRadians(40);
			break;
		case 8:
			mSunDegree = Math.toRadians(50);
			break;
		case 9:
			mSunDegree = Math.toRadians(60);
			break;
		case 10:
			mSunDegree = Math.toRadians(70);
			break;
		case 11:
			mSunDegree = Math.toRadians(80);
			break;
		case 12:
			mSunDegree = Math.toRadians(90);
			break;
		case 13:
			mSunDegree = Math.toRadians(100);
			break;
		case 14:
			mSunDegree = Math.toRadians(110);
			break;
		case 15:
			mSunDegree = Math.toRadians(120);
			break;
		case 16:
			mSunDegree = Math.toRadians(130);
			break;
		case 17:
			mSunDegree = Math.toRadians(140);
			break;
		case 18:
			mSunDegree = Math.toRadians(30);
			break;
		case 19:
			mSunDegree = Math.toRadians(40);
			break;
		case 20:
			mSunDegree = Math.toRadians(50);
			break;
		case 21:
			mSunDegree = Math.toRadians(60);
			break;
		case 22:
			mSunDegree = Math.toRadians(70);
			break;
		case 23:
			mSunDegree = Math.toRadians(80);
			break;
		default:
			mSunDegree = Math.toRadians(75);
			break;
		}
		//30 is the distance from the tablet to the sun
		mSunX = (float)(30*Math.cos(mSunDegree));
		mSunY = (float)(30*Math.sin(mSunDegree));

	}
	
	/**
	 * Only accelerometer and magnetic-field events are stored. Other sensor types fall through and
	 * can only trigger a recompute that is already pending.
	 */
	public void onSensorChanged(SensorEvent event) {			
		int type = event.sensor.getType();
        switch (type) {
            case Sensor.TYPE_ACCELEROMETER:	  
            	accels = event.values.clone();
            	break;
            case Sensor.TYPE_MAGNETIC_FIELD:
            	mags = event.values.clone();
            	isReady=true;
                break;
        }
	  
		// Needs one sample of each type plus a fresh magnetic reading. getOrientation returns
		// radians, which are converted to degrees for the GL rotations.
		if(mags != null && accels!=null && isReady){
			isReady=false;
			SensorManager.getRotationMatrix(rotationMat,I,accels, mags);

			SensorManager.getOrientation(rotationMat, calculatedOrients);
			azimuthZ = (float) Math.toDegrees(calculatedOrients[0]);
			pitchX = (float) Math.toDegrees(calculatedOrients[1]);	  
			rollY = -(float) Math.toDegrees(calculatedOrients[2]);
		}      		
	}

	/**
	 * @return the mGameState
	 */
	public int getState() {
		return mGameState;
	}

	/**
	 * @param _state the new game state
	 */
	public void setState(int _state) {
		// Runs on the calling thread, which is the GL thread when called from updateGame. It
		// refreshes the clock and the sun position on every call, even when the state does not
		// change.
		int previousState = mGameState;
		mGameState = _state;
		
		mTime.setToNow();
		
		//Sun
		setSunDegree();
		
		switch (mGameState) {
			case STATE_TITLE:
			{
				stateTimeElapsed = 0;
				
				// The title stops any music. The music preference is re-read so that changes made
				// in the options apply at once.
				RokonMusic.stop();
				
				//option menu change applies instantly
				mIsMusicOn = sp.getBoolean(KEY_MUSIC, true);

				mGameActivity.mHandler.post(new Runnable() {			
					public void run() {
						mGameActivity.setUILayersGone();	
						mGameActivity.mTitleMenuContainer.setVisibility(View.VISIBLE);
						mGameActivity.mSocialContainer.setVisibility(View.VISIBLE);
						mGameActivity.mTitleButtonsContainer.setVisibility(View.VISIBLE);
						
						mGameActivity.mDifficultyContainer.setVisibility(View.GONE);
						 
						mGameActivity.mTitleButtonsContainer.startAnimation(mAnimations[0]);
					}	
				}
				);
			}
			break;
			case STATE_DIFFICULTY:
			{
				// Only animates the difficulty panel. Its visibility is left to other code.
				mGameActivity.mDifficultyContainer.startAnimation(mAnimations[0]); 
			}
			break;
			case STATE_READY:
			{				
				stateTimeElapsed = 0;

				// Music is stopped only when coming from the difficulty screen, so a track already
				// playing carries on into the next game otherwise.
				if (previousState==STATE_DIFFICULTY) {
					RokonMusic.stop();
				}
				
				// Only the Random choice is re-rolled here, so each new game can get a different
				// pad. A fixed choice is applied in the constructor.
				String newPaddle = sp.getString("paddle_preference", "Random");
				if (newPaddle.equals("Random")) {
					setPaddle(newPaddle);
				}
				
				// Each game starts with a fresh ball, placed by randomBallPos. READY then moves it
				// toward (0,0,7).
				mCube = new Cube(new Vector3D(15,15,15),new Vector3D(0,0,-100), this);						
				mCube.randomBallPos();
		
				mGameActivity.mHandler.post(new Runnable() {			
					public void run() {
						mGameActivity.setUILayersGone();							
						mGameActivity.mReadyContainer.setVisibility(View.VISIBLE);						
					}		
				});
				
				mScoreEmo.setState(0);
			}
			break;
			case STATE_PLAYING:
			{
				// Resets the score and re-reads the sound, music and vibration preferences so the
				// options menu takes effect for this game.
				mScore = 0;
				
				stateTimeElapsed = 0;
				
				mIsSoundOn = sp.getBoolean(KEY_SOUND, true);
				mIsMusicOn = sp.getBoolean(KEY_MUSIC, true);
				mIsVibrationOn = sp.getBoolean(KEY_VIBRATION, false);
				
				

				if (mDifficulty==MOON) {
					currentHighScore = sp.getInt(KEY_HIGHSCORE_MOON, 0);
					//Play music				
					    if (!RokonMusic.isPlayingNow()) {
					    	RokonMusic.setMusic("bluedanube_for_dsg.ogg", true);
					    }
					    
					    if (mIsMusicOn) {
					    	if (!RokonMusic.isPlayingNow()) {
						    	RokonMusic.setMusic("bluedanube_for_dsg.ogg", true);
					    		RokonMusic.play();
						        RokonMusic.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									
									public void onCompletion(MediaPlayer mp) {
										RokonMusic.setMusic("bluedanube_for_dsg.ogg", true);
										RokonMusic.play();
									}
								});
					    	}					        
					    }
				}else if (mDifficulty==EARTH){
					currentHighScore = sp.getInt(KEY_HIGHSCORE_EARTH, 0);
					
					if (!RokonMusic.isPlayingNow()) {
						RokonMusic.setMusic("rondo.ogg", true);
				    }
				    
				    if (mIsMusicOn) {
				    	if (!RokonMusic.isPlayingNow()) {
				    		RokonMusic.setMusic("rondo.ogg", true);
				    		RokonMusic.play();
					        RokonMusic.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								
								public void onCompletion(MediaPlayer mp) {
									RokonMusic.setMusic("rondo.ogg", true);
									RokonMusic.play();
								}
							});
				    	}
				    }
				}else if (mDifficulty==SUN){
					currentHighScore = sp.getInt(KEY_HIGHSCORE_SUN, 0);
					//Play music
					if (!RokonMusic.isPlayingNow()) {
						RokonMusic.setMusic("mars.ogg", true);
				    }
				    
				    if (mIsMusicOn) {
				    	if (!RokonMusic.isPlayingNow()) {
				    		RokonMusic.setMusic("mars.ogg", true);
				    		RokonMusic.play();
					        RokonMusic.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								
								public void onCompletion(MediaPlayer mp) {
									RokonMusic.setMusic("mars.ogg", true);
									RokonMusic.play();
								}
							});
				    	}
				    }		        
				}	
				
				mGameActivity.mHandler.post(new Runnable() {			
					
					public void run() {
						mGameActivity.setUILayersGone();						
					}
					
				});
				
			}
			break;
			case STATE_PRE_GAMEOVER:
			{
				// Posts the score to the current stage's board. Stage achievements need a score
				// strictly above 150, 200 or 250 for Moon, Earth and Sun.
				stateTimeElapsed = 0;
				
				switch (mDifficulty) {
				case MOON:
					benPostScore(mScore,mMoonLeaderboardID);
					if (mScore > 150) {
		        		benUnlockAchievement("689262");
		        	}
				break;
				case EARTH:
					benPostScore(mScore,mEarthLeaderboardID);
		        	if (mScore > 200) {
		        		benUnlockAchievement("689272");
		        	}
				break;
				case SUN:
					benPostScore(mScore,mSunLeaderboardID);
		        	if (mScore > 250) {
		        		benUnlockAchievement("689282");
		        	}
				break;
				default:
					break;
				}
		        
		        //day-of-week achievements
		        if (mScore > 100) {
		        	int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	        		switch (dayOfWeek) {
		        	case 1:
		        		benUnlockAchievement("689352");
		        		break;
		        	case 2:
		        		benUnlockAchievement("689292");
		        		break;
		        	case 3:
		        		benUnlockAchievement("689302");
		        		break;
		        	case 4:
		        		benUnlockAchievement("689312");
		        		break;
		        	case 5:
		        		benUnlockAchievement("689322");
		        		break;
		        	case 6:
		        		benUnlockAchievement("689332");
		        		break;
		        	case 7:
		        		benUnlockAchievement("689342");
		        		break;
		        	default:
		        		break;
		        	}
		        }
			}
			break;
			case STATE_GAMEOVER:
			{

				stateTimeElapsed = 0;
				
				// The runnable reads mScore when it runs on the UI thread, not when it is posted.
				mGameActivity.mHandler.post(new Runnable() {			
					
					public void run() {
						mGameActivity.setUILayersGone();
						mGameActivity.mTitleMenuContainer.setVisibility(View.VISIBLE);
						mGameActivity.mSocialContainer.setVisibility(View.VISIBLE);
						mGameActivity.mTitleButtonsContainer.setVisibility(View.GONE);
						mGameActivity.mDifficultyContainer.setVisibility(View.GONE);
						
						mGameActivity.buttonGlobalScore.setVisibility(View.VISIBLE);						
						mGameActivity.mGameOverContainer.setVisibility(View.VISIBLE);
						mGameActivity.mGameOverButtonContainer.setVisibility(View.VISIBLE);
						
						String curDiff = "Earth";
						int diff = getDifficulty();
						switch (diff) {
						case DSPPGameRenderer.MOON:
							curDiff = "Moon";
							break;
						case DSPPGameRenderer.EARTH:
							curDiff = "Earth";
							break;
						case DSPPGameRenderer.SUN:
							curDiff = "Sun";
							break;

						default:
							break;
						}
						

				        mGameActivity.mGameOver.setText(curDiff + " Stage");					        
						mGameActivity.mGameOverScore.setText("Score: "+mScore);
						
						//heyzap
						heyZapScoreToPost = mScore;
						
						mGameActivity.mGameOver.startAnimation(mAnimations[4]);       
						mGameActivity.mGameOverScore.startAnimation(mAnimations[4]);
						mGameActivity.buttonPostScoreHeyzap.startAnimation(mAnimations[4]);
						mGameActivity.buttonPostScoreHeyzap.setVisibility(View.VISIBLE);

					}	
				});
				
		        // Save the higher score
				SharedPreferences.Editor editor = sp.edit();
				
				
				// The last score is always saved. A stage record is replaced only when the new
				// score is strictly greater, so a tie keeps the old one.
				editor.putInt(KEY_YOURSCORE, mScore);
		        
		        int oldHighScore;
		        
				if (mDifficulty==MOON) {
					oldHighScore = sp.getInt(KEY_HIGHSCORE_MOON, 0);
					if (mScore > oldHighScore) {
						editor.putInt(KEY_HIGHSCORE_MOON, mScore);						
					}
				} else if (mDifficulty==EARTH){
					oldHighScore = sp.getInt(KEY_HIGHSCORE_EARTH, 0);
					if (mScore > oldHighScore ) {		
						editor.putInt(KEY_HIGHSCORE_EARTH, mScore);
					}
				} else if (mDifficulty==SUN){
					oldHighScore = sp.getInt(KEY_HIGHSCORE_SUN, 0);
					if (mScore > oldHighScore) {
						editor.putInt(KEY_HIGHSCORE_SUN, mScore);
					}
				}	
				// commit writes synchronously on this thread before the ad check below.
				editor.commit();
				
				
				if (chanceCount==2) {
					GameActivity.appleadsShowMultiAds();
				} else if (chanceCount==6) {
					GameActivity.appleadsShowMultiAds();
				} else if (chanceCount==10) {
					GameActivity.appleadsShowMultiAds();
				} else if (chanceCount==14) {
					GameActivity.appleadsShowMultiAds();
				} else if (chanceCount==18) {
					GameActivity.appleadsShowMultiAds();
				} else if (chanceCount==22) {
					GameActivity.appleadsShowMultiAds();
				}
				
				chanceCount++;
		        
			}
			case STATE_TO_MAIN_MENU:
			{
				
			}
			break;
			default:
				break;
		}
	}
	
	//--------------------Helper Functins--------------------
		protected FloatBuffer makeFloatBuffer(float[] arr) {
			ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
			bb.order(ByteOrder.nativeOrder());
			FloatBuffer fb = bb.asFloatBuffer();
			fb.put(arr);
			fb.position(0);
			return fb;
		}

		/**
		 * The int counterpart of makeFloatBuffer, built the same way.
		 */
		protected IntBuffer makeIntBuffer(int[] arr) {
			ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
			bb.order(ByteOrder.nativeOrder());
			IntBuffer ib = bb.asIntBuffer();
			ib.put(arr);
			ib.position(0);
			return ib;
		}
		
		/**
		 * Must run on the GL thread with a current context. It leaves the new texture bound and
		 * returns its name, using nearest filtering for shrinking, linear for enlarging and
		 * clamping at the edges.
		 */
		public int loadTextureById(GL10 gl, int resId){
			int textures[]  = new int[1];
			// generate a texture object
			gl.glGenTextures(1, textures, 0);
			// bind the generated texture object
			int texture = textures[0];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
			//set filters
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
					GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);//for scaling down
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, 			
					GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);//for scaling up, only GL_NEAREST or GL_LINEAR
			
		    gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
		    		GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		    gl.glTexParameterf(GL10.GL_TEXTURE_2D, 				
		    		GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		          gl.glTexEnvf(GL10.GL_TEXTURE_ENV, 
		        		  GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);//is default
		// read the texture
			InputStream is = mGameActivity.getResources().openRawResource(resId);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				try {
					// The stream is closed in finally even if decoding throws.
					is.close();
				} catch(IOException e) {
					// Ignore.
				}
			}
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			// texImage2D has already copied the pixels into GL, so the bitmap can be recycled.
			bitmap.recycle();
			return texture;
		}
		
    	/**
    	 * The score digits sit at the right edge with "Score: " just left of them. The stage
    	 * record label and its number go at the left, both at y = mHeight minus the label height,
    	 * and the stage name is drawn at (0,0).
    	 */
    	private void drawScore(GL10 gl) {
            mProjector.getCurrentModelView(gl);
            
			mNumericSprite.setValue(mScore);
            mNumericSprite.draw(gl, mWidth - mNumericSprite.width(), mHeight - mLabels.getHeight(mLabelScore), mWidth, mHeight);
            
            float labelWidth;
            
            mLabels.beginDrawing(gl, mWidth, mHeight);
            labelWidth = mLabels.getWidth(mLabelScore)+ mNumericSprite.width();
            mLabels.draw(gl, mWidth - labelWidth, mHeight - mLabels.getHeight(mLabelScore), mLabelScore);
            
            mLabels.draw(gl, 0, mHeight - mLabels.getHeight(mLabelHighScore), mLabelHighScore);
            
            if (mDifficulty==MOON) {
            	mLabels.draw(gl, 0, 0, mLabelMoon);
            } else if (mDifficulty==EARTH){
            	mLabels.draw(gl, 0, 0, mLabelEarth);
            } else if (mDifficulty==SUN){
            	mLabels.draw(gl, 0, 0, mLabelSun);
            }
            
            mLabels.endDrawing(gl);
            
            mNumericSprite.setValue(currentHighScore);
            mNumericSprite.draw(gl, 0 + mLabels.getWidth(mLabelHighScore), mHeight - mLabels.getHeight(mLabelScore), mWidth, mHeight);
            
        }
		
		/**
		 * Converts the wall-clock gap to seconds and splits it into substeps of at most 0.1 s. For
		 * example, a 250 ms gap gives 3 substeps of about 0.083 s, a 50 ms gap gives 1 substep,
		 * and a gap over 1000 ms is replaced by 16 ms.
		 */
		private void updateGame(GL10 gl) {
			long now = System.currentTimeMillis();
			// If the clock moved backwards the frame does no update, and mLastTime is left as it
			// is until the clock passes it again.
			if (mLastTime > now) return;
			
			float dt;
			if (now - mLastTime > 1000) {
				dt = 16f;
			} else {
				dt = now - mLastTime;
			}
			//Elapsed time for animation
			stateTimeElapsed += dt;
			
			//dt: msec to sec
	        dt /= 1000f;
	        
	        final float maxPossible_dt = 0.1f;  // The maximum possible dt is 0.1 seconds
	        
	        final int numOfIterations = (int) (dt / maxPossible_dt) + 1;
	        if (numOfIterations != 0) dt /= numOfIterations;
	        
			switch (mGameState) {			
			case STATE_PRE_GAMEOVER:
			{
				// Holds the pre-game-over view for just over 800 ms before the full game-over
				// screen.
				if (stateTimeElapsed > 800) {
					setState(STATE_GAMEOVER);
				}
			}
			break;
			case STATE_READY:
			{
				// Integer division by 300 flips visibility every 300 ms: 0 to 299 ms shows the
				// text, and 300 to 599 ms hides it.
				readyBlink = ((stateTimeElapsed/300)%2)==0;
				if (readyBlink) {
					mGameActivity.mHandler.post(new Runnable() {			
						public void run() {
							mGameActivity.mReady.setVisibility(View.VISIBLE);
						}
					});					
				} else {
					mGameActivity.mHandler.post(new Runnable() {			
						public void run() {
							mGameActivity.mReady.setVisibility(View.INVISIBLE);
						}
					});
				}
				
				if (mCube != null) {
					// Play begins once moveBallTo reports the ball has reached (0,0,7).
					if (mCube.moveBallTo(0,0,7,dt, 4.0f)) {
						setState(STATE_PLAYING);	
					}
				}
			}
			break;
			case STATE_PLAYING:
			{
				//Sensors
				if (mDifficulty==MOON) {
					// The pad follows the device tilt, reduced by the stage's sensitivity.
					mPlane.setNormalf(pitchX/SENSITIVITY_MOON, rollY/SENSITIVITY_MOON);
				}else if (mDifficulty==EARTH) {
					mPlane.setNormalf(pitchX/SENSITIVITY_EARTH, rollY/SENSITIVITY_EARTH);
				}else if (mDifficulty==SUN) {
					mPlane.setNormalf(pitchX/SENSITIVITY_SUN, rollY/SENSITIVITY_SUN);
				}else {
					mPlane.setNormalf(pitchX/SENSITIVITY_EARTH, rollY/SENSITIVITY_EARTH);
				}		
				
				// Each substep is scaled by the stage speed. On Sun a 0.05 s substep advances the
				// ball by 0.095 s of simulation.
				for(int i = 0; i < numOfIterations; i++){
					if (mDifficulty==MOON) {
						mCube.operate(dt*SPEED_MOON, mPlane);
					}else if (mDifficulty==EARTH) {
						mCube.operate(dt*SPEED_EARTH, mPlane);
					}else if (mDifficulty==SUN) {
						mCube.operate(dt*SPEED_SUN, mPlane);
					}				
				}
				
				//Game Over
				if (mCube.masses[0].pos.z < -5) {
					setState(STATE_PRE_GAMEOVER);
				}	
				// end of Sensors
				
				//Score Emoticon
				mScoreEmo.update(dt);
				
			    //hit
				if (mCube.isBallHit()) {
					
					mScoreEmo.setState(1);
					
					if (mIsSoundOn) {
						switch (mCurrentPaddle) {
							case PADDLE_RED:
							case PADDLE_BLACK:
								mSoundPool.play(soundIdHit, 1.0f, 1.0f, 0, 0, mPlaybackRate);
								break;
							case PADDLE_BUNNY:
								break;
							case PADDLE_DRUMKIT:
								mRandom.nextInt(3);
								break;
							default:
								mSoundPool.play(soundIdHit, 1.0f, 1.0f, 0, 0, mPlaybackRate);
								break;
						}	
						randomPlaybackRate();
					}
					    
					if (mIsVibrationOn) {
						mVibrator.vibrate(30L);
					}
					
				    // The ball's distance from the pad center, truncated to an int. Distances
				    // below 2 score 1, 2 scores 2, 3 scores 4, 4 scores 8, and 5 or more scores
				    // 16; for example, 3.7 becomes 3 and adds 4.
				    int impactLength = (int)(mCube.masses[0].pos.subtract(Mass.PAD_CENTER).length());					
				    
				    //the farther from the pad center, the higher the score
				    if (impactLength !=0 && impactLength !=1) {
				    	if (impactLength ==2){
				    		mScore+=2;	
				    		mScoreEmo.setScoreTexture(1);
				    	} else if (impactLength == 3) {
				    		mScore+=4;	
				    		mScoreEmo.setScoreTexture(2);
				    	} else if (impactLength == 4) {
				    		mScore+=8;
				    		mScoreEmo.setScoreTexture(3);
				    	} else if (impactLength >= 5) {
				    		mScore+=16;	
				    		mScoreEmo.setScoreTexture(4);
				    	}
				    } else {
				    	mScore++;
			    		mScoreEmo.setScoreTexture(0);
				    }		

					Log.e("updateGame","impactLength=" + impactLength);
					mCube.setBallHit(false);
				}
				
			}
			break;
			case STATE_SLOW://not in use
			{

			}
			break;
			default:
				break;
			}//switch
			
			// Updated only on frames that did not return early, so the next gap is measured from
			// this frame.
			mLastTime = now;	

		}
		
		private void randomPlaybackRate() {
			// nextFloat is in [0,1), so the rate falls in [0.9, 1.1).
			mPlaybackRate = 0.9f + mRandom.nextFloat()/5f;
		}
		
		public void setPaddle(String _paddle) {
			// The match is case-sensitive. Any unrecognized string falls back to a random pick, as
			// "Random" does.
			if (_paddle.equals("Random")) {
				// nextInt(PADDLE_NUM) yields only 0 or 1, so a random choice is always Red or Black,
				// never Bunny or Drum Kit.
				mCurrentPaddle = mRandom.nextInt(PADDLE_NUM);							
			} else if (_paddle.equals("Red")){
				mCurrentPaddle = PADDLE_RED;
			} else if (_paddle.equals("Black")){
				mCurrentPaddle = PADDLE_BLACK;
			} else if (_paddle.equals("Bunny")){
				mCurrentPaddle = PADDLE_BUNNY;	
			} else if (_paddle.equals("Drum Kit")){
				mCurrentPaddle = PADDLE_DRUMKIT;		
			} else {
				mCurrentPaddle = mRandom.nextInt(PADDLE_NUM);	
			}	
		}
		
		public void setSoundOn(boolean isSoundOn) {
			mIsSoundOn = isSoundOn;
		}
		
		public boolean isSoundOn() {
			return mIsSoundOn;
		}
		
		public void setMusicOn(boolean isMusicOn) {
			mIsMusicOn = isMusicOn;
		}
		
		public boolean isMusicOn() {
			return mIsMusicOn;
		}
		
		public void setVibrationOn(boolean isVibrationOn) {
			mIsVibrationOn = isVibrationOn;
		}

		
		private final int NUM_ANIM = 5;
	    private Animation[] mAnimations = new Animation[NUM_ANIM];
	    
	    private Animation getRandomAnim() {
			
			// Always returns the fade animation in slot 4.
			return mAnimations[4];
		} 
	    
    	//Leaderboards
    	private final String mMoonLeaderboardID = "533094";
    	private final String mEarthLeaderboardID = "533104";
    	private final String mSunLeaderboardID = "533114";
        
	    private void benPostScore(int _score, String _boardId)
        {
    		 	// The score is submitted with no display text. Both callbacks are empty, so
    		 	// neither success nor failure changes game state.
    		 	Score s = new Score(_score, null);
    	        Leaderboard l = new Leaderboard(_boardId);
    	        s.submitTo(l, new Score.SubmitToCB() {
    	            @Override
    	            public void onSuccess(boolean newHighScore)
    	            {
    	            }
    	            @Override
    	            public void onFailure(String exceptionMessage)
    	            {
    	            }
    	        });
         }
         
         private void benUnlockAchievement(String _id) {
         	// Unlocks by ID without waiting. Both callbacks are empty, so neither result changes
         	// game state.
         	Achievement a = new Achievement(_id);
         	 a.unlock(new Achievement.UnlockCB() {
  	            @Override
  	            public void onSuccess(boolean newUnlock)
  	            {
  	            }
  	            @Override
  	            public void onFailure(String exceptionMessage)
  	            {
  	            }
  	        });
         }
 
	}
