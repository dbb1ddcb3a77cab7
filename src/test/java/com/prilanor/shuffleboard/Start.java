package com.prilanor.shuffleboard;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game with Robolectric as the Android host and plays it from standard input, one
 * command a line: tap X Y, drag X1 Y1 X2 Y2, back, wait S, press WORD, restart. After each line it
 * prints what the screen shows.
 */
public class Start {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.aClass(Session.class));
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void play() throws Exception {
			Host host = new Host();
			host.realTime = true;
			host.start();
			System.out.println("started: " + host.status());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null) {
				String[] w = line.trim().split("\\s+");
				switch (w[0]) {
				case "tap":
					host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "drag":
					host.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
					break;
				case "back":
					host.back();
					break;
				case "wait":
					host.waitSeconds(Double.parseDouble(w[1]));
					break;
				case "press":
					if (!host.press(line.trim().substring(6)))
						System.out.println("no such button on an open dialog");
					break;
				case "restart":
					host.restart();
					break;
				case "":
					continue;
				default:
					System.out.println("unknown command: " + line);
					continue;
				}
				System.out.println(line.trim() + ": " + host.status());
			}
		}
	}
}
