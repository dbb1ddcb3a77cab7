package com.prilanor.shuffleboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.prilanor.engine.GameActivity;
import com.prilanor.stubs.GLStandIn;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the device's part for ShuffleBoardActivity under Robolectric: builds it, creates its GL
 * surface on the renderer stand-in, runs frames 30 times a second of game time with the main
 * looper's posted work, and sends touches and keys through the views as the system does.
 */
public class Host {
	static final long FRAME_MS = 33;

	ActivityController<ShuffleBoardActivity> controller;
	public ShuffleBoardActivity game;
	public GLStandIn gl;
	GL11 gl11;
	// true: each frame also takes its time for real, as on a device
	boolean realTime;
	Dialog lastDialog;
	StringBuilder seen = new StringBuilder();

	public Host start() {
		controller = Robolectric.buildActivity(ShuffleBoardActivity.class).setup();
		game = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		gl = new GLStandIn();
		gl11 = gl.create();
		game.onSurfaceCreated(gl11, null);
		game.onSurfaceChanged(gl11, GameActivity.glSurface.getWidth(), GameActivity.glSurface.getHeight());
		return this;
	}

	// the app is closed and opened again; its saved files stay
	public Host restart() {
		controller.pause().stop().destroy();
		return start();
	}

	public void frame() {
		long begin = System.currentTimeMillis();
		game.onDrawFrame(gl11);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		if (realTime)
			SystemClock.sleep(Math.max(0, FRAME_MS - (System.currentTimeMillis() - begin)));
		noteDialogAndLink();
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	public void waitSeconds(double seconds) {
		frames((int) Math.round(seconds * 1000 / FRAME_MS));
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		GameActivity.glSurface.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(3);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(3);
	}

	// finger down, moves spread over several frames, finger up
	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frames(3);
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(3);
	}

	public void back() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(2);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(3);
	}

	// presses the button with that text on the dialog that is open
	public boolean press(String word) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (!(dialog instanceof AlertDialog) || !dialog.isShowing())
			return false;
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			Button button = ((AlertDialog) dialog).getButton(which);
			if (button != null && button.getText().toString().toLowerCase().contains(word.toLowerCase())) {
				button.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				frame();
				return true;
			}
		}
		return false;
	}

	void noteDialogAndLink() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != lastDialog && dialog instanceof AlertDialog && dialog.isShowing()) {
			lastDialog = dialog;
			seen.append(" dialog=\"").append(shadowOf((AlertDialog) dialog).getMessage()).append('"');
		}
		Intent intent = shadowOf(game).getNextStartedActivity();
		if (intent != null)
			seen.append(" link=").append(intent.getData());
	}

	// one line of what the screen shows, with the dialogs and links seen since the last line
	public String status() {
		StringBuilder line = new StringBuilder(game.GameMode.toString()).append(" coins=").append(game.coins);
		if (game.GameMode == EGMODE.GMODE_GAME)
			line.append(" p1=").append(game.gameLoopScreen.scoreP1).append(" p2=").append(game.gameLoopScreen.scoreP2)
					.append(game.gameLoopScreen.showPauseMenu ? " menu-open" : "");
		line.append(" ad=").append(game.adMView.getParent() != null ? "shown" : "hidden");
		if (game.isFinishing())
			line.append(" finished");
		line.append(seen);
		seen.setLength(0);
		return line.toString();
	}
}
