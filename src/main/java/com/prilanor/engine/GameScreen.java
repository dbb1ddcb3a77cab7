package com.prilanor.engine;

/**
 * One screen of a game: loads its content once, then is updated and drawn each frame.
 */
public interface GameScreen {
	void LoadContent(ContentManager Content);

	void draw(Color defaultSceneColor);

	void update(float time);
}
