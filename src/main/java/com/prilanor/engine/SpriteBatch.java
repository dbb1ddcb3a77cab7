/*
 * Collects draw requests as Sprite records in call order and replays them in one pass at the end
 * of the frame. Begin adds a marker record that carries the blend state, while Draw and DrawString
 * add image and text records through add and place. drawSpriteBatch then sets each record's colour
 * on the shared GL context, draws the record and empties the queue.
 */
package com.prilanor.engine;

import java.util.ArrayList;

/**
 * Queues sprites and text in the order they are called; drawSpriteBatch draws the queue at the end
 * of the frame and empties it. Rotations are given in radians.
 */
public class SpriteBatch {
	/**
	 * Filled by add in call order and emptied only by drawSpriteBatch, so records from several
	 * Begin/End pairs are replayed together.
	 */
	ArrayList<Sprite> queue = new ArrayList<Sprite>();
	/**
	 * A single buffer set handed to every record rather than one per sprite.
	 */
	VBO vbo = new VBO();

	public void Begin() {
		Begin(SpriteSortMode.BackToFront, BlendState.AlphaBlend);
	}

	public void Begin(SpriteSortMode sortMode, BlendState blend) {
		// The marker sits in the queue, so the blend change happens at this point of the replay,
		// between the sprites queued before and after it.
		Sprite s = add(Sprite.EType.Begin, Color.White);
		s.blend = blend;
	}

	public void End() {
	}

	public void Draw(Texture2D texture, Vector2 position, Color color) {
		Draw(texture, position, null, color, 0, Vector2.Zero, 1, SpriteEffects.None, 0);
	}

	public void Draw(Texture2D texture, Vector2 position, Rectangle source, Color color, float rotation, Vector2 origin,
			float scale, SpriteEffects effects, float depth) {
		Sprite s = add(Sprite.EType.Draw, color);
		s.texture = texture;
		place(s, position.X, position.Y, rotation, origin, scale, scale, effects);
	}

	// scaled from the texture's size to the rectangle's
	public void Draw(Texture2D texture, Rectangle destination, Rectangle source, Color color, float rotation,
			Vector2 origin, SpriteEffects effects, float depth) {
		Sprite s = add(Sprite.EType.Draw, color);
		s.texture = texture;
		// The division is in float, so a destination smaller than the texture gives a fraction; an
		// 80 by 20 rectangle over a 40 by 40 texture scales by 2 and 0.5.
		place(s, destination.X, destination.Y, rotation, origin, destination.Width / (float) texture.Width,
				destination.Height / (float) texture.Height, effects);
	}

	public void DrawString(SpriteFont font, String text, Vector2 position, Color color) {
		DrawString(font, text, position, color, 0, Vector2.Zero, 1, SpriteEffects.None, 0);
	}

	public void DrawString(SpriteFont font, String text, Vector2 position, Color color, float rotation, Vector2 origin,
			float scale, SpriteEffects effects, float depth) {
		Sprite s = add(Sprite.EType.Font, color);
		s.spriteFont = font;
		s.string = text;
		place(s, position.X, position.Y, rotation, origin, scale, scale, effects);
	}

	Sprite add(Sprite.EType type, Color color) {
		Sprite s = new Sprite();
		s.type = type;
		// The values are copied, so the caller may reuse or change its Color after the call
		// without touching the queued record.
		s.color.copyColorFrom(color);
		s.vbo = vbo;
		queue.add(s);
		return s;
	}

	void place(Sprite s, float x, float y, float rotation, Vector2 origin, float scaleX, float scaleY,
			SpriteEffects effects) {
		s.x = x;
		s.y = y;
		// Callers pass radians and the record keeps degrees, so PiOver2 becomes about 90.
		s.angle = MathHelper.toDegrees(rotation);
		s.originX = origin.X;
		s.originY = origin.Y;
		s.scaleX = scaleX;
		s.scaleY = scaleY;
		s.spriteEffects = effects;
	}

	public void drawSpriteBatch() {
		for (Sprite s : queue) {
			// Channels 0 to 255 map to 0 to 1, so 128 becomes about 0.502; the colour is set
			// before every record because each record carries its own.
			GameActivity.glContext.glColor4f(s.color.R / 255f, s.color.G / 255f, s.color.B / 255f, s.color.A / 255f);
			s.draw();
		}
		// After the clear, a second call with no new requests issues no GL calls.
		queue.clear();
	}
}
