/*
 * Runs the shuffleboard game as the engine's activity and listener. LoadContent builds the font,
 * textures, the four screens, the level list and the background fish, then restores coins, the
 * sound setting, level progress and purchased buy bars from small XML files in app-private
 * storage. Update fades out the previous screen, launches and moves background fish, switches to
 * the menu once loading has finished, and then updates whichever screen GameMode selects. Draw
 * renders that screen and overlays the previous one while its fade colour is not fully
 * transparent. switchGameMode changes GameMode, resets the fade and prepares the target screen,
 * and each save method builds its XML as a string before writing the file.
 */
package com.prilanor.shuffleboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;

import com.prilanor.engine.CAnimObject;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.EAdPosition;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.GameListener;
import com.prilanor.engine.SpriteFont;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;
import com.google.ads.AdRequest;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

// This is the main file of the game.
// Everything is here and started
public class ShuffleBoardActivity extends GameActivity implements GameListener
{
	//****************************************************
	//All images
	//****************************************************
	
	// static SpriteFont which can be used for all the text
	public static SpriteFont standartFont = new SpriteFont();
	
	// current game mode
	public EGMODE GameMode = EGMODE.GMODE_START;
	
	//last menu
	public EGMODE lastGameMode = EGMODE.GMODE_START;
	
	// texture for coins
	public Texture2D coinSymbolTexture;
	
	// Number of coins
	public int coins;
	
	// number of coins as a string
	String coinsString;
		
	//This is set to true if the game is set to loading the game stuff has finished
	public boolean allLoaded = false;
	
	// description of the market (android/amazon...)
	public EMARKET market = EMARKET.EMARKET_ANDROID;	
	
	// constants which can be used to define which store will be used
	enum EMARKET
	{
		EMARKET_AMAZON,
		EMARKET_TSTORE,
		EMARKET_ANDROID,
		EMARKET_APIT,
		EMARKET_JAPAN,
		EMARKET_MOBIREACH,
		EMARKET_SAMSUNGAPP
	}
		
	// Background Texture
	public Texture2D backGroundTexture = null;
	
	//Target screen size (passed to setNativeResolution)
	Vector2 screenSize;	
	
	Vector2 scalePos;
	
	/**
	 * Replaced in onCreate for two market values; the other markets keep this initial value.
	 */
	String MoreGamesLink = "http://www.games-developer.example/gameslist.php"; 		// link for more games button. Links can be dynamically adjusted depending on the market with the creation of the game	
	
	// menu screen
	CMenuScreen menuScreen;
	
	/**
	 * Level selection screen; its levelBuyBar list is read and written by the purchase load and
	 * save methods and by calcLevelsData, so it must exist before they run.
	 */
	CLevelChooserScreen levelChooserScreen;
	
	// gameloop screen
	CGameLoopScreen gameLoopScreen;
	
	// help screen
	CHelpScreen helpScreen;
	
	// default alpha to be faded out
	Color defaultSceneColorFadeOut;
	
	// animated fish shown in the background
	CAnimObject fish;	
	
	// Origin of the fish graphic (center)
	Vector2 fishOrigin;	
	
	// contains a fish instance
	class CFishAnims
	{
		/**
		 * Built from the shared fish object in LoadContent and advanced on every update call,
		 * including frames after the path has ended.
		 */
		CAnimObject anim;
		/**
		 * True once both axes have passed the end point; LoadContent starts each instance as true
		 * so Update treats it as free to launch.
		 */
		boolean finish;
		Vector2 pos;
		Vector2 startPos;
		Vector2 endPos;
		float rotation;
		/**
		 * Distance per second applied to each axis independently, so while both axes move, the
		 * fish covers more than speed along its diagonal line.
		 */
		float speed;
		float scale;	
		
		
		/**
		 * startPos and endPos are left null here and must be set before reset or update is called.
		 */
		CFishAnims()
		{
			pos = new Vector2();
			finish = false;
		}
		
		// reset the fish instance
		void reset()
		{
			// Copies the coordinates rather than the reference, so moving pos later never alters
			// startPos.
			finish = false;
			pos.X = startPos.X;
			pos.Y = startPos.Y;
		}		
		
		// update transition between two points. Using a constant speed (like pixel/sec)
		void update(float time)
		{
			if (!finish)
			{
				boolean finishX = false;					
				boolean finishY = false;				
				
				// Each axis moves toward its end at the same speed, and the axis that arrives
				// first keeps moving past its end until the other arrives: anim1 from (900,1000)
				// to (-200,10) at 100 needs 11 s in X but 9.9 s in Y, so Y overshoots to about
				// -100 before finish is set.
				if (startPos.X > endPos.X)
				{
					pos.X -= (speed * time);
					
					if (pos.X <= endPos.X)					
						finishX = true;
				}
				else
				if (startPos.X < endPos.X)
				{
					pos.X += (speed * time);
					
					if (pos.X >= endPos.X)					
						finishX = true;										
				}
				
				if (startPos.Y > endPos.Y)
				{
					pos.Y -= (speed * time);
					
					if (pos.Y <= endPos.Y)					
						finishY = true;						
				}
				else
				if (startPos.Y < endPos.Y)
				{
					pos.Y += (speed * time);
					
					if (pos.Y >= endPos.Y)					
						finishY = true;										
				}
				
				// Both flags are recomputed each frame, so an axis that passed its end earlier
				// still counts; an axis whose start and end coordinates are equal never sets its
				// flag, so such a path would not finish.
				if (finishX && finishY)
				{
					// finished if x and y have reached the end point					
					finish = true;						
				}					
			}
			
			// The frame animation advances even after the path is done.
			anim.update(time);
		}
	}
	
	// time in seconds until the next fish is shown
	float nextFish = 5;
	
	// list of all launches fish animations
	Vector<CFishAnims > fishs = new Vector<CFishAnims >();
	
	// all the levels (needed for the level chooser screen)
	Vector<CLevel> levels;
	
	// market link used by the rate button
	String ShuffleBoardDXMarketLink = "market://details?id=com.prilanor.shuffleboard";
	
	AlertDialog.Builder BuyDialog;	
	
	CFishAnims anim1;
	CFishAnims anim2;
	CFishAnims anim3;
	CFishAnims anim4;
	
	// sound config
	public boolean noSound = false;
	public boolean noMusic = false;	
	
	String buyDialogBuy;
	String buyDialogMessage;
	String buyDialogRate;
	String buyDialogNo;
	
	/** 
	 * Shows the buy Dialog if it has been created.
	 */    
	@Override
	public void showBuyDialog()
	{
		// Null until createBuyDialog has built the builder, so earlier calls do nothing; show()
		// creates and displays a new dialog from the builder each time.
		if (BuyDialog != null)
			BuyDialog.show();
	}
	
	/** 
	 * Creates the buy Dialog.
	 */      
	@Override
	public void createBuyDialog()
	{
		//create ShuffleBoard Dialog	
			if(locale.getISO3Language().equals("deu"))
			{
				// German texts are chosen when the locale's three-letter language code is deu;
				// every other language gets English.
				buyDialogMessage = "Wenn Du ShuffleBoard magst, bitte unterstütze uns, mit einer Bewertung";
				buyDialogRate = "zur Bewertung";
				buyDialogNo = "Nein Danke";
			}
			else
			{
				buyDialogMessage = "If you like ShuffleBoard, please support us. Please rate this game";
				buyDialogRate = "Rate";
				buyDialogNo = "No Thanks";				
			}			
					
		// The builder is replaced on every call, so the texts of the most recent call are the ones
		// shown.
		BuyDialog = new AlertDialog.Builder(this);
		BuyDialog.setMessage(buyDialogMessage);
		BuyDialog.setPositiveButton(buyDialogRate, new DialogInterface.OnClickListener() 
		{
		           public void onClick(DialogInterface arg0, int arg1) 
		           {
			   			// A one-byte marker file records that the rate button was pressed; a
			   			// failed write is ignored and the store page still opens.
			   			try 
			   			{
			   				//open file to write
			   				FileOutputStream fos = openFileOutput("buyDialog", Context.MODE_PRIVATE);
			   				
			   				//write 1 to the file
			   				fos.write(1);
			   				
			   				//close the file
			   				fos.close();
			   			} 
			   			catch (Exception e) 
			   			{			   				
			   			}		
		           	
		        	// Opens ShuffleBoardDXMarketLink with a generic VIEW intent, so the system
		        	// picks the app that handles that link scheme.
		        	Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(ShuffleBoardDXMarketLink));  
		        	
		        	startActivity(viewIntent);		           	
		           }
		       });
		BuyDialog.setNegativeButton(buyDialogNo, new DialogInterface.OnClickListener() 
		{
			// The negative button only closes the dialog, which AlertDialog does by itself after a
			// button click.
			public void onClick(DialogInterface arg0, int arg1) 
			{
			}
		}); 		
	}
	
	/**
	 * Calling with the current mode skips the fade reset but still runs the target-screen setup
	 * below and makes lastGameMode equal to GameMode.
	 */
	public void switchGameMode(EGMODE newGameMode)
	{		
		if (newGameMode != GameMode)
		{
			// Restarts the shared timer that Update counts up toward 10.
			globalScreenTimer = 0;			
			
			// Full opacity makes Draw cover the new screen with the outgoing one; Update lowers it
			// by 700 per second, so the old screen is gone after about 0.36 s.
			defaultSceneColorFadeOut.R = defaultSceneColorFadeOut.G = defaultSceneColorFadeOut.B = defaultSceneColorFadeOut.A = 255;				
			
			if (newGameMode != EGMODE.GMODE_GAME)
			{
				showNews();
			}
		}
		
		switch(GameMode)
		{
		case GMODE_GAME: 					
			break;
		case GMODE_HOWTOPLAY: 					
			break;
		case GMODE_LEVELCHOOSER:			
			break;
		case GMODE_MENU:			
			break;
		default:
			break;
		}
		
		switch(newGameMode)
		{
		case GMODE_GAME:
			
			// The map is cleared first and a level file is loaded only when coming from the level
			// chooser; from any other mode newGame starts on the cleared map.
			gameLoopScreen.clearMap();
			
			if (GameMode == EGMODE.GMODE_LEVELCHOOSER)				
				gameLoopScreen.loadMap(levelChooserScreen.currentLevel.levelPath);
			
			gameLoopScreen.newGame();
			hideAd();
			break;
		case GMODE_LEVELCHOOSER:
			showAd();			
			break;
		case GMODE_MENU:			
			menuScreen.reset();
			hideAd();
			break;
		default:
			break;
		}
		
		// The old mode is recorded before GameMode is overwritten, because Draw needs it to fade
		// the previous screen.
		lastGameMode = GameMode;
		GameMode = newGameMode;		
	}
	
	public void loadPurchasedData()
	{	
		// The first buy bar is marked purchased before reading, so it stays purchased even if the
		// file is missing or unreadable; this needs at least one bar in the list.
		levelChooserScreen.levelBuyBar.elementAt(0).isPurchased = true;				
				
		// Read from the file	
    	try 
		{
	    	// Both streams share the opened file's descriptor, and the parser reads from the
	    	// second one.
	    	FileInputStream ins = openFileInput("PurchasedData");
	    	
	    	FileDescriptor fDesc = ins.getFD();
	        FileInputStream fIns = new FileInputStream(fDesc);
	    	
	    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder = factory.newDocumentBuilder();
	        Document dom = builder.parse(fIns);
	        Element root = dom.getDocumentElement();        
	        NodeList buyBar = root.getElementsByTagName("BuyBar");
	        
	        // Saved elements are matched to bars by position; extra elements are ignored, bars
	        // beyond the saved count keep their current state, and an element without isPurchased
	        // throws, ending the loop with later bars unchanged.
	        for(int i = 0; i < buyBar.getLength() && i < levelChooserScreen.levelBuyBar.size(); i++)
	        {
	        	CLevelBuyBar levelbuyBar = levelChooserScreen.levelBuyBar.elementAt(i);	        	
	        	
	        	Node item = buyBar.item(i);
        		
	        	// parseBoolean yields true only for the text true, ignoring case, so any other
	        	// value counts as not purchased.
	        	boolean purchased = Boolean.parseBoolean(item.getAttributes().getNamedItem("isPurchased").getNodeValue());
	        	
	        	// Merge of saved purchases and built-in purchases
	        	if (purchased)	        	
	        		levelbuyBar.isPurchased = true;	        	
	        }    
	        
	        fIns.close();
			ins.close();
		} 
		catch (Exception e) 
		{
		
		}	
	}
	
	public void savePurchasedData()
	{
		XmlSerializer serializer =  Xml.newSerializer();
		StringWriter  writer = new StringWriter();
		
		//Now the XMLSerializer is used to write to the output stream	      
		try 
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);		
			serializer.startTag("", "PurchasedData");
					
					// One BuyBar element per bar in list order, the same order loadPurchasedData
					// uses to match them back.
					for (int i = 0; i < levelChooserScreen.levelBuyBar.size(); i++)
					{
						//Getting the level
						CLevelBuyBar levelbuyBar = levelChooserScreen.levelBuyBar.elementAt(i);
						
						serializer.startTag("", "BuyBar");
							
							serializer.attribute("", "isPurchased", Boolean.toString(levelbuyBar.isPurchased));
													
						serializer.endTag("", "BuyBar");
					}
				
			serializer.endTag("", "PurchasedData");
			
			serializer.endDocument();
		
			// The file is opened, and so truncated, only after the whole document was built in
			// memory, so a serializer failure leaves the previous file in place.
			FileOutputStream fos = openFileOutput("PurchasedData", Context.MODE_PRIVATE);
			fos.write(writer.toString().getBytes());
			fos.close();    			
		}
		catch (Exception e) 
		{   				        
		}		       
	}
	
	public void loadConfig()
	{		
		try 
		{
	    	FileInputStream ins = openFileInput("ConfigData");
	    	
	    	FileDescriptor fDesc = ins.getFD();
	        FileInputStream fIns = new FileInputStream(fDesc);
	    	
	    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder = factory.newDocumentBuilder();
	        Document dom = builder.parse(fIns);
	        Element root = dom.getDocumentElement();
	        
	        // getAttribute returns an empty string, not null, when the attribute is absent, and
	        // parseBoolean of that gives false, so a missing value leaves sound on.
	        String value = root.getAttribute("noSound");
		        
	        if (value != null)
	        	noSound = Boolean.parseBoolean(value);	        
	        
	        fIns.close();
			ins.close();				
		} 
		catch (Exception e) 
		{						
		}
	}
	
	public void saveConfig()
	{
		
		XmlSerializer serializer =  Xml.newSerializer();
		StringWriter  writer = new StringWriter();
		
		// Write into memory		
		try 
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);		
			serializer.startTag("", "ConfigData");								
				// Only noSound is written; noMusic is not stored in this file.
				serializer.attribute("", "noSound", Boolean.toString(noSound));
			serializer.endTag("", "ConfigData");				
			serializer.endDocument();
		
			// write file
			FileOutputStream fos = openFileOutput("ConfigData", Context.MODE_PRIVATE);
			fos.write(writer.toString().getBytes());
			fos.close();    			
		}
		catch (Exception e) 
		{   				        
		}		       
	}
	
	/**
	 * Depends on levels having been filled from the asset listing in LoadContent; saved entries
	 * are applied by index, so the listing order must match the order they were saved in.
	 */
	public void loadGameData()
	{		
		// the first buy bar is always purchased
		levelChooserScreen.levelBuyBar.elementAt(0).isPurchased = true;				
				
		// Read from the file	
    	try 
		{
	    	FileInputStream ins = openFileInput("GameData");
	    	
	    	FileDescriptor fDesc = ins.getFD();
	        FileInputStream fIns = new FileInputStream(fDesc);
	    	
	    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder = factory.newDocumentBuilder();
	        Document dom = builder.parse(fIns);
	        Element root = dom.getDocumentElement();        
	        NodeList lvls = root.getElementsByTagName("level");
	        
	        for(int i = 0; i < lvls.getLength() && i < levels.size(); i++)
	        {
	        	// Load level data
	        	CLevel levelitem = levels.elementAt(i);	        	
	        	
	        	Node item = lvls.item(i);
	        	        	
	        	NamedNodeMap attribs = item.getAttributes();
	        	        	
		        // A missing attribute or a non-numeric value throws, which stops the loop; earlier
		        // levels keep their loaded values and later ones keep the locked defaults.
		        levelitem.highScore = Integer.parseInt(attribs.getNamedItem("highScore").getNodeValue());
		        
		        levelitem.stars = Integer.parseInt(attribs.getNamedItem("stars").getNodeValue());
		        
		        levelitem.locked = Boolean.parseBoolean(attribs.getNamedItem("locked").getNodeValue());	        
	        }	
	        
	        fIns.close();
			ins.close();
		} 
		catch (Exception e) 
		{
		
		}	
	}
	
	public void saveGameData()
	{
		XmlSerializer serializer =  Xml.newSerializer();
		StringWriter  writer = new StringWriter();
		
		//Now the XMLSerializer is used to write to the output stream	      
		try 
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);		
			serializer.startTag("", "GameData");
					
					// Every level is written, including locked ones with zero stars, so the index
					// pairing in loadGameData stays aligned.
					for (int i = 0; i < levels.size(); i++)
					{
						//Getting the level
						CLevel levelitem = levels.elementAt(i);
						
						serializer.startTag("", "level");
							
							serializer.attribute("", "highScore", Integer.toString(levelitem.highScore));
								
							serializer.attribute("", "stars", Integer.toString(levelitem.stars));
							
							serializer.attribute("", "locked", Boolean.toString(levelitem.locked));
						
							
						serializer.endTag("", "level");
					}
				
			serializer.endTag("", "GameData");
		
			serializer.endDocument();	
		
			FileOutputStream fos = openFileOutput("GameData", Context.MODE_PRIVATE);
			fos.write(writer.toString().getBytes());
			fos.close();    			
		}
		catch (Exception e) 
		{   				        
		}		       
	}
	
	/**
	 * Unlocks levels from purchased buy bars, each bar covering four consecutive levels. For bar
	 * i, level 4i is unlocked outright; for each later slot j, a level with at least two stars
	 * unlocks j+1. With i = 1, level 4 opens and levels 5, 6 and 7 can open 6, 7 and 8, so the
	 * last slot can open the first level of the next bar. It only clears locked flags, so it must
	 * run after loadGameData.
	 */
	public void calcLevelsData()
	{			
		for (int i = 0; i < levelChooserScreen.levelBuyBar.size(); i++)
		{
			//Getting the level
			CLevelBuyBar levelbuyBar = levelChooserScreen.levelBuyBar.elementAt(i);
	    	
			if (levelbuyBar.isPurchased)
			{
				for (int j = (i * 4); j < ((i * 4) + 4); j++)
				{
					if (j == (i * 4))		
					{
						CLevel lvl = levels.elementAt(j);
						
						lvl.locked = false;	
					}
					else
					{
						// do not continue if there is no more level
						if ((j + 1) >= levels.size())
							break;
						
						CLevel lvl = levels.elementAt(j);
						
						if (lvl.stars >= 2)
								levels.elementAt(j + 1).locked = false;
					}
				}
			}
		}
	}
	
	/**
	 * Negative values subtract; the cached text and the file are refreshed on each call, so every
	 * change is written at once.
	 */
	public void addCoins(int value)
	{
		coins += value;	
		
		coinsString = Integer.toString(coins);
		
		// Save coin
		saveCoins();
	}
	
	public void loadCoins()
	{		
		// Starts from zero so that a missing or unreadable file gives 0 coins.
		coins = 0;
		
		try 
		{
	    	FileInputStream ins = openFileInput("CoinsData");
	    	
	    	FileDescriptor fDesc = ins.getFD();
	        FileInputStream fIns = new FileInputStream(fDesc);
	    	
	    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder = factory.newDocumentBuilder();
	        Document dom = builder.parse(fIns);
	        Element root = dom.getDocumentElement();
	        
	        // Get the attribute
	        String value = root.getAttribute("coins");
		        
	        // getAttribute gives an empty string when the attribute is absent; parseInt then
	        // throws and coins stays 0.
	        if (value != null)
	        	coins = Integer.parseInt(value);				        
	        
	        fIns.close();
			ins.close();				
		} 
		catch (Exception e) 
		{
			
		}
		
		// Set outside the try so that coinsString matches coins on every path.
		coinsString = Integer.toString(coins);
	}
	
	public void saveCoins()
	{
		XmlSerializer serializer =  Xml.newSerializer();
		StringWriter  writer = new StringWriter();
		
		// Write into memory		
		try 
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);		
			serializer.startTag("", "CoinsData");								
				serializer.attribute("", "coins", Integer.toString(coins));							
			serializer.endTag("", "CoinsData");				
			serializer.endDocument();
		
			// write file
			FileOutputStream fos = openFileOutput("CoinsData", Context.MODE_PRIVATE);
			fos.write(writer.toString().getBytes());
			fos.close();    			
		}
		catch (Exception e) 
		{   				        
		}		       
	}	
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setClearColor(0f,0f,0f,1f);
		
		//Define the market
		switch(market)
		{
		case EMARKET_ANDROID:	
			// Only two market values replace the link; all others keep the field's initial value.
			MoreGamesLink = "market://search?q=pub:ExampleStudio";			
			break;
		case EMARKET_MOBIREACH:
			MoreGamesLink = "superstore://search?q=pub:PUBLISHER_ID";
			break;
		default:
			break;		
		}
				
		//Define the size of the gameZone
		screenSize = new Vector2(768,1024);
	
		setNativeResolution(screenSize.X,screenSize.Y);
		
		// Must exist before the first switchGameMode or Update call, since both write its
		// channels.
		defaultSceneColorFadeOut = new Color(Color.White);
		
		setGameListener(this);
		
		setContentView(R.layout.main);
		
	    super.onCreate(savedInstanceState);
				
		//Initialize the ad here
		setAd("YOUR_AD_UNIT_ID", EAdPosition.BOTTOM_CENTER, false, false);
		adMView.loadAd(new AdRequest());
		
		initVibrator();
		
		// Created empty here; LoadContent appends one entry per level asset, and every level
		// method indexes into it.
		levels = new Vector<CLevel>();		
	}
	
	@Override
	public void Draw() 
	{			
		// The active screen is drawn first in plain white.
		switch(GameMode)
		{
		case GMODE_GAME:			
			gameLoopScreen.draw(Color.White);			
			break;
		case GMODE_HOWTOPLAY: 				
			helpScreen.draw(Color.White);
			break;
		case GMODE_LEVELCHOOSER:						
			levelChooserScreen.draw(Color.White);			
			break;
		case GMODE_MENU: 						
			menuScreen.draw(Color.White);			
			break;
		default:
			break;
		}							
		
		// Only if we still got transparency. Draw the scene of the old gameMode
		if (defaultSceneColorFadeOut.A > 0)
		{
			// The outgoing screen is drawn afterwards, on top, tinted by the fading colour, so it
			// vanishes over the new screen as alpha falls.
			switch(lastGameMode)
			{
			case GMODE_GAME:				
				gameLoopScreen.draw(defaultSceneColorFadeOut);
				break;
			case GMODE_HOWTOPLAY: 						
				helpScreen.draw(defaultSceneColorFadeOut);
				break;
			case GMODE_LEVELCHOOSER:
				levelChooserScreen.draw(defaultSceneColorFadeOut);						
				break;
			case GMODE_MENU: 
				menuScreen.draw(defaultSceneColorFadeOut);						
				break;
			default:
				break;
			}	
		}							
	}
	
	@Override
	public void LoadContent(ContentManager Content) 
	{			
		standartFont.load(this, Content, "stdFont");
		
		// Also fills coinsString, which is otherwise null until the first addCoins.
		loadCoins();	
		
		loadConfig();
		
		// News is read on a separate thread so the loading below does not wait for it; the thread
		// reads only market.
		Thread newsThread = new Thread(
				new Runnable()
				{
					@Override
					public void run()
					{
						// Three market values get their own platform names; all others, including
						// the default market, send android.
						String plattform = "android";
						
						// Choose the platform name for the news query
						switch(market)
						{
						case EMARKET_AMAZON:
							plattform = "androidAmazon";
							break;
						case EMARKET_APIT:
							plattform = "androidAndroidPit";
							break;
						case EMARKET_SAMSUNGAPP:
							plattform = "androidsamsung";
							break;
						default:
							break;
						}					
						
						readNews(0, plattform);
					}
				}
		);
		
		newsThread.start();	
		
		shuffleScaleFactor = 1.0f;
		
		//Load background
		backGroundTexture = Content.LoadTexture2D("gfx/menuBack");				
		
		coinSymbolTexture = Content.LoadTexture2D("gfx/coin");				
		
		menuScreen = new CMenuScreen(this);
		menuScreen.LoadContent(Content);		
	
		// load fish content
		fish = new CAnimObject(this);
		
		// Eight frames are loaded, fish1 through fish8, and the frame count passed to init matches
		// the array length.
		Texture2D fishA[] = new Texture2D[8];
		
		for (int i = 0; i < 8; i++)
		{
	        fishA[i] = Content.LoadTexture2D("gfx/Fish/fish" + (i + 1));				
		}
        
		// create animation
        fish.init(fishA, 8, 15, -1);
        
        // origin of the fish animation (center of the first frame)
        fishOrigin = new Vector2(fishA[0].halfWidth, fishA[0].halfHeight);
        
        // init all 4 fish types        
        anim1 = new CFishAnims();
        anim1.startPos = new Vector2(900, 1000);
        anim1.endPos = new Vector2(-200, 10);        
        anim1.rotation = (float) Math.toRadians(45);
        anim1.speed = 100;
        anim1.scale = 0.5f;            
        anim1.anim = new CAnimObject(fish, this);
        // Starting as finished marks the instance idle; Update launches only an instance whose
        // finish flag is set, resetting it before adding it to fishs.
        anim1.finish = true;
	    
        anim2 = new CFishAnims();
	    anim2.startPos = new Vector2(100, -200);
	    anim2.endPos = new Vector2(400, 1200);        
	    anim2.rotation = (float) Math.toRadians(-135);
	    anim2.speed = 150;
	    anim2.scale = 0.8f;         
	    anim2.anim = new CAnimObject(fish, this);
	    anim2.finish = true;
	    
	    
	    anim3 = new CFishAnims();
	    anim3.startPos = new Vector2(-100, 1050);
	    anim3.endPos = new Vector2(700, 0);        
	    anim3.rotation = (float) Math.toRadians(135);
	    anim3.speed = 150;
	    anim3.scale = 0.8f;         
	    anim3.anim = new CAnimObject(fish, this);
	    anim3.finish = true;
	    
	    anim4 = new CFishAnims();
	    anim4.startPos = new Vector2(800, -10);
	    anim4.endPos = new Vector2(0, 1100);        
	    anim4.rotation = (float) Math.toRadians(-45);
	    anim4.speed = 100;
	    anim4.scale = 0.5f;         
	    anim4.anim = new CAnimObject(fish, this);
	    anim4.finish = true;
	    
	    //Init all levels (They will be loaded in the level chooser screen)
		
		try 
		{
			// get all the level in the asset folder and init all of it as default
			String[] levels0Path = getAssets().list("levels0");			
							
			// Each file in the levels0 asset folder becomes a locked level in the order the
			// listing returns, the order saved data is matched against; a listing failure leaves
			// levels empty.
			for (int i = 0; i < levels0Path.length; i++)
			{
				CLevel newlevel = new CLevel();
				newlevel.locked = true;
				newlevel.levelPath = "levels0/" + levels0Path[i];
				
				levels.add(newlevel);
			}							
		} 
		catch (IOException e) 
		{			
			e.printStackTrace();
		}		
		
		// Created after levels is filled and before the purchase methods below, which read its
		// levelBuyBar list.
		levelChooserScreen = new CLevelChooserScreen(this);
		levelChooserScreen.LoadContent(Content);

		gameLoopScreen = new CGameLoopScreen(this);
		gameLoopScreen.LoadContent(Content);		
		
		helpScreen = new CHelpScreen(this);
		helpScreen.LoadContent(Content);	
		
		// Set the playerMode
		switch(menuScreen.buttonPlayer.value)
		{
		// Button values 0, 1 and 2 map to the three player modes; any other value leaves
		// playerMode unchanged.
		case 0:
			gameLoopScreen.playerMode = EPlayerMode.SinglePlayer;			
			break;
		case 1:
			gameLoopScreen.playerMode = EPlayerMode.CPUTwoPlayer;			
			break;
		case 2:
			gameLoopScreen.playerMode = EPlayerMode.TwoPlayer;			
			break;
		}
		
		// Order matters: saved level data first, then purchases, then calcLevelsData, which
		// unlocks levels based on both.
		loadGameData();
		
		loadPurchasedData();
		
		calcLevelsData();
		
		initBuyDialog();
		
		// Everything is loaded now
		allLoaded = true;
	}
	
	/**
	 * Seconds since the last mode change, growing only while below 10.
	 */
	public float globalScreenTimer = 0;	
	
	// set once the menu has been shown after loading
	public boolean gameDataLoaded = false;
	
	public float shuffleScaleFactor = 1.0f;
	
	@Override
	public void Update(float time) 
	{
		//Slowly fade Scene
		double fadetime = 700 * time;		
		
		// Timer to be used for smooth animations
		if (globalScreenTimer < 10)
			globalScreenTimer += time;			
		
		// Alpha falls by 700 per second of frame time; at time 0.016 it drops by 11.2, and the
		// result is clamped to 0..255 before being written to all four channels.
		double alphaout = defaultSceneColorFadeOut.A;
		
		alphaout -= fadetime;
		
		if (alphaout >= 255)
		{
			defaultSceneColorFadeOut.R = defaultSceneColorFadeOut.G = defaultSceneColorFadeOut.B = defaultSceneColorFadeOut.A = 255;
		}
		else
			if (alphaout <= 0)
			{
				defaultSceneColorFadeOut.R = defaultSceneColorFadeOut.G = defaultSceneColorFadeOut.B = defaultSceneColorFadeOut.A = 0;			
			}
			else
			{
				defaultSceneColorFadeOut.R = defaultSceneColorFadeOut.G = defaultSceneColorFadeOut.B = defaultSceneColorFadeOut.A = (int)alphaout;			
			}		
		
		nextFish -= time;
		
		if (nextFish < 0)
		{
			// The wait before the next launch is randomNext(1000, 40000) divided by 1000, so a
			// result of 12500 waits 12.5 seconds.
			nextFish = randomNext(1000, 40000) / 1000f;
			
			// play a random fish
			int type = randomNext(0,4);																						
			
			// A chosen instance that is still moving is skipped for this round rather than
			// restarted, so no instance sits in fishs twice; the default branch reuses anim1.
			switch(type)
			{
			case 0:
				if (anim1.finish)
				{
					anim1.reset();
					
					fishs.add(anim1);
				}
				break;
			case 1:
				if (anim2.finish)
				{
					anim2.reset();
					
					fishs.add(anim2);
				}
				
				break;
			case 2:
				if (anim3.finish)
				{
					anim3.reset();
					
					fishs.add(anim3);
				}
				
				break;
			case 3:
				if (anim4.finish)
				{
					anim4.reset();
					
					fishs.add(anim4);
				}
				
				break;
			default:
				if (anim1.finish)
				{
					anim1.reset();
					
					fishs.add(anim1);
				}
				break;
			}
		}		
		
		// Update all fish animations
		for (int i = 0; i < fishs.size(); i++)
		{
			CFishAnims anim = fishs.elementAt(i);				
						
			anim.update(time);
			
			// remove(i--) steps the index back so the element that shifts into slot i is not
			// skipped.
			if (anim.finish)
				fishs.remove(i--);
		}		
		
		// Runs once, on the first update after LoadContent has set allLoaded, to enter the menu.
		if (allLoaded && !gameDataLoaded)
		{
			switchGameMode(EGMODE.GMODE_MENU);
				
			gameDataLoaded = true;
		}		
		
		// Only the active screen is updated; the fading previous screen is drawn but not updated.
		switch(GameMode)
		{
		case GMODE_GAME:			
			gameLoopScreen.update(time);
			break;
		case GMODE_HOWTOPLAY: 			
			helpScreen.update(time);
			break;
		case GMODE_LEVELCHOOSER: 
			levelChooserScreen.update(time);			
			break;
		case GMODE_MENU:
			menuScreen.update(time);					
			break;
		default:
			break;
		}	
	}	
}
