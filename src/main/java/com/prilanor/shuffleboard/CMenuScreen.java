/*
 * Draws and drives the game's main menu, turning taps and the back key into screen changes, player
 * and mode choices, a sound toggle, outside links, and a fade to black before the app exits.
 * LoadContent must run first: it builds every button, texture, colour and flag that update and
 * draw later read. Each frame, update advances the fades, the slide animations and the touch
 * handling, and stores the results in shared Color fields. draw then only reads those fields, plus
 * the parent activity's background and fish list, and paints in a fixed back-to-front order. Two
 * pop-up panels, one for players and one for mode, open over the main buttons. While one is open,
 * the other main buttons slide away.
 */
package com.prilanor.shuffleboard;

import javax.microedition.khronos.opengles.GL10;

import android.content.Intent;
import android.net.Uri;

import com.prilanor.engine.BlendState;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.SpriteSortMode;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CMenuScreen implements GameScreen
{
	/**
	 * Parent activity that owns the sprite batch, background, fish animations, sound flag, input
	 * states and screen switching; the constructor copies its sprite batch, so the batch must
	 * exist before this screen is made.
	 */
	ShuffleBoardActivity mainGame;
	public CMenuScreen(ShuffleBoardActivity mGame)
	{
		mainGame = mGame;
		spriteBatch = mGame.spriteBatch;

	}

	/**
	 * Main buttons and the pop-up choices. buttonPlayer, buttonMode and buttonSound hold several
	 * textures, and their value picks which one shows; the *_s items are the pop-up choices that
	 * write into those values.
	 */
	CMenuItem buttonHTP;
	CMenuItem buttonSound;
	CMenuItem buttonPlay;
	CMenuItem buttonSinglePlayer;
	CMenuItem buttonTwoPlayer;
	CMenuItem buttonVsComputer;
	CMenuItem buttonClassic;
	CMenuItem buttonBarricade;
	CMenuItem buttonPlayer;
	
	CMenuItem buttonMode;
	CMenuItem buttonMoreGames;
	CMenuItem buttonFaceB;
	/**
	 * Caption textures drawn with a fading colour, either beside the main Player and Mode buttons
	 * or inside the pop-up panels.
	 */
	Texture2D textGameModeTexure;
	Texture2D textModeBarricadeTexure;
	Texture2D textModeClassicTexure;
	Texture2D textPlayersTexure;
	Texture2D textSinglePlayersTexure;
	Texture2D textTwoPlayersTexure;
	Texture2D textVsComputerTexure;
	
	Vector2 textGameModePos;
	Vector2 textModeBarricadePos;
	Vector2 textModeClassicPos;
	Vector2 textPlayersPos;
	Vector2 textSinglePlayersPos;
	Vector2 textTwoPlayersPos;
	Vector2 textVsComputerPos;

	//2D spritebatch
	SpriteBatch spriteBatch;
	/**
	 * Shared fade colours for the two pop-up panels. Each keeps R, G, B and A equal, and an alpha
	 * above zero is the sign that the panel is visible at all.
	 */
	Color buttonSelectPlayerColor;
	Color buttonSelectModeColor;
	//Textures
	Texture2D logoMainTexture;
	//UI
	
	float mainButtonPlayTextalpha;
	/**
	 * Caption colour for the Play button, rebuilt from the alpha above it. It is set to 0.0 again
	 * by reset(); the colour catches up on the next update.
	 */
	Color mainButtonPlayTextColor;
	
	float mainButtonPlayerTextalpha;
	Color mainButtonPlayerTextColor;
	
	float mainButtonModeTextalpha;
	Color mainButtonModeTextColor;
	
	Texture2D backToMenuTexture;
	Texture2D replayGameTexture;
	Rectangle backToMenu;
	Rectangle replayGame;
	Vector2 backToMenuPos;
	Vector2 replayGamePos;
	Vector2 logoMainPos;
	@Override
	public void LoadContent(ContentManager Content)
	{

		// Every coordinate is written as an even number halved with integer division, for example
		// 1832 / 2 = 916. An odd number here would lose its half silently.
		buttonPlay = new CMenuItem(Content.LoadTexture2D("gfx/buttons/buttonPlay"), 1832 / 2, 48 / 2, 920/2,816/2, 1.0f);
		
		// Three textures in value order: 0 single player, 1 two players, 2 vs computer. The
		// selection code in update passes these same indices to activate.
		buttonPlayer = new CMenuItem(Content.LoadTexture2D("gfx/buttons/buttonSinglePlayer"), 1922 / 2, 1884 / 2, 1140/2,1414/2, 1.0f);
		buttonPlayer.addTexture(Content.LoadTexture2D("gfx/buttons/buttonTwoPlayers"));
		buttonPlayer.addTexture(Content.LoadTexture2D("gfx/buttons/buttonVsComputer"));
		// Starts fully transparent, so the player panel stays hidden until a tap on buttonPlayer
		// sets buttonSelectPlayerFadeIn.
		buttonSelectPlayerColor = new Color(0,0,0,0);
		buttonSinglePlayer = new CMenuItem(Content.LoadTexture2D("gfx/buttons/buttonSinglePlayer_s"), 1140/2,1414/2, 862/2,1222/2, 1.0f);
		buttonTwoPlayer = new CMenuItem(Content.LoadTexture2D("gfx/buttons/buttonTwoPlayers_s"),  1140/2,1414/2, 924/2,1708/2, 1.0f);
		buttonVsComputer = new CMenuItem(Content.LoadTexture2D("gfx/buttons/buttonVsComputer_s"),  1140/2,1414/2, 812/2,1470/2, 1.0f);
	
		buttonSelectModeColor = new Color(0,0,0,0);
		// Textures in value order: 0 classic and 1 barricade. update reads value 0 as a start
		// straight into the game and 1 as a trip to the level chooser first.
		buttonMode= new CMenuItem(Content.LoadTexture2D("gfx/buttons/buttonModeClassic"), -732/2, 1408/2, 416/2,1236/2, 1.0f);
		buttonMode.addTexture(Content.LoadTexture2D("gfx/buttons/buttonModeBarricade"));
		buttonClassic = new CMenuItem(Content.LoadTexture2D("gfx/buttons/buttonModeClassic_s"), 416/2,1236/2, 692/2,1056/2, 1.0f);
		buttonBarricade = new CMenuItem(Content.LoadTexture2D("gfx/buttons/buttonModeBarricade_s"),  416/2,1236/2, 740/2,1298/2, 1.0f);
	
		buttonMoreGames = new CMenuItem(Content.LoadTexture2D("gfx/buttons/buttonMoreGames"), 876/2, 2228/2, 876/2,1902/2, 1.0f);
		buttonSound = new CMenuItem(Content.LoadTexture2D("gfx/buttons/buttonSoundOn"), 444/2, 2228/2, 444/2,1902/2, 1.0f);
		buttonSound.addTexture(Content.LoadTexture2D("gfx/buttons/buttonSoundOff"));
		// Brings the loaded sound setting into the toggle: value 1 and its texture mean sound off,
		// so the first tap flips the state from the right starting point.
		if(mainGame.noSound)
		{
			buttonSound.setTexture(1);
			buttonSound.value = 1;
		}
		buttonHTP = new CMenuItem(Content.LoadTexture2D("gfx/buttons/buttonHowToPlay"), 660/2, 2228/2, 660/2,1902/2, 1.0f);
		
		buttonFaceB = new CMenuItem(Content.LoadTexture2D("gfx/buttons/buttonFacebook"), 1094/2, 2228/2, 1094/2,1902/2, 1.0f);
		
		textGameModeTexure  = Content.LoadTexture2D("gfx/buttons/textGameMode");
		textModeBarricadeTexure  = Content.LoadTexture2D("gfx/buttons/textModeBarricade");
		textModeClassicTexure  = Content.LoadTexture2D("gfx/buttons/textModeClassic");
		textPlayersTexure  = Content.LoadTexture2D("gfx/buttons/textPlayers");
		textSinglePlayersTexure  = Content.LoadTexture2D("gfx/buttons/textSinglePlayer");
		textTwoPlayersTexure  = Content.LoadTexture2D("gfx/buttons/textTwoPlayers");
		textVsComputerTexure  = Content.LoadTexture2D("gfx/buttons/textVsComputer");
		
		textGameModePos = new Vector2(222/2,998/2);
		textModeBarricadePos = new Vector2(878/2,1280/2);
		textModeClassicPos = new Vector2(830/2,1036/2);
		textPlayersPos = new Vector2(984/2,1178/2);
		textSinglePlayersPos = new Vector2(424/2,1198/2);
		textTwoPlayersPos = new Vector2(404/2,1684/2);
		textVsComputerPos = new Vector2(204/2,1446/2);
	
		// Both pop-up panels start closed and fully faded, so the first frame shows only the main
		// buttons.
		buttonSelectModealpha = 0.0f;
		buttonSelectModeFadeIn = false;

		
		buttonSelectPlayeralpha = 0.0f;
		buttonSelectPlayerFadeIn = false;
		
		mainButtonPlayTextColor = new Color(0,0,0,0);
		mainButtonPlayTextalpha = 0.0f;
		mainButtonPlayerTextColor = new Color(0,0,0,0);
		mainButtonPlayerTextalpha = 0.0f;
		mainButtonModeTextColor = new Color(0,0,0,0);
		mainButtonModeTextalpha = 0.0f;
		
		// The caption fades start at zero; update raises them once their buttons report slideIn.
		mainButtonsTextFadein = true;
		
		// Opaque white means no shutdown fade. draw only darkens the scene once update lowers this
		// alpha after a back press on the bare menu.
		shutDownColor = new Color(Color.White);
		shutDownGame = false;
		// Length of the exit fade in seconds. update divides by the same 0.3, so these two values
		// must change together.
		shutdownTimer = .3f;
		
		menuSceneColor = new Color(Color.White);
		//Textures
		logoMainTexture = Content.LoadTexture2D("gfx/logoMain");
		logoMainPos = new Vector2(320/2,100/2);
		
		backToMenuPos = new Vector2((808-324)/2,1260/2); 
		replayGamePos = new Vector2(794/2,1260/2); 
		
		backToMenu = new Rectangle((int)backToMenuPos.X,(int)backToMenuPos.Y,128,128);
		replayGame = new Rectangle((int)replayGamePos.X,(int)replayGamePos.Y,128,128);
		
		backToMenuTexture = Content.LoadTexture2D("gfx/buttons/buttonIngameMenu");
		replayGameTexture = Content.LoadTexture2D("gfx/buttons/buttonIngamePlay");
	}
	/**
	 * Returns the menu to its entry state when the screen is shown again: captions invisible and
	 * fading in, and the seven main buttons reset. The pop-up items and panel flags are left as
	 * they are.
	 */
	public void reset()
	{
		mainButtonPlayTextalpha = 0.0f;
		mainButtonPlayerTextalpha = 0.0f;
		mainButtonModeTextalpha = 0.0f;
		mainButtonsTextFadein = true;
		
		buttonMoreGames.reset();
		buttonSound.reset();
		buttonHTP.reset();
		buttonFaceB.reset();
		buttonPlay.reset();
		buttonPlayer.reset();
		buttonMode.reset();
	}
	@Override
	public void draw(Color defaultSceneColor) 
	{
			// Starts each frame from the colour the caller passes in. It is copied channel by
			// channel into the held instance, so the shared argument is never changed.
			menuSceneColor.R = defaultSceneColor.R;
			menuSceneColor.G = defaultSceneColor.G;
			menuSceneColor.B = defaultSceneColor.B;
			menuSceneColor.A = defaultSceneColor.A;
			// During the exit fade the colour buffer is cleared and every channel becomes the fade
			// alpha. Example: at alpha 127 the whole menu draws at about half brightness and half
			// opacity, fading to black.
			if(shutDownColor.A < 255)
			{
				GameActivity.glContext.glClear( GL10.GL_COLOR_BUFFER_BIT );
				menuSceneColor.R = shutDownColor.A;
				menuSceneColor.G = shutDownColor.A;
				menuSceneColor.B = shutDownColor.A; 
				menuSceneColor.A = shutDownColor.A; 
			}
			// Caps each caption at the scene alpha, so captions darken along with the exit fade
			// and never stay brighter than the rest.
			if(mainButtonPlayTextColor.A > menuSceneColor.A)
			{
				mainButtonPlayTextColor.R = menuSceneColor.A;
				mainButtonPlayTextColor.G = menuSceneColor.A;
				mainButtonPlayTextColor.B = menuSceneColor.A; 
				mainButtonPlayTextColor.A = menuSceneColor.A;
			}
			if(mainButtonPlayerTextColor.A > menuSceneColor.A)
			{
				mainButtonPlayerTextColor.R = menuSceneColor.A;
				mainButtonPlayerTextColor.G = menuSceneColor.A;
				mainButtonPlayerTextColor.B = menuSceneColor.A; 
				mainButtonPlayerTextColor.A = menuSceneColor.A;
			}
			if(mainButtonModeTextColor.A > menuSceneColor.A)
			{
				mainButtonModeTextColor.R = menuSceneColor.A;
				mainButtonModeTextColor.G = menuSceneColor.A;
				mainButtonModeTextColor.B = menuSceneColor.A; 
				mainButtonModeTextColor.A = menuSceneColor.A;
			}
			spriteBatch.Begin(); 
			

			
			// Paint order is back to front: background, fish, logo, then the buttons. Moving a
			// call changes what covers what.
			spriteBatch.Draw(mainGame.backGroundTexture, Vector2.Zero, menuSceneColor); //Background
			for(int i=0;i<mainGame.fishs.size();i++)
			{
				ShuffleBoardActivity.CFishAnims current = mainGame.fishs.elementAt(i);
				spriteBatch.Draw(current.anim.getTexture(),current.pos,null,menuSceneColor,current.rotation,mainGame.fishOrigin,current.scale,SpriteEffects.None,0);
			}
			spriteBatch.Draw(logoMainTexture, logoMainPos, menuSceneColor);


			spriteBatch.Draw(buttonPlay.texture, buttonPlay.moveAnim.pos, null, buttonPlay.getColor(menuSceneColor),0.0f, buttonPlay.origin,buttonPlay.getScale(), SpriteEffects.None,0);

			// While a multi-texture button animates a change, its current texture is drawn plainly
			// at scale 1. The previous value's texture is then laid over it in a separate
			// immediate, additive batch with the animated colour and scale. Ending and restarting
			// the batch keeps additive blending limited to that one sprite.
			if(buttonPlayer.isScaling)
			{//Draw Twice first without values later with values; first and last value are the same because the last value is not there anymore. so we draw the first twice
				spriteBatch.Draw(buttonPlayer.texture, buttonPlayer.moveAnim.pos, null, menuSceneColor,0.0f, buttonPlayer.origin,1.0f, SpriteEffects.None,0);
				spriteBatch.End();
				spriteBatch.Begin(SpriteSortMode.Immediate, BlendState.Additive);
				spriteBatch.Draw(buttonPlayer.getTexture(buttonPlayer.getLastValue()), buttonPlayer.moveAnim.pos, null, buttonPlayer.getColor(menuSceneColor),0.0f, buttonPlayer.origin,buttonPlayer.getScale(), SpriteEffects.None,0);
				spriteBatch.End();
				spriteBatch.Begin(); //go back to normal
			}
			else
			{
				spriteBatch.Draw(buttonPlayer.texture, buttonPlayer.moveAnim.pos, null, buttonPlayer.getColor(menuSceneColor),0.0f, buttonPlayer.origin,buttonPlayer.getScale(), SpriteEffects.None,0);
			}
			spriteBatch.Draw(textPlayersTexure,textPlayersPos,mainButtonPlayerTextColor);
			// The player panel draws only while its fade alpha is above zero, so it stays visible
			// through its fade-out.
			if(buttonSelectPlayerColor.A > 0)
			{
				spriteBatch.Draw(buttonSinglePlayer.texture, buttonSinglePlayer.moveAnim.pos, null, buttonSelectPlayerColor,0.0f, buttonSinglePlayer.origin,buttonSinglePlayer.getScale(), SpriteEffects.None,0);
				spriteBatch.Draw(buttonTwoPlayer.texture, buttonTwoPlayer.moveAnim.pos, null, buttonSelectPlayerColor,0.0f, buttonTwoPlayer.origin,buttonTwoPlayer.getScale(), SpriteEffects.None,0);
				// Vs computer is hidden while mode value 1, barricade, is chosen; update also
				// refuses it as a choice then.
				if(buttonMode.value!=1)
				{
					spriteBatch.Draw(buttonVsComputer.texture, buttonVsComputer.moveAnim.pos, null, buttonSelectPlayerColor,0.0f, buttonVsComputer.origin,buttonVsComputer.getScale(), SpriteEffects.None,0);
				}
				spriteBatch.Draw(textSinglePlayersTexure,textSinglePlayersPos,buttonSelectPlayerColor);
				spriteBatch.Draw(textTwoPlayersTexure,textTwoPlayersPos,buttonSelectPlayerColor);
				if(buttonMode.value!=1)
				{
					spriteBatch.Draw(textVsComputerTexure,textVsComputerPos,buttonSelectPlayerColor);
				}
			}
			
			
			if(buttonMode.isScaling)
			{//Draw Twice first without values later with values; first and last value are the same because the last value is not there anymore. so we draw the first twice
				spriteBatch.Draw(buttonMode.texture, buttonMode.moveAnim.pos, null, menuSceneColor,0.0f, buttonMode.origin,1.0f, SpriteEffects.None,0);
				spriteBatch.End();
				spriteBatch.Begin(SpriteSortMode.Immediate, BlendState.Additive);
				spriteBatch.Draw(buttonMode.getTexture(buttonMode.getLastValue()), buttonMode.moveAnim.pos, null, buttonMode.getColor(menuSceneColor),0.0f, buttonMode.origin,buttonMode.getScale(), SpriteEffects.None,0);
				spriteBatch.End();
				spriteBatch.Begin(); //go back to normal
			}
			else
			{
				spriteBatch.Draw(buttonMode.texture, buttonMode.moveAnim.pos, null, buttonMode.getColor(menuSceneColor),0.0f, buttonMode.origin,buttonMode.getScale(), SpriteEffects.None,0);
			}
			spriteBatch.Draw(textGameModeTexure,textGameModePos,mainButtonModeTextColor);
			// The mode panel draws the same way as the player panel, gated on its own fade colour.
			if(buttonSelectModeColor.A > 0)
			{
				spriteBatch.Draw(buttonBarricade.texture, buttonBarricade.moveAnim.pos, null, buttonSelectModeColor,0.0f, buttonBarricade.origin,buttonBarricade.getScale(), SpriteEffects.None,0);
				spriteBatch.Draw(buttonClassic.texture, buttonClassic.moveAnim.pos, null, buttonSelectModeColor,0.0f, buttonClassic.origin,buttonClassic.getScale(), SpriteEffects.None,0);
				spriteBatch.Draw(textModeBarricadeTexure,textModeBarricadePos,buttonSelectModeColor);
				spriteBatch.Draw(textModeClassicTexure,textModeClassicPos,buttonSelectModeColor);
			}
			
			spriteBatch.Draw(buttonMoreGames.texture, buttonMoreGames.moveAnim.pos, null, buttonMoreGames.getColor(menuSceneColor),0.0f, buttonMoreGames.origin,buttonMoreGames.getScale(), SpriteEffects.None,0);
			
			if(buttonSound.isScaling)
			{//Draw Twice first without values later with values; first and last value are the same because the last value is not there anymore. so we draw the first twice
				spriteBatch.Draw(buttonSound.texture, buttonSound.moveAnim.pos, null, menuSceneColor,0.0f, buttonSound.origin,1.0f, SpriteEffects.None,0);
				spriteBatch.End();
				spriteBatch.Begin(SpriteSortMode.Immediate, BlendState.Additive);
				spriteBatch.Draw(buttonSound.getTexture(buttonSound.getLastValue()), buttonSound.moveAnim.pos, null, buttonSound.getColor(menuSceneColor),0.0f, buttonSound.origin,buttonSound.getScale(), SpriteEffects.None,0);
				spriteBatch.End();
				spriteBatch.Begin(); //go back to normal
			}
			else
			{
				spriteBatch.Draw(buttonSound.texture, buttonSound.moveAnim.pos, null, buttonSound.getColor(menuSceneColor),0.0f, buttonSound.origin,buttonSound.getScale(), SpriteEffects.None,0);
			}
			spriteBatch.Draw(buttonHTP.texture, buttonHTP.moveAnim.pos, null, buttonHTP.getColor(menuSceneColor),0.0f, buttonHTP.origin,buttonHTP.getScale(), SpriteEffects.None,0);
			spriteBatch.Draw(buttonFaceB.texture, buttonFaceB.moveAnim.pos, null, buttonFaceB.getColor(menuSceneColor),0.0f, buttonFaceB.origin,buttonFaceB.getScale(), SpriteEffects.None,0);
			spriteBatch.End();
	}
	
    /**
     * Panel flags say whether each pop-up is opening (true) or closing (false). Each alpha moves
     * at 2 per second toward 1 or 0.
     */
    boolean buttonSelectPlayerFadeIn;
    boolean buttonSelectModeFadeIn;
    boolean mainButtonsTextFadein;
	float buttonSelectPlayeralpha;
	float buttonSelectModealpha;
	
	/**
	 * Set only by a back press while no panel is open; from then on update counts shutdownTimer
	 * down each frame.
	 */
	boolean shutDownGame;
	float shutdownTimer;
	Color shutDownColor;
	
	/**
	 * Working copy of the frame's scene colour, rebuilt at the start of every draw.
	 */
	Color menuSceneColor;
	
	
	/**
	 * Starts the slide-out of every main button except the one passed in; null slides all seven
	 * out. Captions follow the buttons' slideIn state in update, so they fade out too.
	 */
	void setSlideOutAllMainButtonsWithout(CMenuItem exception)
	{
		if(exception != buttonMode)
			buttonMode.moveAnim.slideOut();
		
		if(exception != buttonPlay) //play
			buttonPlay.moveAnim.slideOut();
			
		if(exception != buttonPlayer) //player
			buttonPlayer.moveAnim.slideOut();
	
		if(exception != buttonSound) //Sound
			buttonSound.moveAnim.slideOut();
	
		if(exception != buttonHTP) //HTP
			buttonHTP.moveAnim.slideOut();
	
		if(exception != buttonMoreGames) //MoreGames
			buttonMoreGames.moveAnim.slideOut();
			
		if(exception != buttonFaceB) //Facebook
			buttonFaceB.moveAnim.slideOut();
		
		mainButtonsTextFadein = false;
	}
	
	/**
	 * Mirror of setSlideOutAllMainButtonsWithout: slides the other buttons back in. Callers pass
	 * the button whose panel is closing.
	 */
	void setSlideInAllMainButtonsWithout(CMenuItem exception)
	{
		if(exception != buttonMode)
			buttonMode.moveAnim.slideIn();
		
		if(exception != buttonPlay) //play
			buttonPlay.moveAnim.slideIn();
			
		if(exception != buttonPlayer) //player
			buttonPlayer.moveAnim.slideIn();
	
		if(exception != buttonSound) //Sound
			buttonSound.moveAnim.slideIn();
	
		if(exception != buttonHTP) //HTP
			buttonHTP.moveAnim.slideIn();
	
		if(exception != buttonMoreGames) //MoreGames
			buttonMoreGames.moveAnim.slideIn();
			
		if(exception != buttonFaceB) //Facebook
			buttonFaceB.moveAnim.slideIn();
		
		mainButtonsTextFadein = true;
	}

	@Override
	public void update(float time) 
	{
		// The fade alpha is taken before the timer is cut, so the first frame is still 255.
		// Example: timer 0.15 gives 255 * 0.5 = 127. Once the timer reaches zero the app exits and
		// the rest of the frame is skipped.
		if(shutDownGame)
		{
			shutDownColor.A = (int)(255 * shutdownTimer/0.3f);
			shutDownColor.R = shutDownColor.A;
			shutDownColor.G = shutDownColor.A;
			shutDownColor.B = shutDownColor.A;
			shutdownTimer -= time;
			if(shutdownTimer <= 0)
			{
				mainGame.Exit();
				return;
			}
		}
		
		// A back press acts on release: pressed last frame and up now. It closes an open player
		// panel first, then an open mode panel, and only on the bare menu starts the exit fade.
		if(mainGame.previouseBack == true && mainGame.currentBack == false)
		{
			if(buttonSelectPlayerFadeIn)
			{
				buttonSelectPlayerFadeIn = false;
				setSlideInAllMainButtonsWithout(buttonPlayer);			}
			else if(buttonSelectModeFadeIn)
			{
				buttonSelectModeFadeIn = false;
				setSlideInAllMainButtonsWithout(buttonMode);			}
			else
			{
				shutDownGame = true;
				setSlideOutAllMainButtonsWithout(null);
			}
		}		

		
		// Captions fade in at 2 per second (0.5 s) and out at 5 per second (0.2 s). Example: time
		// 0.1 after a full caption gives 1.0 - 0.5 = 0.5, and A = 127.
		if(buttonPlay.moveAnim.slideIn)
		{
			if(mainButtonPlayTextalpha < 1.0f)
			{
				mainButtonPlayTextalpha += time*2.0f;
				if(mainButtonPlayTextalpha > 1.0f)
					mainButtonPlayTextalpha = 1.0f; 
				mainButtonPlayTextColor.A = (int)(255 * mainButtonPlayTextalpha); 
				mainButtonPlayTextColor.R = mainButtonPlayTextColor.A;
				mainButtonPlayTextColor.G = mainButtonPlayTextColor.A;
				mainButtonPlayTextColor.B = mainButtonPlayTextColor.A;
			}
		}
		else
		{
			if(mainButtonPlayTextalpha > 0.0f)
			{
				mainButtonPlayTextalpha -= 5*time;
				if(mainButtonPlayTextalpha < 0.0f)
					mainButtonPlayTextalpha = 0.0f; 
				mainButtonPlayTextColor.A = (int)(255 * mainButtonPlayTextalpha); 
				mainButtonPlayTextColor.R = mainButtonPlayTextColor.A;
				mainButtonPlayTextColor.G = mainButtonPlayTextColor.A;
				mainButtonPlayTextColor.B = mainButtonPlayTextColor.A;
			}
		}
		
		if(buttonPlayer.moveAnim.slideIn)
		{
			if(mainButtonPlayerTextalpha < 1.0f)
			{
				mainButtonPlayerTextalpha += time*2.0f;
				if(mainButtonPlayerTextalpha > 1.0f)
					mainButtonPlayerTextalpha = 1.0f; 
				mainButtonPlayerTextColor.A = (int)(255 * mainButtonPlayerTextalpha); 
				mainButtonPlayerTextColor.R = mainButtonPlayerTextColor.A;
				mainButtonPlayerTextColor.G = mainButtonPlayerTextColor.A;
				mainButtonPlayerTextColor.B = mainButtonPlayerTextColor.A;
			}
		}
		else
		{
			if(mainButtonPlayerTextalpha > 0.0f)
			{
				mainButtonPlayerTextalpha -= 5*time;
				if(mainButtonPlayerTextalpha < 0.0f)
					mainButtonPlayerTextalpha = 0.0f; 
				mainButtonPlayerTextColor.A = (int)(255 * mainButtonPlayerTextalpha); 
				mainButtonPlayerTextColor.R = mainButtonPlayerTextColor.A;
				mainButtonPlayerTextColor.G = mainButtonPlayerTextColor.A;
				mainButtonPlayerTextColor.B = mainButtonPlayerTextColor.A;
			}
		}
		
		if(buttonMode.moveAnim.slideIn)
		{
			if(mainButtonModeTextalpha < 1.0f)
			{
				mainButtonModeTextalpha += time*2.0f;
				if(mainButtonModeTextalpha > 1.0f)
					mainButtonModeTextalpha = 1.0f; 
				mainButtonModeTextColor.A = (int)(255 * mainButtonModeTextalpha); 
				mainButtonModeTextColor.R = mainButtonModeTextColor.A;
				mainButtonModeTextColor.G = mainButtonModeTextColor.A;
				mainButtonModeTextColor.B = mainButtonModeTextColor.A;
			}
		}
		else
		{
			if(mainButtonModeTextalpha > 0.0f)
			{
				mainButtonModeTextalpha -= 5*time;
				if(mainButtonModeTextalpha < 0.0f)
					mainButtonModeTextalpha = 0.0f; 
				mainButtonModeTextColor.A = (int)(255 * mainButtonModeTextalpha); 
				mainButtonModeTextColor.R = mainButtonModeTextColor.A;
				mainButtonModeTextColor.G = mainButtonModeTextColor.A;
				mainButtonModeTextColor.B = mainButtonModeTextColor.A;
			}
		}
		// Closing: once alpha reaches zero, the three choice items are reset, so they start fresh
		// the next time the panel opens.
		if(!buttonSelectPlayerFadeIn)
		{
			if(buttonSelectPlayeralpha > 0.0f)
			{
				buttonSelectPlayeralpha -= 2.0f*time;
				if(buttonSelectPlayeralpha <= 0.0f)
				{
					buttonSelectPlayeralpha = 0.0f;
					buttonSinglePlayer.reset();
					buttonTwoPlayer.reset();
					buttonVsComputer.reset();
				}
				buttonSelectPlayerColor.A = (int)(255 * buttonSelectPlayeralpha); 
				buttonSelectPlayerColor.R = buttonSelectPlayerColor.A;
				buttonSelectPlayerColor.G = buttonSelectPlayerColor.A;
				buttonSelectPlayerColor.B = buttonSelectPlayerColor.A; 
			}
		}
		else
		{
			// Opening: the test is on the colour's alpha rather than the float, and the float is
			// clamped at 1. That makes 255 reachable, which is the value touch handling needs.
			if(buttonSelectPlayerColor.A < 255)
			{
				buttonSelectPlayeralpha += 2*time;
				if(buttonSelectPlayeralpha > 1.0f)
					buttonSelectPlayeralpha = 1.0f; 
				buttonSelectPlayerColor.A = (int)(255 * buttonSelectPlayeralpha); 
				buttonSelectPlayerColor.R = buttonSelectPlayerColor.A;
				buttonSelectPlayerColor.G = buttonSelectPlayerColor.A;
				buttonSelectPlayerColor.B = buttonSelectPlayerColor.A; 
			}
		}
		
		
		// The choice items animate only while the panel is visible at all.
		if(buttonSelectPlayerColor.A > 0)
		{//Scale Selectboxes
			buttonTwoPlayer.update(time);
			buttonSinglePlayer.update(time);
			buttonVsComputer.update(time);
		}
		
		if(!buttonSelectModeFadeIn)
		{
			if(buttonSelectModealpha > 0.0f)
			{
				buttonSelectModealpha -= 2.0f*time;
				if(buttonSelectModealpha <= 0.0f)
				{
					buttonSelectModealpha = 0.0f;
					buttonClassic.reset();
					buttonBarricade.reset();
				}
				buttonSelectModeColor.A = (int)(255 * buttonSelectModealpha); 
				buttonSelectModeColor.R = buttonSelectModeColor.A;
				buttonSelectModeColor.G = buttonSelectModeColor.A;
				buttonSelectModeColor.B = buttonSelectModeColor.A; 
			}
		}
		else
		{
			if(buttonSelectModeColor.A < 255)
			{
				buttonSelectModealpha += 2*time;
				if(buttonSelectModealpha > 1.0f)
					buttonSelectModealpha = 1.0f; 
				buttonSelectModeColor.A = (int)(255 * buttonSelectModealpha); 
				buttonSelectModeColor.R = buttonSelectModeColor.A;
				buttonSelectModeColor.G = buttonSelectModeColor.A;
				buttonSelectModeColor.B = buttonSelectModeColor.A; 
			}
		}
		
		if(buttonSelectModeColor.A > 0)
		{
			buttonClassic.update(time);
			buttonBarricade.update(time);
		}
		
		buttonPlay.update(time);
		buttonPlayer.update(time);
		buttonMode.update(time);
		buttonMoreGames.update(time);
		buttonSound.update(time);
		buttonHTP.update(time);
		buttonFaceB.update(time);		

		// Touches act on release, using the position read now. The main-button chain picks at most
		// one action, and then each panel is checked on its own.
		if(!mainGame.currentToucheState.AnyTouch() && mainGame.previouseToucheState.AnyTouch())
		{
			// just the touch up on the activity
			
			Vector2 touch = mainGame.getCurrentTouchPos();
			if(buttonPlay.intersects(touch))
			{
				// Mode value 0, classic, starts play at once; any other value goes to the level
				// chooser first.
				if(buttonMode.value == 0)
				mainGame.switchGameMode(EGMODE.GMODE_GAME );
				else
					mainGame.switchGameMode(EGMODE.GMODE_LEVELCHOOSER);
			}
			else if(buttonPlayer.intersects(touch))
			{
				// Opens the player panel: the choices slide in, the alpha starts rising in later
				// frames, and the other main buttons leave.
				buttonSelectPlayerFadeIn = true;
				buttonSinglePlayer.moveAnim.slideIn();
				buttonTwoPlayer.moveAnim.slideIn();
				buttonVsComputer.moveAnim.slideIn();
				setSlideOutAllMainButtonsWithout(buttonPlayer);
			}
			else if(buttonMode.intersects(touch))
			{
				buttonSelectModeFadeIn = true;
				buttonBarricade.moveAnim.slideIn();
				buttonClassic.moveAnim.slideIn();
				setSlideOutAllMainButtonsWithout(buttonMode);
			}
			else if(buttonSound.intersects(touch))
			{
				// Toggles the sound button's value, shows the matching texture, maps value 0 to
				// sound on, then saves the setting straight away.
				buttonSound.activate();
				
				buttonSound.setTexture(buttonSound.value);
				if(buttonSound.value == 0)
					mainGame.noSound = false;
				else
					mainGame.noSound = true;
				
				mainGame.saveConfig();
			}
			else if(buttonHTP.intersects(touch))
			{
				mainGame.switchGameMode(EGMODE.GMODE_HOWTOPLAY);
			}
			else if(buttonMoreGames.intersects(touch))
			{
				// Any exception from the launch, for example no app that can open the link, is
				// swallowed so the menu carries on.
				try{
				Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(mainGame.MoreGamesLink));
				mainGame.startActivity(viewIntent);
				}catch(Exception e)
				{}
			}
			else if(buttonFaceB.intersects(touch))
			{
				Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.facebook.com/ExampleStudio"));
				mainGame.startActivity(viewIntent);
			}
			
			// The panel takes taps only when fully opaque (A == 255). A tap outside the choices
			// closes it without changing anything.
			if(buttonSelectPlayerColor.A == 255)
			{
				if(buttonSinglePlayer.intersects(touch))
				{
					buttonSelectPlayerFadeIn = false;
					// Stores choice index 0 in the player button, shows its texture, slides only
					// the picked item out, and sets the game's player mode.
					buttonPlayer.activate(0);
					buttonPlayer.setTexture(buttonPlayer.value);
					buttonSinglePlayer.moveAnim.slideOut();
					setSlideInAllMainButtonsWithout(buttonPlayer);
					mainGame.gameLoopScreen.playerMode = EPlayerMode.SinglePlayer; 
				}
				else if(buttonTwoPlayer.intersects(touch))
				{
					buttonSelectPlayerFadeIn = false;
					buttonPlayer.activate(1);
					buttonPlayer.setTexture(buttonPlayer.value);
					buttonTwoPlayer.moveAnim.slideOut();
					setSlideInAllMainButtonsWithout(buttonPlayer);
					mainGame.gameLoopScreen.playerMode = EPlayerMode.TwoPlayer; 
				}
				else if(buttonVsComputer.intersects(touch))
				{
					// While barricade mode is chosen, vs computer just closes the panel. The early
					// return skips the mode panel check for this release.
					if(buttonMode.value == 1)
					{//Disabled Button
						buttonSelectPlayerFadeIn = false;
						setSlideInAllMainButtonsWithout(buttonPlayer);
						return;
					} 
					buttonSelectPlayerFadeIn = false;
					buttonPlayer.activate(2);
					buttonPlayer.setTexture(buttonPlayer.value);
					buttonVsComputer.moveAnim.slideOut();
					setSlideInAllMainButtonsWithout(buttonPlayer);
					mainGame.gameLoopScreen.playerMode = EPlayerMode.CPUTwoPlayer; 
				}
				else
				{
					buttonSelectPlayerFadeIn = false;
					setSlideInAllMainButtonsWithout(buttonPlayer);
				}
			}
			// Same rules as the player panel: only a fully opaque panel takes taps, and a tap
			// elsewhere closes it.
			if(buttonSelectModeColor.A == 255)
			{
				if(buttonClassic.intersects(touch))
				{
					buttonSelectModeFadeIn = false;
					buttonMode.activate(0);
					buttonMode.setTexture(buttonMode.value);
					buttonClassic.moveAnim.slideOut();
					setSlideInAllMainButtonsWithout(buttonMode);
				}
				else if(buttonBarricade.intersects(touch))
				{
					buttonSelectModeFadeIn = false;
					buttonMode.activate(1);
					buttonMode.setTexture(buttonMode.value);
					buttonBarricade.moveAnim.slideOut();
					setSlideInAllMainButtonsWithout(buttonMode);
					// Choosing Barricade puts the player button back to value 0, the single-player
					// texture, and the game back to single player, whatever was chosen before.
					if(buttonPlayer.value != 0)
					{
						buttonPlayer.activate(0);
						buttonPlayer.setTexture(buttonPlayer.value);
						mainGame.gameLoopScreen.playerMode = EPlayerMode.SinglePlayer;
					}
				}
				else
				{
					buttonSelectModeFadeIn = false;
					setSlideInAllMainButtonsWithout(buttonMode);
				}
			}
		}
	}
}
