package com.prilanor.shuffleboard;

import com.prilanor.engine.Vector2;

/**
 * Moves pos toward the end point or back to the start, each update covering a share of the
 * remaining distance, so the motion slows near the target.
 */
public class CMoveAnim {
	public Vector2 pos;
	//Animation end position
	float endPosX; float endPosY;
	float startPosX; float startPosY;
	int lenghtX; int lenghtY;
	//Settings
	float duration;
	public boolean isSlideDone;
	boolean slideIn;
	boolean play;
	
	//Initialise the sliding animation with the given paramaters
	public CMoveAnim(float posX, float posY, float endPosX,float endPosY, float duration)
	{
		this.duration = duration;
		this.endPosX = endPosX;
		this.endPosY = endPosY;
		startPosX = posX;
		startPosY = posY;
		// The given duration is divided by 7. A duration of 1.4 moves one fifth of the remaining
		// distance per time unit.
		this.duration /= 7.0f;//Duration time normalisieren
		slideIn = true;
		pos = new Vector2(posX,posY);
		play = true;
		lenghtX=0;
		lenghtY=0;
	}
	
	public void setPos(Vector2 position)
	{
		pos.X = startPosX = position.X;
		pos.Y = startPosY = position.Y;
	}
	
	//Set the slide to slide in
	public void slideIn()
	{
		if(!slideIn) {
			// isSlideDone is cleared only when the direction actually changes.
			isSlideDone = false;
		}
		slideIn = true;
	}
	
	//Set the slide to slide out
	public void slideOut()
	{
		if(slideIn) {
			isSlideDone = false;
		}
		slideIn = false;
	}
	
	//Reset the animation to the start position
	public void reset()
	{
		pos.X = startPosX;
		pos.Y = startPosY;
		// Leaves play and isSlideDone as they were.
		slideIn = true;
	}
	
	public void stop()
	{
		play=false;
	}
	
	public void start()
	{
		play=true;
	}
	//Update and slide the textures
	public void update(float time)
	{
		if(play)
		{
			if(slideIn)
			{				
				// Distances are truncated to int. The slide counts as done once both axes are
				// within one pixel, so pos may stop short of the exact target.
				lenghtX = (int) (endPosX	- pos.X);
				lenghtY = (int) (endPosY	- pos.Y);
				if(lenghtX == 0.0f  && lenghtY == 0.0f) {
					isSlideDone = true;
				} else {
					//Move a part of the remaining distance towards the end position
					pos.X += lenghtX/ duration * time;
					pos.Y += lenghtY/ duration * time;
					isSlideDone = false;
				}
			}
			else
			{
				lenghtX = (int) (startPosX	- pos.X);
				lenghtY = (int) (startPosY	- pos.Y);
				if(lenghtX == 0.0f  && lenghtY == 0.0f) {
					isSlideDone = true;
				} else {
					//Move a part of the remaining distance back to the start position
					pos.X += lenghtX/ duration * time;
					pos.Y += lenghtY/ duration * time;
					isSlideDone = false;
				}
			}
		}
	}
	
}
