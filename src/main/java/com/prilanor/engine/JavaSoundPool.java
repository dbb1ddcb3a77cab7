/*
 * Adapts Android's SoundPool to SoundPoolIf and plays on the music stream. Sounds load either from
 * the app's assets or from a file path, and a file missing from the SD card is reported as an
 * IOException.
 */
package com.prilanor.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.File;
import java.io.IOException;

public class JavaSoundPool implements SoundPoolIf {

	SoundPool pool;
	
	 public JavaSoundPool( int maxSimultaneousStreams) {
		 pool = new SoundPool(maxSimultaneousStreams, AudioManager.STREAM_MUSIC, 0);
	 }
	
	@Override
	public int load(Context context, int resid) {
		return pool.load(context, resid, 1);
	}

	@Override
	public int load(Context context, String file,boolean onSDCard) throws IOException {
		if(!onSDCard)
		{
			AssetFileDescriptor fdescriptor =  context.getAssets().openFd(file);
			int fx = pool.load(fdescriptor, 1);
			fdescriptor.close();

			return fx;
		}
		else
		{
			File sdFile = new File(file);
			if(!sdFile.exists())
			{
				// Thrown so that callers such as CSound can catch it and retry with another file
				// name.
				throw new  IOException();
			}
			
			return pool.load(file, 1);
		}
		
	}

	@Override
	public int play(int soundId, float pitch) {
		// The value named pitch is passed as both the left and the right volume, with priority 0,
		// no looping and a rate of 1.0f.
		return pool.play(soundId, pitch, pitch, 0, 0, 1.0f);
	}

	@Override
	public int play(int soundId, float pitch, int loops) {
		return pool.play(soundId, pitch, pitch, 0, loops, 1.0f);
	}

	@Override
	public int play(int soundId, float pitch, int loops, float rate) {
		return pool.play(soundId, pitch, pitch, 0, loops, rate);
	}

	@Override
	public void stop(int streamID) {
		pool.stop(streamID);
		
	}

	@Override
	public void release() {
		pool.release();
		pool = null;
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
	
	}



}
