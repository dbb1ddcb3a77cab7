/*
 * Record of one level: its path, stars earned, high score and lock state.
 */
package com.prilanor.shuffleboard;

public class CLevel {

	public String levelPath;
	public int stars, highScore;
	public boolean locked;

}
