/*
 * Robolectric tests that drive the engine through a started Host's activity, as game code would.
 * Sprite batching is checked by recording every GL call through a proxy. The other tests cover
 * content sharing and reloading, touch, key and sensor input, animations, XML layouts read from
 * external storage, sound and music through shadowed Android services, and small helpers. Several
 * tests change the static onSDCard, Direcory and glContext, and the @After method resets the first
 * two.
 */
package com.prilanor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.opengl.GLUtils;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.prilanor.shuffleboard.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Node;

/**
 * The engine's calls, made as a game's code makes them, on the game's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/**
	 * Each test instance starts its own host, so the game, content manager and recorded GL list
	 * are fresh per test.
	 */
	Host host = new Host().start();
	GameActivity game = host.game;
	ContentManager content = game.Content;
	/**
	 * Filled by recordGL's proxy; each entry is the method name followed by Arrays.toString of its
	 * arguments, for example glTranslatef[10.0, 20.0, 0.0].
	 */
	List<String> gl = new ArrayList<String>();

	@After
	public void fromAssets() {
		// These statics outlive the test instance; without the reset, a test that switched to
		// external storage would make later tests look for assets in the wrong place.
		GameActivity.onSDCard = false;
		GameActivity.Direcory = "";
	}

	// records each GL call with its arguments, then hands it to the renderer stand-in
	void recordGL() {
		// Replaces the static GL context, so only calls made after this point are recorded;
		// content loaded earlier in a test leaves no entries.
		GameActivity.glContext = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class },
				(proxy, method, args) -> {
					gl.add(method.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
					return host.gl.invoke(proxy, method, args);
				});
	}

	/**
	 * Prefix match, so "glDrawElements" counts every such call whatever its arguments.
	 */
	int count(String call) {
		int n = 0;
		for (String c : gl)
			n += c.startsWith(call) ? 1 : 0;
		return n;
	}

	// keeps a copy of the last bitmap that is uploaded as a texture
	@Implements(GLUtils.class)
	public static class Upload {
		/**
		 * Static so the test can read it after the engine's upload; it is a copy, so it stays as
		 * uploaded if the original bitmap is changed or recycled later.
		 */
		static Bitmap last;

		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			last = bitmap.copy(bitmap.getConfig(), false);
		}
	}

	// the middle of a glyph's ink in its 32 px cell of the font grid
	float inkCentre(Bitmap grid, char c) {
		int left = 32, right = -1;
		for (int x = 0; x < 32; x++)
			for (int y = 0; y < 32; y++)
				if (grid.getPixel((c & 15) * 32 + x, (c >> 4) * 32 + y) >>> 24 > 0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
		// The + 1 makes the right edge exclusive so the midpoint is exact; ink in columns 11 to 20
		// gives (11 + 20 + 1) / 2 = 16.
		return (left + right + 1) / 2f;
	}

	@Test
	@Config(shadows = Upload.class)
	public void spriteBatchDrawsQueuedSpritesAndTextInOrder() {
		// Loaded before recordGL, so texture uploads stay out of the recorded list.
		Texture2D coin = content.LoadTexture2D("gfx/coin");
		SpriteFont font = content.LoadSpriteFont("stdFont");
		SpriteBatch batch = game.spriteBatch;
		recordGL();
		// The no-argument Begin uses alpha blending.
		batch.Begin();
		batch.Draw(coin, new Vector2(10, 20), null, new Color(255, 128, 0, 255), MathHelper.PiOver2, new Vector2(20, 20), 2f,
				SpriteEffects.FlipHorizontally, 0);
		batch.End();
		batch.Begin(SpriteSortMode.Immediate, BlendState.Additive);
		batch.Draw(coin, new Rectangle(0, 0, 80, 20), null, Color.White, 0, Vector2.Zero, SpriteEffects.None, 0);
		batch.DrawString(font, "A B", new Vector2(5, 5), Color.White);
		batch.End();
		// Begin, Draw, DrawString and End only queue; nothing reaches GL before drawSpriteBatch.
		assertEquals(0, gl.size());
		batch.drawSpriteBatch();
		// Index 0 is the first record's glColor4f; 1 and 771 are GL_ONE and
		// GL_ONE_MINUS_SRC_ALPHA, the blend for premultiplied colour.
		assertEquals("glBlendFunc[1, 771]", gl.get(1));
		assertTrue(gl.contains("glColor4f[1.0, " + 128 / 255f + ", 0.0, 1.0]"));
		assertTrue(gl.contains("glTranslatef[10.0, 20.0, 0.0]"));
		assertTrue(gl.contains("glScalef[2.0, 2.0, 1.0]"));
		// The pattern allows float rounding around 90 because PiOver2 converted to degrees need
		// not come out exactly 90.
		int rotation = gl.indexOf(gl.stream().filter(c -> c.matches("glRotatef\\[(90\\.0|89\\.99\\d*|90\\.00\\d*), 0\\.0, 0\\.0, 1\\.0\\]")).findFirst().get());
		// Translating by the negated origin (20, 20) makes the rotation and scale act about that
		// point.
		assertTrue(gl.contains("glTranslatef[-20.0, -20.0, 0.0]"));
		assertTrue(gl.contains("glScalef[-1.0, 1.0, 1.0]"));
		// 770, 1 is GL_SRC_ALPHA, GL_ONE; it appears after the first sprite's rotation, so the
		// second Begin marker takes effect in queue order.
		assertTrue(gl.indexOf("glBlendFunc[770, 1]") > rotation);
		// The rectangle draw: 80 by 20 over the 40 by 40 coin scales by 2 and 0.5.
		assertTrue(gl.contains("glScalef[2.0, 0.5, 1.0]"));
		// two images and two glyphs; the space draws nothing
		assertEquals(4, count("glDrawElements"));
		gl.clear();
		batch.drawSpriteBatch();
		// The first replay emptied the queue, so the second issues nothing.
		assertEquals(0, gl.size());
		// text is measured by its widest line and its number of lines
		Vector2 size = font.MeasureString("WW\nW");
		assertEquals(2 * font.charWidth['W'], size.X, 0);
		assertEquals(2 * font.Height, size.Y, 0);
		// Widths are per glyph, so W measures wider than i.
		assertTrue(font.charWidth['W'] > font.charWidth['i']);
		// each glyph stands centred in its cell, as drawString places the cells
		for (char c : "HWTi!".toCharArray())
			assertEquals(16, inkCentre(Upload.last, c), 2);
	}

	@Test
	public void contentIsSharedByNameWithUseCountsAndReloadedAfterSurfaceLoss() throws Exception {
		// A missing file gives null rather than an exception.
		assertNull(content.LoadTexture2D("gfx/none"));
		Texture2D coin = content.LoadManagedTexture2D("gfx/coin");
		assertEquals(40, coin.Width);
		assertEquals(20, coin.halfWidth);
		// Names match regardless of case, so both calls return the same object.
		assertSame(coin, content.LoadManagedTexture2D("GFX/Coin"));
		assertSame(content.LoadSpriteFont("stdFont"), content.LoadSpriteFont("STDFONT"));
		recordGL();
		// The coin was loaded managed twice, so the first delete only lowers its use count and the
		// second frees the GL texture and empties the slot.
		content.deleteTexture(coin);
		assertEquals(0, count("glDeleteTextures"));
		content.deleteTexture(coin);
		assertEquals(1, count("glDeleteTextures"));
		assertNull(content.textureObjects[coin.ID].texture);
		// a plain texture in the freed slot is disposed at once
		Texture2D plain = content.LoadTexture2D("gfx/coin");
		// The freed slot is reused, so the plain load gets the same ID.
		assertEquals(coin.ID, plain.ID);
		content.deleteTexture(plain);
		assertEquals(2, count("glDeleteTextures"));
		assertNull(content.textureObjects[plain.ID].texture);
		// The managed coin was freed, so loading it again builds a new object.
		assertNotSame(coin, content.LoadManagedTexture2D("gfx/coin"));
		// a new GL context releases every texture and loads it again
		int textures = host.gl.count("glGenTextures");
		// A different GL object stands for a new context.
		GL11 other = host.gl.create();
		game.onSurfaceChanged(other, 768, 1024);
		assertSame(GameActivity.glContext, other);
		// More than 50 deletes and regenerations show the loaded textures are released and created
		// again on the new context.
		assertTrue(host.gl.count("glDeleteTextures") > 50);
		assertTrue(host.gl.count("glGenTextures") > textures + 50);
		// with onSDCard, textures come from the game's folder on external storage
		GameActivity.Direcory = "game/";
		File png = new File(Environment.getExternalStorageDirectory(), "game/pic.png");
		copyAsset("gfx/coin.png", png);
		GameActivity.onSDCard = true;
		// The name has no extension; with onSDCard it resolves to game/pic.png under external
		// storage, the 40 px coin copied above.
		assertEquals(40, content.LoadTexture2D("pic").Width);
	}

	void copyAsset(String asset, File to) throws Exception {
		// FileOutputStream does not create folders, so the parents are made first.
		to.getParentFile().mkdirs();
		try (InputStream in = game.getAssets().open(asset); FileOutputStream out = new FileOutputStream(to)) {
			in.transferTo(out);
		}
	}

	/**
	 * Builds a two-pointer event with ids 0 and 1; for POINTER_DOWN or POINTER_UP the caller packs
	 * the pointer index into the action.
	 */
	MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[0].id = 0;
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x1;
		coords[1].y = y1;
		return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesKeysAndAccelerometer() {
		// a screen half the game's size: positions are mapped to the game's resolution
		game.setScaleToWidth(true);
		// A 384 by 512 surface is half the game's size, so each screen coordinate doubles: (100,
		// 200) reads as (200, 400).
		game.onSurfaceChanged(GameActivity.glContext, 384, 512);
		// Index 1 shifted into the action marks the second finger as the one going down.
		game.onTouch(GameActivity.glSurface, twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 100, 200));
		assertEquals(2, game.isTouched());
		TouchCollection touches = TouchPanel.GetState();
		assertTrue(touches.AnyTouch());
		assertEquals(200, touches.Position(1).X, 1);
		assertEquals(400, touches.Position(1).Y, 1);
		game.onTouch(GameActivity.glSurface, twoFingers(MotionEvent.ACTION_MOVE, 10, 20, 110, 190));
		// The screen move of 10 right and 10 up doubles to 20 and -20 in game units.
		assertEquals(20, game.deltaTouchX[1], 1);
		assertEquals(-20, game.deltaTouchY[1], 1);
		game.onTouch(GameActivity.glSurface, twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 110, 190));
		// A single-pointer ACTION_UP lifts the last finger.
		game.onTouch(GameActivity.glSurface, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
		TouchCollection released = TouchPanel.GetState();
		assertFalse(released.AnyTouch());
		// The position stays after the lift: screen x 10 doubles to 20.
		assertEquals(20, released.Position(0).X, 1);
		// The earlier collection is unchanged because GetState builds a new one on each call.
		assertTrue(touches.AnyTouch());

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(game.keys[KeyEvent.KEYCODE_DPAD_LEFT]);
		assertTrue(game.isKeyPressed);
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back counts as pressed only once the key comes up.
		assertFalse(game.isPressedBack());
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isPressedBack());

		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadow.addSensor(accelerometer);
		game.initAccelerometer();
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 2, 9.8f }).build());
		// Sensor values arrive unchanged on each axis.
		assertEquals(1, game.getAccelerationOnXAxis(), 0);
		assertEquals(2, game.getAccelerationOnYAxis(), 0);
		assertEquals(9.8f, game.getAccelerationOnZAxis(), 0);
		host.restart();
		// Restarting the activity unregisters it as a sensor listener.
		assertFalse(shadow.hasListener(game));
	}

	@Test
	public void animationsFromTexturesFoldersAndKeyframes() {
		Texture2D[] frames = { content.LoadTexture2D("gfx/stars0"), content.LoadTexture2D("gfx/stars1"),
				content.LoadTexture2D("gfx/stars2") };
		CAnimObject anim = new CAnimObject(game);
		anim.init(frames, 3, 10, 2);
		// With three frames at 10 a second, 0.15 s shows frame 1, 0.35 s has wrapped back to frame
		// 0, and 0.65 s has run past the end and stopped on the last frame.
		anim.update(0.15f);
		assertSame(frames[1], anim.getTexture());
		anim.update(0.2f);
		assertSame(frames[0], anim.getTexture());
		anim.update(0.3f);
		assertTrue(anim.stopped);
		assertSame(frames[2], anim.getTexture());
		// With -1 the same 0.65 s no longer stops it.
		anim.play(-1);
		anim.update(0.65f);
		assertFalse(anim.stopped);

		CAnimObject fish = new CAnimObject(game);
		// A folder name loads its frames from the files inside, eight here, each 100 px wide.
		fish.init("gfx/Fish", 8, -1);
		assertEquals(8, fish.count);
		assertEquals(100, fish.getTexture().Width);
		Texture2D first = fish.getTexture();
		fish.dispose();
		// Disposing the animation frees its textures and empties their slots.
		assertNull(content.textureObjects[first.ID].texture);

		CAnimObject keys = new CAnimObject(game);
		// Each row is a texture index and how long it shows: index 2 for 0.1 s, then 0 for 0.2 s,
		// then 1 for 0.1 s.
		keys.init(new float[][] { { 2, 0.1f }, { 0, 0.2f }, { 1, 0.1f } }, 3, frames, false);
		assertSame(frames[2], keys.getTexture());
		keys.update(0.1f);
		assertSame(frames[0], keys.getTexture());
		keys.update(0.2f);
		assertFalse(keys.isEnd());
		assertSame(frames[1], keys.getTexture());
		keys.update(0.1f);
		assertTrue(keys.isEnd());
		// At the end the last keyframe's texture stays shown.
		assertSame(frames[1], keys.getTexture());
		CAnimObject one = new CAnimObject(game);
		// A single looping keyframe keeps showing its texture after its time runs out.
		one.init(new float[][] { { 1, 0.1f } }, 1, frames, true);
		one.update(0.1f);
		assertSame(frames[1], one.getTexture());
	}

	@Test
	public void layoutsLoadDrawOffsetFindAndDispose() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "game");
		GameActivity.Direcory = "game/";
		copyAsset("gfx/coin.png", new File(dir, "coin.png"));
		copyAsset("gfx/Fish/fish1.png", new File(dir, "fish/1.png"));
		copyAsset("gfx/Fish/fish2.png", new File(dir, "fish/2.png"));
		// Positions add up through the tree: logo at 10 + 5 and 20 + 6, inner at 10 + 7 + 3 and 20
		// + 8; alpha 50 is 0.5 and rotate 90 is PiOver2.
		write(new File(dir, "menu.xml"), "<layout name='root' left='10' top='20'>"
				+ "<image name='logo' source='coin' left='5' top='6' alpha='50' rotate='90' blitting='Add' speed='2'/>"
				+ "<media name='fish' source='fish' fps='10' top='100' visible='0'/><media name='gone' source='gone'/>"
				+ "<image name='label' text='Hi' font='stdFont' pagex='1' xspeed='0.5'/>"
				+ "<include name='more' source='more.xml' left='7' top='8'/></layout>");
		write(new File(dir, "more.xml"), "<layout><image name='inner' source='coin' left='3'/></layout>");
		// Set after the files are written, so layout loading reads them from external storage.
		GameActivity.onSDCard = true;
		final List<String> events = new ArrayList<String>();
		CLayoutObjXNA layout = new CLayoutObjXNA(game);
		layout.setListener(new CLayOutObjListener() {
			// Children are made through the listener, and each gets the same listener, so nested
			// objects report their events too.
			public CLayoutObjXNA getNewInstance(GameActivity mainGame) {
				CLayoutObjXNA obj = new CLayoutObjXNA(mainGame);
				obj.setListener(this);
				return obj;
			}

			public void onLoadElement(String name, CLayoutObjXNA obj, Node node) {
				events.add("load " + name + " " + obj.name);
			}

			public void onInitElement(CLayoutObjXNA obj) {
				events.add("init " + obj.name);
			}

			public void onDrawElement(CLayoutObjXNA obj, Color defaultSceneColor) {
				events.add("draw " + obj.name);
			}

			public void dispose(CLayoutObjXNA obj) {
				events.add("dispose " + obj.name);
			}
		});
		layout.load("menu.xml", 0, 0, 1, 1);
		assertTrue(events.contains("load image logo"));
		assertTrue(events.contains("load image inner"));
		assertTrue(events.contains("init label"));

		// Name lookup ignores case.
		CLayoutObjXNA logo = layout.getObjByName("LOGO");
		assertEquals(15, logo.pos.X, 0);
		assertEquals(26, logo.pos.Y, 0);
		assertEquals(0.5f, logo.alpha, 0);
		assertEquals(MathHelper.PiOver2, logo.rotation, 0.001);
		assertEquals(BlendState.Additive, logo.blendState);
		assertEquals(40, logo.Width);
		CLayoutObjXNA fish = layout.getObjByName("fish");
		// The fish folder holds two frames, so the media element's animation counts 2.
		assertEquals(2, fish.anim.count);
		assertFalse(fish.visible);
		CLayoutObjXNA label = layout.getObjByName("label");
		// pagex 1 moves the label by 1024 units past the root's left.
		assertEquals(10 + 1024, label.pos.X, 0);
		assertNotNull(label.font);
		// an include's content stands at the include's own position
		assertEquals(10 + 7 + 3, layout.getObjByName("inner").pos.X, 0);
		assertEquals(20 + 8, layout.getObjByName("inner").pos.Y, 0);
		assertNull(layout.getObjByName("missing"));

		// The offset is scaled by each object's speed: logo speed 2 gives 10 * 2 = 20, label
		// xspeed 0.5 gives 5.
		layout.addOffsetAll(layout, 10, 4);
		assertEquals(20, logo.XOffset, 0);
		assertEquals(5, label.XOffset, 0);
		recordGL();
		game.spriteBatch.Begin();
		layout.drawAll(layout, new Color(100, 100, 100, 100));
		game.spriteBatch.End();
		game.spriteBatch.drawSpriteBatch();
		assertTrue(events.contains("draw logo"));
		// the logo at half alpha is never brighter than the fading scene colour
		assertTrue(gl.contains("glColor4f[" + 100 / 255f + ", " + 100 / 255f + ", " + 100 / 255f + ", " + 100 / 255f + "]"));
		// blitting 'Add' gives GL_SRC_ALPHA, GL_ONE.
		assertTrue(gl.contains("glBlendFunc[770, 1]"));
		// Position plus offset plus 20, half the 40 px coin: 15 + 20 + 20 on x, and 26 + 4 * 2 +
		// 20 on y.
		assertTrue(gl.contains("glTranslatef[" + (15 + 20 + 20) + ".0, " + (26 + 8 + 20) + ".0, 0.0]"));

		layout.updateAll(layout, 0.1f);
		// An update does not dispose anything.
		assertFalse(events.contains("dispose root"));
		layout.dispose(layout);
		assertTrue(events.contains("dispose root"));
		// Dispose clears the images and animations held by child objects.
		assertNull(logo.image);
		assertNull(fish.anim);
	}

	void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Written as UTF-8 bytes, the encoding an XML reader assumes when no declaration is
			// present.
			out.write(text.getBytes("UTF-8"));
		}
	}

	@Test
	public void soundEffectsAndMusic() throws Exception {
		// Reflection reaches the SoundPool held inside the engine's pool wrapper and the shadow's
		// list of playbacks.
		SoundPool pool = ReflectionHelpers.getField(game.soundPool, "pool");
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
		CSound bump = new CSound(game, "snd/bump");
		bump.play(1.5f);
		// The pitch argument becomes the playback rate.
		assertEquals(1.5f, played.get(played.size() - 1).rate, 0);
		int count = played.size();
		game.noSound = true;
		// With noSound, play returns -1 and nothing reaches the pool.
		assertEquals(-1, bump.play());
		assertEquals(count, played.size());
		game.noSound = false;

		GameActivity.Direcory = "game/";
		File wav = new File(Environment.getExternalStorageDirectory(), "game/tick.wav");
		copyAsset("snd/ballTick.wav", wav);
		GameActivity.onSDCard = true;
		new CSound(game, "tick").play(2, 1f);
		// With onSDCard, the sound loads from game/tick.wav under external storage.
		assertTrue(shadowOf(pool).wasPathPlayed(wav.getAbsolutePath()));
		GameActivity.onSDCard = false;

		// Gives every media source a 1000 ms duration so the shadowed MediaPlayer can prepare and
		// play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		game.loadMusic("snd/bump.wav");
		game.playMusic();
		assertTrue(game.mediaPlayer.isPlaying());
		// Music loops.
		assertTrue(game.mediaPlayer.isLooping());
		game.stopMusic();
		assertFalse(game.mediaPlayer.isPlaying());
	}

	@Test
	public void vibrationWakeLockRandomNumbersAndConversions() {
		game.vibrate(30);
		// The vibration length reaches the Vibrator in milliseconds.
		assertEquals(30, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		game.initWakeLock();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		host.restart();
		// Restarting the activity releases the wake lock.
		assertFalse(lock.isHeld());
		for (int i = 0; i < 100; i++) {
			int n = game.randomNext(3, 7);
			// The lower bound is inclusive and the upper exclusive.
			assertTrue(n >= 3 && n < 7);
		}
		for (int value : new int[] { 0, 1, -1, 0x12345678, Integer.MIN_VALUE })
			assertEquals(value, game.convertByteArrayToInt(game.convertIntToByteArray(value)));
		// Big-endian: the first byte is the most significant.
		assertEquals(0x01020304, game.convertByteArrayToInt(new byte[] { 1, 2, 3, 4 }));
		try {
			// Any length other than four bytes throws IllegalArgumentException.
			game.convertByteArrayToInt(new byte[3]);
			throw new AssertionError();
		} catch (IllegalArgumentException expected) {
		}
	}
}
