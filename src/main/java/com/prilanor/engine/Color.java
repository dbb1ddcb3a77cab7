package com.prilanor.engine;

/**
 * Premultiplied colour, each channel 0 to 255.
 */
public class Color {
	public static final Color White = new Color(255, 255, 255, 255);

	public int R, G, B, A;

	public Color(int r, int g, int b, int a) {
		R = r;
		G = g;
		B = b;
		A = a;
	}

	public Color(Color c) {
		copyColorFrom(c);
	}

	public void copyColorFrom(Color c) {
		R = c.R;
		G = c.G;
		B = c.B;
		A = c.A;
	}

	// each channel takes the other colour's value where that is lower
	public void copyColorIfLighter(Color c) {
		R = Math.min(R, c.R);
		G = Math.min(G, c.G);
		B = Math.min(B, c.B);
		A = Math.min(A, c.A);
	}
}
