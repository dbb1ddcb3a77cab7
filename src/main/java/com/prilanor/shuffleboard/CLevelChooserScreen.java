/*
 * Shows the level selection grid over the shared background, fish and coin display, and lets the
 * player buy rows of levels and start an unlocked level. LoadContent must run before draw or
 * update, because it builds the tile rectangles and text positions, one buy bar per row of four
 * levels, and the textures those methods read. draw dims each row not yet bought, and for a bought
 * row shows each level's number with either a lock or its high score and stars. update acts when a
 * touch is released: it spends coins on an affordable bar, or it records the chosen level and
 * switches to game mode.
 */
package com.prilanor.shuffleboard;

import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.util.Vector;

public class CLevelChooserScreen implements GameScreen {
	ShuffleBoardActivity mainGame;
	SpriteBatch spriteBatch;

	Texture2D levelChooserBackTexture;
	Texture2D levelBuyBarTexture;
	Texture2D starsTexture[];
	Texture2D lockedStarsTexture;
	Texture2D lockedTexture;

	Rectangle levelChooserRects[];
	
	Vector2 levelChooserPos[];
	Vector2 levelChooserStringPos[];
	Vector2 levelChooserStarsPos[];
	Vector2 levelChooserStarsLockedPos[];
	Vector2 levelChooserLockedPos[];
	Vector2 levelChooserHighscorePos[];
	Vector<CLevelBuyBar> levelBuyBar;
	
	Vector2 coinSymbolPos;
	Vector2 coinsPos;
	
	/**
	 * Set by update when an unlocked level is touched; currentLevel stays null until the first
	 * choice.
	 */
	int currentLevelIndex;
	CLevel currentLevel;
	
	Color defaultColor;
	
	public CLevelChooserScreen(ShuffleBoardActivity mGame)
	{     
		mainGame = mGame;
		spriteBatch = mGame.spriteBatch;
		// The coin symbol sits 10 px inside the safe area's left edge, and the coin count is drawn
		// 50 px to its right.
		coinSymbolPos = new Vector2(mainGame.tileSafeArea.X + 10, 10);
		coinsPos = new Vector2(coinSymbolPos.X + 50, coinSymbolPos.Y);
		currentLevel = null;
		
		defaultColor = new Color(Color.White);
	}
	
	public void draw(Color color)
	{
		spriteBatch.Begin();
		//Draw Background
		spriteBatch.Draw(mainGame.backGroundTexture, Vector2.Zero, color);
		//Draw Fishes
		for(int i=0;i < mainGame.fishs.size();i++)
		{
			ShuffleBoardActivity.CFishAnims fish = mainGame.fishs.elementAt(i);
			spriteBatch.Draw(fish.anim.getTexture(), fish.pos, null, color, fish.rotation, mainGame.fishOrigin,
					fish.scale, SpriteEffects.None, 0);
		}
		
		spriteBatch.Draw(mainGame.coinSymbolTexture, coinSymbolPos, color);
		spriteBatch.DrawString(ShuffleBoardActivity.standartFont, mainGame.coinsString, coinsPos, color);
		CLevelBuyBar buyBar = null;
		
		int currentBuyBar = 0;
		
		// Tiles of rows not yet bought are drawn grey, with every channel set to 20% of the
		// incoming alpha; for example, A=255 gives 51.
		defaultColor.A = defaultColor.B = defaultColor.G = defaultColor.R = (int)(color.A * 0.2);
		
		for(int i = 0;i < mainGame.levels.size();i++) {
			CLevel level = mainGame.levels.elementAt(i);
			
			// Levels come in rows of four that share one buy bar, and the bar index advances at
			// the first level of each row. Level 0 therefore sets buyBar before the check below
			// reads it.
			if(i % 4 == 0) {
				buyBar = levelBuyBar.elementAt(currentBuyBar++);

				if(!buyBar.isPurchased) {
					spriteBatch.Draw(levelBuyBarTexture, buyBar.pos,color);
					spriteBatch.DrawString(ShuffleBoardActivity.standartFont, buyBar.costString, buyBar.stringPos, color);
				}
				
			}
			//If the group of 4 levels is purchased
			if(buyBar.isPurchased) {
				spriteBatch.Draw(levelChooserBackTexture,levelChooserPos[i],color);
				spriteBatch.DrawString(ShuffleBoardActivity.standartFont, Integer.toString(i + 1), levelChooserStringPos[i], color);
				//If the level is locked draw the locked texture
				if(level.locked) {
					spriteBatch.Draw(lockedStarsTexture,levelChooserStarsLockedPos[i],color);
					spriteBatch.Draw(lockedTexture,levelChooserLockedPos[i],color);
				}
				//Otherwise draw the highscore and stars of the level
				else {
					spriteBatch.DrawString(ShuffleBoardActivity.standartFont, Integer.toString(level.highScore), levelChooserHighscorePos[i], color);
					// starsTexture holds four images, so level.stars is expected to be 0 to 3.
					spriteBatch.Draw(starsTexture[level.stars], levelChooserStarsPos[i],color);
				}
			}
			else
			{
				spriteBatch.Draw(levelChooserBackTexture,levelChooserPos[i],defaultColor);
			}
		}
		spriteBatch.End();
	}
	
	public void update(float time)
	{
		//If back key is pressed then go to the menu
		if(mainGame.isPressedBack())
			mainGame.switchGameMode(EGMODE.GMODE_MENU);
		// The touch counts only on release, so the code continues only when the previous frame had
		// a touch and this frame has none.
		if(mainGame.currentToucheState.AnyTouch() || !mainGame.previouseToucheState.AnyTouch())
			return;
		
		Vector2 currentTouchPos = mainGame.getCurrentTouchPos();
		//If a buy bar is touched and can be paid then purchase it
		for(int i=0;i < levelBuyBar.size();i++)
		{
			CLevelBuyBar buybar = levelBuyBar.elementAt(i);
			//If buy bar is not purchased and players coins cover the cost
			if(!buybar.isPurchased && mainGame.coins >= buybar.cost) {
				if(buybar.intersects(currentTouchPos)) {
					buybar.isPurchased = true;
					// Subtracts the cost, then recalculates level data and saves purchases.
					// Returning here stops the same touch from also selecting a level.
					mainGame.addCoins(-buybar.cost);
					mainGame.calcLevelsData();
					mainGame.savePurchasedData();
					return;
				}
			}
		}
		
		//Go throug all levels
		for(int i=0;i < mainGame.levels.size();i++)
		{//If one level selected and it is not locked then switch to the game
			// Locked levels ignore touches. The first unlocked tile that is hit stores its index
			// and level in fields before the switch to game mode.
			if(!mainGame.levels.elementAt(i).locked)
			{
				if(levelChooserRects[i].Intersects(currentTouchPos))
				{
					currentLevelIndex = i;
					currentLevel = mainGame.levels.elementAt(i);
					mainGame.switchGameMode(EGMODE.GMODE_GAME);
					return;
				}
			}
		}
	}
	
	public void LoadContent(ContentManager Content)
	{
		float width = 128;
		float height = 128;
		float spaceing = 12;
			
		//Load texture
		levelChooserBackTexture = Content.LoadTexture2D("gfx/levelChooserBack");

		//One rectangle per level with a gap between them
		levelChooserRects = new Rectangle[mainGame.levels.size()];
		//Calculate the level chooser positions
		levelChooserPos = new Vector2[mainGame.levels.size()];
		levelChooserStringPos = new Vector2[mainGame.levels.size()];
		levelChooserStarsPos = new Vector2[mainGame.levels.size()];
		levelChooserStarsLockedPos = new Vector2[mainGame.levels.size()];
		levelChooserLockedPos = new Vector2[mainGame.levels.size()];
		levelChooserHighscorePos = new Vector2[mainGame.levels.size()];
		levelBuyBar = new Vector<CLevelBuyBar>();
		
		int xoffset = ((int)width - 9);
		for(int i=0;i < mainGame.levels.size();i++)
		{
			// Tiles sit in four columns with a 140 px step (128 px tile plus 12 px gap), starting
			// at x 119 and y 150. For example, level 5 falls in column 1, row 1, at (259, 290).
			levelChooserRects[i] = new Rectangle((i % 4) * (int)(width + spaceing) + xoffset, (i / 4) * (int)(height + spaceing) + 150, (int)width, (int)height);
			
			levelChooserPos[i] = new Vector2(levelChooserRects[i].X,levelChooserRects[i].Y);
			// Number, high score, stars and lock are drawn at fixed offsets inside each tile.
			levelChooserStringPos[i] = new Vector2(levelChooserRects[i].X + 10, (levelChooserRects[i].Y + 2));
			levelChooserHighscorePos[i] = new Vector2(levelChooserRects[i].X + 10, (levelChooserRects[i].Y + 50));
			levelChooserStarsPos[i] = new Vector2(levelChooserRects[i].X + 10, (levelChooserRects[i].Y + 80));
			levelChooserLockedPos[i] = new Vector2((levelChooserRects[i].X + 32), levelChooserRects[i].Y + 10);
			levelChooserStarsLockedPos[i] = new Vector2(levelChooserRects[i].X + 25, (levelChooserRects[i].Y + 80));
			
			if(i % 4 == 0) {
				// One bar per row, placed 83,23 px inside the row's first tile, 367 px wide and 64
				// px high. The cost rises 5000 per row: row 0 costs 0, row 2 costs 10000.
				levelBuyBar.add(new CLevelBuyBar(levelChooserRects[i].X + 83, levelChooserRects[i].Y + 23, 64, 367, (i / 4) * 5000));
			}
		}

		//Load Stars textures
		starsTexture = new Texture2D[4];
		// The array index equals the star count, because draw picks starsTexture[level.stars].
		starsTexture[0] = Content.LoadTexture2D("gfx/stars0");
		starsTexture[1] = Content.LoadTexture2D("gfx/stars1");
		starsTexture[2] = Content.LoadTexture2D("gfx/stars2");
		starsTexture[3] = Content.LoadTexture2D("gfx/stars3");

		lockedStarsTexture = Content.LoadTexture2D("gfx/lockedStars2");
		lockedTexture = Content.LoadTexture2D("gfx/locked");
		
		levelBuyBarTexture = Content.LoadTexture2D("gfx/unlockLevels");
	}
}
