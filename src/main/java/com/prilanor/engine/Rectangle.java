package com.prilanor.engine;

/**
 * Axis-aligned box; X and Y are the top-left corner. The right and bottom edges lie outside.
 */
public class Rectangle {
	public int X, Y, Width, Height;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		X = x;
		Y = y;
		Width = width;
		Height = height;
	}

	// true if the point lies inside
	public boolean Intersects(Vector2 point) {
		return point.X >= X && point.X < X + Width && point.Y >= Y && point.Y < Y + Height;
	}

	// true if the two boxes overlap
	public boolean Intersects(Rectangle r) {
		return r.X < X + Width && X < r.X + r.Width && r.Y < Y + Height && Y < r.Y + r.Height;
	}
}
