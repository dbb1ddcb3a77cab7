package com.prilanor.shuffleboard;

import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CSphere{
	//the x,y coordinate.
	public Vector2 pos;
	//the values of x and y directions.
	public float dx = 0;
	public float dy = 0;
	//dia the diameter of the sphere.
	public float diameter;
	//the radius of sphere.
	public float radius;
    public Vector2 origin;
    Texture2D texture;

	CSphere(float x, float y, float diameter, Texture2D texture, float originX, float originY){
		// pos is the given x,y shifted by origin. radius is always half the diameter.
		pos = new Vector2(x + originX, y + originY);
		origin = new Vector2(originX, originY);
	    this.diameter = diameter;
	    radius = diameter / 2.0f;
	    this.texture = texture;
	}
	
}
