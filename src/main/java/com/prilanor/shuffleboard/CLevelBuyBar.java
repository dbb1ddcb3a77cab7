/*
 * A tappable bar for buying a level, with its cost as text.
 */
package com.prilanor.shuffleboard;

import com.prilanor.engine.Rectangle;
import com.prilanor.engine.Vector2;

public class CLevelBuyBar {

	Rectangle rect;
	int cost;
	String costString;
	Vector2 pos,stringPos;

	boolean isPurchased;

	/**
	 * Marks the bar as already purchased and leaves it without a rectangle.
	 */
	CLevelBuyBar () {
		isPurchased = true;
	}

	/**
	 * Takes height before width but passes width first to Rectangle; the cost label sits 80 right
	 * of and 15 below the top-left corner.
	 */
	public CLevelBuyBar(int x, int y, int height, int width, int cost) {
		this.rect = new Rectangle(x, y, width, height);
		this.pos = new Vector2(rect.X,rect.Y);
		this.stringPos = new Vector2(rect.X+80,rect.Y+15);
		this.isPurchased = false;
		this.cost = cost;
		this.costString = Integer.toString(cost);
	}

	public void purchase() {
		this.isPurchased = true;
	}

	boolean intersects(Vector2 tpos) {
		return this.rect.Intersects(tpos);
	}

}
