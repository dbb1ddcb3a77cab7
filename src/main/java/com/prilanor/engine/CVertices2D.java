/*
 * Holds a polygon as a fixed-size array of Vector2 points that callers fill with setPos.
 * getRotatedVertices writes a rotated copy into another instance, and Intersects tests a point
 * against the outline.
 */
package com.prilanor.engine;

import android.util.FloatMath;

public class CVertices2D {

	int count;
	Vector2[] vert;
	
	public CVertices2D(int count)
	{
		this.count = count;
		vert = new Vector2[count];
		for(int i= 0; i < count;i++)
		{
			vert[i] = new Vector2();
		}
	}
	
	public void setPos(int index,float  x,float y)
	{
		vert[index].X = x;
		vert[index].Y = y;
	}
	
	public Vector2 getVertex(int num)
	{
		return vert[num];
	}

	/**
	 * The array is only reallocated when the counts differ. The coordinates are copied, so setPos
	 * on one object afterwards leaves the other as it is.
	 */
	public void copyVerticesTo(CVertices2D outVertices)
	{
		 if (count != outVertices.count)
		 {
			for(int i=0;i<outVertices.count;i++)
			{
				outVertices.vert[i] = null; //release
			}
			
			outVertices.vert = null;
			
			 outVertices.vert = new Vector2[count];
			 for(int i= 0; i < count;i++)
				{
					outVertices.vert[i] = new Vector2();
				}
			 outVertices.count = count;
		 }
	   
	     for(int i= 0; i < count;i++)
	    	 outVertices.setPos(i, vert[i].X, vert[i].Y);
		
	}
	
	//outVertices must have enough entries
	public void getRotatedVertices( float angle, Vector2 origin,
            CVertices2D outVertices)
	{
		float cosA = FloatMath.cos( angle);
		float sinA = FloatMath.sin( angle);

		// Rotation runs in three passes: shift so origin is at (0,0), rotate by angle in radians,
		// then shift back. For example, (2,1) rotated about (1,1) by PiOver2 becomes (1,0), then
		// (0,1), then (1,2).
		for (int i = 0; i < count; ++i)
		{
			outVertices.vert[i].X = vert[i].X - origin.X;
			outVertices.vert[i].Y = vert[i].Y - origin.Y;
		}

		for (int i = 0; i < count; ++i)
		{
			float newX = outVertices.vert[i].X * cosA
	                - outVertices.vert[i].Y * sinA;
			float newY = outVertices.vert[i].X * sinA
	                + outVertices.vert[i].Y * cosA;
			outVertices.vert[i].X = newX;
			outVertices.vert[i].Y = newY;
		}

		for (int i = 0; i < count; ++i)
		{
			outVertices.vert[i].X += origin.X;
			outVertices.vert[i].Y += origin.Y;
		}
	}
	
	// even-odd point-in-polygon test
	public boolean Intersects(Vector2 pos)
	{
		int i, j;
		boolean c = false;
		// j trails i, starting at the last vertex, so the closing edge is tested too. The first
		// condition needs the two Y values to differ, which rules out dividing by zero. Each
		// crossing right of pos flips c.
		for (i = 0, j = count - 1; i < count; j = i++)
		{
			if ((vert[i].Y > pos.Y) != (vert[j].Y > pos.Y)
					&& (pos.X < (vert[j].X - vert[i].X) * (pos.Y - vert[i].Y)
							/ (vert[j].Y - vert[i].Y) + vert[i].X))
			{
				c = !c;
			}
		}
		return c;
	}
}
