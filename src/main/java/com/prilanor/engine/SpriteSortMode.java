/*
 * Sort modes that SpriteBatch.Begin accepts: back to front or immediate.
 */
package com.prilanor.engine;

public enum SpriteSortMode {
	BackToFront, Immediate
}
