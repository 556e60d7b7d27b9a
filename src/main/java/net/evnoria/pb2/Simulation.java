package net.evnoria.pb2;

abstract class Simulation {

	// The drawn pad's outline: planeCoords as drawPlane scales it by 1.5 and moves it by -2.5 in y.
	private static final float PAD_HALF_WIDTH = 3.7f * 1.5f;
	private static final float PAD_BOTTOM = -6.5f * 1.5f - 2.5f;
	private static final float PAD_TOP = 6.5f * 1.5f - 2.5f;

	int numOfMasses;
	Mass[] masses;

	Simulation(int numOfMasses, float m, DSPPGameRenderer renderer) {
		this.numOfMasses = numOfMasses;
		masses = new Mass[numOfMasses];
		for (int i = 0; i < numOfMasses; i++)
			masses[i] = new Mass(m);
	}

	Mass getMass(int index) {
		return masses[index];
	}

	/**
	 * Adds this step's forces through applyForce, after init has cleared them.
	 */
	abstract void solve();

	/**
	 * One step: the forces, then each mass moves; a mass that crossed the plane from above within
	 * the pad's outline is put back on it and bounces off elastically.
	 */
	void operate(float dt, Plane plane) {
		// Order: clear, solve, then move.
		for (int i = 0; i < numOfMasses; i++)
			masses[i].init();
		solve();
		for (int i = 0; i < numOfMasses; i++) {
			Mass mass = masses[i];
			Vector3D n = plane._Normal;
			// Signed distance along the normal. A sign change from above to below means the plane
			// was crossed this step.
			float before = mass.pos.subtract(plane._Point).dot(n);
			mass.simulate(dt);
			float after = mass.pos.subtract(plane._Point).dot(n);
			// Outside the outline in x and y the mass falls through.
			if (before >= 0 && after < 0 && Math.abs(mass.pos.x) <= PAD_HALF_WIDTH
					&& mass.pos.y >= PAD_BOTTOM && mass.pos.y <= PAD_TOP) {
				// Moves back along n by the depth, onto the plane.
				mass.pos = mass.pos.subtract(n.multiply(after));
				// Reflection: (0, 0, -3) against n (0, 0, 1) becomes (0, 0, 3).
				mass.vel = mass.vel.subtract(n.multiply(2 * mass.vel.dot(n)));
				mass.setHit(true);
			}
		}
	}
}
