/*
 * A barricade polygon plus a bumper line from bP1 to bP2, both stored as absolute points, with a
 * unit normal used to test whether a disk of a given radius reaches the line.
 */
package com.prilanor.shuffleboard;

import com.prilanor.engine.CVertices2D;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CBarricadeBump {
	public CVertices2D vertices;
	public Vector2 pos;
	public Texture2D texture;

	Vector2 bumpP1, bumpP2;
	Vector2 bumpNormal, tmpPIC;

	public CBarricadeBump(float x, float y, Vector2 v1, Vector2 v2, Vector2 v3,
			Vector2 v4, Vector2 bP1, Vector2 bP2, Texture2D texture) {
		this.pos = new Vector2(x, y);
		this.texture = texture;

		this.vertices = new CVertices2D(4);
		this.vertices.setPos(0, x + v1.X, y + v1.Y);
		this.vertices.setPos(1, x + v2.X, y + v2.Y);
		this.vertices.setPos(2, x + v3.X, y + v3.Y);
		this.vertices.setPos(3, x + v4.X, y + v4.Y);

		this.bumpP1 = new Vector2(x + bP1.X, y + bP1.Y);
		this.bumpP2 = new Vector2(x + bP2.X, y + bP2.Y);

		// Gives (-dy, dx) divided by the length once X is negated: for a bumper from (0,0) to
		// (10,0), this yields (0,1).
		this.bumpNormal = new Vector2(bumpP2.Y - bumpP1.Y, bumpP2.X - bumpP1.X);
		this.bumpNormal.Normalize();
		this.bumpNormal.X = -this.bumpNormal.X;
		this.tmpPIC = new Vector2();

	}

	/**
	 * Tests a half-plane bounded by the bumper line, not the segment's length, and reuses tmpPIC
	 * as scratch space. With normal (0,1), P1 at (0,0), point (5,-3) and radius 4, the distance is
	 * 3, so it returns true.
	 */
	public boolean intersectsBumper (float px, float py, float radius) {
		this.tmpPIC.X = bumpP1.X - px;
		this.tmpPIC.Y = bumpP1.Y - py;
		float dist = tmpPIC.Dot(bumpNormal);
		return !(dist > radius);

	}

}
