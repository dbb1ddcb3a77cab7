/*
 * Builds and manages a tree of 2D layout objects read from an XML layout, then updates, shifts,
 * searches, draws and releases that tree. load parses the XML from app assets or external storage,
 * loadNode turns each DOM node into an object, and init grows each parent's size to cover its
 * children. The first child hangs off childobj, later siblings off nextobj, and parentobj points
 * back up. Methods ending in All walk both child and sibling links, while their counterparts leave
 * the starting object's own siblings alone. An optional listener supplies new instances and is
 * told as elements load, initialize, draw and dispose.
 */
package com.prilanor.engine;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CLayoutObjXNA {
	private static final String TAG = "PRILANOR";
	/**
	 * Consulted only on the instance whose method runs, so during loading the root's listener
	 * creates and sees every object in the tree.
	 */
	CLayOutObjListener listener;
	/**
	 * Integer layout position, set from the XML plus the parent's position, or from setPos.
	 */
	public int Left;
	public int Top;
	public int Width;
	public int Height;
	public float ParentXOffset;
	public float ParentYOffset;
	/**
	 * Scroll offset added to pos for hit tests and drawAll; the offset methods below change it,
	 * usually scaled by xspeed and yspeed.
	 */
	public float XOffset;
	public float YOffset;
	public CAnimObject anim;
	public String name;
	public String text;
	public float alpha = 1f;
	public float rotation;
	/**
	 * Set when the XML gives a nonzero size, so setImage and setAnim keep that size instead of the
	 * texture's.
	 */
	public boolean dontSetWidth = false;
	public boolean dontSetHeight = false;
	/**
	 * Multipliers applied to scroll deltas and page positions; they are inherited from the parent
	 * during loading unless the element overrides them.
	 */
	public float xspeed = 1;
	public float yspeed = 1;
	public Texture2D image = null;
	public SpriteFont font = null;
	public SpriteEffects spriteEffects = SpriteEffects.None;
	public BlendState blendState = BlendState.AlphaBlend;
	public boolean visible = true;
	/**
	 * Scratch values reused on every draw call, so drawing is not reentrant per instance.
	 */
	Vector2 tmpVector2 = new Vector2();
	Color tmpColor = new Color(Color.White);
	Vector2 posi = new Vector2();

	public CLayoutObjXNA nextobj = null;
	public CLayoutObjXNA prevobj = null;
	public CLayoutObjXNA childobj = null;
	public CLayoutObjXNA parentobj = null;
	
	public GameActivity mainGame;
	/**
	 * Float drawing position; it is always allocated in the constructor, as is the destination
	 * rectangle.
	 */
	public Vector2 pos;
	Rectangle rectangle;

	public CLayoutObjXNA(GameActivity mGame) {
		mainGame = mGame;
		pos = new Vector2();
		rectangle = new Rectangle();
	}

	/**
	 * Takes the size from the animation's current texture, unless the XML has locked that
	 * dimension.
	 */
	public void setAnim(CAnimObject animation) {
		anim = animation;
		if (animation != null) {
			if (!dontSetWidth) {
				Width = animation.getTexture().Width;
			}
			if (!dontSetHeight) {
				Height = animation.getTexture().Height;
			}
		}
	}

	public void setImage(Texture2D texture) {
		image = texture;
		if (texture != null) {
			if (!dontSetWidth) {
				Width = texture.Width;
			}
			if (!dontSetHeight) {
				Height = texture.Height;
			}
		}
	}

	public void setListener(CLayOutObjListener inListener) {
		listener = inListener;
	}

	/**
	 * Tests a 1x1 box at the point against this object's box shifted by its scroll offset.
	 */
	public boolean pointInObj(float iLeft, float iTop) {
		return MathHelper.collision2D(iLeft, iTop, 1f, 1f, pos.X + XOffset, pos.Y + YOffset, Width, Height);
	}

	/**
	 * The query box is one unit narrower than given, so a box that only touches the right edge
	 * does not count.
	 */
	public boolean qadInObj(float iLeft, float iTop, float qWidth, float qHeight) {
		return MathHelper.collision2D(iLeft, iTop, qWidth - 1f, qHeight, pos.X + XOffset, pos.Y + YOffset, Width, Height);
	}

	public boolean objInObj(CLayoutObjXNA colObj) {
		return MathHelper.collision2D(colObj.pos.X + colObj.XOffset, colObj.pos.Y + colObj.YOffset, colObj.Width,
				colObj.Height, pos.X + XOffset, pos.Y + YOffset, Width, Height);
	}

	/**
	 * Fills node from one DOM node, then recursively builds its DOM children below it. The x and y
	 * arguments are the parent's absolute position, and the speeds are inherited from the parent.
	 */
	void loadNode(CLayoutObjXNA node, Node root, int x, int y, float xParentspeed, float yParentspeed) {

		String name = root.getNodeName();
		node.xspeed = xParentspeed;
		node.yspeed = yParentspeed;

		// A nonzero width or height is kept even when an image or animation is assigned later in
		// this method.
		node.Width = MiscHelper.parseIntegerOfNodeAttribute(root, "width");
		if (node.Width != 0) {
			node.dontSetWidth = true;
		}
		node.Height = MiscHelper.parseIntegerOfNodeAttribute(root, "height");
		if (node.Height != 0) {
			node.dontSetHeight = true;
		}

		// Only "0" hides the object; a non-numeric value throws, which load catches and prints,
		// abandoning the rest of the load.
		String val = MiscHelper.parseStringOfNodeAttribute(root, "visible");
		if (val.length() > 0) {
			int iv = Integer.parseInt(val);
			if (iv == 0) {
				node.visible = false;
			}
		}

		val = MiscHelper.parseStringOfNodeAttribute(root, "font");
		if (val.length() > 0) {
			node.font = mainGame.Content.LoadSpriteFont(val);
		}

		if (name.equalsIgnoreCase("image")) {
			String value = MiscHelper.parseStringOfNamedNodeMapItem(root.getAttributes(), "source");
			if (value.length() > 0) {
				try {
					Texture2D tex = mainGame.Content.LoadManagedTexture2D(value);
					node.setImage(tex);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if (name.equalsIgnoreCase("media")) {
			String value = MiscHelper.parseStringOfNamedNodeMapItem(root.getAttributes(), "source");
			if (value.length() > 0) {
				CAnimObject newAnim = new CAnimObject(node.mainGame);

				// Frames of a media element come from a folder under external storage, whatever
				// GameActivity.onSDCard says.
				final String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
				File[] list = new File(dir + "/" + GameActivity.Direcory + value).listFiles();
				// A folder that isn't there leaves the node without an animation.
				if (list != null) {
					// File order decides frame order, so names sort as text: "f10" comes before
					// "f2".
					Arrays.sort(list);
					Texture2D[] tex = new Texture2D[list.length];
					int index = 0;
					for (File f : list) {

						tex[index++] = mainGame.Content.LoadTexture2D(value + "/" + f.getName());
					}
					int fps = MiscHelper.parseIntegerOfNamedNodeMapItem(root.getAttributes(), "fps");
					newAnim.init(tex, tex.length, fps, -1);
					node.setAnim(newAnim);
				}
			}
		}

		String value = MiscHelper.parseStringOfNamedNodeMapItem(root.getAttributes(), "xspeed");
		if (value.length() > 0) {
			node.xspeed = Float.parseFloat(value);
		}

		value = MiscHelper.parseStringOfNamedNodeMapItem(root.getAttributes(), "blitting");
		if (value.length() > 0) {
			if (value.equalsIgnoreCase("Add")) {
				node.blendState = BlendState.Additive;
			}
		}

		node.rotation = MiscHelper.parseFloatOfNamedNodeMapItem(root.getAttributes(), "rotate");
		if (node.rotation != 0) {
			node.rotation = MathHelper.toRadians(node.rotation);
		}

		value = MiscHelper.parseStringOfNamedNodeMapItem(root.getAttributes(), "alpha");
		if (value.length() > 0) {
			node.alpha = Float.parseFloat(value) / 100f;
		}

		value = MiscHelper.parseStringOfNamedNodeMapItem(root.getAttributes(), "yspeed");
		if (value.length() > 0) {
			node.yspeed = Float.parseFloat(value);
		}

		// Read after xspeed and yspeed, so speed overrides both when present.
		value = MiscHelper.parseStringOfNamedNodeMapItem(root.getAttributes(), "speed");
		if (value.length() > 0) {
			node.xspeed = Float.parseFloat(value);
			node.yspeed = node.xspeed;
		}

		float posx = 0;

		// Page positions depend on the final speed values, so they must be read after every speed
		// attribute. For example, pagex 1 with xspeed 0.5 gives posx 1024.
		value = MiscHelper.parseStringOfNamedNodeMapItem(root.getAttributes(), "pagex");
		if (value.length() > 0) {
			posx = Float.parseFloat(value) * 2048f * node.xspeed;
		}

		float posy = 0;

		value = MiscHelper.parseStringOfNamedNodeMapItem(root.getAttributes(), "pagey");
		if (value.length() > 0) {
			posy = Float.parseFloat(value) * 2048f * node.yspeed;
		}

		// Absolute position: left 100 under a parent at Left 50 with pagex 0 gives 150. The sum is
		// truncated to int.
		node.pos.Y = node.Top = (int) (MiscHelper.parseIntegerOfNodeAttribute(root, "top") + y + posy);
		node.pos.X = node.Left = (int) (MiscHelper.parseIntegerOfNodeAttribute(root, "left") + x + posx);
		// An include loads another layout file as this node's first child, at the node's position
		// and with its speeds.
		if (name.equalsIgnoreCase("include")) {
			value = MiscHelper.parseStringOfNamedNodeMapItem(root.getAttributes(), "source");
			if (value.length() > 0) {
				if (listener != null)
					node.childobj = listener.getNewInstance(mainGame);
				else
					node.childobj = new CLayoutObjXNA(mainGame);
				node.childobj.load(value, node.Left, node.Top, node.xspeed, node.yspeed);

				node.parentobj = node;
			}
		}
		
		
		value = MiscHelper.parseStringOfNamedNodeMapItem(root.getAttributes(), "text");
		if (value.length() > 0) {
			node.text = value;
		}
		node.name = MiscHelper.parseStringOfNamedNodeMapItem(root.getAttributes(), "name");

		// Runs after all attributes are applied but before any DOM children are built, so the
		// listener sees a complete node without children.
		if (listener != null) {
			listener.onLoadElement(name, node, root);
		}

		// Every DOM child, text nodes included, gets its own layout object.
		if (root.hasChildNodes()) {
			Node cur = root.getFirstChild();
			int index = 0;
			// Descends to the end of the childobj chain so that children created by an include are
			// not overwritten.
			CLayoutObjXNA curChild = node;
			while (curChild.childobj != null)
				curChild = curChild.childobj;

			if (cur != null) {
				if (listener != null)
					curChild.childobj = listener.getNewInstance(mainGame);
				else
					curChild.childobj = new CLayoutObjXNA(mainGame);
				curChild = curChild.childobj;
				curChild.parentobj = node;

			}
			// Each pass loads the current DOM child into curChild. If another DOM child follows,
			// it creates and links a fresh sibling for it; after the last one the method returns.
			while (cur != null) {

				loadNode(curChild, cur, node.Left, node.Top, node.xspeed, node.yspeed);
				index++;
				NodeList nodel = root.getChildNodes();
				int len = nodel.getLength();
				if (len > index) {
					try {
						cur = nodel.item(index);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (listener != null)
						curChild.nextobj = listener.getNewInstance(mainGame);
					else
						curChild.nextobj = new CLayoutObjXNA(mainGame);
					curChild.nextobj.prevobj = curChild;
					curChild.nextobj.parentobj = node;
					curChild = curChild.nextobj;
				} else {
					return;
				}
			}
		}
	}

	/**
	 * Clears this object's links and rebuilds the tree from the file, using xoffset and yoffset as
	 * the starting position. Any failure is printed and leaves whatever was built so far.
	 */
	public void load(String file, int xoffset, int yoffset, float xspeed, float yspeed) {

		this.nextobj = null;
		this.prevobj = null;
		this.childobj = null;
		this.parentobj = null;
		InputStream in = null;
		try {

			// When onSDCard is false the file is an app asset; otherwise it is read from the
			// external storage directory plus GameActivity.Direcory.
			if (!GameActivity.onSDCard) {
				in = mainGame.getAssets().open(file);
			}

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom;
			if (!GameActivity.onSDCard) {
				dom = builder.parse(in);
			} else {
				final File root = Environment.getExternalStorageDirectory();
				final String dir = root.getAbsolutePath();
				File f = new File(dir + "/" + GameActivity.Direcory + file);
				dom = builder.parse(f);
			}

			Element root = dom.getDocumentElement();

			loadNode(this, root, xoffset, yoffset, xspeed, yspeed);

			// Sizes are grown only after the whole tree exists, because init relies on every
			// child's final size.
			init(this);

			if (!GameActivity.onSDCard) {
				in.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recurses into children and siblings before touching the parent, so grown sizes bubble
	 * upward. Each recursive call uses that object's own listener for onInitElement.
	 */
	void init(CLayoutObjXNA node) {
		if (listener != null)
			listener.onInitElement(node);

		if (node.childobj != null)
			node.childobj.init(node.childobj);

		if (node.nextobj != null)
			node.nextobj.init(node.nextobj);

		// Left and Top are absolute, so the parent's extent is measured from the origin. A child
		// at Left 80 with Width 50 raises a parent Width of 100 to 130.
		if (node.parentobj != null) {
			if (node.parentobj.Width < node.Left + node.Width)
				node.parentobj.Width = node.Left + node.Width;

			if (node.parentobj.Height < node.Top + node.Height)
				node.parentobj.Height = node.Top + node.Height;
		}
	}

	/**
	 * Copies the position rather than keeping inPos; Left and Top get the truncated values.
	 */
	public void setPos(Vector2 inPos) {
		pos.X = inPos.X;
		pos.Y = inPos.Y;

		Left = (int) inPos.X;
		Top = (int) inPos.Y;
	}

	/**
	 * Splices node in directly after this one among its siblings. The node's parentobj is not set
	 * here.
	 */
	public void addObject(CLayoutObjXNA node) {
		if (nextobj != null) {
			node.nextobj = nextobj;
			nextobj.prevobj = node;
		}
		nextobj = node;
		node.prevobj = this;

		// The new node inherits this object's current scroll offset on top of its own.
		node.XOffset += XOffset;
		node.YOffset += YOffset;

		// Size only grows here: a texture larger than the stored size raises it, and a smaller one
		// leaves it as is.
		if (node.image != null) {
			if (node.Width < node.image.Width)
				node.Width = node.image.Width;
			if (node.Height < node.image.Height)
				node.Height = node.image.Height;
		}
		if (node.anim != null) {
			Texture2D tex = node.anim.getTexture();
			if (tex != null) {
				if (node.Width < tex.Width)
					node.Width = tex.Width;
				if (node.Height < tex.Height)
					node.Height = tex.Height;
			}
		}
	}

	/**
	 * Rejoins the neighbours around this object; its own links are not cleared.
	 */
	public void removeObject() {
		if (prevobj != null)
			prevobj.nextobj = nextobj;
		if (nextobj != null)
			nextobj.prevobj = prevobj;
	}

	/**
	 * Draws node, then its child subtree, then its later siblings, depth first. visible is not
	 * checked here. onDrawElement goes through the listener of the instance drawAll runs on, which
	 * for a child or sibling is its parent or previous sibling.
	 */
	public void drawAll(CLayoutObjXNA node, Color defaultSceneColor) {
		if (listener != null) {
			listener.onDrawElement(node, defaultSceneColor);
		}

		if (node.image != null) {
			tmpColor.copyColorFrom(Color.White);
			// Alpha scales every channel of white, so alpha 0.5 gives 127 in R, G, B and A.
			if (node.alpha != 1f) {
				tmpColor.A = tmpColor.B = tmpColor.G = tmpColor.R = (int) (node.alpha * 255f);
			}
			tmpColor.copyColorIfLighter(defaultSceneColor);

			node.posi.X = node.pos.X + node.XOffset;
			node.posi.Y = node.pos.Y + node.YOffset;

			// A non-default blend mode needs its own batch, so the current batch is ended and
			// reopened with that mode, then restored with a plain Begin afterwards.
			if (node.blendState != BlendState.AlphaBlend) {
				mainGame.spriteBatch.End();
				mainGame.spriteBatch.Begin(SpriteSortMode.BackToFront, node.blendState);
			}

			// The origin is the texture centre, so rotation turns about the centre. Adding the
			// half size puts the top-left corner at posi when the size matches the texture; for
			// example, posi.X 10 with halfWidth 32 gives rectangle X 42.
			tmpVector2.X = node.image.halfWidth;
			tmpVector2.Y = node.image.halfHeight;

			node.rectangle.X = (int) (node.posi.X + tmpVector2.X);
			node.rectangle.Y = (int) (node.posi.Y + tmpVector2.Y);
			node.rectangle.Width = node.Width;
			node.rectangle.Height = node.Height;

			mainGame.spriteBatch.Draw(node.image, node.rectangle, null, tmpColor, node.rotation, tmpVector2,
					node.spriteEffects, 0);

			if (node.blendState != BlendState.AlphaBlend) {
				mainGame.spriteBatch.End();
				mainGame.spriteBatch.Begin();
			}
		}
		if (node.anim != null) {
			tmpColor.copyColorFrom(Color.White);
			if (node.alpha != 1f) {
				tmpColor.A = tmpColor.B = tmpColor.G = tmpColor.R = (int) (node.alpha * 255f);
			}
			tmpColor.copyColorIfLighter(defaultSceneColor);
			if (node.blendState != BlendState.AlphaBlend) {
				mainGame.spriteBatch.End();
				mainGame.spriteBatch.Begin(SpriteSortMode.BackToFront, node.blendState);
			}

			tmpVector2.X = node.anim.getTexture().halfWidth;
			tmpVector2.Y = node.anim.getTexture().halfHeight;

			node.posi.X = node.pos.X + node.XOffset + tmpVector2.X;
			node.posi.Y = node.pos.Y + node.YOffset + tmpVector2.Y;

			node.rectangle.X = (int) node.posi.X;
			node.rectangle.Y = (int) node.posi.Y;
			node.rectangle.Width = node.Width;
			node.rectangle.Height = node.Height;

			mainGame.spriteBatch.Draw(node.anim.getTexture(), node.rectangle, null, tmpColor, node.rotation, tmpVector2,
					node.spriteEffects, 0);

			if (node.blendState != BlendState.AlphaBlend) {
				mainGame.spriteBatch.End();
				mainGame.spriteBatch.Begin();
			}
		}
		if (node.text != null && node.font != null) {
			posi.X = node.pos.X + node.XOffset;
			posi.Y = node.pos.Y + node.YOffset;
			mainGame.spriteBatch.DrawString(node.font, node.text, posi, defaultSceneColor);
		}

		// Child first, then sibling, so a child is drawn after its parent and later siblings after
		// earlier ones.
		if (node.childobj != null)
			node.drawAll(node.childobj, defaultSceneColor);
		if (node.nextobj != null)
			node.drawAll(node.nextobj, defaultSceneColor);
	}

	/**
	 * Draws this object and then, through the children's own draw, only the chain of first
	 * children; siblings are skipped. Position comes from pos alone, without XOffset. The listener
	 * is told only when an image is present and visible.
	 */
	void draw(Color defaultSceneColor)
	{

		if (image != null && visible) {

			if (listener != null) {
				listener.onDrawElement(this, defaultSceneColor);
			}

			if (this.blendState != BlendState.AlphaBlend) {
				mainGame.spriteBatch.End();
				mainGame.spriteBatch.Begin(SpriteSortMode.BackToFront, this.blendState);
			}

			tmpColor.copyColorFrom(Color.White);
			if (alpha != 1f) {
				tmpColor.A = tmpColor.B = tmpColor.G = tmpColor.R = (int) (alpha * 255f);
			}
			tmpColor.copyColorIfLighter(defaultSceneColor);

			tmpVector2.X = image.halfWidth;
			tmpVector2.Y = image.halfHeight;

			rectangle.X = (int) (pos.X + tmpVector2.X);
			rectangle.Y = (int) (pos.Y + tmpVector2.Y);
			rectangle.Width = Width;
			rectangle.Height = Height;
			
			mainGame.spriteBatch.Draw(image, rectangle, null, tmpColor, rotation, tmpVector2, spriteEffects, 0);

			if (this.blendState != BlendState.AlphaBlend) {
				mainGame.spriteBatch.End();
				mainGame.spriteBatch.Begin();
			}
		}

		if (anim != null && visible) {

			if (this.blendState != BlendState.AlphaBlend) {
				mainGame.spriteBatch.End();
				mainGame.spriteBatch.Begin(SpriteSortMode.BackToFront, this.blendState);
			}

			tmpColor.copyColorFrom(Color.White);
			if (alpha != 1f) {
				tmpColor.A = tmpColor.B = tmpColor.G = tmpColor.R = (int) (alpha * 255f);
			}
			tmpColor.copyColorIfLighter(defaultSceneColor);

			tmpVector2.X = anim.getTexture().halfWidth;
			tmpVector2.Y = anim.getTexture().halfHeight;

			rectangle.X = (int) (pos.X + tmpVector2.X);
			rectangle.Y = (int) (pos.Y + tmpVector2.Y);
			rectangle.Width = Width;
			rectangle.Height = Height;
			mainGame.spriteBatch.Draw(anim.getTexture(), rectangle, null, tmpColor, rotation, tmpVector2,
					spriteEffects, 0);

			if (this.blendState != BlendState.AlphaBlend) {
				mainGame.spriteBatch.End();
				mainGame.spriteBatch.Begin();
			}
		}
		if (text != null && text.length() > 0 && visible && font != null) {
			mainGame.spriteBatch.DrawString(font, text, pos, defaultSceneColor);
		}
		if (this.childobj != null)
			this.childobj.draw(defaultSceneColor);
	}

	/**
	 * Puts the node's offset to exactly the given value. The first call subtracts the old offset:
	 * the node lands at zero and its descendants and siblings move back by that amount scaled by
	 * their own speeds. Then the new value is added to the node unscaled and to the rest scaled;
	 * for example, a child with xspeed 2 moves 40 for xoffset 20.
	 */
	public void setOffsetIgnoreSpeedAll(CLayoutObjXNA node, float xoffset, float yoffset) {
		node.addOffsetIgnoreSpeedAll(node, -node.XOffset, -node.YOffset);

		node.XOffset += xoffset;
		node.YOffset += yoffset;

		if (node.childobj != null)
			node.childobj.addOffsetAll(node.childobj, xoffset, yoffset);
		if (node.nextobj != null)
			node.nextobj.addOffsetAll(node.nextobj, xoffset, yoffset);
	}

	/**
	 * The same as setOffsetIgnoreSpeedAll, but only on the X axis.
	 */
	public void setXOffsetIgnoreSpeedAll(CLayoutObjXNA node, float xoffset) {
		node.addOffsetIgnoreSpeedAll(node, -node.XOffset, 0f);

		node.XOffset += xoffset;

		if (node.childobj != null)
			node.childobj.addOffsetAll(node.childobj, xoffset, 0f);
		if (node.nextobj != null)
			node.nextobj.addOffsetAll(node.nextobj, xoffset, 0f);
	}

	/**
	 * Shifts node and its first child by the raw amount; deeper descendants and the first child's
	 * siblings move scaled by their own speeds.
	 */
	public void addOffsetIgnoreSpeed(CLayoutObjXNA node, float xoffset, float yoffset) {
		node.XOffset += xoffset;
		node.YOffset += yoffset;

		if (node.childobj != null)
			node.childobj.addOffsetIgnoreSpeedAll(node.childobj, xoffset, yoffset);
	}

	/**
	 * Unscaled for node itself; its children and siblings move by the delta times each one's own
	 * speed.
	 */
	public void addOffsetIgnoreSpeedAll(CLayoutObjXNA node, float xoffset, float yoffset) {
		node.XOffset += xoffset;
		node.YOffset += yoffset;

		if (node.childobj != null)
			node.childobj.addOffsetAll(node.childobj, xoffset, yoffset);
		if (node.nextobj != null)
			node.nextobj.addOffsetAll(node.nextobj, xoffset, yoffset);
	}

	/**
	 * Each object moves by delta times its own speed, so xspeed 0.5 with xoffset 10 moves it 5.
	 * Node's siblings do not move.
	 */
	public void addOffset(CLayoutObjXNA node, float xoffset, float yoffset) {
		node.XOffset += node.xspeed * xoffset;
		node.YOffset += node.yspeed * yoffset;

		if (node.childobj != null)
			node.childobj.addOffsetAll(node.childobj, xoffset, yoffset);
	}

	public void addOffsetAll(CLayoutObjXNA node, float xoffset, float yoffset) {
		node.XOffset += node.xspeed * xoffset;
		node.YOffset += node.yspeed * yoffset;

		if (node.childobj != null)
			node.childobj.addOffsetAll(node.childobj, xoffset, yoffset);
		if (node.nextobj != null)
			node.nextobj.addOffsetAll(node.nextobj, xoffset, yoffset);

	}

	/**
	 * Returns this object on a case-insensitive name match; otherwise it searches only the child
	 * subtree. A null or unmatched name yields null.
	 */
	public CLayoutObjXNA getObjByName(String name) {
		if (this.name == null || this.name.length() <= 0 || !this.name.equalsIgnoreCase(name)) {
			if (childobj != null)
				return childobj.getObjByNameAll(name);
			else
				return null;
		}

		return this;
	}

	/**
	 * Pre-order search of this object, its children, then its later siblings; the first match
	 * wins.
	 */
	CLayoutObjXNA getObjByNameAll(String name) {
		CLayoutObjXNA result = this;

		if (this.name == null || this.name.length() <= 0 || !this.name.equalsIgnoreCase(name)) {
			if (childobj != null) {
				result = childobj.getObjByNameAll(name);
				if (result != null)
					return result;
			}
			if (nextobj != null) {
				result = nextobj.getObjByNameAll(name);
			} else
				result = null;
		}

		return result;
	}

	/**
	 * Releases the animation and image textures of node, its children and its siblings. The
	 * listener's dispose is not called here.
	 */
	public void disposeAll(CLayoutObjXNA node) {
		
		if (node.anim != null) {
			node.anim = node.anim.dispose();
		}
		if (node.image != null) {
			node.mainGame.Content.deleteTexture(node.image);
			node.image = null;
		}
		if (node.childobj != null)
			node.childobj.disposeAll(node.childobj);
		if (node.nextobj != null)
			node.nextobj.disposeAll(node.nextobj);
	}

	/**
	 * Releases node itself and tells its listener, then releases the whole child subtree. Siblings
	 * are left untouched.
	 */
	public void dispose(CLayoutObjXNA node) {

		if (node.anim != null) {
			node.anim = node.anim.dispose();
		}
		if (node.image != null) {
			node.mainGame.Content.deleteTexture(node.image);
			node.image = null;
		}
		if (node.listener != null) {
			node.listener.dispose(node);
		}
		if (node.childobj != null)
			node.childobj.disposeAll(node.childobj);
	}

	/**
	 * Advances every animation in the node's subtree and its later siblings by the same time step.
	 */
	public void updateAll(CLayoutObjXNA node, float time) {

		if (node.anim != null) {
			node.anim.update(time);
		}

		if (node.childobj != null)
			node.childobj.updateAll(node.childobj, time);

		if (node.nextobj != null)
			node.nextobj.updateAll(node.nextobj, time);
	}

	/**
	 * Advances node and its child subtree, but not node's siblings.
	 */
	public void update(CLayoutObjXNA node, float time) {

		if (node.anim != null) {
			node.anim.update(time);
		}

		if (node.childobj != null)
			node.childobj.updateAll(node.childobj, time);
	}
}
