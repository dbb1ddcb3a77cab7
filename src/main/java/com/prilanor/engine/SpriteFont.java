/*
 * Builds a bitmap font when it loads. Each of the 256 character codes is measured and painted with
 * the asset typeface into a 512 by 512 texture, and a texture-coordinate quad is kept for each
 * code. A single vertex quad covering one 32 by 32 cell is shared by all codes. MeasureString
 * works only from the stored widths and Height.
 */
package com.prilanor.engine;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.FloatBuffer;

/**
 * A font file from the assets rendered into a texture as a 16x16 grid of its first 256 characters.
 * Character c sits centred in row c / 16, column c % 16.
 */
public class SpriteFont {
	/**
	 * Cell size in pixels; the paint's text size is three quarters of it, 24.
	 */
	static final int CELL = 32;

	public Texture2D bitMaptexture;
	public FloatBuffer mVertexBuffer;
	public FloatBuffer[] mTexBuffer = new FloatBuffer[256];
	public int[] charWidth = new int[256];
	public int Height = CELL;

	public static SpriteFont loadSpriteFont(GameActivity game, ContentManager Content, String name) {
		SpriteFont font = new SpriteFont();
		font.load(game, Content, name);
		return font;
	}

	public void load(GameActivity game, ContentManager Content, String name) {
		Paint paint = new Paint();
		paint.setTypeface(Typeface.createFromAsset(game.getAssets(), name));
		paint.setTextSize(CELL * 3 / 4);
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);

		bitMaptexture = new Texture2D(game);
		bitMaptexture.file = name;
		bitMaptexture.Width = bitMaptexture.Height = CELL * 16;
		bitMaptexture.bitmap = Bitmap.createBitmap(CELL * 16, CELL * 16, Bitmap.Config.ARGB_8888);
		// ascent is negative, so negating it puts the baseline that many pixels below the top of
		// each cell.
		int baseline = (int) -paint.ascent();
		for (int c = 0; c < 256; c++) {
			String glyph = String.valueOf((char) c);
			int col = c & 15, row = c >> 4;
			charWidth[c] = (int) paint.measureText(glyph);
			// Centring in the cell: a glyph 10 px wide starts at col * 32 + 11.
			bitMaptexture.drawString(glyph, col * CELL + (CELL - charWidth[c]) / 2, row * CELL + baseline, paint);
			// Each cell spans one sixteenth of the texture per axis; code 65 is row 4, column 1,
			// so u runs from 1/16 to 2/16 and v from 4/16 to 5/16.
			mTexBuffer[c] = VBO.floatBuffer(new float[] { col / 16f, row / 16f, (col + 1) / 16f, row / 16f,
					(col + 1) / 16f, (row + 1) / 16f, col / 16f, (row + 1) / 16f });
		}
		// The upload comes after the loop, once every glyph has been painted into the bitmap.
		bitMaptexture.loadBitMapInVRAM();
		mVertexBuffer = VBO.floatBuffer(new float[] { 0, 0, 1, CELL, 0, 1, CELL, CELL, 1, 0, CELL, 1 });
	}

	// the widest line's width and the number of lines times Height
	public Vector2 MeasureString(String text) {
		// A limit of -1 keeps trailing empty strings, so "A\n" counts as two lines.
		String[] lines = text.split("\n", -1);
		int widest = 0;
		for (String line : lines) {
			int width = 0;
			for (int i = 0; i < line.length(); i++)
				width += charWidth[line.charAt(i) & 255];
			widest = Math.max(widest, width);
		}
		return new Vector2(widest, lines.length * Height);
	}
}
