/*
 * Loads textures and sprite fonts, keeping every texture in a fixed table of 1000 slots, where a
 * texture's ID is its slot index. Plain loads take the first free slot. Managed loads share one
 * texture per name, ignoring case, and count its users; deleteTexture frees the slot once that
 * count reaches zero. makeReady and goSleep reload or release the textures in the table, and
 * isLoaded makes a repeated call do nothing.
 */
package com.prilanor.engine;

import java.util.Vector;

public class ContentManager{
	
	Vector<ManagedTexture2D> managedTextureList = new Vector<ManagedTexture2D>();
	Vector<ManagedSpriteFont> managedSpriteFontList = new Vector<ManagedSpriteFont>();
	
	GameActivity mainGame;
	
	TextureObj[] textureObjects;
	
	ContentManager(GameActivity mGame)
	{	
		// Every slot holds a TextureObj from the start, so lookups by ID only need to check its
		// texture field.
		textureObjects = new TextureObj[1000];
		for(int i = 0;i < 1000;i++)
			textureObjects[i] = new TextureObj();
		this.mainGame = mGame;
	}
	
	public Texture2D LoadTexture2DInRAMOnly(String name)
	{	
		for(int i= 0;i < 1000;i++)
			if(textureObjects[i].texture == null)
			{
				textureObjects[i].texture = Texture2D.loadTexture2DinRAMOnly(mainGame, name);
				textureObjects[i].texture.file = name;
				textureObjects[i].texture.isLoaded = true;
				textureObjects[i].texture.ID =i;
				return textureObjects[i].texture;
			}
		return null;
	}
	
	public Texture2D LoadTexture2D(String name)
	{			
		// Returns null both when the load fails and when all 1000 slots are taken; a failed load
		// leaves its slot free for the next call.
		for(int i= 0;i < 1000;i++)
			if(textureObjects[i].texture == null)
			{
				textureObjects[i].texture = Texture2D.loadTexture2D(mainGame, name,GameActivity.onSDCard);
				if(textureObjects[i].texture != null)
				{
				textureObjects[i].texture.file = name;
				textureObjects[i].texture.isLoaded = true;
				textureObjects[i].texture.ID =i;
				return textureObjects[i].texture;
				}
				else
					return null;
			}
		return null;
	}
	
	 public SpriteFont LoadSpriteFont(String name)
	 {
		 for(ManagedSpriteFont fontlist : managedSpriteFontList)
		 {
				if(fontlist.name.equalsIgnoreCase(name))
				{
					fontlist.count++;
					return fontlist.font;
				}
		 }
			
		 SpriteFont font = loadSpriteFont(name);
		 if(font == null)
			 return null;
			
		 ManagedSpriteFont newItem = new ManagedSpriteFont();
		 newItem.font = font;
		 newItem.name =""+ name;
		 newItem.count = 1;
		 managedSpriteFontList.add( newItem);
			
		 return font;
	 }
	
	 SpriteFont loadSpriteFont(String name)
	 {
		 return SpriteFont.loadSpriteFont(mainGame,this,name);
	 }
	
	public Texture2D LoadManagedTexture2D(String name)
	{	
		 // Loading "a" twice returns the same texture with count 2, so it takes two deleteTexture
		 // calls before the texture is disposed.
		 for(ManagedTexture2D texlist : managedTextureList)
		 {
			if(texlist.name.equalsIgnoreCase(name))
			{
				texlist.count++;
					return texlist.texture;
			}
		 }
			
		    Texture2D texture = LoadTexture2D(name);
		    if(texture == null)
		    	return null;
		    
			ManagedTexture2D newItem = new ManagedTexture2D();
			newItem.texture = texture;
			newItem.name ="" + name;
			newItem.count = 1;
			managedTextureList.add(newItem);
			// Marking the slot as managed sends deleteTexture through the reference count instead
			// of disposing at once.
			textureObjects[newItem.texture.ID].isManaged = true;
			return newItem.texture;
	}
	
	public void deleteTexture(Texture2D texture)
	{
		if(textureObjects[texture.ID].isManaged)
		for(ManagedTexture2D texlist : managedTextureList)
		 {
			// Entries are matched by the file name stored on the texture at load; while the count
			// stays at 1 or more, nothing is disposed.
			if(texlist.name.equalsIgnoreCase(texture.file))
			{
				texlist.count--;
				if(texlist.count < 1)
				{
					textureObjects[texture.ID].texture.dispose();
					textureObjects[texture.ID].texture = null;
					textureObjects[texture.ID].isManaged = false;
					
					// Returning right after remove keeps the for-each loop from stepping over the
					// changed list.
					managedTextureList.remove(texlist);
					return;
				}
			}
		 }
		else
		{
			textureObjects[texture.ID].texture.dispose();
			textureObjects[texture.ID].texture = null;
		}
	}
	
	public void makeReady(Texture2D texture)
	{
		if(!textureObjects[texture.ID].texture.isLoaded)
		{
			textureObjects[texture.ID].texture.makeReady();
			textureObjects[texture.ID].texture.isLoaded = true;
		}
	}
	
	public void goSleep(Texture2D texture)
	{
		if(textureObjects[texture.ID].texture.isLoaded)
		{
			textureObjects[texture.ID].texture.goSleep();
			textureObjects[texture.ID].texture.isLoaded = false;
		}
	}

	public void makeReady()
	{	
		for(int i= 0;i < 1000;i++)
			if(textureObjects[i].texture!= null)
			{
				if(!textureObjects[i].texture.isLoaded)
				{
					textureObjects[i].texture.makeReady();
					textureObjects[i].texture.isLoaded = true;
					// ID is set again from the slot index, so it always matches the texture's
					// place in the table.
					textureObjects[i].texture.ID =i;
				}
			}
		 
	}
	
	public void goSleep()
	{	
		 for(int i= 0;i < 1000;i++)
			 if(textureObjects[i].texture!= null)
			 if(textureObjects[i].texture.isLoaded)
			 {
				 textureObjects[i].texture.goSleep();
				 textureObjects[i].texture.isLoaded = false;
			 }
	}
	
	class TextureObj
	{
		boolean isManaged =false;
		Texture2D texture = null;
	}
	class ManagedTexture2D
	{
		Texture2D texture;
		String name;
		int count = 0;
	}
	class ManagedSpriteFont
	{
		SpriteFont font;
		String name;
		int count = 0;
	}
}
