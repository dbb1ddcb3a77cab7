/*
 * Holds a textured four-corner barricade polygon. The corner offsets v1 to v4 are taken relative
 * to (x, y) and stored as absolute points in vertices.
 */
package com.prilanor.shuffleboard;

import com.prilanor.engine.CVertices2D;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CBarricade {
	public CVertices2D vertices;
	public Vector2 pos;
	public Texture2D texture;

	public CBarricade(float x, float y, Vector2 v1, Vector2 v2, Vector2 v3,
			Vector2 v4, Texture2D texture) {
		this.pos = new Vector2(x, y);
		this.texture = texture;

		this.vertices = new CVertices2D(4);
		this.vertices.setPos(0, x + v1.X, y + v1.Y);
		this.vertices.setPos(1, x + v2.X, y + v2.Y);
		this.vertices.setPos(2, x + v3.X, y + v3.Y);
		this.vertices.setPos(3, x + v4.X, y + v4.Y);
	}

}
