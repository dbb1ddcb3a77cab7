package com.prilanor.engine;

/**
 * The game that GameActivity runs: content loading, the frame's update and draw, and the buy dialog.
 */
public interface GameListener {
	void LoadContent(ContentManager Content);

	void Update(float time);

	void Draw();

	void createBuyDialog();

	void showBuyDialog();
}
