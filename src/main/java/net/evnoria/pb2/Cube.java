/*
 * Models a ball as the first mass of a one-mass simulation: the constructor puts it at a start
 * position at rest, solve adds gravity each step, and draw renders a sphere there. moveBallTo
 * eases the ball toward a target and randomBallPos scatters it; the hit flag and loop kill pass
 * straight to the mass.
 */
package net.evnoria.pb2;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.igs.android.ogl.engine.shape.GLUT;

class Cube extends Simulation {

	private Random rn = new Random();
	 
	Vector3D gravitation;

	public Cube(Vector3D startPos, Vector3D gravitation, DSPPGameRenderer renderer) {		
		super(1, 1, renderer);
		this.gravitation = gravitation;
		masses[0].pos=startPos;
		masses[0].vel=new Vector3D(0,0,0);
	}

	public void killMassLoop()
	{
		masses[0].killMassLoop();
	}
	/**
	 * Move the ball to specified coordinates
	 * @param newX - X coordinate
	 * @param newY - Y coordinate
	 * @param newZ - Z coordinate
	 * @param dt - Delta or interval at which the ball is moving
	 * @param speed - speed of the ball that is moving
	 * @return true if the ball moved to specific coordinates
	 */
	public boolean moveBallTo(float newX, float newY, float newZ, float dt, float speed)
	{
		boolean doneMoveX= false, doneMoveY=false, doneMoveZ=false;
		if (masses[0].pos.x <= newX)
		{
			// The step is (0.5 + distance) * dt, so the ball moves fast when far and at least 0.5
			// * dt when close; e.g. x = 0, newX = 4, dt = 0.1 gives x = 0.45. An overshoot snaps
			// to the target and marks the axis done, and an axis already on target also steps past
			// and snaps.
			masses[0].pos.x+= (0.5 + Math.abs(masses[0].pos.x-newX))*dt;
			if (masses[0].pos.x > newX)
			{
				masses[0].pos.x = newX;
				doneMoveX=true;
			}
		}
		else if (masses[0].pos.x >= newX)
		{
			masses[0].pos.x-= (0.5+ Math.abs(masses[0].pos.x-newX))*dt;
			if (masses[0].pos.x < newX)
			{
				masses[0].pos.x = newX;
				doneMoveX=true;
			}
		}
		
		if (masses[0].pos.y <= newY)
		{
			masses[0].pos.y+= (0.5+Math.abs(masses[0].pos.y-newY))*dt;
			if (masses[0].pos.y > newY)
			{
				masses[0].pos.y = newY;
				doneMoveY=true;
			}
		}
		else if (masses[0].pos.y >= newY)
		{
			masses[0].pos.y-= (0.5+Math.abs(masses[0].pos.y-newY))*dt;
			if (masses[0].pos.y < newY)
			{
				masses[0].pos.y = newY;
				doneMoveY=true;
			}
		}
		
		if (masses[0].pos.z <= newZ)
		{
			masses[0].pos.z+= (0.5+Math.abs(masses[0].pos.z-newZ))*dt;
			if (masses[0].pos.z > newZ)
			{
				masses[0].pos.z = newZ;
				doneMoveZ=true;
			}
		}
		else if (masses[0].pos.z >= newZ)
		{
			masses[0].pos.z-= (0.5+Math.abs(masses[0].pos.z-newZ))*dt;
			if (masses[0].pos.z < newZ)
			{
				masses[0].pos.z = newZ;
				doneMoveZ=true;
			}
		}
		
		// True only when all three axes snapped during this same call.
		if (doneMoveX && doneMoveY && doneMoveZ)
			return true;
		else 
			return false;
	}
	
	public void randomBallPos()
	{
		masses[0].pos.x = (rn.nextInt(6)+10);
		masses[0].pos.x = (rn.nextBoolean()?masses[0].pos.x:-masses[0].pos.x);
		masses[0].pos.y = (rn.nextInt(6)+10);
		masses[0].pos.y = (rn.nextBoolean()?masses[0].pos.y:-masses[0].pos.y);
		masses[0].pos.z= (rn.nextInt(6)+6);
		// A negative z is shifted by 6, so z ends in 6..11 or 0..-5; e.g. 8 negated gives -2.
		masses[0].pos.z = (rn.nextBoolean()?masses[0].pos.z:-masses[0].pos.z + 6);
	}
	
	@Override
	void solve() { 
		int i;
		// Force is gravitation times each mass, giving every mass the same acceleration.
		for (i = 0; i < numOfMasses; i++)
			masses[i].applyForce(gravitation.multiply(masses[i].m));

	}
	
	public boolean isBallHit()
	{
		return masses[0].isHit();
	}
	
	public void setBallHit(boolean isHit)
	{
		masses[0].setHit(isHit);
	}

	/**
	 * This draws a Sphere Object.
	 * 
	 */
	public void draw(GL10 gl)
	{
			gl.glDisable(GL10.GL_DITHER);
			gl.glShadeModel(GL10.GL_SMOOTH);

			// background color
			gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

			// depth stuff
			gl.glClearDepthf(1.0f);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glDepthFunc(GL10.GL_LEQUAL);

			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			// Resetting the modelview makes the translation absolute; push and pop keep it local
			// to the sphere.
			gl.glLoadIdentity(); 
			
			gl.glPushMatrix();
			gl.glTranslatef(masses[0].pos.x, masses[0].pos.y, masses[0].pos.z);
			GLUT.glutSolidSphere(gl, 1.0f,28,10);	
			gl.glPopMatrix();
	} 	

}
