package com.prilanor.shuffleboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import com.prilanor.engine.Vector2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * Throwing, physics, turns by player mode, scoring and the pause menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicGameTest {
	Host host = new Host().start();
	ShuffleBoardActivity game = host.game;
	CGameLoopScreen loop = game.gameLoopScreen;

	void play() {
		host.waitSeconds(2);
		host.tap(460, 408);
		assertEquals(EGMODE.GMODE_GAME, game.GameMode);
	}

	// throws and waits until the board is still again
	void throwDisk(float x2, float y2) {
		host.drag(384, 896, x2, y2);
		for (int i = 0; i < 600 && !loop.ready && !loop.scoreing; i++)
			host.frame();
	}

	// what the game's sound pool played, the rate being the pitch
	static List<ShadowSoundPool.Playback> played(ShuffleBoardActivity game) {
		SoundPool pool = ReflectionHelpers.getField(game.soundPool, "pool");
		return ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
	}

	CDisk disk(float x, float y, float dx, float dy) {
		loop.newDisk(new Vector2(x, y), new Vector2(dx, dy), 1, 0);
		return loop.disks.lastElement();
	}

	@Test
	public void throwingOverTheStartLineLaunchesTheDiskWithSoundAndVibration() {
		play();
		host.drag(384, 896, 384, 640);
		assertEquals(1, loop.disks.size());
		CDisk disk = loop.disks.get(0);
		assertTrue(disk.dy < 0);
		assertFalse(loop.ready);
		host.waitSeconds(6);
		assertTrue(loop.ready);
		assertEquals(1, loop.move);
		assertEquals(0, disk.dx + disk.dy, 0);
		// the strong throw reached the top wall, which ticked, higher the faster, and vibrated
		List<ShadowSoundPool.Playback> ticks = played(game);
		assertFalse(ticks.isEmpty());
		assertTrue(ticks.get(0).rate > 1.2f && ticks.get(0).rate <= 2);
		assertEquals(20, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// a touch that misses the waiting disk does not drag it
		host.drag(100, 896, 100, 600);
		assertEquals(1, loop.disks.size());
	}

	@Test
	public void singlePlayerScoresAfterFiveThrows() {
		play();
		for (int i = 0; i < 5; i++) {
			assertEquals(0, loop.turn);
			throwDisk(300 + 30 * i, 640);
		}
		assertTrue(loop.scoreing);
		host.waitSeconds(15);
		int total = 0;
		for (CDisk d : loop.disks)
			if (!d.out)
				total += d.score;
		assertEquals(total, loop.scoreP1);
		assertTrue(loop.showWinnerPointer);
		assertTrue(loop.showPauseMenu);
		assertFalse(loop.showCoins);
	}

	@Test
	public void twoPlayersTakeTurnsAndTheComputerAnswersEachThrow() {
		loop.playerMode = EPlayerMode.TwoPlayer;
		game.menuScreen.buttonPlayer.value = 1;
		play();
		throwDisk(384, 640);
		assertEquals(1, loop.turn);
		throwDisk(384, 640);
		assertEquals(0, loop.turn);
		assertEquals(1, loop.disks.get(1).player);

		loop.playerMode = EPlayerMode.CPUTwoPlayer;
		loop.newGame();
		throwDisk(384, 640);
		assertEquals(2, loop.disks.size());
		assertEquals(1, loop.disks.get(1).player);
		assertTrue(loop.ready);
		assertEquals(0, loop.turn);
		assertEquals(2, loop.move);
	}

	@Test
	public void scoringZonesSlideToTheBoxesAndTheWinnerIsShown() {
		loop.playerMode = EPlayerMode.TwoPlayer;
		play();
		// y 199 is zone 3, 200 and 419 zone 2, 420 and 799 zone 1, from 800 on zone 0
		float[] ys = { 199, 200, 419, 420, 799, 850 };
		for (int i = 0; i < ys.length; i++) {
			CDisk d = disk(60 + i * 120, ys[i], 0, 0);
			d.player = i % 2;
		}
		loop.scoreing = true;
		host.waitSeconds(30);
		int[] scores = { 3, 2, 2, 1, 1, 0 };
		for (int i = 0; i < ys.length; i++)
			assertEquals(scores[i], loop.disks.get(i).score);
		assertEquals(3 + 2 + 1, loop.scoreP1);
		assertEquals(2 + 1, loop.scoreP2);
		assertTrue(loop.showWinnerPointer);
		// the last disk slid to its player's score box
		assertEquals(loop.scoreBackRedPos.X + 100, loop.disks.get(5).pos.X, 2);
	}

	@Test
	public void frictionWallsAndCollisions() {
		play();
		// friction stops a disk after about v*v / (2 * 0.178) units
		CDisk free = disk(384, 650, 0, -8);
		host.waitSeconds(3);
		assertEquals(0, free.dy, 0);
		assertEquals(650 - 180, free.pos.Y, 15);
		// the side wall turns the disk back
		loop.newGame();
		CDisk wall = disk(60, 500, -10, -1);
		host.frames(5);
		assertTrue(wall.dx > 0);
		assertTrue(wall.pos.X >= loop.diskRadius);
		// a disk running head-on into a resting one stops and passes its speed on
		loop.newGame();
		CDisk rest = disk(384, 400, 0, 0);
		CDisk moving = disk(384, 600, 0, -10);
		host.frames(25);
		assertTrue(rest.pos.Y < 400 - 50);
		assertTrue(moving.pos.Y > rest.pos.Y + loop.diskDiameter - 1);
		// a disk that stops short of the first line is out
		loop.newGame();
		CDisk shortDisk = disk(384, 900, 0, -1);
		host.waitSeconds(1);
		assertTrue(shortDisk.out);
	}

	@Test
	public void pauseMenuOpensClosesReplaysAndLeaves() {
		play();
		throwDisk(384, 640);
		host.back();
		assertTrue(loop.showPauseMenu);
		host.back();
		assertFalse(loop.showPauseMenu);
		host.back();
		host.tap(397 + 64, 630 + 64);
		assertFalse(loop.showPauseMenu);
		assertEquals(0, loop.disks.size());
		assertEquals(EGMODE.GMODE_GAME, game.GameMode);
		host.back();
		host.tap(242 + 64, 630 + 64);
		assertEquals(EGMODE.GMODE_MENU, game.GameMode);
		// in Barricade the menu button leads to the level chooser
		game.menuScreen.buttonMode.value = 1;
		game.levelChooserScreen.currentLevel = game.levels.get(0);
		game.switchGameMode(EGMODE.GMODE_GAME);
		host.back();
		host.tap(242 + 64, 630 + 64);
		assertEquals(EGMODE.GMODE_LEVELCHOOSER, game.GameMode);
	}
}
