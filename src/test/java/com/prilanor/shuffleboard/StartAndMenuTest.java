/*
 * Checks the start, the main menu's selectors and buttons, and Back on the menu and help screens,
 * tapping at fixed screen points through Host. The field initializers start a fresh activity for
 * every test, since JUnit makes a new instance per test method. open() waits two seconds for the
 * menu to settle, taps, then waits a second so the screen or selector it opened is ready for the
 * next tap. The tests show the points used: (570, 707) opens the player selector, (208, 618) the
 * mode selector, and the row at y 951 holds the sound, how-to-play and two link buttons.
 */
package com.prilanor.shuffleboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, the main menu's selectors and buttons, and Back on the menu and help
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndMenuTest {
	Host host = new Host().start();
	ShuffleBoardActivity game = host.game;
	CMenuScreen menu = game.menuScreen;

	@Test
	public void startLoadsAllContentAndShowsTheMenuWithFish() {
		host.frames(3);
		assertEquals(EGMODE.GMODE_MENU, game.GameMode);
		assertTrue(game.allLoaded);
		// The font's texture is loaded, and measuring "10" gives a positive width.
		assertNotNull(ShuffleBoardActivity.standartFont.bitMaptexture);
		assertTrue(ShuffleBoardActivity.standartFont.MeasureString("10").X > 0);
		assertNotNull(game.backGroundTexture);
		assertNotNull(game.gameLoopScreen.barricade09Texture);
		assertNotNull(game.gameLoopScreen.snow2Texture);
		assertNotNull(game.gameLoopScreen.ballTickSound);
		assertNotNull(game.helpScreen.howToPlayTextures);
		assertNotNull(game.levelChooserScreen.levelBuyBarTexture);
		assertNotNull(menu.replayGameTexture);
		assertEquals(8, game.levels.size());
		// each frame's queue is drawn through the renderer and emptied
		int drawn = host.gl.count("glDrawElements");
		host.frame();
		assertTrue(host.gl.count("glDrawElements") > drawn);
		// fish swim across at random intervals of 1 to 40 seconds
		boolean fishSeen = false;
		// 45 s of frames at 30 a second covers the longest interval with room to spare.
		for (int i = 0; i < 45 * 30 && !fishSeen; i++) {
			host.frame();
			fishSeen = !game.fishs.isEmpty();
		}
		assertTrue(fishSeen);
	}

	void open(float x, float y) {
		host.waitSeconds(2);
		host.tap(x, y);
		host.waitSeconds(1);
	}

	@Test
	public void playerSelectorSetsThePlayerMode() {
		open(570, 707);
		// Each option of the open selector lies at its own point: (462, 854) two players, (406,
		// 735) against the computer, (431, 611) single.
		host.tap(462, 854);
		assertEquals(EPlayerMode.TwoPlayer, game.gameLoopScreen.playerMode);
		assertEquals(1, menu.buttonPlayer.value);
		open(570, 707);
		host.tap(406, 735);
		assertEquals(EPlayerMode.CPUTwoPlayer, game.gameLoopScreen.playerMode);
		open(570, 707);
		host.tap(431, 611);
		assertEquals(EPlayerMode.SinglePlayer, game.gameLoopScreen.playerMode);
		// a tap on no option closes the selector and changes nothing
		open(570, 707);
		host.tap(700, 100);
		assertFalse(menu.buttonSelectPlayerFadeIn);
		assertEquals(EPlayerMode.SinglePlayer, game.gameLoopScreen.playerMode);
	}

	@Test
	public void barricadePutsThePlayersBackToSingleAndDisablesVsComputer() {
		open(570, 707);
		host.tap(462, 854);
		open(208, 618);
		// Choosing Barricade at (370, 649) sets mode 1 and puts the players back to single.
		host.tap(370, 649);
		assertEquals(1, menu.buttonMode.value);
		assertEquals(0, menu.buttonPlayer.value);
		assertEquals(EPlayerMode.SinglePlayer, game.gameLoopScreen.playerMode);
		open(570, 707);
		host.tap(406, 735);
		// In Barricade the computer option changes nothing.
		assertEquals(EPlayerMode.SinglePlayer, game.gameLoopScreen.playerMode);
		assertEquals(0, menu.buttonPlayer.value);
		open(208, 618);
		// Choosing Classic at (346, 528) lets the computer option work again.
		host.tap(346, 528);
		assertEquals(0, menu.buttonMode.value);
		open(570, 707);
		host.tap(406, 735);
		assertEquals(EPlayerMode.CPUTwoPlayer, game.gameLoopScreen.playerMode);
	}

	@Test
	public void soundButtonTogglesSavesAndIsRestored() {
		open(222, 951);
		// The sound button toggles noSound.
		assertTrue(game.noSound);
		host.restart();
		host.frames(3);
		assertTrue(host.game.noSound);
		// The setting is saved and restored on the next start, with the button showing it as value
		// 1.
		assertEquals(1, host.game.menuScreen.buttonSound.value);
		host.waitSeconds(2);
		host.tap(222, 951);
		assertFalse(host.game.noSound);
		host.restart();
		// Read without any frames, so the restored setting is already in place once start()
		// returns.
		assertFalse(host.game.noSound);
	}

	@Test
	public void howToPlayReturnsOnANewTouchOrBack() {
		open(330, 951);
		assertEquals(EGMODE.GMODE_HOWTOPLAY, game.GameMode);
		// Any new tap leaves how-to-play for the menu.
		host.tap(100, 100);
		assertEquals(EGMODE.GMODE_MENU, game.GameMode);
		open(330, 951);
		host.back();
		assertEquals(EGMODE.GMODE_MENU, game.GameMode);
	}

	@Test
	public void moreGamesAndFacebookOpenTheirLinks() {
		open(438, 951);
		// Each of the two buttons opens its link, which status() reports through the started
		// intent.
		assertTrue(host.status().endsWith(" link=market://search?q=pub:ExampleStudio"));
		open(547, 951);
		assertTrue(host.status().endsWith(" link=http://www.facebook.com/ExampleStudio"));
	}

	@Test
	public void backClosesAnOpenSelectorFirstThenExits() {
		open(570, 707);
		host.back();
		assertFalse(menu.buttonSelectPlayerFadeIn);
		// Back with a selector open only closes it and does not shut the game down.
		assertFalse(menu.shutDownGame);
		open(208, 618);
		host.back();
		assertFalse(menu.buttonSelectModeFadeIn);
		assertFalse(game.isFinishing());
		host.back();
		// With nothing open, Back sets shutDownGame, and the activity finishes within a second.
		assertTrue(menu.shutDownGame);
		host.waitSeconds(1);
		assertTrue(game.isFinishing());
	}
}
