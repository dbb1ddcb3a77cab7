/*
 * Shows a how-to-play image with the shared fish animations drawn over it, and returns to the menu
 * on a new touch or on back. LoadContent must run before draw, since it loads the image.
 */
package com.prilanor.shuffleboard;

import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CHelpScreen implements GameScreen {
	SpriteBatch spriteBatch;
	ShuffleBoardActivity mainGame;
	Texture2D howToPlayTextures;

	ContentManager contentManager;

	public CHelpScreen(ShuffleBoardActivity mGame) {
		mainGame = mGame;
		spriteBatch = mainGame.spriteBatch;
	}

	@Override
	public void LoadContent(ContentManager Content) {
		contentManager = Content;
		howToPlayTextures = Content.LoadTexture2D("gfx/howToPlay");

	}

	@Override
	public void draw(Color defaultSceneColor) {
		spriteBatch.Begin();
		spriteBatch.Draw(howToPlayTextures, Vector2.Zero, defaultSceneColor);
		for (int i = 0; i < mainGame.fishs.size(); i++) {
			ShuffleBoardActivity.CFishAnims anim = mainGame.fishs.elementAt(i);
			spriteBatch.Draw(anim.anim.getTexture(), anim.pos, null,
					defaultSceneColor, anim.rotation, mainGame.fishOrigin,
					anim.scale, SpriteEffects.None, 0);

		}

		spriteBatch.End();

	}

	@Override
	public void update(float elapsedTime) {
		// Counts only a touch that is down now but was up on the previous frame, so a touch still
		// held from the earlier screen does not leave at once.
		if (mainGame.currentToucheState.AnyTouch()
				&& !mainGame.previouseToucheState.AnyTouch())
				mainGame.switchGameMode(EGMODE.GMODE_MENU);

		if (mainGame.isPressedBack())
			mainGame.switchGameMode(EGMODE.GMODE_MENU);

	}
}
