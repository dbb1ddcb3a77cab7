/*
 * A menu entry that moves through a CMoveAnim, keeps a list of textures with a cycling value, and
 * plays a grow-and-fade pulse when activated. activate resets the current scale to 1.0, and update
 * grows it back toward scale. getScale and getColor turn that progress into a draw scale and a
 * grey level, and intersects hit-tests at the animated position.
 */
package com.prilanor.shuffleboard;

import com.prilanor.engine.Color;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.util.Vector;

public class CMenuItem {
	public Texture2D texture;
	Vector<Texture2D> textureList;
	CMoveAnim moveAnim;
	Vector2 origin;
	Rectangle rectangle;
	//Scale value if it is selected
	public float scale;
	//Current scale
	public float currentScale;
	Color selcolor;
	//Current and previous value of the item
	int value;
	int lastvalue;
	
	public int activeTextureIndex;
	
	//Scale animation active?
	boolean isScaling;
	
	public CMenuItem(Texture2D texture, float posX, float posY, float endPosX,float endPosY, float duration)
	{
		moveAnim = new CMoveAnim(posX, posY, endPosX, endPosY, duration);
		textureList = new Vector<Texture2D>();
		textureList.add(texture);
		this.texture = texture;
		activeTextureIndex = 0;
		origin = new Vector2(texture.halfWidth,texture.halfHeight);
		// The hit rectangle is centred on the start point and has the texture's full size;
		// intersects later moves it to the animated position.
		rectangle = new Rectangle((int)(posX - origin.X),(int)(posY - origin.Y), (int)(origin.X * 2),(int)(origin.Y * 2));
		// scale and currentScale start equal, so no pulse runs until activate is called.
		scale = 1.4f;
		currentScale = 1.4f;
		selcolor = new Color(Color.White);
		value = 0;
		lastvalue = 0;
	}
	
	public int getLastValue() {
		return lastvalue;
	}
	
	public void activate()
	{
		currentScale = 1.0f;
		lastvalue = value;
		value+=1;
		// The value cycles through the texture count; with three textures, 2 goes to 0. This does
		// not change the drawn texture, which only setTexture does.
		if(textureList.size() <= value)
			value = 0;
	}
	
	//Activate the given value
	public void activate(int index)
	{
		currentScale = 1.0f;
		lastvalue = value;
		value=index ;
		// An index at or past the texture count falls back to 0.
		if(textureList.size() <= value)
			value = 0;
	}
	
	public void addTexture(Texture2D texture)
	{
		textureList.add(texture);
	}
	
	//Set the current menu item texture
	public void setTexture(int index)
	{
		texture = textureList.elementAt(index);
		activeTextureIndex = index;
	}
	
	//Get the menu item texture
	public Texture2D getTexture(int index)
	{
		return textureList.elementAt(index);
	}
	
	public void reset()
	{
		moveAnim.reset();
		
		currentScale = scale;
	}
	
	public void update(float time)
	{
		moveAnim.update(time);
			
		if(currentScale < scale)
			{
			// The scale grows by scale*1.5 per unit of time; with scale 1.4, getting from 1.0 back
			// to 1.4 takes about 0.19 units.
			currentScale +=(scale * time * 1.5);
			if(currentScale < scale)
				isScaling = true;
			else
				isScaling = false;
		}
		else
			isScaling = false;
	}
	
	//Get the color depending on the scale state of the menu item
	public Color getColor(Color color)
	{
		selcolor.A = selcolor.B = selcolor.G = selcolor.R = color.A;
		if(currentScale < scale) {
			selcolor.A = selcolor.B = selcolor.G = selcolor.R = color.A;
			// While pulsing, the grey level runs from 255 at scale 1.0 down toward 0; for example,
			// A=255, scale 1.4 and currentScale 1.2 give 127. The same Color object is returned
			// and overwritten on every call.
			selcolor.A = selcolor.B = selcolor.G = selcolor.R = (int)(255.0f - selcolor.A * (1.0f / (scale - 1.0f)) * (currentScale - 1.0f));
		}
		
		return selcolor;
	}
	
	//Get the current scale
	public float getScale()
	{
		// Outside a pulse the item draws at 1.0, not at the resting value of scale.
		return (currentScale < scale) ? currentScale: 1.0f;
	}
	
	public boolean intersects(Vector2 point)
	{
		// The rectangle keeps the texture's size, so hits ignore the drawn scale.
		rectangle.X = (int)(moveAnim.pos.X - origin.X);
		rectangle.Y = (int)(moveAnim.pos.Y - origin.Y);
		return rectangle.Intersects(point);
	}
}
