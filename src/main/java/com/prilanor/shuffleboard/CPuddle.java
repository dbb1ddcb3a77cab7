/*
 * Holds a puddle's texture, its draw position and its friction scale, plus a collision rectangle
 * offset from that position by px and py.
 */
package com.prilanor.shuffleboard;

import com.prilanor.engine.Rectangle;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

public class CPuddle
{
	public Texture2D texture;
    public Vector2 pos;
    public float frictionScale;
    public Rectangle rect;

    public CPuddle(float x, float y, float px, float py, float pwidth, float pheight, float frictionScale, Texture2D texture){ 
    	pos = new Vector2(x, y); 
    	this.texture = texture;
    	this.frictionScale = frictionScale;
        rect = new Rectangle((int)(px+x), (int)(py+y), (int)pwidth, (int)pheight);
    }
}
