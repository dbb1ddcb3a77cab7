/*
 * Six screen anchors: top or bottom, each left, centre or right.
 */
package com.prilanor.engine;

public enum EAdPosition {
	TOP_LEFT, TOP_CENTER, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
}
