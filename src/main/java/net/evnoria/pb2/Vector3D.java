package net.evnoria.pb2;

/**
 * Fields can be assigned, but every operation returns a new vector.
 */
class Vector3D {

	float x, y, z;

	Vector3D(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * @return a new vector, this one scaled by the value
	 */
	Vector3D multiply(float value) {
		return new Vector3D(x * value, y * value, z * value);
	}

	/**
	 * @return a new vector, this one minus v
	 */
	Vector3D subtract(Vector3D v) {
		return new Vector3D(x - v.x, y - v.y, z - v.z);
	}

	float dot(Vector3D v) {
		return x * v.x + y * v.y + z * v.z;
	}

	float length() {
		return (float) Math.sqrt(dot(this));
	}
}
