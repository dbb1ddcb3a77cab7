/*
 * Drives the game through Host to check the rate prompt that comes with repeated starts, the news
 * dialog fetched over HTTP, and the banner's place and visibility. Results are read from
 * Host.status(), which clears its dialog and link notes on each call, so each check sees only what
 * appeared since the last read. Starts made by dialogAfterStarts add up within a test, so the
 * prompt's count runs on across calls.
 */
package com.prilanor.shuffleboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prilanor.engine.GameActivity;
import com.prilanor.stubs.NewsServer;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rate prompt, the news and the ad banner.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptNewsAndAdTest {
	/**
	 * Not started here, so each test decides when the first start happens.
	 */
	Host host = new Host();

	/**
	 * The exact note status() writes for the English prompt, quotes included.
	 */
	static final String RATE = "dialog=\"If you like ShuffleBoard, please support us. Please rate this game\"";

	// starts the app that many times more, and returns the last dialog that opened, if any
	String dialogAfterStarts(int starts) {
		String seen = "";
		for (int i = 0; i < starts; i++) {
			if (host.game == null)
				host.start();
			else
				host.restart();
			host.frames(2);
			seen += host.status();
		}
		// The dialog note sits at the end of a status line, so when the prompt opens on the last
		// start this substring is exactly that note.
		return seen.contains("dialog=") ? seen.substring(seen.lastIndexOf("dialog=")) : null;
	}

	@Test
	public void everyFifthStartAsksToRateUntilRated() {
		assertNull(dialogAfterStarts(4));
		// The fifth start in all asks.
		assertEquals(RATE, dialogAfterStarts(1));
		assertTrue(host.press("No Thanks"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Declining does not stop the prompt; it comes again on the tenth start.
		assertNull(dialogAfterStarts(4));
		assertEquals(RATE, dialogAfterStarts(1));
		assertTrue(host.press("Rate"));
		// The Rate button starts an activity for the app's store page, which status() reports
		// through the next started intent.
		assertTrue(host.status().endsWith(" link=market://details?id=com.prilanor.shuffleboard"));
		// Once rated, no later start asks.
		assertNull(dialogAfterStarts(10));
	}

	@Test
	@Config(qualifiers = "de-w768dp-h1024dp-mdpi")
	public void theRatePromptIsGermanOnAGermanDevice() {
		assertTrue(dialogAfterStarts(5).startsWith("dialog=\"Wenn Du ShuffleBoard magst"));
		assertTrue(host.press("Nein Danke"));
	}

	@Test
	public void newsIsShownOnceAtAScreenChangeButNotIntoAGame() throws Exception {
		// Port 0 lets the system pick a free port, read back from getAddress.
		HttpServer server = NewsServer.start("http://127.0.0.1:0", 7, "New levels are out");
		System.setProperty("news.server", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			host.start();
			// the news thread marks the news read only after it has set the dialog and saved the id
			Field newsRead = GameActivity.class.getDeclaredField("newsReaded");
			// The field is not visible to the test, so it is polled every 20 ms through
			// reflection.
			newsRead.setAccessible(true);
			while (!newsRead.getBoolean(host.game))
				Thread.sleep(20);
			// past the start's own change to the menu
			host.game.gameDataLoaded = true;
			host.game.switchGameMode(EGMODE.GMODE_GAME);
			host.frame();
			// Switching into a game shows no news.
			assertFalse(host.status().contains("dialog="));
			host.game.switchGameMode(EGMODE.GMODE_MENU);
			host.frame();
			// The next switch to the menu shows the pending news.
			assertTrue(host.status().endsWith("dialog=\"New levels are out\""));
			assertTrue(host.press("OK"));
			host.game.switchGameMode(EGMODE.GMODE_HOWTOPLAY);
			host.frame();
			// The news is shown only once.
			assertFalse(host.status().contains("dialog="));
			host.restart();
			Thread.sleep(500);
			host.waitSeconds(2);
			host.tap(330, 951);
			// After a restart the saved id keeps the same news from showing on a screen change,
			// here the tap that opens how-to-play.
			assertFalse(host.status().contains("dialog="));
		} finally {
			server.stop(0);
			// Later tests in the same JVM would otherwise reach the stopped server.
			System.setProperty("news.server", "http://127.0.0.1:1");
		}
	}

	@Test
	public void bannerSitsBottomCentreHiddenInGamesShownOnTheChooser() {
		host.start();
		View banner = host.game.adMView;
		View parent = (View) banner.getParent();
		assertNotNull(parent);
		// The banner's bottom edge meets its parent's bottom, and its centre lies within 1 px of
		// the parent's centre.
		assertEquals(parent.getHeight(), banner.getBottom());
		assertEquals(parent.getWidth() / 2, (banner.getLeft() + banner.getRight()) / 2, 1);
		host.frames(2);
		host.game.switchGameMode(EGMODE.GMODE_GAME);
		host.waitSeconds(1);
		assertTrue(host.status().endsWith("ad=hidden"));
		// The level chooser needs a current level to show.
		host.game.levelChooserScreen.currentLevel = host.game.levels.get(0);
		host.game.switchGameMode(EGMODE.GMODE_LEVELCHOOSER);
		host.waitSeconds(1);
		assertTrue(host.status().endsWith("ad=shown"));
		// leaving the app takes the banner away; it comes back a moment after the focus returns
		host.controller.pause().windowFocusChanged(false);
		assertTrue(host.status().endsWith("ad=hidden"));
		host.controller.resume().windowFocusChanged(true);
		host.waitSeconds(1);
		// One second after focus returns it is still hidden; by three seconds it is back.
		assertTrue(host.status().endsWith("ad=hidden"));
		host.waitSeconds(2);
		assertTrue(host.status().endsWith("ad=shown"));
	}
}
