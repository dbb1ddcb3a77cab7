/*
 * Lists the modes the game switches between, including menu, level chooser and game.
 */
package com.prilanor.shuffleboard;

public enum EGMODE
{
	GMODE_START,
	GMODE_GAME,
	GMODE_LEVELCHOOSER,
	GMODE_STATISTICS,
	GMODE_MENU,
	GMODE_GAMEOVER,
	GMODE_HOWTOPLAY,
	GMODE_SPLASHSCREEN,
	GMODE_END
}
