package net.evnoria.pb2;

class Plane {

	Vector3D _Point;
	Vector3D _Normal;

	Plane(Vector3D point, Vector3D normal) {
		_Point = point;
		_Normal = normal;
	}

	/**
	 * Turns (0,0,1) as drawPlane turns the pad: about x by -pitch, then about y by -roll.
	 */
	void setNormalf(float pitchDeg, float rollDeg) {
		double pitch = Math.toRadians(pitchDeg);
		double roll = Math.toRadians(rollDeg);
		// Always unit length. Example: pitch 90 gives (0, 1, 0), roll 90 gives (-1, 0, 0).
		_Normal = new Vector3D((float) -Math.sin(roll), (float) (Math.sin(pitch) * Math.cos(roll)),
				(float) (Math.cos(pitch) * Math.cos(roll)));
	}
}
