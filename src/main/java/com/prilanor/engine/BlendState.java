/*
 * Blend mode a SpriteBatch Begin marker carries: alpha or additive.
 */
package com.prilanor.engine;

public enum BlendState {
	AlphaBlend, Additive
}
