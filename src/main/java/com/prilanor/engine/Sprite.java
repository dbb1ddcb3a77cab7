/*
 * Holds one queued 2D draw command and replays it with OpenGL ES 1.x. A Begin entry only sets the
 * blend function, a Font entry draws a string from a 16x16 glyph texture, and any other entry
 * draws the texture's quad. draw builds the transform on the shared GL context, turns on the
 * vertex and texture-coordinate arrays, draws, then switches them off and restores the matrix.
 */
package com.prilanor.engine;

import javax.microedition.khronos.opengles.GL10;

public class Sprite{


	public BlendState  blend;
	SpriteEffects spriteEffects;

	
	public Texture2D texture;
	public SpriteFont spriteFont;
	
	public Color color;
	public float x,y;
	public float scaleX,scaleY;
	
	public float originX,originY;
	public float angle;


	public VBO vbo;
	 

	public EType type;

	String string;	
	
    enum EType
    {
    	 None,
    	 Begin,
    	 Draw,
    	 Font
  
    }

    public Sprite()
    {
    	color = new Color(0,0,0,0);
    }
	void drawChar(int num)
    {
       GL10 gl = GameActivity.glContext;
        num&=255;
        
        // spaces and glyphs above the visible area are skipped
        if ( (num&127)==32) return;
        if(y <= -2.0*4) return;
        
        // the font texture is a 16x16 glyph grid
        int ucx=num>>4;
        int ucy=num&15;
        int charIndex=ucy + ucx * 16;
        
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0 ,spriteFont.mTexBuffer[charIndex]);
        gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, vbo.mIndexBuffer);
    }
	

    public void drawString(String string)
    {
        GL10 gl = GameActivity.glContext;

        GameActivity.bindTexture(spriteFont.bitMaptexture.texture);
        
		gl.glVertexPointer( 3, GL10.GL_FLOAT,0, spriteFont.mVertexBuffer);

         float Starty = 0.0f;
         float Startx = 0.0f;
         
        float realStartX = 0.0f;
          int i=0;
          final int lenght = string.length();
          if (lenght < 1) return;

          // The first glyph is shifted left by half the gap between its width and the font height,
          // so width 10 and Height 16 give -3.
          realStartX =  -(MathHelper.Max(spriteFont.charWidth[string.charAt(0)],spriteFont.Height) - MathHelper.Min(spriteFont.charWidth[string.charAt(0)], spriteFont.Height))/2;
         Startx = realStartX;

          while ( i<lenght )
          {       
        	  gl.glPushMatrix();
       		  gl.glTranslatef(Startx, Starty, 0);
        		  drawChar(string.charAt(i));
        	 
            // Each step adds half the current width and half the next, so neighbouring glyph
            // centres sit apart by their average width.
            Startx += spriteFont.charWidth[string.charAt(i)]/2;
            i++;
           if (i == lenght) {gl.glPopMatrix(); break;}
            
            Startx += spriteFont.charWidth[string.charAt(i)]/2;
            // A newline returns x to the line start, moves down one Height and is skipped without
            // being drawn.
            if ( string.charAt(i) == '\n' ) {Startx=realStartX;  Starty+= spriteFont.Height; if (string.charAt(i) == '\n') i++;}
            
            gl.glPopMatrix();
          }
    }
	
	

   public void drawImage() throws Throwable
   {
       GL10 gl = GameActivity.glContext;
       GameActivity.bindTexture(texture.texture);
       
       gl.glVertexPointer( 3, GL10.GL_FLOAT,0, texture.mVertexBuffer);
       gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, vbo.mTexBuffer);
       gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, vbo.mIndexBuffer);
   }
   
   
   public void draw(){
      
   GL10 gl = GameActivity.glContext;

    if (type == EType.Begin)
    {
        if (blend == BlendState.Additive) {
        	GameActivity.glContext.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        }else		{
        	GameActivity.glContext.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
        
        return;
    }
    
    // GL applies these to each vertex in reverse order: shift by -origin, rotate (angle in
    // degrees), scale, then move to x, y, so origin is the pivot.
    gl.glPushMatrix();
    gl.glTranslatef(x, y,0);
    
    if ((scaleX != 1.0f) || (scaleY != 1.0f)) gl.glScalef(scaleX, scaleY,1);
    if (angle != 0) gl.glRotatef(angle,0,0,1.0f);
    
    if ((originX != 0.0f) || (originY != 0.0f)) gl.glTranslatef(-originX, -originY,0);

    // Scaling then translating maps a vertex x to Width - x, mirroring the image inside its own
    // width, so x=0 lands at Width.
    if (spriteEffects == SpriteEffects.FlipHorizontally) {gl.glScalef(-1.0f,1.0f,1.0f); gl.glTranslatef(-texture.Width ,0.0f,0); }
    if (spriteEffects == SpriteEffects.FlipVertically) {gl.glScalef(1.0f,-1.0f,1.0f); gl.glTranslatef(0,-texture.Height,0);}
    
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    
    if ( type == EType.Font ) 
    {
        drawString(string); 
     
    }
    else
    {
    	try {
			drawImage();
		} catch (Throwable e) {
			e.printStackTrace();
		}
  	}
    
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    
    gl.glPopMatrix();
}
}
