/*
 * Float math helpers: angle constants and conversions, clamping, min and max, and an overlap test
 * for axis-aligned boxes.
 */
package com.prilanor.engine;

import android.util.FloatMath;

public class MathHelper {

	public static final float Pi = 3.1415927f;
	public static final float TwoPi = 6.2831855f;
	public static final float PiOver2 = 1.5707964f;
	public static final float PiOver4 = 0.7853982f;

	
	public static boolean collision2D(float x1, float y1, float sx1, float sy1, float x2, float y2, float sx2, float sy2)
    {
		// Each box is given as a corner plus a size, and edges that only touch count as a hit:
		// x1=0, sx1=10 and x2=10 returns true.
		if (x1 > x2 + sx2 		 ||
	        y1 > y2 + sy2      ||
	        x2 > x1 + sx1      ||
	        y2 > y1 + sy1) 
	    	return false;
	    else						
	    	return true;

    }
	
	 public static void getSinCos(float rotation,float scale,Vector2 outVec) {
	        // Puts cos into X and sin into Y, both scaled, so rotation 0 with scale 2 gives (2,
	        // 0).
	        outVec.Y = FloatMath.sin(rotation) * scale;
	        outVec.X = FloatMath.cos(rotation) * scale;
	    }
	 
	 public static float Clamp(float value,float minvalue,float maxvalue)
	 {
		 // The upper bound is checked first, so if minvalue exceeds maxvalue, a value above
		 // maxvalue returns maxvalue.
		 if(value > maxvalue)
			 return maxvalue;
		 if(value < minvalue)
			 return minvalue;	 
		 return value;
	 }
	 
	 public static float Max(float v1,float v2)
	 {
		 return Math.max(v1, v2);
	 }
	 
	 public static float Min(float v1,float v2)
	 {
		 return Math.min(v1, v2);
	 }
	 
	 public static float Sqrt(float a)
	 {
		 return FloatMath.sqrt(a);
	 }

	 public static float toDegrees(float rad)
	 {
		return 57.29578f * rad;
	 }

	 public static float toRadians(float deg)
	 {
		 return 0.017453292f * deg;
	 }
}
