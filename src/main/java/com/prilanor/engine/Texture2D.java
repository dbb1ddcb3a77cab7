/*
 * Loads an image either from a folder under external storage or from the app's assets, and either
 * keeps it as an editable bitmap or turns it into an OpenGL texture with a quad to draw it on. The
 * decode format depends on the renderer and memory: ARGB_8888 or dithered RGB_565. load decodes
 * the image, then loadBitMapInVRAM may rescale it, creates and binds a GL texture, and uploads the
 * pixels. Where sizes that are not powers of two are not supported, the image is padded. The
 * bitmap is then released. loadInRAMOnly instead keeps a mutable copy so that drawString can paint
 * text on it. goSleep and dispose free the GL texture, and makeReady repeats load with the stored
 * name and flag.
 */
package com.prilanor.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Texture2D {

	/**
	 * OpenGL texture name from glGenTextures; it stays 0 until loadBitMapInVRAM runs, and goSleep
	 * deletes the name held here.
	 */
	int texture = 0;

	public int ID;

	FloatBuffer mVertexBuffer = null;

	/**
	 * Half of the decoded size before scaling, set after the upload.
	 */
	public int halfWidth, halfHeight;

	private final String TAG = "PrilaNor Game Engine";

	boolean isLoaded = false;

	/**
	 * Decoded size before any textureScaleFactor resize.
	 */
	public int Height;

	public int Width;

	GameActivity mGame = null;

	/**
	 * Name last passed to load or loadInRAMOnly; makeReady reuses it.
	 */
	String file;

	/**
	 * Only loadTexture2D sets this, after a successful load; otherwise it stays false.
	 */
	boolean loadFromSDCard = false;

	public Texture2D (final GameActivity game) {
		mGame = game;

	}

	/**
	 * Returns null when load reports failure, which happens only when an exception was caught
	 * during decoding or upload.
	 */
	public static Texture2D loadTexture2D (GameActivity game, String file,
			boolean loadFromSDCard) {

		Texture2D texture = new Texture2D(game);
		if (texture.load(file, loadFromSDCard))
			texture.loadFromSDCard = loadFromSDCard;
		else
			texture = null;

		return texture;
	}

	public static Texture2D loadTexture2DinRAMOnly (final GameActivity game,
			String file) {

		Texture2D t = new Texture2D(game);
		t.loadInRAMOnly(file);
		return t;

	}

	// reloads the texture from its file
	public void makeReady () {
		// Each call generates a fresh GL texture name and does not delete the previous one.
		load(file, loadFromSDCard);
	}

	// keeps the bitmap in RAM only, without uploading it to the GPU
	public void loadInRAMOnly (String filename) {
		file = filename;

		try {
			Bitmap b;
			InputStream inputStream = null;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inScaled = false; // No pre-scaling

			// Uses ARGB_8888 only when rendering on the GPU with maxMemory at least 48; otherwise
			// it uses 16-bit RGB_565 with dithering.
			if (!mGame.softwareRenderer && mGame.maxMemory >= 48) {
				opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			} else {
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inDither = true;
			}
			file = filename;
			// The location comes from the static GameActivity.onSDCard, not from a parameter; in
			// both places the exact name is tried before the name plus ".png".
			if (GameActivity.onSDCard) {
				File sdcard = Environment.getExternalStorageDirectory();
				String sdstring = sdcard.getAbsolutePath();

				b = BitmapFactory.decodeFile(sdstring + "/" + GameActivity.Direcory
						+ filename, opt);
				if (b == null) {

					b = BitmapFactory.decodeFile(sdstring + "/"
							+ GameActivity.Direcory + filename + ".png", opt);

				}

			} else {
				try {
					inputStream = mGame.getAssets().open(filename);
				} catch (IOException e) {
					inputStream = mGame.getAssets().open(filename + ".png");

				}

				b = BitmapFactory.decodeStream(inputStream, null, opt);
				inputStream.close();
			}

			// Keeps a mutable ARGB_8888 copy so that a Canvas can draw on it in drawString, and
			// recycles the decoded original.
			bitmap = b.copy(Bitmap.Config.ARGB_8888, true);
			b.recycle();

			if (bitmap == null) {

				Log.e(TAG, filename + ".png not found");
			}
			Height = bitmap.getHeight();
			Width = bitmap.getWidth();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	Bitmap bitmap;

	/**
	 * Needs the bitmap that loadInRAMOnly keeps, because load leaves bitmap null. Each line split
	 * on \n is drawn at baseline y, then y moves down by 1.12 times the text size, truncated to
	 * int: with size 20 and y 100 the lines fall at 100, 122 and 144.
	 */
	public void drawString (String text, int x, int y, Paint paint) {

		if (bitmap == null) {
			Log.e(TAG, file + ".png not in RAM");
		}
		try {

			Canvas canvas = new Canvas(bitmap);

			String[] lines = text.split("\n");
			for (String t : lines) {
				canvas.drawText(t, x, y, paint);
				y += (paint.getTextSize() + paint.getTextSize() * 0.12f);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean load (String filename, boolean fromSDCard) {
		file = filename;

		try {

			Bitmap b;

			InputStream inputStream = null;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inScaled = false; // No pre-scaling

			if (!mGame.softwareRenderer && mGame.maxMemory >= 48) {
				opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			} else {
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inDither = true;
			}
			file = filename;
			// Unlike loadInRAMOnly, this tries the asset name with ".png" appended first, then the
			// bare name.
			if (fromSDCard) {
				File sdcard = Environment.getExternalStorageDirectory();
				String sdstring = sdcard.getAbsolutePath();

				b = BitmapFactory.decodeFile(sdstring + "/" + GameActivity.Direcory
						+ filename, opt);
				if (b == null) {

					b = BitmapFactory.decodeFile(sdstring + "/"
							+ GameActivity.Direcory + filename + ".png", opt);

				}

			} else {
				try {
					inputStream = mGame.getAssets().open(filename + ".png");
				} catch (IOException e) {
					inputStream = mGame.getAssets().open(filename);

				}

				b = BitmapFactory.decodeStream(inputStream, null, opt);
				inputStream.close();
			}

			bitmap = b;

			if (bitmap == null) {

				Log.e(TAG, filename + ".png not found");
			}
			Height = bitmap.getHeight();
			Width = bitmap.getWidth();

			// The upload recycles bitmap and sets it to null, so the pixels are no longer in RAM
			// after this.
			loadBitMapInVRAM();

			return true;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;
	}

	// next power of two, at least 4
	int getNextOGLSize (int x) {
		int next = 4;
		if (x < next)
			return next;
		while (true) {
			if (x == next)
				return next;
			if (x < next)
				return next;
			next *= 2;
		}
	}

	public void loadBitMapInVRAM () {
		try {

			// The test uses the original Width and Height, so images 4 pixels or less on a side
			// are not scaled. A factor of 0.5 turns 300×200 into 150×100.
			if ((mGame.textureScaleFactor != 1f)
					&& (Height > 4 && Width > 4)) {// only do it when texture is
													// scaleable

				int width = (int) (bitmap.getWidth() * mGame.textureScaleFactor);
				int height = (int) (bitmap.getHeight() * mGame.textureScaleFactor);
				Bitmap nbitmap = Bitmap.createScaledBitmap(bitmap, width,
						height, true);
				bitmap.recycle();
				bitmap = nbitmap;
			}
			int[] textures = new int[1];

			GameActivity.glContext.glGenTextures(1, textures, 0);
			texture = textures[0];

			// The texture must be bound before the parameter and upload calls, since those act on
			// the bound texture.
			GameActivity.bindTexture(texture);

			// The software renderer gets nearest sampling; otherwise linear filtering smooths
			// scaled textures.
			if (mGame.softwareRenderer) {
				GameActivity.glContext.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				GameActivity.glContext.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			} else {
				GameActivity.glContext.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				GameActivity.glContext.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			}
			GameActivity.glContext.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			GameActivity.glContext.glTexParameterf(GL10.GL_TEXTURE_2D,
					GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

			int w = getNextOGLSize(bitmap.getWidth());
			int h = getNextOGLSize(bitmap.getHeight());

			// If the direct upload raises a GL error, the static flag is cleared for every later
			// texture and this one is uploaded again with padding. On success, w and h become the
			// exact bitmap size so that the quad matches the image.
			if (GameActivity.npotSupported) {
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				int error = GameActivity.glContext.glGetError();
				if (error != 0) {

					GameActivity.npotSupported = false; // npot error

					if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
						GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
					} else {

						// Uploading a blank w×h bitmap allocates power-of-two storage, and
						// texSubImage2D then copies the image into its top-left corner, leaving
						// the rest blank.
						Bitmap newBMP = Bitmap.createBitmap(w, h,
								bitmap.getConfig());
						GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, newBMP, 0);
						newBMP.recycle();
						GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0,
								bitmap);

					}

				} else {
					w = bitmap.getWidth();
					h = bitmap.getHeight();
				}

			} else {

				if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				} else {

					Bitmap newBMP = Bitmap.createBitmap(w, h,
							bitmap.getConfig());
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, newBMP, 0);
					newBMP.recycle();
					GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);

				}
			}

			halfHeight = Height / 2;
			halfWidth = Width / 2;

			// rectangle for drawing
			float[] vertices =
			new float[] { 0, 0, 1, w, 0, 1, w, h, 1, 0, h, 1 };

			// Dividing by the factor gives back the on-screen size: 150×100 padded to 256×128 with
			// factor 0.5 gives a 512×256 quad.
			if ((mGame.textureScaleFactor != 1f)
					&& (Height > 4 && Width > 4)) {// only do it when texture is
													// scaleable
				vertices =
				new float[] {
						0,
						0,
						1,

						w / mGame.textureScaleFactor,
						0,
						1,

						w / mGame.textureScaleFactor,
						h / mGame.textureScaleFactor,
						1,

						0,
						h / mGame.textureScaleFactor, 1 };
			}

			// Twelve floats hold four corners of (x, y, 1) in the order (0,0), (w,0), (w,h),
			// (0,h), stored 4 bytes each in native order in a direct buffer for GL.
			ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			mVertexBuffer = vbb.asFloatBuffer();
			mVertexBuffer.put(vertices);
			mVertexBuffer.position(0);

			// The pixels now live in the GL texture, so the RAM copy is released.
			bitmap.recycle();
			bitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void goSleep () {
		int[] textures =
		new int[] { texture };
		// The texture field keeps the deleted number afterwards.
		GameActivity.glContext.glDeleteTextures(1, textures, 0);
	}

	/**
	 * Returns null so that a caller can clear its reference in one step with t = t.dispose().
	 */
	public Texture2D dispose () {
		goSleep();
		isLoaded = false;
		mVertexBuffer = null;
		return null;

	}

}
