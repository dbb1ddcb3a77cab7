// Stand-in for the native OpenSL ES sound pool, which can't be had here: it is never available,
// and each call is handed on to JavaSoundPool.
package com.prilanor.engine;

import android.content.Context;

import java.io.IOException;

public class OpenSLSoundPool implements SoundPoolIf {
	public static boolean available = false;

	JavaSoundPool pool;

	public OpenSLSoundPool(int maxStreams, int a, int b, int c) {
		pool = new JavaSoundPool(maxStreams);
	}

	public int load(Context context, int resid) {
		return pool.load(context, resid);
	}

	public int load(Context context, String file, boolean onSDCard) throws IOException {
		return pool.load(context, file, onSDCard);
	}

	public int play(int soundId, float pitch) {
		return pool.play(soundId, pitch);
	}

	public int play(int soundId, float pitch, int loops) {
		return pool.play(soundId, pitch, loops);
	}

	public int play(int soundId, float pitch, int loops, float rate) {
		return pool.play(soundId, pitch, loops, rate);
	}

	public void stop(int streamID) {
		pool.stop(streamID);
	}

	public void release() {
		pool.release();
	}

	public void onResume() {
		pool.onResume();
	}

	public void onPause() {
		pool.onPause();
	}
}
