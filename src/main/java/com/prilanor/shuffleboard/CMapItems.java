/*
 * Holds one map item's position and its type string.
 */
package com.prilanor.shuffleboard;

import com.prilanor.engine.Vector2;

public class CMapItems {
	public Vector2 pos;
	public String Type;
	
	public CMapItems() { pos = new Vector2(); }
}
