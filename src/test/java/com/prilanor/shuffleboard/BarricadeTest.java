package com.prilanor.shuffleboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilanor.engine.Vector2;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The level chooser, buying a row, obstacles, level results and saved progress.
 */
@RunWith(RobolectricTestRunner.class)
public class BarricadeTest {
	Host host = new Host().start();
	ShuffleBoardActivity game = host.game;
	CGameLoopScreen loop = game.gameLoopScreen;
	CLevelChooserScreen chooser = game.levelChooserScreen;

	void chooseBarricade() {
		host.waitSeconds(2);
		host.tap(208, 618);
		host.waitSeconds(1);
		host.tap(370, 649);
		host.waitSeconds(2);
		host.tap(460, 408);
		assertEquals(EGMODE.GMODE_LEVELCHOOSER, game.GameMode);
		host.waitSeconds(1);
	}

	// the centre of level i's tile
	void tapLevel(int i) {
		host.tap(119 + (i % 4) * 140 + 64, 150 + (i / 4) * 140 + 64);
	}

	@Test
	public void chooserListsTwoRowsAndStartsAnUnlockedLevelWithItsMap() {
		chooseBarricade();
		assertEquals(2, chooser.levelBuyBar.size());
		assertTrue(chooser.levelBuyBar.get(0).isPurchased);
		assertFalse(chooser.levelBuyBar.get(1).isPurchased);
		assertFalse(game.levels.get(0).locked);
		for (int i = 1; i < 8; i++)
			assertTrue(game.levels.get(i).locked);
		// a locked level does nothing
		tapLevel(1);
		assertEquals(EGMODE.GMODE_LEVELCHOOSER, game.GameMode);
		tapLevel(0);
		assertEquals(EGMODE.GMODE_GAME, game.GameMode);
		assertEquals(0, chooser.currentLevelIndex);
		assertEquals(1, loop.sphere.size());
		// Back on the chooser returns to the menu
		game.switchGameMode(EGMODE.GMODE_LEVELCHOOSER);
		host.back();
		assertEquals(EGMODE.GMODE_MENU, game.GameMode);
	}

	@Test
	public void aRowIsBoughtOnlyWhenTheCoinsCoverItsCost() {
		chooseBarricade();
		CLevelBuyBar bar = chooser.levelBuyBar.get(1);
		assertEquals(5000, bar.cost);
		game.addCoins(4999);
		host.tap(bar.rect.X + 180, bar.rect.Y + 30);
		assertFalse(bar.isPurchased);
		assertEquals(4999, game.coins);
		game.addCoins(1);
		host.tap(bar.rect.X + 180, bar.rect.Y + 30);
		assertTrue(bar.isPurchased);
		assertEquals(0, game.coins);
		assertFalse(game.levels.get(4).locked);
		assertTrue(game.levels.get(5).locked);
		// bought rows, coins and levels stay after a restart
		host.restart();
		assertTrue(host.game.levelChooserScreen.levelBuyBar.get(1).isPurchased);
		assertEquals(0, host.game.coins);
		assertFalse(host.game.levels.get(4).locked);
	}

	// a disk thrown straight up from (x, 650) in the level's map, until it stops or turns back
	CDisk throwInto(int level, float x, float dx, float dy) {
		loop.clearMap();
		if (level >= 0)
			loop.loadMap(game.levels.get(level).levelPath);
		loop.newGame();
		loop.newDisk(new Vector2(x, 650), new Vector2(dx, dy), 1, 0);
		CDisk disk = loop.disks.lastElement();
		for (int i = 0; i < 300 && disk.dy < 0; i++)
			host.frame();
		return disk;
	}

	@Test
	public void obstaclesBounceKickAndChangeFriction() {
		host.frames(2);
		game.menuScreen.buttonMode.value = 1;
		game.levelChooserScreen.currentLevel = game.levels.get(0);
		game.switchGameMode(EGMODE.GMODE_GAME);
		host.frames(2);
		// every level loads its obstacles, all types together
		int items = 0;
		for (int i = 0; i < 8; i++) {
			loop.clearMap();
			loop.loadMap(game.levels.get(i).levelPath);
			items += loop.mapItems.size();
			assertEquals(loop.mapItems.size(), loop.sphere.size() + loop.barricade.size() + loop.barricadeBump.size() + loop.puddle.size());
		}
		assertEquals(16, items);
		// the round barricade of level 1 (centre 357, 357) turns the disk back below it
		CDisk disk = throwInto(0, 357, 0, -12);
		assertTrue(disk.dy > 0);
		assertTrue(disk.pos.Y > 357 + 38);
		// the barricade of level 2 (y 407 to 432, x 9 to 384) turns it back below it
		disk = throwInto(1, 200, 0, -12);
		assertTrue(disk.dy > 0);
		assertTrue(disk.pos.Y > 432);
		// the bumper of level 5 kicks it back at speed 25 with the bump sound
		ClassicGameTest.played(game).clear();
		disk = throwInto(4, 550, 0, -12);
		assertEquals(25, Math.hypot(disk.dx, disk.dy), 1);
		assertTrue(disk.dy > 0);
		boolean bump = false;
		for (org.robolectric.shadows.ShadowSoundPool.Playback p : ClassicGameTest.played(game))
			bump |= p.rate == 1f;
		assertTrue(bump);
		// the puddle of level 6 lets a disk slide farther, the snow of level 8 stops it sooner
		float plain = stopY(throwInto(-1, 580, 0.5f, -6));
		assertTrue(stopY(throwInto(5, 580, 0.5f, -6)) < plain - 20);
		plain = stopY(throwInto(-1, 400, 0.5f, -12));
		assertTrue(stopY(throwInto(7, 400, 0.5f, -12)) > plain + 20);
	}

	float stopY(CDisk disk) {
		host.waitSeconds(3);
		assertEquals(0, disk.dy, 0);
		return disk.pos.Y;
	}

	void finishLevel(int level, float... ys) {
		game.levelChooserScreen.currentLevel = game.levels.get(level);
		game.levelChooserScreen.currentLevelIndex = level;
		game.switchGameMode(EGMODE.GMODE_GAME);
		for (float y : ys) {
			loop.newDisk(new Vector2(384, y), new Vector2(0, 0), 1, 0);
			host.frames(2);
		}
		assertTrue(loop.scoreing);
		host.waitSeconds(20);
	}

	@Test
	public void levelResultGivesStarsAndCoinsSavesAndUnlocks() {
		chooseBarricade();
		tapLevel(0);
		// five throws, all in the 3 zone: 15 points, 3 stars, 1000 coins, level 2 unlocked
		for (int i = 0; i < 5; i++) {
			loop.newDisk(new Vector2(100 + 120 * i, 150), new Vector2(0, 0), 1, 0);
			host.frames(2);
		}
		host.waitSeconds(20);
		assertEquals(15, loop.scoreP1);
		assertEquals(3, loop.earnedStars);
		assertTrue(loop.showCoins);
		assertEquals(1000, game.coins);
		assertEquals(3, game.levels.get(0).stars);
		assertEquals(15, game.levels.get(0).highScore);
		assertFalse(game.levels.get(1).locked);
		host.back();
		assertEquals(EGMODE.GMODE_LEVELCHOOSER, game.GameMode);

		// 1 point (4 needed for a star): no stars, no coins, no unlock
		finishLevel(1, 600, 900, 900, 900, 900);
		assertEquals(0, loop.earnedStars);
		assertEquals(1000, game.coins);
		assertTrue(game.levels.get(2).locked);
		// 9 points: 2 stars, 500 coins, the next level unlocked
		finishLevel(1, 100, 100, 300, 600, 900);
		assertEquals(2, game.levels.get(1).stars);
		assertEquals(1500, game.coins);
		assertFalse(game.levels.get(2).locked);
		// a lower score later still pays its coins but keeps the high score and stars
		finishLevel(1, 300, 300, 900, 900, 900);
		assertEquals(2, game.levels.get(1).stars);
		assertEquals(9, game.levels.get(1).highScore);
		assertEquals(1600, game.coins);

		host.restart();
		assertEquals(1600, host.game.coins);
		assertEquals(3, host.game.levels.get(0).stars);
		assertEquals(9, host.game.levels.get(1).highScore);
		assertFalse(host.game.levels.get(2).locked);
		assertTrue(host.game.levels.get(3).locked);
	}

	@Test
	public void unreadableSavesGiveDefaults() throws Exception {
		for (String file : new String[] { "CoinsData", "GameData", "PurchasedData", "ConfigData" }) {
			FileOutputStream out = game.openFileOutput(file, 0);
			out.write("<broken".getBytes());
			out.close();
		}
		host.restart();
		assertEquals(0, host.game.coins);
		assertFalse(host.game.noSound);
		assertTrue(host.game.levelChooserScreen.levelBuyBar.get(0).isPurchased);
		assertFalse(host.game.levelChooserScreen.levelBuyBar.get(1).isPurchased);
		assertFalse(host.game.levels.get(0).locked);
		assertTrue(host.game.levels.get(1).locked);
	}
}
