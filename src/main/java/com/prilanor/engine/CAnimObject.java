/*
 * Plays a frame animation over an array of textures, either at a fixed frame rate with a loop
 * count or from a keyframe table whose rows hold a texture index and a duration. One of the init
 * overloads must run before update or getTexture. The path-based init loads every image in a
 * directory, from external storage or the app assets, and hands the textures to the fixed-rate
 * init. Callers advance time with update, read the current image with getTexture, and control
 * playback through play, stop, pause and reset. dispose releases the textures through the game's
 * content manager.
 */
package com.prilanor.engine;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

public class CAnimObject {
	/**
	 * The texture array reference is shared with the source, so disposing either object deletes
	 * and nulls textures the other still holds. The keyframe table is not copied, so the copy runs
	 * in fixed-rate mode.
	 */
	public CAnimObject(CAnimObject anim, GameActivity mGame) {
		this.texture = anim.texture;
		this.count = anim.count;
		this.frameTime = anim.frameTime;
		this.animTime = anim.animTime;
		this.stopped = false;
		this.loop = anim.loop;
		this.blend = anim.blend;
		this.isBlend = anim.isBlend;		
		mainGame = mGame;
	}

	public CAnimObject(GameActivity mGame) {
		mainGame = mGame;
	}

	Texture2D[] texture;
	GameActivity mainGame;
	int count;
	double frameTime;
	float animTime;
	public boolean stopped;
	float currentFrameTime;
	int loop;
	public BlendState blend;
	public boolean isBlend;
	float[][] keyframe = null;
	float currentKeyFrameTime;
	int currentKeyFrame;
	int keyFrameCount;
	boolean bIsEnd = false;
	public int currentloop;

	/**
	 * count becomes the highest texture index in column 0 plus one. For example, rows with indices
	 * 0, 2, 1 give count 3, so tex must have at least 3 entries.
	 */
	public void init(float[][] kf, int kfcount, Texture2D[] tex, boolean lp) {
		count = 0;

		for (int i = 0; i < kfcount; i++)
			if (count < kf[i][0])
				count = (int) kf[i][0];
		count++;

		texture = new Texture2D[count];
		for (int i = 0; i < count; i++)
			texture[i] = tex[i];
		keyframe = kf;
		keyFrameCount = kfcount;

		if (lp)
			loop = -1;
		else
			loop = 0;

		// animTime adds each row's duration onto its current value.
		if (keyframe != null) {
			for (int i = 0; i < keyFrameCount; i++)
				animTime += keyframe[i][1];
			currentKeyFrameTime = keyframe[0][1];
			currentKeyFrame = 0;
		}
	}

	public void init(Texture2D[] tex, int cnt, int fps, int loop, BlendState blend) {
		this.blend = blend;
		isBlend = true;
		texture = new Texture2D[cnt];
		for (int i = 0; i < cnt; i++)
			texture[i] = tex[i];
		count = cnt;
		// For example, fps 20 gives frameTime 0.05, and 10 frames give animTime 0.5.
		frameTime = 1.0f / fps;
		animTime = (float) (frameTime * count);
		this.loop = loop;
		this.currentloop = 0;
	}

	public CAnimObject dispose() {
		if (texture != null) {

			for (int i = 0; i < count; i++)
				if (texture[i] != null) {
					mainGame.Content.deleteTexture(texture[i]);
					texture[i] = null;
				}
			texture = null;
		}		
		// Returns null so callers can write anim = anim.dispose().
		return null;
	}

	public void init(String path, int fps, int loop) {

		if (GameActivity.onSDCard) {

			// zuerst mal alle Dateien auflisten...
			try {
				File sdf = Environment.getExternalStorageDirectory();
				String sd = sdf.getAbsolutePath();
				File direc = new File(sd + "/" + GameActivity.Direcory + path);

				File[] filelist = direc.listFiles();
				// Sorting by file name sets the frame order. If the directory is missing,
				// listFiles returns null and the catch below leaves the animation uninitialised.
				Arrays.sort(filelist);
				Texture2D[] tex = new Texture2D[filelist.length];

				int i = 0;
				for (File f : filelist) {
					tex[i] = mainGame.Content.LoadManagedTexture2D(path + "/" + f.getName());
					i++;
				}
				// Drops the files the loader returned as null, so the frame count matches the real
				// textures.
				int ccur = 0;
				for (i = 0; i < tex.length; i++)
					if (tex[i] != null)
						ccur++;

				Texture2D[] tex2 = new Texture2D[ccur];
				ccur = 0;
				for (i = 0; i < tex.length; i++)
					if (tex[i] != null)
						tex2[ccur++] = tex[i];
				tex = null;
				init(tex2, ccur, fps, -1);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// Erzeuge ein AssetManageer und hole dort alle Bilder raus
			AssetManager am = mainGame.getAssets();

			try {
				String[] dirPaths = am.list(path);

				Texture2D[] tex = new Texture2D[dirPaths.length];
				int i = 0;
				for (String f : dirPaths) {

					tex[i] = mainGame.Content.LoadManagedTexture2D(path + "/" + f);
					i++;
				}
				init(tex, tex.length, fps, -1);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void init(Texture2D[] tex, int cnt, int fps, int loop) {
		texture = new Texture2D[cnt];
		for (int i = 0; i < cnt; i++)
			texture[i] = tex[i];
		count = cnt;
		frameTime = (float) (1.0 / fps);
		animTime = (float) (frameTime * count);
		this.loop = loop;
		this.currentloop = 0;
	}

	/**
	 * Keyframe durations are left unchanged.
	 */
	public void setFps(int fps) {
		if (keyframe == null) {
			frameTime = (float) (1.0 / fps);
			animTime = (float) (frameTime * count);
		}
	}

	public void stop() { // Anim ist angehalten und wird auf Frame 0 zurueckgesetzt
		reset();
		this.currentloop = 0;
		stopped = true;
		this.loop = 0;
	}

	/**
	 * The frame position is kept. With loop 0 and currentloop 0, update returns at once, so the
	 * fixed-rate frame stays frozen.
	 */
	public void pause() { // Anim wird an derselben eingehalten
		this.currentloop = 0;
		stopped = true;
		this.loop = 0;
	}

	public void reset() { // Wird beim Starten der Animation angewandt
		if (keyframe == null) {
			currentFrameTime = 0;
		} else {
			currentKeyFrame = 0;
			currentKeyFrameTime = keyframe[0][1];
		}
		this.currentloop = 0;
		stopped = false;
	}

	public void play(int loop) {
		reset(); // resete die Daten
		this.loop = loop;
	}

	/**
	 * In fixed-rate mode the stopped flag is not read; only the loop counters halt playback. For
	 * example, with loop 2 and animTime 0.5, the first overrun restarts at 0 and the second clamps
	 * the time and stops. Any overshoot past animTime is discarded.
	 */
	public void update(float time) {
		bIsEnd = false;
		if (keyframe == null) {
			if (loop > -1 && currentloop >= loop)
				return;

			currentFrameTime += time;
			if (currentFrameTime >= animTime) {
				if (loop > -1) {
					this.currentloop++;
					if (this.currentloop < loop) {
						currentFrameTime = 0;
					} else {
						// Clamping to animTime makes getTexture compute frame == count, which it
						// clamps to the last frame.
						currentFrameTime = animTime;
						stopped = true;
					}
				} else {
					currentFrameTime = 0;
				}
			}
		} else if (!stopped) {
			currentKeyFrameTime -= time;
			if (currentKeyFrameTime <= 0) {
				currentKeyFrame++;
				// Past the last keyframe: bIsEnd stays true for just this one update call. A looping
				// animation wraps to keyframe 0, any other holds the last one.
				if (currentKeyFrame == keyFrameCount) {
					if (this.loop != -1)
						currentKeyFrame--;
					else
						currentKeyFrame = 0;
					bIsEnd = true;
				}
				currentKeyFrameTime = keyframe[currentKeyFrame][1];
			}
		}
	}

	public Texture2D getTexture() {

		Texture2D d;

		if (keyframe != null) {
			d = texture[(int) keyframe[currentKeyFrame][0]];
		} else {
			// For example, 0.12 / 0.05 gives frame 2. The clamp keeps the index within the texture
			// array.
			int frame = (int) (this.currentFrameTime / this.frameTime);
			if (frame < 0)
				frame = 0;
			else if (frame > count - 1)
				frame = count - 1;
			d = texture[frame];
		}
		return d;
	}

	/**
	 * In fixed-rate mode this is always false, because only the keyframe branch of update sets the
	 * flag.
	 */
	public boolean isEnd() {
		return bIsEnd;
	}

	/**
	 * This only affects fixed-rate mode, since keyframe playback ignores currentFrameTime.
	 */
	public void setFramePos(int index) {
		this.currentFrameTime = (float) (this.frameTime * index);
	}
}
