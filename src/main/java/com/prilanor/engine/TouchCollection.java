package com.prilanor.engine;

/**
 * The touch points of one frame, in game coordinates. A position stays after its finger lifts.
 */
public class TouchCollection {
	boolean[] touched = new boolean[2];
	Vector2[] positions = new Vector2[2];

	public boolean AnyTouch() {
		return touched[0] || touched[1];
	}

	public Vector2 Position(int index) {
		return positions[index];
	}
}
