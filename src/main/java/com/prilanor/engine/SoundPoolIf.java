package com.prilanor.engine;

import android.content.Context;

import java.io.IOException;

/**
 * Short sound effects: load, play, stop and the pool's life cycle.
 */
public interface SoundPoolIf {
	int load(Context context, int resid);

	int load(Context context, String file, boolean onSDCard) throws IOException;

	int play(int soundId, float pitch);

	int play(int soundId, float pitch, int loops);

	int play(int soundId, float pitch, int loops, float rate);

	void stop(int streamID);

	void release();

	void onResume();

	void onPause();
}
