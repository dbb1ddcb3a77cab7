package com.prilanor.engine;

import android.util.FloatMath;

/**
 * A 2D point or direction in game units.
 */
public class Vector2 {
	public static final Vector2 Zero = new Vector2();

	public float X, Y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		X = x;
		Y = y;
	}

	// scales to unit length; a zero vector stays zero
	public void Normalize() {
		float length = FloatMath.sqrt(X * X + Y * Y);
		if (length != 0) {
			X /= length;
			Y /= length;
		}
	}

	public float Dot(Vector2 v) {
		return X * v.X + Y * v.Y;
	}

	// out = v * s
	public static void Mul(Vector2 v, float s, Vector2 out) {
		out.X = v.X * s;
		out.Y = v.Y * s;
	}

	// v is scaled in place
	public static void Mul(Vector2 v, float s) {
		Mul(v, s, v);
	}
}
