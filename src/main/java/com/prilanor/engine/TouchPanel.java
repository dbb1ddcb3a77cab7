package com.prilanor.engine;

/**
 * Reads the activity's touch points into a TouchCollection.
 */
public class TouchPanel {
	static GameActivity game;

	public static void init(GameActivity mGame) {
		game = mGame;
	}

	// a new collection each call, so the previous one stays as it was
	public static TouchCollection GetState() {
		TouchCollection state = new TouchCollection();
		for (int i = 0; i < 2; i++) {
			state.touched[i] = game.isTouched[i];
			state.positions[i] = new Vector2(game.touchX[i], game.touchY[i]);
		}
		return state;
	}
}
