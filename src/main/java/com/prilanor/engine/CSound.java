/*
 * Wraps one sound effect loaded into the game's shared sound pool and plays it only when the game
 * is not muted and a pool exists. The constructor loads the file once and keeps the pool's id in
 * sound. Each play overload records the pitch and loop it used and returns the pool's stream id,
 * which stop takes back.
 */
package com.prilanor.engine;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class CSound {
	int sound;
	
	GameActivity mainGame;
	float pitch;
	
	public int loop;
	
	
	public CSound(GameActivity mainGame, String file)
	{
		this.mainGame = mainGame;
		if(mainGame.soundPool != null)
		{
			File getdir = Environment.getExternalStorageDirectory();
			String root = getdir.getAbsolutePath();

			try
			{
				// From the SD card the path is the storage root, then mainGame.Direcory, then the
				// name with ".wav". Otherwise the name with ".wav" goes to the pool unchanged.
				if(mainGame.onSDCard)
					sound =  mainGame.soundPool.load(mainGame,root+'/'+mainGame.Direcory +file +".wav",mainGame.onSDCard);
				else
				sound =  mainGame.soundPool.load(mainGame,file +".wav",mainGame.onSDCard);
				
			}
			catch (IOException fileNotFoundEx) 
			{
				 // retry with the name as given, without the ".wav" extension
				 try
				 {
					 if(mainGame.onSDCard)
						 sound =  mainGame.soundPool.load(mainGame,root+'/'+mainGame.Direcory +file,mainGame.onSDCard);
					 else
						 sound =  mainGame.soundPool.load(mainGame,file,mainGame.onSDCard);
				 }
				 catch(IOException ex)
				 {
					 ex.printStackTrace();
				 }
			}
		
			this.pitch = 1.0f;
			this.loop = 0;
		}
	}
	
	public void stop(int soundID)
	{
		if(mainGame.soundPool != null)
			mainGame.soundPool.stop(soundID);
	}

	public int play()
	{
		
		// -1 means nothing was played, either because sound is off or because there is no pool; it
		// is not a stream id.
		if(!mainGame.noSound)
		{
			if(mainGame.soundPool != null)
			{
				pitch = 1.0f;
				loop = 0;
				return mainGame.soundPool.play(sound,1.0f,loop,pitch);
			}
			return -1;
		}
		return -1;
	}
	
	public int play(float pitch)
	{
		if(!mainGame.noSound)
		{
			if(mainGame.soundPool != null)
			{
				this.pitch =  pitch;
				this.loop = 0;
				return this.mainGame.soundPool.play(sound,1.0f,loop,pitch);
			}
			return -1;
		}
		return -1;
	}
	
	public int  play(	int loop,float pitch)
	{
		if(!mainGame.noSound)
		{
			if(mainGame.soundPool != null)
			{
				this.pitch =  pitch;
				this.loop = loop;
				return mainGame.soundPool.play(sound, 1.0f, loop, pitch);
			}
			return -1;
		}
		return -1;
	}    
}
