package com.prilanor.shuffleboard;

import com.prilanor.engine.Vector2;

public class CDisk {
	public Vector2 pos, oldPos, colPos; // the x,y position of disk on the board
	public Vector2 scoreOrigin;

	public float dx, dy; // disk speeds
	public float ddx, ddy; // decrement speeds

	public int player = 0; // the player id

	public int score = -1; // the on the disk location score --1 no score
	public CScaleAnim scoreScaleAnim;
	String scoreString;
	boolean inplay, out;

	public CDisk(Vector2 p, float dx, float dy, int player) {
		this.pos = new Vector2(p.X, p.Y);
		this.oldPos = new Vector2(p.X, p.Y);
		this.colPos = new Vector2(0.0f, 0.0f);
		this.dx = dx;
		this.dy = dy;
		this.player = player;

		this.inplay = true;
		this.out = false;

		this.scoreScaleAnim = new CScaleAnim(0.1f, 3.0f, 1.0f, 0.5f, 1.0f);
	}

	/**
	 * Origin is half the measured text so the score is drawn centred. "1" is narrowed by 8 px
	 * first, which moves its centre by 4 px.
	 */
	public void setScore(int s) {
		this.score = s;
		this.scoreString = Integer.toString(score);
		scoreScaleAnim.reset();
		Vector2 measure = ShuffleBoardActivity.standartFont
				.MeasureString(scoreString);
		if (s == 1)
			measure.X -= 8;

		scoreOrigin = new Vector2(measure.X / 2, measure.Y / 2);
	}

}
