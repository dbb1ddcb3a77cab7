/*
 * Runs an OpenGL ES 1.x game loop inside an Android activity and connects platform input, audio,
 * sensors, ads and a small news feature to a GameListener. onCreate wraps a GLSurfaceView in a
 * RelativeLayout, sets up sound and music, and registers this instance as renderer and touch
 * listener. onSurfaceCreated and onSurfaceChanged set the viewport and an orthographic projection
 * in native-resolution units. onDrawFrame computes a clamped delta time, calls the listener's
 * Update and Draw, swaps touch snapshots and flushes the sprite batch. Touch positions go back
 * through the same viewport and matrix arrays, so they arrive in game units. Several fields are
 * static (GL context, bound texture, listener, scale factor), so they are shared by the whole
 * process.
 */
package com.prilanor.engine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Abstract base for a game activity that is at once renderer, touch listener, sensor listener,
 * animation listener and ad listener, so all of those callbacks land on one instance and share its
 * fields.
 */
public abstract class GameActivity extends Activity implements GLSurfaceView.Renderer, View.OnTouchListener,
        SensorEventListener, Animation.AnimationListener, AdListener {

    /**
     * Created by setAd and null until then; the frame loop and onPause check for null before
     * touching ads.
     */
    public AdView adMView;
    /**
     * Static, so it applies to every loadMusic call in the process; when true, music paths are
     * resolved under external storage plus Direcory.
     */
    public static boolean onSDCard = false;	//load music from sdcard?
    /**
     * Inserted between the storage root plus "/" and the music path with no separator of its own,
     * so a non-empty value needs a trailing slash, e.g. "music/" with "a.ogg" gives
     * ".../music/a.ogg".
     */
    public static String Direcory = "";		//store your area directory on sdcard

    public enum EAspectRatio {
        EA854,
        EA800,
        EA480,
        EA320,
        EAUNKNOWN,
    }

    static final String TAG = "ExampleStudioGameEngine";
    /**
     * Checked at the very end of onPause, after audio, content and the GL surface have been
     * paused, and then System.exit ends the process.
     */
    public static boolean shutDown = false;	//if true on onPause() the app will exit
    /**
     * -1 means no texture is known to be bound; bindTexture compares against this cache, and
     * onPause resets it because GL state may not survive a pause.
     */
    static int currentTexture = -1;			//current Texture
    public static EAspectRatio aspectRatio;			//store detected aspect ratio
    public static GLSurfaceView glSurface = null;	//OpenGL surface
    /**
     * Replaced whenever a renderer callback delivers a different GL object; bindTexture uses it,
     * so it must be set before any texture is bound.
     */
    public static GL10 glContext = null;			//openGL Context
    public static GL11 glContext11 = null;			//openGL Context
    /**
     * Computed once in onCreate as native size over device size along one axis, e.g. native height
     * 800 on a 1600-pixel-high screen gives 0.5; setUpView also uses it to scale tileSafeArea.
     */
    public static float scalefactor = 1.0f; 		//gets calculated by screen size and native screen size
    public static float posXFactor = 1.0f;			//no longer used
    public static float posYFactor = 1.0f;			//no longer used
    /**
     * Set to true in onSurfaceCreated when the extension string contains any of three npot names;
     * nothing here sets it back to false.
     */
    public static boolean npotSupported = false;	//true if non power of two texture are supported

    public MediaPlayer mediaPlayer;					//Media player for music
    public SoundPoolIf soundPool = null;						//for playing short sounds
	public boolean isKeyPressed;
	/**
	 * Indexed by key code and sized to KeyEvent.getMaxKeyCode(); onKeyDown sets entries to true,
	 * and no method in this class clears them.
	 */
	public boolean[] keys;
	public Locale locale;
	/**
	 * Viewport height in inches (pixels over vertical dpi) divided by 3.7, e.g. 800 px at 240 dpi
	 * is 3.33 inches, giving about 0.90.
	 */
	public float densityFactor;
	/**
	 * When true, onWindowFocusChanged leaves isPaused, the update timer and the ad timer alone.
	 */
	public boolean donotPauseOnWindowFocusChanged = false;

	
    //touch status
    public int touchX[] = new int[2];			 		//current touch x postion
    /**
     * Together with touchX, indexed by pointer id 0 or 1 and holding game-unit coordinates after
     * unprojection; events for higher ids are dropped.
     */
    public int touchY[] = new int[2];					//current touch y posiion

    public int previousTouchX[] = new int[2];			//previouse touch x postion
    public int previousTouchY[] = new int[2];			//previous touch y position


    /**
     * Written only by processMouseMove, as the difference between two consecutive unprojected
     * positions of the same pointer.
     */
    public int deltaTouchX[] = new int[2];				//delta touch movement x axis
    public int deltaTouchY[] = new int[2];				//delta touch movement y axis
    /**
     * Seconds between two move events of one pointer, from event times in milliseconds;
     * deltaTouchTimer is updated only on moves, so the first interval after a new press is
     * measured from that pointer's last move.
     */
    public float lastTouchTime[] = new float[] { 0f, 0f };//last touch to delta time
    long deltaTouchTimer[] = new long[2]; 				//time of last touch update

    /**
     * Set on every touch event from the pointer count and capped at 2.
     */
    public int touchCount = 0;					//number of touch points.
    /**
     * Filled by onSensorChanged after remapping to the device's natural orientation.
     */
    float acceleration[] = new float[3];		//accelerometer x,y,z

    boolean barIsHidden = false;				//true if ActionBar is hidden
    /**
     * Snapshot taken at the start of each frame: true when back was not held then; onDrawFrame
     * uses it to decide whether to clear previouseBack.
     */
    boolean bbackKey = false;
    public boolean currentBack = false;			//are we pressing backkey?
    public boolean previouseBack = false;		//was the backkey pressed?

    public static Random random;						//for random numbers
    public boolean is16BitScreenMode;			//define your color depth
    public static GameListener listener;
    public Rectangle tileSafeArea;
    public ContentManager Content = null;
    public int viewPortWidth,viewPortHeight;
    /**
     * Snapshots returned by TouchPanel.GetState; onDrawFrame moves current to previous and takes a
     * fresh current at the end of each frame.
     */
    public TouchCollection currentToucheState,previouseToucheState;
    /**
     * Seconds since the previous frame, never above minTime and zero right after resetUpdateTimer.
     */
    float deltaTime;
    PowerManager.WakeLock wakeLock;
    boolean isWakeLock = false;					//true if initWakeLock() was called
    /**
     * scalefactor reads these only in onCreate, while setUpView reads them on every surface
     * change, so a change after onCreate reaches the projection but not scalefactor.
     */
    float nativeWidth = 480, nativeHeight = 800;//your developement resolution portraid (width should be smaller than height)
    boolean scaleToWidth = false;				//if true we scale to width instead of height if its smaller than device screen
    /**
     * Set by onPause, onResume and window focus changes; while it is true onDrawFrame does
     * nothing, not even clearing the screen.
     */
    boolean isPaused = false;					//is onPause set?
    boolean landscape;							//are we in landscape view?
    boolean buyDialog = false;					//is buyDialog active?
    /**
     * Starts counted since the buy dialog was last shown, kept on disk as a single byte by
     * initBuyDialog.
     */
    int startCounter = 0;						//used for buyDialog
    /**
     * Pending news dialog built by readNews and shown by showNews; both the OK button and cancel
     * set it back to null.
     */
    public AlertDialog.Builder Message=null;
	public Vibrator vibrator = null;  
	public float textureScaleFactor = 1.0f;		
	public boolean softwareRenderer = false;
	public boolean noMusic;
	public boolean noSound;
    /**
     * White by default; applied to GL only when a surface is created or changed.
     */
    float clearColorR = 1,clearColorG = 1,clearColorB = 1,clearColorA=1;
    /**
     * Starts true and is kept only when the device model string contains "9100"; together with
     * OpenSLSoundPool.available it picks the sound pool type in onCreate.
     */
    public boolean soundPoolWorkaround = true;
    public boolean isAdRemoverPurchased = false;
    /**
     * The space left over after fitting the native aspect ratio is divided by this to get the
     * viewport offset; 2 splits it evenly on both sides.
     */
    public float offsetRatio = 2f;						//divisor used to center the viewport
	/**
	 * Set at the end of readNews; showNews does nothing until it is true.
	 */
	boolean newsReaded = false;
	public boolean isNewsOpened = false;
	/**
	 * Chosen in setAd; showAd and hideAd use it to slide the ad from below for bottom positions
	 * and from above otherwise.
	 */
	EAdPosition adPosition;
	long lastFrameStart;
	/**
	 * Replaced in onCreate by the runtime's maximum heap in megabytes, e.g. 50331648 bytes becomes
	 * 48.
	 */
	long maxMemory = 24;  
	/**
	 * One-shot flag: the next frame uses a deltaTime of 0 and then clears it.
	 */
	boolean resetUpdateTimer;
	/**
	 * 0 for devices whose natural orientation is landscape, 1 for portrait; onSensorChanged uses
	 * it to remap axes.
	 */
	int mNaturalOrientation;
	/**
	 * isHideAd tracks whether the ad is hidden or hidden-in-progress; setShowAd records the latest
	 * request, so the auto-show timer respects an explicit hideAd.
	 */
	boolean isHideAd = false;
	boolean setShowAd = true;
	/**
	 * Root layout holding the GL surface and, once setAd has run, the ad view.
	 */
	RelativeLayout rl;
	/**
	 * Upper bound on deltaTime: 1/30 s, so a 100 ms stall moves the game on by only about 33 ms.
	 */
	public float minTime = 1f/30f;
	/**
	 * Created in onSurfaceCreated and flushed at the end of every frame, after listener.Draw.
	 */
	public SpriteBatch spriteBatch = null;
	int lastNewsID;
	/**
	 * Makes LoadContent run only once; later surface creations call Content.makeReady instead.
	 */
	boolean isLoaded = false;
    /**
     * x, y, width, height in surface pixels, shared by glViewport and every gluUnProject call.
     */
    public int[] viewport = new int[4];
    /**
     * Scratch output for gluUnProject, reused by every unprojection, so each result is copied out
     * before the next call.
     */
    float out[] = new float[4];
    /**
     * CPU-side copies matching the GL matrices: identity modelview and an orthographic projection
     * over the native resolution, used only for unprojection.
     */
    float  modelview[] = new float[16];
    float  projection[] = new float[16];
    /**
     * Reads the private XML file written by the matching save method and raises lastNewsID to its
     * lastNewsID attribute when that is larger, so a caller's minimum acts as a floor; any
     * exception, such as a missing file, returns false.
     */
    boolean loadPrilaNorNewsId()
	{
		boolean b = false;
		try
		{
			FileInputStream fis = openFileInput("prilaNorNewsId");
			FileInputStream fi = new FileInputStream(fis.getFD());
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder;
			builder = factory.newDocumentBuilder();
			Document dom = builder.parse(fi);
			Element root = dom.getDocumentElement();
				int lastId = 0;
				String value = root.getAttribute("lastNewsID");
				if (value != null)
					lastId = Integer.parseInt(value);
				// Keeps the larger value: stored 7 with floor 3 gives 7, stored 2 with floor 5
				// keeps 5.
				if (lastNewsID < lastId)
					lastNewsID = lastId;		
				
	
			fi.close();
			fis.close();
			b = true;
		} catch (Exception e)
		{
			b = false;
		}

		return b;
	}
    /**
     * Only stores the components; GL picks them up on the next surface creation or change, not
     * straight away.
     */
    public void setClearColor(float r, float g, float b, float a)
    {
    	clearColorR = r;
    	clearColorB = b;
    	clearColorG = g;
    	clearColorA = a;
    }
	/**
	 * Writes a standalone UTF-8 document with one Config element carrying lastNewsID into the
	 * private file, replacing its content; any failure is rethrown as a RuntimeException.
	 */
	public void savePrilaNorNewsId() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			
			
			serializer.startDocument("UTF-8", true);
			
			serializer.startTag("", "Config");
			
			serializer.attribute("", "lastNewsID", Integer.toString(lastNewsID));
			

		
			serializer.endTag("", "Config");
			
			
			serializer.endDocument();
	        FileOutputStream fos = openFileOutput("prilaNorNewsId", MODE_PRIVATE);
            fos.write(writer.toString().getBytes());
            fos.close();
			
		} catch (Exception e) {
			 throw new RuntimeException(e);
		}
	}
	public boolean adIsThere = false;
	/**
	 * Builds the ad view and pins it to a corner or edge of the root layout. Unless smartBanner is
	 * set it picks the widest of leaderboard (728 dp), IAB banner (468 dp) and standard banner
	 * whose width times screen density fits viewPortWidth; e.g. at density 2 the leaderboard needs
	 * 1456 px, so a 1080-pixel viewport gets the IAB banner at 936 px.
	 */
	public AdView setAd(String publisherID,EAdPosition position,boolean landscape,boolean smartBanner) {
		setContentView(R.layout.main);


		final float density = getResources().getDisplayMetrics().density;
		 

		adPosition = position;
		if (smartBanner)
			this.adMView = new AdView(this, AdSize.SMART_BANNER, publisherID);
		else {
			if (landscape)
			{
				if (viewPortWidth >= AdSize.IAB_LEADERBOARD.getWidth() * density)
					this.adMView = new AdView(this, AdSize.IAB_LEADERBOARD, publisherID);
				else if (viewPortWidth >= AdSize.IAB_BANNER.getWidth() * density)
					this.adMView = new AdView(this, AdSize.IAB_BANNER, publisherID);
				else
					this.adMView = new AdView(this, AdSize.BANNER, publisherID);
	
			} else
			{
	
	
				if (viewPortWidth >= AdSize.IAB_LEADERBOARD.getWidth() * density)
					this.adMView = new AdView(this, AdSize.IAB_LEADERBOARD, publisherID);
				else if (viewPortWidth >= AdSize.IAB_BANNER.getWidth() * density)
					this.adMView = new AdView(this, AdSize.IAB_BANNER, publisherID);
				else
					this.adMView = new AdView(this, AdSize.BANNER, publisherID);
	
			
			}
		}
		
	
        // Called through reflection so the class still runs on platform versions whose View lacks
        // setLayerType; a missing method is ignored silently and other reflection errors are only
        // printed.
        try {
        Method setLayerTypeMethod = adMView.getClass().getMethod("setLayerType", Integer.TYPE, Paint.class);
     // only the software layer type is used, the Paint argument stays null
     setLayerTypeMethod.invoke(adMView, new Object[]{
    		 View.LAYER_TYPE_SOFTWARE, null
     });
     } catch (NoSuchMethodException e) {}
	   catch(IllegalArgumentException e) {e.printStackTrace();}
	   catch (IllegalAccessException e) {e.printStackTrace();}
	   catch (InvocationTargetException e) {e.printStackTrace();}
	
	
		// Lets onReceiveAd and onFailedToReceiveAd keep adIsThere current, which gates showAd and
		// hideAd.
		adMView.setAdListener(this);
	
		RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	
		switch (position)
		{
			case TOP_LEFT:
				lay.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lay.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				break;
			case TOP_CENTER:
				lay.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lay.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
			case TOP_RIGHT:
				lay.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			case BOTTOM_LEFT:
				lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lay.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				break;
			case BOTTOM_CENTER:
				lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lay.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
			case BOTTOM_RIGHT:
				lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
		}
	
		// rl already holds the GL surface from onCreate, so the ad is layered on top of it;
		// setContentView(rl) then makes rl the window content again after the layout set at the
		// start.
		rl.addView(adMView, lay);
		
		setContentView(rl);
	
		return adMView;
	}

	/**
	 * Shows the dialog prepared by readNews on the UI thread, once readNews has finished and no
	 * news dialog has been opened; a null Message makes it do nothing. isNewsOpened is set here
	 * and not cleared by this class, so later calls do nothing.
	 */
	public void showNews()
	{
		if (newsReaded && !isNewsOpened)
		{
			runOnUiThread(new Runnable() {
				public void run() { 
					if (Message != null)
					{
						isNewsOpened = true;
						Message.show();
					}
					
				}
			});
		}
	}
	public int readNews(String platform)
	{
		return readNews(0,platform);
	}
    /**
     * Opens a URL connection and reads it synchronously when Wi-Fi or mobile data is connected,
     * and prepares a dialog in Message only when the server's id is above both minNewsId and the
     * stored id. The returns for an old id or missing content skip setting newsReaded, so showNews
     * stays inactive after them. Returns the resulting lastNewsID.
     */
    public int readNews(int minNewsId,String platform)
    {
    	try
    	{
    		// The floor is set before the stored id is loaded, so the larger of the two wins.
    		this.lastNewsID = minNewsId;
    		loadPrilaNorNewsId();
    		ConnectivityManager connMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
    		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    		// A null NetworkInfo, for a radio the device lacks, counts as not connected.
    		boolean wifiConnected = wifi == null ? false : wifi.isConnected(); 
    		boolean mobileConnected = mobile == null ? false : mobile.isConnected(); 
    		if(wifiConnected || mobileConnected)
    		{
    		     String packageName = getClass().getPackage().getName();
    		     URLConnection urlCon = null;
    		     try {
    		    	 String localeLanguage = locale.getLanguage();
    		    	  // Only the first two characters of the language code are sent.
    		    	  String language = localeLanguage.substring(0,2);
    		    	  // The server base comes from the news.server system property with a default;
    		    	  // the query carries platform, package name, language and the current id.
    		    	  urlCon = (new URL(System.getProperty("news.server", "http://news.example") + "/client/news.php?platform="+ platform+"&game="+packageName+"&language="+language+"&clientNewsId="+this.lastNewsID)).openConnection();
    		    	
    		     } catch (MalformedURLException e1) {
    		    
    		    	 e1.printStackTrace();
    		     } catch (IOException e) {
    		    
    		    	 e.printStackTrace();
    		     }
          
    		     
    		    
    		     
    		     String news = null;
    		     try
    		     {
    		    	  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		          DocumentBuilder builder;
    		 
    		 
    				builder = factory.newDocumentBuilder();
    		        
    		 
    				Document dom;
    				// The stream is closed once parsing ends; if no connection was opened, the
    				// exception from this line lands in the catch below and news stays null.
    				try (InputStream in = urlCon.getInputStream()) {
    					dom = builder.parse(in);
    				}
    			
    	        NodeList items;
    	        Element root = dom.getDocumentElement();
    	        items = root.getElementsByTagName("id");
            	
    	        // Only the first id element's first child text is read; e.g. with lastNewsID 5, an
    	        // id of 5 returns 5 at once, and an id of 8 sets lastNewsID to 8 and goes on to
    	        // read the content.
    	        if (items.getLength() > 0)
    				{
    					Node Child = items.item(0).getFirstChild();
    					if (Child != null)
    					{
    						String value = Child.getNodeValue();
    						if (value != null)
    						{
    							int newid = Integer.parseInt(value);
    							if (newid <= this.lastNewsID)
    								return this.lastNewsID;
    							else
    								this.lastNewsID = newid;
    					 }
    				  }
    				}
    				
    		        // Same rule for the text: only the first content element's first child is
    		        // used.
    		        items = root.getElementsByTagName("content");
    		        if (items.getLength() > 0)
    				{
    					Node Child = items.item(0).getFirstChild();
    					if (Child != null)
    					{
    						String value = Child.getNodeValue();
    						if (value != null)
    						{
    							news = String.copyValueOf(value.toCharArray());
    					 }
    				  }
    				}
    		     }
    		     catch(Exception excp)
    		     {
    		      excp.printStackTrace();
    		     }
    		     // With no content the method returns, possibly with lastNewsID already raised,
    		     // without saving it or building a dialog.
    		     if (news== null)
    		     {
    		    	 return this.lastNewsID;
    		     }
    		     // Both the OK button and cancel clear Message, so showNews cannot show the same
    		     // dialog twice.
    		     AlertDialog.Builder newMessage = new AlertDialog.Builder(this); 
    			 newMessage.setMessage(news); 
    			 newMessage.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
    			     public void onClick(DialogInterface arg0, int arg1) { 
    			    	 Message=null;
    			     } 
    				}); 
    			 newMessage.setOnCancelListener(new DialogInterface.OnCancelListener()
    			 {

    				public void onCancel(DialogInterface dialog) {
    					 Message=null;
    					
    				}
    				 
    			 });
    			 Message = newMessage;
    			// Saved only after a dialog is prepared, so the same item is not offered again on
    			// a later start.
    			savePrilaNorNewsId();
    		           
    		}
    	}
    	catch(Exception excp)
    	{
    		excp.printStackTrace();
    	}
    	// Reached when there is no network, after a dialog was prepared, or after an exception.
    	newsReaded = true;
    	return lastNewsID;
    }
	/**
	 * Decides whether to offer the buy dialog on this start; listener.createBuyDialog runs first,
	 * so the listener must already be set. A first byte of exactly 1 in the private buyDialog file
	 * disables it. Otherwise a one-byte counter is read, incremented and saved; at 5 it resets to
	 * 0 and showBuyDialog is posted to the UI thread, so the dialog appears on every fifth start.
	 */
	public void initBuyDialog() {
		buyDialog = true;
		listener.createBuyDialog();
		try
	    {
	       FileInputStream fis = openFileInput("buyDialog");
	       // read returns one byte or -1 for an empty file; only a value of 1 turns the dialog
	       // off.
	       int i = fis.read();
	       
	       if (i == 1)
	    	   buyDialog = false;
	   } 
	   catch(FileNotFoundException e)
	   {
	   } 
	    catch(IOException e)
	   {
		   
	   }
	   
	   if (buyDialog)
	   {
		   try
		    {
		       FileInputStream fis = openFileInput("startCounter");
		       startCounter = fis.read();
		   } 
		   catch(FileNotFoundException e)
		   {
			   startCounter = 0;
			 e.printStackTrace();  
		   } 
		    catch(IOException e)
		   {
		  
		    	 e.printStackTrace();
		    	 startCounter = 0;
		   }
		   // A missing file counts as 0, so the first start stores 1 and the fifth start shows the
		   // dialog and stores 0.
		   startCounter++;
		   
		   if (startCounter >= 5)
		   {
		   		startCounter = 0;
		   		runOnUiThread(new Runnable() {
					public void run() {
						listener.showBuyDialog();
					}
				});
		   }
		   try
		    {
		       FileOutputStream fos = openFileOutput("startCounter", MODE_PRIVATE);
		       // write(int) keeps only the low 8 bits; the counter stays between 0 and 4 here, so
		       // it fits.
		       fos.write(startCounter);
		       fos.close();
		   } 
		   catch(Exception e)
		   {
		   }
	   }
	}
	/**
	 * Big-endian: the first byte is most significant, e.g. {0, 0, 1, 2} gives 258. Masking with
	 * 0xff stops sign extension, so byte -1 adds 0xFF and not 0xFFFFFFFF.
	 */
	public int convertByteArrayToInt(byte[] data) {
        if (data.length != 4) throw new IllegalArgumentException("buffer length must be 4 bytes!");
        return (
            (0xff & data[0]) << 24  |
            (0xff & data[1]) << 16  |
            (0xff & data[2]) << 8   |
            (0xff & data[3]) << 0
            );
    }   

    /**
     * Inverse of convertByteArrayToInt, most significant byte first: 258 gives {0, 0, 1, 2}; the
     * unsigned shift makes -1 give four 0xFF bytes.
     */
    public  byte[] convertIntToByteArray(int value) {
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            int offset = (b.length - 1 - i) * 8;
            b[i] = (byte) ((value >>> offset) & 0xFF);
        }
        return b;
    }

    /**
     * Sets the coordinate space of the projection and of unprojected touches; in portrait the
     * width is meant to be the smaller value.
     */
    public void setNativeResolution(float width, float height) {
        nativeWidth = width;
        nativeHeight = height;
    }

    public void setScaleToWidth(boolean value) {
        scaleToWidth = value;
    }

    /**
     * Releases the sound pool and player and nulls them, so later null checks skip them, then
     * unregisters this instance from every sensor it listened to.
     */
    @Override
    public void onDestroy() {
 

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;           
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
        
        super.onDestroy();
    }
    /**
     * Sets up state in a fixed order: heap size and key table, then the GL surface, scale factor
     * and layout, then touch, content and audio. The renderer is attached before the surface is
     * added to the layout and shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try
    	{
		    
    		Runtime rt = Runtime.getRuntime();
    		maxMemory           = rt.maxMemory();
    		// Converts bytes to whole megabytes through float division and truncation.
    		maxMemory = (long) (maxMemory / (float)(1024 * 1024));
    		  
    	}
    	catch(Exception e)
    	{
    	}
    	keys = new boolean[KeyEvent.getMaxKeyCode()];
		
    	isKeyPressed = false;
        super.onCreate(savedInstanceState);
        locale = Locale.getDefault();
        tileSafeArea = new Rectangle();
       
        random = new Random();
        glSurface = new GLSurfaceView(this);
        
        // On API 11 and up the EGL context may be kept across pauses; where it is lost,
        // onSurfaceCreated runs again and the isLoaded and makeReady path restores content.
        if (Build.VERSION.SDK_INT >= 11)
        	glSurface.setPreserveEGLContextOnPause(true);
        
        is16BitScreenMode = false;
        hideBar();

        // Initial size in pixels from the display; setUpView replaces these with the real surface
        // size later.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        viewPortHeight = display.getHeight();
        viewPortWidth = display.getWidth();
        
        int width=0, height=0;
        // Swaps dimensions when rotated by 90 or 270 degrees to get natural dimensions, e.g. a
        // portrait phone turned to 90 reports 1920x1080, which becomes 1080x1920 and so portrait.
        switch (display.getOrientation())
        {
            case Surface.ROTATION_90:
                width = display.getHeight();
                height = display.getWidth();
                break;
            case Surface.ROTATION_180:
            	width = display.getWidth();
            	height = display.getHeight();
                break;
            case Surface.ROTATION_270:
            	width = display.getHeight();
            	height = display.getWidth();
                break;
            case Surface.ROTATION_0:
            	width = display.getWidth();
            	height = display.getHeight();
                break;
        }

        // 0 = natural landscape, 1 = natural portrait
        if (width > height) {
            mNaturalOrientation = 0;
        } else {
            mNaturalOrientation = 1;
        }

        // e.g. native height 800 on a 1280-pixel-high viewport gives 0.625.
        if (scaleToWidth){
        	scalefactor = nativeWidth / viewPortWidth;
        } else {
        	scalefactor = nativeHeight / viewPortHeight;
        }
         DisplayMetrics metrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
        densityFactor = (viewPortHeight / metrics.ydpi) / 3.7f;

       glSurface.setRenderer(this);

    	rl = new RelativeLayout(this);
	      
	      rl.addView(glSurface);
    	setContentView(rl);
        glSurface.setOnTouchListener(this);
        TouchPanel.init(this);
        if (Content == null) {
            Content = new ContentManager(this);
        }
        // Audio is set up only when no sound pool exists yet.
        if (soundPool == null) {

        	// Makes the hardware volume keys control the music stream.
        	setVolumeControlStream(AudioManager.STREAM_MUSIC);
        	 try
        	 {
	           boolean galaxyS2 = Build.MODEL.contains("9100");  
	            
	           if (!galaxyS2)
	        	   soundPoolWorkaround = false;
        	 } 
        	 catch(Exception e)
        	 {
        		 soundPoolWorkaround = false; 
        	 }
        	
        	// The OpenSL pool is used only when it is available and the model check passed; any
        	// exception releases a partly built pool and falls back to a Java pool of 8 streams.
        	try
        	{
        		if (OpenSLSoundPool.available == true && soundPoolWorkaround)
		        soundPool = new OpenSLSoundPool(8, 1, 1, 1);
		    	 else
		    	 {
		    		 soundPool = new JavaSoundPool(8);
		    	 }
        	}
        	catch(Exception e)
        	{
        		if (soundPool != null)
        		soundPool.release();
        		soundPool = new JavaSoundPool(8);
        	}
            // Left idle with no source; loadMusic supplies and prepares one.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Posted with runOnUiThread because onDrawFrame calls this from the render thread, and views
     * must be changed on the UI thread.
     */
    @TargetApi(11)
    void hideBar() {
        if (Build.VERSION.SDK_INT >= 11) {
            if (!barIsHidden) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        glSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                });
            }
        }
    }

    

    public void Exit() {
        finish();
    }

    /**
     * True after a tracked back release until onDrawFrame clears previouseBack at the end of a
     * frame whose start saw back released, so one Update call sees it.
     */
    public boolean isPressedBack() {
        return (previouseBack && !currentBack);
    }

    /**
     * Position of the first touch in the current snapshot, which onSurfaceCreated must have taken
     * first.
     */
    public Vector2 getCurrentTouchPos() {
        return currentToucheState.Position(0);
    }

    /**
     * If the lookup throws, vibrator stays null and vibrate does nothing.
     */
    public void initVibrator() {
        try {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        } catch (Exception ex) {
        }
    }

    public void vibrate(int millisecsonds) {
        if (vibrator != null) {
            try {
                vibrator.vibrate(millisecsonds);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Keeps the screen bright; isWakeLock makes onPause release and onResume reacquire the lock.
     */
    public void initWakeLock() {
        isWakeLock = true;
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ExampleStudio");
        wakeLock.acquire();
    }

    /**
     * Registers the first accelerometer at game rate, if any; onDestroy unregisters it.
     */
    public void initAccelerometer() {
        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sm.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0) {
            Sensor s = sm.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
            sm.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /////ab hier opengl
    public static void bindTexture(int texture) {
        // Skips glBindTexture when the id equals the cached one, which holds only while every bind
        // goes through here and the cache is reset after a pause.
        if (currentTexture != texture) {
            glContext.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        }
        currentTexture = texture;
    }

    ////////opengl ende

    

    public int randomNext(int a, int b) {
        // Returns a value from a up to but not including b, e.g. (3, 7) gives 3 to 6; b must be
        // greater than a because nextInt needs a positive bound.
        return random.nextInt(b - a) + a;
    }

    public int randomNext(int a) {
        // Returns 0 up to a - 1; a must be positive.
        return random.nextInt(a);
    }

    public void resetUpdateTimer() {
        // Used after loading or resuming, so time spent away does not move the game forward on the
        // next frame.
        resetUpdateTimer = true;
    }

    /**
     * Acts only when the ad is hidden: records the wish in setShowAd and, on the UI thread,
     * re-adds a received but detached ad view, sliding it in over 500 ms by its first child's
     * height. The game listener must also implement Animation.AnimationListener, or the cast
     * throws.
     */
    public void showAd() {
        if (isHideAd) {
            setShowAd = true;
            runOnUiThread(new Runnable() {
                public void run() {

                    // Checked again on the UI thread because isHideAd and adIsThere may have
                    // changed between posting and running.
                    if (isHideAd && adIsThere) {
                        ViewParent p = adMView.getParent();
                        if (p == null) {
                            isHideAd = false;
                            Animation a;
                            if (adPosition == EAdPosition.BOTTOM_CENTER || adPosition == EAdPosition.BOTTOM_LEFT || adPosition == EAdPosition.BOTTOM_RIGHT)
                                a = new TranslateAnimation(0, 0, adMView.getChildAt(0).getHeight(), 0);
                            else
                                a = new TranslateAnimation(0, 0, -adMView.getChildAt(0).getHeight(), 0);
                            a.setDuration(500);
                            a.setFillAfter(true);
                            a.setAnimationListener((Animation.AnimationListener) listener);
                            adMView.getChildAt(0).setAnimation(a);
                            adMView.postInvalidate();
                            rl.addView(adMView);
                        }
                    }
                }
            });
        }
    }

    /**
     * Slides the ad out by its first child's height over 500 ms; fill-after keeps it at the
     * off-screen end. The view is not removed here; this class's onAnimationEnd removes it while
     * isHideAd is set.
     */
    public void hideAd() {	    
        if (!isHideAd) {
            setShowAd = false;
            runOnUiThread(new Runnable() {
                public void run() {


                    if (!isHideAd && adIsThere) {


                        ViewParent p = adMView.getParent();
                        if (p != null) {
                            isHideAd = true;
                            Animation a;
                            if (adPosition == EAdPosition.BOTTOM_CENTER || adPosition == EAdPosition.BOTTOM_LEFT || adPosition == EAdPosition.BOTTOM_RIGHT)
                                a = new TranslateAnimation(0, 0, 0, adMView.getChildAt(0).getHeight());
                            else
                                a = new TranslateAnimation(0, 0, 0, -adMView.getChildAt(0).getHeight());
                            a.setDuration(500);
                            a.setFillAfter(true);
                            a.setAnimationListener((Animation.AnimationListener) listener);
                            adMView.getChildAt(0).setAnimation(a);
                            adMView.postInvalidate();
                        }
                    }
                } 
            });

        }
    }
      
    /**
     * Seconds of game time until the ad is shown again; set to 2 when the window regains focus.
     */
    float showAdTimer = 0;
    /**
     * Per-frame loop: timing, ad countdown, listener Update and Draw, touch snapshot swap,
     * back-key bookkeeping, then sprite batch flush.
     */
    public void onDrawFrame(GL10 gl) {

        if (!isPaused) {
            if (!currentBack) {
                bbackKey = true;
            } else {
                bbackKey = false;
            }

            long currentFrameStart = System.nanoTime();
            // Nanoseconds to seconds, e.g. a 16,000,000 ns gap gives 0.016.
            if (!resetUpdateTimer) {
                deltaTime = (currentFrameStart - lastFrameStart) / 1000000000.f;
            } else {
                deltaTime = 0;
                resetUpdateTimer = false;			
            }
            lastFrameStart = currentFrameStart;
                 
            if (deltaTime > minTime) {
                deltaTime = minTime;
            }

           
            // Counts down in clamped game time, so a 2-second timer takes at least 60 frames.
            if (adMView != null){
                if (showAdTimer > 0) {
                    showAdTimer -= deltaTime;
                    if (showAdTimer <= 0) {
                        // Shows the ad only if it is still hidden, the ad remover was not bought,
                        // and no hideAd came after the last showAd.
                        if (isHideAd && !isAdRemoverPurchased && setShowAd) {

                            showAd();
                        }
                    }
                }
            }

            // Update runs before the clear and Draw; with no listener the screen is not cleared at
            // all.
            if (listener != null) {
                listener.Update(deltaTime);
                gl.glClear(GL11.GL_COLOR_BUFFER_BIT);

                listener.Draw();
            }

            // currentToucheState is first set in onSurfaceCreated, which runs before the first
            // frame.
            if (currentToucheState.AnyTouch()) {
                if (!barIsHidden) {
                    hideBar();
                }
            }
            previouseToucheState = currentToucheState;
            // Clears previouseBack only when back was already up at the start of this frame, so a
            // release during a frame survives into the next Update.
            if (!currentBack && bbackKey) {
                previouseBack = false;
            }
            // The new snapshot is taken after the listener ran, so the next Update sees state
            // gathered up to the end of this frame.
            currentToucheState = TouchPanel.GetState();
            spriteBatch.drawSpriteBatch();
        }
    }

    /**
     * Fits the native aspect ratio to the surface and centres it. E.g. native 800x480 (ratio
     * 1.667) on a 1920x1080 landscape surface: height 1920 / 1.667 = 1152, offset (1080 - 1152) /
     * 2 = -36, viewport (0, -36, 1920, 1152), so 36 pixels are cut off top and bottom.
     */
    void setUpView(GL10 gl, int width, int height) {
        viewPortWidth = width;
        viewPortHeight = height;
        landscape = width > height;
     
        // A new GL object means textures were lost, so content is put to sleep and reloaded.
        if (gl != glContext) {
            glContext = gl;
            glContext11 = (GL11) glContext;
            if (Content != null)
            {
                Content.goSleep();
                Content.makeReady();
            }
        }
        
        gl.glClearColor(clearColorR, clearColorG, clearColorB, clearColorA);

        int x = 0;
        float rat = nativeWidth / nativeHeight;
        
        if (landscape)
        { 
            x = (int) ((height - (width / rat)) / offsetRatio);
        }
        else 
         { 
        	if (scaleToWidth)
        		x = (int) ((width - (height * rat)) / offsetRatio);
        	else
        		x = (int) ((width - (height * rat)) / offsetRatio);

        }
        
        if (landscape) { 
            viewport[0] = 0;
            viewport[1] = x;
            viewport[2] = width;
            viewport[3] = (int) (width / rat);
        } else { 
        	if (scaleToWidth)
        	{
	        	viewport[0] = x;
	            viewport[1] = 0;
	            viewport[2] = (int) (height * rat);
	        	viewport[3] = height;
        	}
        	else
        	{
	        	viewport[0] = x;
	            viewport[1] = 0;
	            viewport[2] = (int) (height * rat);
	        	viewport[3] = height;
        	}
        }
        gl.glClear(GL11.GL_COLOR_BUFFER_BIT); 
        glContext.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
	    gl.glMatrixMode(GL11.GL_PROJECTION);
	    gl.glLoadIdentity();
	    // Origin at top left with y growing downwards, in native units.
	    GLU.gluOrtho2D(gl, 0, nativeWidth, nativeHeight, 0);
	    gl.glMatrixMode(GL11.GL_MODELVIEW);
	    gl.glLoadIdentity();

	    glContext.glDisable(GL10.GL_DEPTH_TEST);
	    glContext.glEnable(GL10.GL_TEXTURE_2D);
	    gl.glEnable(GL10.GL_BLEND);
	    if (is16BitScreenMode) {
	        gl.glEnable(GL10.GL_DITHER);
	    }
	    gl.glDisable(GL10.GL_ALPHA_TEST);
	    // ONE and ONE_MINUS_SRC_ALPHA blending expects textures with premultiplied alpha.
	    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	   
	    Matrix.orthoM(projection, 0, 0, nativeWidth, nativeHeight, 0, -1, 1);
        Matrix.setIdentityM(modelview, 0);
        // A negative viewport offset becomes a positive X or Y, the amount cut off, then
        // everything is scaled into native units; e.g. an offset of -36 with scalefactor 0.4167
        // gives X of about 15.
        tileSafeArea.X = -((viewport[0]) < 0? viewport[0] : 0);
        tileSafeArea.Y = -((viewport[1] < 0)? viewport[1] : 0);
        tileSafeArea.Width = viewPortWidth;  
        tileSafeArea.Height = viewPortHeight;
        
        tileSafeArea.X *= scalefactor; 
        tileSafeArea.Width *= scalefactor;
        
        tileSafeArea.Y *= scalefactor;
        tileSafeArea.Height *= scalefactor;
    }
    //renderer callbacks
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    
        // Called whenever the surface size changes, and on rotation, so the viewport always
        // matches the current surface.
        setUpView(gl, width, height);

        
    }

    /**
     * Runs on every new GL context, not only the first, so detection and content restore happen
     * again after a context loss.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glContext = gl;
        glContext11 = (GL11) glContext;

        // Plain substring checks on the extension string, in the order listed; any match sets
        // npotSupported.
        String extensions = glContext.glGetString(GL10.GL_EXTENSIONS);
        
        if (extensions.indexOf("GL_ARB_texture_non_power_of_two") != -1) {
            npotSupported = true;
        } else if (extensions.indexOf("OES_texture_npot") != -1) {
            npotSupported = true;
        } else if (extensions.indexOf("GL_NV_texture_npot_2D_mipmap") != -1) {
            npotSupported = true;
        }

        gl.glClearColor(clearColorR, clearColorG, clearColorB, clearColorA);
	
		
        
        String renderer = gl.glGetString(GL10.GL_RENDERER); 

        // The renderer string is matched without regard to case.
        if (renderer.toLowerCase().contains("pixelflinger"))
        { 
        	softwareRenderer = true;
        }

        if (spriteBatch == null) {
            spriteBatch = new SpriteBatch();
        }


        // Uses the view's current size; onSurfaceChanged follows with the actual surface size.
        setUpView(gl, glSurface.getWidth(), glSurface.getHeight());
        
        lastFrameStart = System.nanoTime();
       	// With no listener set yet, loading waits for a later surface creation, since isLoaded
       	// stays false.
       	if (!isLoaded) {
	        if (listener != null) {
	            listener.LoadContent(Content);
	            isLoaded = true;
	        }  
       	}
       	else
       	{
       		Content.makeReady();
       	}
       
        // Both snapshots start equal, so the first frame sees no touch transitions.
        currentToucheState = previouseToucheState = TouchPanel.GetState();

    }
    @Override
    protected void onPause() {
        isPaused = true;
        // The ad is removed at once, without animation, and marked hidden so showAd can bring it
        // back.
        if (adMView != null){
            if (!isHideAd)
            {
            	ViewParent p = adMView.getParent();
                if (p != null) {
                	rl.removeView(adMView);
                }
                
                isHideAd = true;
            }
        }
        // Releases the wake lock, pauses the GL surface, content, music and sound pool; onResume
        // resumes all of these except music.
        super.onPause();
        if (isWakeLock) {
            wakeLock.release();
        }
        glSurface.onPause();
        // Texture bindings may not survive a pause, so the bind cache is reset.
        currentTexture = -1; 
        Content.goSleep();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        
        if (soundPool != null)
        {
        	soundPool.onPause();
        }
        if (shutDown)
        	System.exit(0);
    }

    /**
     * Resets the player and loads looping music from the assets or, when onSDCard is set, from
     * external storage, preparing it synchronously. A failure in the external-storage branch is
     * swallowed, so the later prepare fails and is only printed.
     */
    public void loadMusic(String path) {
        mediaPlayer.reset();
        mediaPlayer.setVolume(1.0f, 1.0f);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
        try {
            if (onSDCard == false)
            {
            	// Assets may sit inside the package file, so the descriptor is passed with its
            	// start offset and length.
            	AssetFileDescriptor d = getAssets().openFd(path);
            	FileDescriptor fd = d.getFileDescriptor(); 
            
	            mediaPlayer.setDataSource(fd,	d.getStartOffset(),	d.getLength());
	            d.close();
    		} 
    		else
    		{
    			try
    			{
	    			File dir = Environment.getExternalStorageDirectory();
	    			String theDirectory = dir.getAbsolutePath();
	    		    String filename = theDirectory + "/" + Direcory + path;
					  
	    			mediaPlayer.setDataSource(filename);
    			}
    			catch(Exception e)
    			{
    				
    			}
    		}
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Pauses rather than stops, so playMusic continues from the same position.
     */
    public void stopMusic(){
        if (mediaPlayer != null)
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();

        }

    }
    /**
     * Plays only when neither noSound nor noMusic is set; if start throws, the player is prepared,
     * set to loop and started once more.
     */
    public void playMusic(){
        if (mediaPlayer != null && !noSound && !noMusic)try{
            if (!mediaPlayer.isPlaying()) {
                try{
                mediaPlayer.start();
                } catch (Exception e) 
                { 
                	mediaPlayer.prepare();
                	mediaPlayer.setLooping(true);
                	mediaPlayer.start();
                }
               
        }
         } catch(Exception e)
        {
             e.printStackTrace();
        }
    }

    /**
     * Music is not restarted here; the game has to call playMusic again.
     */
    @Override
    protected void onResume() {
        isPaused = false;
        super.onResume();
        glSurface.onResume();
        if (isWakeLock) {
            wakeLock.acquire();
        }
        if (soundPool != null)
        {
        	soundPool.onResume();
        }
    }
    

	  /**
	   * Converts a screen position in pixels to game units; y is flipped because GL window
	   * coordinates start at the bottom. E.g. a 960x1600 viewport over native 480x800: touch (480,
	   * 400) becomes winY 1200 and maps to (240, 200).
	   */
	  public Vector2 getUnProjectPos(Vector2 in) {
	        GLU.gluUnProject(in.X, viewPortHeight - in.Y, 0.f, modelview, 0, projection, 0, viewport, 0, out, 0);
	        Vector2 result = new Vector2(out[0],out[1]);
	        return result;
	 }

    /**
     * Indexed by pointer id 0 or 1; true from down until up.
     */
    public boolean[] isTouched = new boolean[2];

    /**
     * Records a press for pointer ids 0 and 1 in game units; higher ids are ignored.
     */
    void processMouseDown(int x, int y, int id, long time) {

    	if (id <= 1)
    	{
	    	isTouched[id] = true;
	    	touchX[id] = x;
	        touchY[id] = y;
	        GLU.gluUnProject(touchX[id], viewPortHeight - touchY[id], 0.f, modelview, 0, projection, 0, viewport, 0, out, 0);
	        touchX[id] = (int) out[0];
	        touchY[id] = (int) out[1];
    	}
    }

    /**
     * Shifts the current position into the previous one before unprojecting the new one, so the
     * deltas are in game units.
     */
    void processMouseMove(int x, int y, int id, long time) {
    	if (id <= 1)
    	{
    		 lastTouchTime[id] = (time - deltaTouchTimer[id]) / 1000f;
	    	isTouched[id] = true;
	        previousTouchX[id] = touchX[id];
	        previousTouchY[id] = touchY[id];
	        touchX[id] = x;
	        touchY[id] = y;
	        GLU.gluUnProject(touchX[id], viewPortHeight - touchY[id], 0.f, modelview, 0, projection, 0, viewport, 0, out, 0);
	        touchX[id] = (int) out[0];
	        touchY[id] = (int) out[1];
	        
	        deltaTouchX[id] = touchX[id] - previousTouchX[id];
	        deltaTouchY[id] = touchY[id] - previousTouchY[id];
	        deltaTouchTimer[id] = time;
    	}
       
    }

    /**
     * Clears the touched flag but keeps the release point as the last position.
     */
    void processMouseUp(int x, int y, int id, long time) {
       
    	if (id <= 1)
    	{
	    	isTouched[id] = false;
	    	touchX[id] = x;
	        touchY[id] = y;
	        GLU.gluUnProject(touchX[id], viewPortHeight - touchY[id], 0.f, modelview, 0, projection, 0, viewport, 0, out, 0);
	        touchX[id] = (int) out[0];
	        touchY[id] = (int) out[1];
    	}
       
    }

    /**
     * Maps down, up and move events to the process methods by pointer id; returning true consumes
     * the event so the rest of the gesture keeps arriving.
     */
    public boolean onTouch(View view, MotionEvent e) {
    	 
    	if (e.getPointerCount() > 1)
    		touchCount = 2;
    	else
    		touchCount = 1;
    	int action;
    	
	    // Before API 8 the action is masked by hand; from API 8 getActionMasked does it.
	    if (Build.VERSION.SDK_INT < 8) {
	      action = e.getAction() & 255;
	    } else {
	      action =  e.getActionMasked();
	    }

	   
    	if (Build.VERSION.SDK_INT >= 8)
    	{
    		// Index of the pointer that went down or up; moves report every pointer instead.
    		int p = e.getActionIndex();
	    	switch (action & MotionEvent.ACTION_MASK) {
		        case MotionEvent.ACTION_DOWN:case MotionEvent.ACTION_POINTER_DOWN:
		        	processMouseDown((int) e.getX(p), (int) e.getY(p),e.getPointerId(p),e.getEventTime());
		        	break;
		
		        case MotionEvent.ACTION_UP:case MotionEvent.ACTION_POINTER_UP:
		        	processMouseUp((int) e.getX(p), (int) e.getY(p),e.getPointerId(p),e.getEventTime());
		        	break;
		
		        case MotionEvent.ACTION_MOVE:
		        	for (int s = 0; s < e.getPointerCount(); s++)
		        	{
		        		 processMouseMove((int) e.getX(s), (int) e.getY(s),e.getPointerId(s),e.getEventTime());
		        	}
		        	break;
		        default:
	    	}
    	}
    	else
    	{
    		// pointer index is packed into the unmasked action value
    		int p = (e.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT; 
    		switch (action & MotionEvent.ACTION_MASK) {
		        case MotionEvent.ACTION_DOWN:case MotionEvent.ACTION_POINTER_DOWN:
		        	processMouseDown((int) e.getX(p), (int) e.getY(p),e.getPointerId(p),e.getEventTime());
		        	break;
		
		        case MotionEvent.ACTION_UP:case MotionEvent.ACTION_POINTER_UP:
		        	processMouseUp((int) e.getX(p), (int) e.getY(p),e.getPointerId(p),e.getEventTime());
		        	break;
		
		        case MotionEvent.ACTION_MOVE:
		        	for (int s = 0; s < e.getPointerCount(); s++)
		        	{
		        		 processMouseMove((int) e.getX(s), (int) e.getY(s),e.getPointerId(s),e.getEventTime());
		        	}
		        	break;
		        default:
	    	}
    	}
        

        return true;
    }
    

    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    /**
     * Remaps axes on devices whose natural orientation is landscape, e.g. readings (1, 2, 9.8)
     * give (2, -1, 9.8); z is always copied straight across.
     */
    public void onSensorChanged(SensorEvent evt) {
        switch (evt.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
            	if (mNaturalOrientation == 1)
            	{
	                acceleration[0] = evt.values[0];
	                acceleration[1] = evt.values[1];
            	}
            	else
            	{
	                acceleration[0] = evt.values[1];
	                acceleration[1] = -evt.values[0];
            	}
                acceleration[2] = evt.values[2];
                break;

            default:
                return;
        }

    }

    /**
     * Stored in a static field, so it is shared by every instance and read by the frame loop, buy
     * dialog and ad animations.
     */
    public void setGameListener(GameListener glistener) {
        listener = glistener;
    }

    public int getViewportWidth() {
        return viewPortWidth;
    }

    public int getViewportHeight() {
        return viewPortHeight;
    }

    public float getDeltaTime() {
        return deltaTime;
    }

    public int getTouchX(int touchIndex) {
        return touchX[touchIndex];
    }

    public int getTouchY(int touchIndex) {
    	return touchY[touchIndex];
    }

    /**
     * Returns 2 when pointer id 1 is down, whatever id 0 is doing, 1 when only id 0 is down, else
     * 0.
     */
    public int isTouched() {
       
        return isTouched[1]? 2 : isTouched[0] ? 1 : 0;
    }

    public float getAccelerationOnXAxis() {
        return acceleration[0];
    }

    public float getAccelerationOnYAxis() {
        return acceleration[1];
    }

    public float getAccelerationOnZAxis() {
        return acceleration[2];
    }

   
	/**
	 * The first back press starts tracking so onKeyUp can report the release; back repeats and
	 * other keys go to the switch. Centre and enter share the DPAD_CENTER slot, and arrow and
	 * centre keys are consumed, while back and any other key go on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			event.startTracking();
			currentBack = true;
			previouseBack = false;
			keys[KeyEvent.KEYCODE_BACK] = true;    
			isKeyPressed = true;
		} else {
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_DPAD_CENTER:case  KeyEvent.KEYCODE_ENTER : 
					keys[KeyEvent.KEYCODE_DPAD_CENTER] = true;				
					isKeyPressed = true;
					return true;
				case  KeyEvent.KEYCODE_BACK : 
					keys[KeyEvent.KEYCODE_BACK] = true;				
					isKeyPressed = true;
					break;
				case  KeyEvent.KEYCODE_DPAD_UP : 
					keys[KeyEvent.KEYCODE_DPAD_UP] = true;				
					isKeyPressed = true;
					return true;
				case  KeyEvent.KEYCODE_DPAD_DOWN : 
					keys[KeyEvent.KEYCODE_DPAD_DOWN] = true;				
					isKeyPressed = true;
					return true;  
				case  KeyEvent.KEYCODE_DPAD_LEFT : 
					keys[KeyEvent.KEYCODE_DPAD_LEFT] = true;				
					isKeyPressed = true;
					return true;
				case  KeyEvent.KEYCODE_DPAD_RIGHT : 
					keys[KeyEvent.KEYCODE_DPAD_RIGHT] = true;				
					isKeyPressed = true;
					return true;
			}
			
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Only a tracked, not cancelled back release is consumed, turning it into the one-frame press
	 * seen by isPressedBack; every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()
				&& !event.isCanceled()) {
			currentBack = false;
			previouseBack = true;
	    } else
	    {
			result = super.onKeyUp(keyCode, event);
	    }
		return result;
	}

	/**
	 * Removes the ad view once a hide animation ends, since hideAd leaves it attached during the
	 * slide.
	 */
	public void onAnimationEnd(Animation arg0) {
		if (this.isHideAd)
		{
			ViewParent p =  adMView.getParent();
			if (p != null)
				rl.removeView(adMView);
		}
	}

	public void onAnimationRepeat(Animation arg0) {
	
		
	}

	public void onAnimationStart(Animation arg0) {
		
		
		
	}
	public void onDismissScreen(Ad arg0) {
		
		
		
	}
	/**
	 * Clearing adIsThere keeps showAd and hideAd from working on an empty view.
	 */
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		adIsThere = false;
		
	}
	public void onLeaveApplication(Ad arg0) {
		
		
		
	}
	public void onPresentScreen(Ad arg0) {
		
		
		
	}
	public void onReceiveAd(Ad arg0) {
		adIsThere = true;
		
	}

	/**
	 * Losing focus pauses the frame loop; regaining it resumes, zeroes the next deltaTime and,
	 * unless donotDisplayAdsOnResume is set, schedules the ad to show after 2 seconds.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (donotPauseOnWindowFocusChanged == false)
		{
			if (hasFocus)
			{
				this.isPaused = false;
				this.resetUpdateTimer();
				if (donotDisplayAdsOnResume == false)
					this.showAdTimer = 2;

			}
			else
				this.isPaused = true;
		}
	}
	public boolean donotDisplayAdsOnResume = false;
}
