package net.evnoria.pb2;

/**
 * A point mass with position, velocity and the force summed for the current step.
 */
class Mass {

	// The point the pad turns about, on the physics plane z = 0.
	static final Vector3D PAD_CENTER = new Vector3D(0, 0, 0);

	/**
	 * Must not be zero, since simulate divides by it.
	 */
	float m;
	Vector3D pos = new Vector3D(0, 0, 0);
	Vector3D vel = new Vector3D(0, 0, 0);
	Vector3D force = new Vector3D(0, 0, 0);

	private boolean mHit;
	private boolean mKilled;

	Mass(float m) {
		this.m = m;
	}

	void applyForce(Vector3D f) {
		// Forces add up until init clears them.
		force = new Vector3D(force.x + f.x, force.y + f.y, force.z + f.z);
	}

	void init() {
		force = new Vector3D(0, 0, 0);
	}

	/**
	 * Euler step: the velocity takes the force, then the position the velocity.
	 */
	void simulate(float dt) {
		if (mKilled)
			return;
		// The position takes the new velocity. Example: m 1, force z -10, dt 0.01: vel.z drops 0.1
		// first.
		vel = new Vector3D(vel.x + force.x / m * dt, vel.y + force.y / m * dt, vel.z + force.z / m * dt);
		pos = new Vector3D(pos.x + vel.x * dt, pos.y + vel.y * dt, pos.z + vel.z * dt);
	}

	boolean isHit() {
		return mHit;
	}

	void setHit(boolean isHit) {
		mHit = isHit;
	}

	/**
	 * Stops the mass: later steps leave it where it is.
	 */
	void killMassLoop() {
		mKilled = true;
	}
}
