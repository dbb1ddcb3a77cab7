package com.prilanor.shuffleboard;

/**
 * Scales linearly from startScale to changeScale until changeTime, then to endScale by endTime.
 * (1, 2, 1, 0.5, 1) changes by +2 per time unit, then −2.
 */
public class CScaleAnim {
	float startScale;
	float endScale;
	float timer = 0.0f;
	float dirChangeTime;
	float endTime;
	float scale;
	float startScaleDiv;
	float endScaleDiv;
	boolean isScaleDone;
	
	public CScaleAnim(float startScale,float changeScale, float endScale,float changeTime, float endTime)
	{
		this.scale = startScale;
		this.startScaleDiv = (changeScale - startScale) / changeTime;
		// changeTime must be non-zero and endTime must exceed changeTime. Otherwise the rates
		// divide by zero.
		this.endScaleDiv = (endScale - changeScale) / (endTime - changeTime);
		this.dirChangeTime = changeTime;
		this.endTime = endTime;
		this.endScale = endScale;
		this.startScale = startScale;
		isScaleDone = false;
	}
	
	public void setToEnd()
	{
		timer = endTime;
		scale = endScale;
		isScaleDone = true;
	}
	
	public void reset()
	{
		timer = 0.0f;
		scale = startScale;
		isScaleDone = false;
	}
	
	public float update(float time)
	{
		//If timer has reached the ending time then set isScaleDone
		//and return endScale
		if(timer >= endTime) {
			// The last step can overshoot, so once time is up the exact endScale is returned.
			isScaleDone = true;
			return endScale;
		}
		//After the direction change time scale towards the end value
		else if(timer >= dirChangeTime)
			scale += endScaleDiv * time;
		else
			scale += startScaleDiv * time;
		//Increase timer by the elapsed game time
		timer += time;
		//Return the current scale
		return scale;
	}
}
