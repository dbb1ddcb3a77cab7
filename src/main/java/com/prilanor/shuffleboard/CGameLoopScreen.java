/*
 * Runs one shuffleboard match: it loads obstacle layouts from XML assets, lets the player fling a
 * puck by dragging it past a start line, steps the puck physics each frame and counts points when
 * a round ends. Each update either advances the end-of-round scoring animation or handles touch
 * input and then calls calcPositions. calcPositions moves every puck, applies friction and
 * resolves walls, puck pairs, spheres, puddles and barricades, then calls checkReady once a stop
 * or new puck has been flagged. checkReady passes the turn, fires the CPU shot in CPUTwoPlayer
 * mode, and after 5 or 10 moves turns on scoreing so doScore can slide each puck to its owner's
 * score panel. LoadContent must run before loadMap, and clearMap before loadMap, because loadMap
 * reads texture fields and only appends to the obstacle lists.
 */
package com.prilanor.shuffleboard;

import android.util.FloatMath;

import com.prilanor.engine.CSound;
import com.prilanor.engine.CVertices2D;
import com.prilanor.engine.Color;
import com.prilanor.engine.ContentManager;
import com.prilanor.engine.GameScreen;
import com.prilanor.engine.MathHelper;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.SpriteBatch;
import com.prilanor.engine.SpriteEffects;
import com.prilanor.engine.Texture2D;
import com.prilanor.engine.Vector2;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CGameLoopScreen implements GameScreen {
    /**
     * All layout is given in board units times shuffleScaleFactor, so the puck start (384, 896)
     * becomes (576, 1344) at a factor of 1.5.
     */
    public CGameLoopScreen(ShuffleBoardActivity mGame) {
        mainGame = mGame;
        sceneColor = Color.White;
        spriteBatch = mainGame.spriteBatch;
        disks = new Vector<CDisk>();
        // boardHeight is the bottom limit in checkBounds. boardWidth is measured from
        // tileSafeArea.X, so checkBounds adds that offset to its side walls.
        boardHeight = (int) (1024 * mainGame.shuffleScaleFactor);
        boardWidth = mainGame.tileSafeArea.Width;

        // The last argument is the owner. drawDisk treats any value but 0 as the second texture,
        // so playerDisk2 with owner 2 still draws as player two.
        playerDisk = new CDisk(new Vector2(384 * mainGame.shuffleScaleFactor, 896 * mainGame.shuffleScaleFactor), 0, 0,
                0);
        playerDisk2 = new CDisk(new Vector2(384 * mainGame.shuffleScaleFactor, 896 * mainGame.shuffleScaleFactor), 0, 0,
                2);

        // A 1x1 rectangle at the touch point, tested against pointerToDiskRect in update to decide
        // whether the finger grabbed the waiting puck.
        pointerRect = new Rectangle(0, 0, 1, 1);

        curPos = new Vector2();

        tmpVec = new Vector2();
        tmpVec2 = new Vector2();

        sphere = new Vector<CSphere>();
        barricade = new Vector<CBarricade>();
        barricadeBump = new Vector<CBarricadeBump>();
        puddle = new Vector<CPuddle>();

        mapItems = new Vector<CMapItems>();
        playerDrag = false;

        // At a factor of 1 this gives radius 37, diameter 74 and a squared diameter of 5476.
        // calcCollision compares squared centre distances against that value, so it needs no
        // square root.
        diskRadius = (int) (37 * mainGame.shuffleScaleFactor);
        diskDiameter = diskRadius * 2;
        diskDiameterPowTwo = (int) Math.pow(diskDiameter, 2);
        // turn 0 is always player one. ready true means the screen waits for a shot instead of
        // simulating one.
        playerMode = EPlayerMode.CPUTwoPlayer;
        turn = 0;
        move = 0;
        round = 0;
        ready = true;
        newRound = false;
        gameOver = false;
        scoreing = false;

        // Smaller Y is farther up the board. calcScore gives 3 points above line3PY, 2 above
        // line2PY and 1 above line1PY, e.g. 3, 2 and 1 points for Y below 200, 420 and 800 at
        // factor 1.
        line1PY = 800 * mainGame.shuffleScaleFactor;
        line2PY = 420 * mainGame.shuffleScaleFactor;
        line3PY = 200 * mainGame.shuffleScaleFactor;

        // Score panel corners: red (player two) on the left, green (player one) to its right, and
        // a centred green panel for single player.
        scoreBackRedPos = new Vector2(0, 770 * mainGame.shuffleScaleFactor);
        scoreBackGreenPos = new Vector2(385 * mainGame.shuffleScaleFactor, 770 * mainGame.shuffleScaleFactor);
        scoreBackGreenMiddlePos = new Vector2((mainGame.screenSize.X - 385 * mainGame.shuffleScaleFactor) / 2, 770
                * mainGame.shuffleScaleFactor);
        pointerWinnerPlayer1Pos = new Vector2(445 * mainGame.shuffleScaleFactor, 755 * mainGame.shuffleScaleFactor);
        pointerWinnerPlayer2Pos = new Vector2(95 * mainGame.shuffleScaleFactor, 755 * mainGame.shuffleScaleFactor);
        pointerWinnerTiePos = new Vector2(355 * mainGame.shuffleScaleFactor, 755 * mainGame.shuffleScaleFactor);
        // setToEnd keeps the score text from pulsing on the first frames. setscorePlayerString1
        // and 2 later call reset to pulse it after each added point.
        scorePlayer1StringScale = new CScaleAnim(1, 1.3f, 1, 0.1f, 0.2f);
        scorePlayer1StringScale.setToEnd();

        scorePlayer2StringScale = new CScaleAnim(1, 1.3f, 1, 0.1f, 0.2f);
        scorePlayer2StringScale.setToEnd();

        scorePlayer1String = "0";
        scorePlayer2String = "0";
        // Only "0" is measured here. The Y origins stay at this height for every later score
        // string, because the setters update only X.
        Vector2 val = ShuffleBoardActivity.standartFont.MeasureString(scorePlayer1String);
        scorePlayer1Origin = new Vector2(val.X / 2, val.Y / 2);
        scorePlayer2Origin = new Vector2(val.X / 2, val.Y / 2);

        // The score text sits 200 right and 60 down from its panel's corner, scaled.
        scorePlayer1Pos = new Vector2(scoreBackGreenPos.X + 200 * mainGame.shuffleScaleFactor, scoreBackGreenPos.Y + 60
                * mainGame.shuffleScaleFactor);
        scorePlayer2Pos = new Vector2(scoreBackRedPos.X + 200 * mainGame.shuffleScaleFactor, scoreBackRedPos.Y + 60
                * mainGame.shuffleScaleFactor);
        scoreSinlgePlayerPos = new Vector2(scoreBackGreenMiddlePos.X + 200 * mainGame.shuffleScaleFactor,
                scoreBackGreenMiddlePos.Y + 60 * mainGame.shuffleScaleFactor);

        // Offsets of the sample points on the disk outline
        sinCosVectors = new Vector2[precision];
        // precision already holds 180, since field initializers run before this body. The loop
        // fills slots 0 to precision-2, which are exactly the indices x-1 that
        // calcCollisionDisk2Vertices reads.
        for (int x = 1; x < precision; x++) {
            sinCosVectors[x - 1] = new Vector2((float) (diskRadius * Math.sin(x * 360 / precision)),
                    (float) (diskRadius * Math.cos(x * 360 / precision)));
        }

        // The slide starts marked done, so doScore's first puck does not wait on a slide that
        // never began.
        diskAnim = new CMoveAnim(0, 0, 0, 0, 1);
        diskAnim.isSlideDone = true;

    }

    /**
     * Empties every obstacle list and mapItems so the next loadMap starts from an empty map, and
     * puts the start line back at 700 scaled.
     */
    public void clearMap() {
        sphere.clear();
        barricade.clear();
        barricadeBump.clear();
        puddle.clear();
        mapItems.clear();
        startLineY = 700 * mainGame.shuffleScaleFactor;

    }

    /**
     * Loads a map
     */
    public void loadMap(String map) {

        int i;
        // Parses the asset as XML. The direct children named type, xpos and ypos of each Item
        // element fill one CMapItems, with positions multiplied by shuffleScaleFactor, e.g. xpos
        // 100 at factor 1.5 becomes 150. Any exception stops parsing, but items already added
        // still become obstacles below.
        try {
            InputStream in = mainGame.getAssets().open(map);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document dom = builder.parse(in);
            Element root = dom.getDocumentElement();

            NodeList items = root.getElementsByTagName("Item");
            if (items.getLength() > 0) {

                for (i = 0; i < items.getLength(); i++) {
                    CMapItems curMapItem = new CMapItems();
                    Node item = items.item(i);

                    if (item != null) {
                        NodeList attribs = item.getChildNodes();
                        for (int j = 0; j < attribs.getLength(); j++) {
                            Node val = attribs.item(j);

                            if (val.getNodeName().equals("type")) {
                                // getFirstChild is the element's text node. An element with no
                                // text makes this throw, which ends the parse through the catch
                                // below.
                                String value = val.getFirstChild().getNodeValue();
                                if (value != null) {
                                    curMapItem.Type = String.copyValueOf(value.toCharArray());
                                }
                            } else if (val.getNodeName().equals("xpos")) {
                                String value = val.getFirstChild().getNodeValue();
                                if (value != null) {

                                    curMapItem.pos.X = Float.parseFloat(value) * mainGame.shuffleScaleFactor;
                                }
                            } else if (val.getNodeName().equals("ypos")) {
                                String value = val.getFirstChild().getNodeValue();
                                if (value != null) {
                                    curMapItem.pos.Y = Float.parseFloat(value) * mainGame.shuffleScaleFactor;
                                }
                            }
                        }

                        mapItems.add(curMapItem);
                    }
                }
            }
            in.close();
        } catch (Exception e) {

        }
        // Second pass: each parsed item becomes an obstacle at its scaled position. Types match
        // without regard to case; unknown types add nothing. The Vector2 arguments are the
        // obstacle's collision outline, offset from pos and scaled.
        for (i = 0; i < mapItems.size(); i++) {
            CMapItems item = mapItems.elementAt(i);
            if (item.Type.equalsIgnoreCase("barricade01")) {

                // barricade01 is a flat horizontal bar spanning x 9 to 384 and y 7 to 32 around
                // its position. barricade02 below is the same bar turned upright, x 7 to 32 and y
                // 9 to 384.
                CBarricade newPolygone = new CBarricade(item.pos.X, item.pos.Y, new Vector2(9 * mainGame.shuffleScaleFactor,
                        7 * mainGame.shuffleScaleFactor), new Vector2(384 * mainGame.shuffleScaleFactor, 7
                        * mainGame.shuffleScaleFactor), new Vector2(384 * mainGame.shuffleScaleFactor, 32 * mainGame.shuffleScaleFactor),
                        new Vector2(9 * mainGame.shuffleScaleFactor, 32 * mainGame.shuffleScaleFactor), barricade01Texture);
                barricade.add(newPolygone);
            } else if (item.Type.equalsIgnoreCase("barricade02")) {

                CBarricade newPolygone = new CBarricade(item.pos.X, item.pos.Y, new Vector2(7 * mainGame.shuffleScaleFactor,
                        9 * mainGame.shuffleScaleFactor), new Vector2(32 * mainGame.shuffleScaleFactor, 9 * mainGame.shuffleScaleFactor),
                        new Vector2(32 * mainGame.shuffleScaleFactor, 384 * mainGame.shuffleScaleFactor), new Vector2(
                        7 * mainGame.shuffleScaleFactor, 384 * mainGame.shuffleScaleFactor), barricade02Texture);
                barricade.add(newPolygone);
            } else if (item.Type.equalsIgnoreCase("barricade03")) {

                // barricade03 to 06 take four outline corners plus two further points.
                // calcPositions uses their intersectsBumper and bumpNormal to kick the puck
                // instead of only bouncing it.
                CBarricadeBump newPolygone = new CBarricadeBump(item.pos.X, item.pos.Y, new Vector2(12 * mainGame.shuffleScaleFactor,
                        7 * mainGame.shuffleScaleFactor), new Vector2(386 * mainGame.shuffleScaleFactor, 7
                        * mainGame.shuffleScaleFactor), new Vector2(386 * mainGame.shuffleScaleFactor, 36
                        * mainGame.shuffleScaleFactor), new Vector2(12 * mainGame.shuffleScaleFactor, 36 * mainGame.shuffleScaleFactor), new Vector2(
                        378 * mainGame.shuffleScaleFactor, 9 * mainGame.shuffleScaleFactor), new Vector2(18 * mainGame.shuffleScaleFactor,
                        9 * mainGame.shuffleScaleFactor), barricade03Texture);
                barricadeBump.add(newPolygone);
            } else if (item.Type.equalsIgnoreCase("barricade04")) {

                CBarricadeBump newPolygone = new CBarricadeBump(item.pos.X, item.pos.Y, new Vector2(12 * mainGame.shuffleScaleFactor,
                        5 * mainGame.shuffleScaleFactor), new Vector2(386 * mainGame.shuffleScaleFactor, 5
                        * mainGame.shuffleScaleFactor), new Vector2(386 * mainGame.shuffleScaleFactor, 36
                        * mainGame.shuffleScaleFactor), new Vector2(12 * mainGame.shuffleScaleFactor, 36 * mainGame.shuffleScaleFactor), new Vector2(
                        23 * mainGame.shuffleScaleFactor, 33 * mainGame.shuffleScaleFactor), new Vector2(375 * mainGame.shuffleScaleFactor,
                        33 * mainGame.shuffleScaleFactor), barricade04Texture);
                barricadeBump.add(newPolygone);
            } else if (item.Type.equalsIgnoreCase("barricade05")) {

                // barricade05 and 06 are slanted four-sided outlines, mirror images in spirit:
                // their corners climb from lower left to upper right and from upper left to lower
                // right.
                CBarricadeBump newPolygone = new CBarricadeBump(item.pos.X, item.pos.Y, new Vector2(8
                        * mainGame.shuffleScaleFactor, 162 * mainGame.shuffleScaleFactor), new Vector2(348 * mainGame.shuffleScaleFactor,
                        3 * mainGame.shuffleScaleFactor), new Vector2(361 * mainGame.shuffleScaleFactor, 33
                        * mainGame.shuffleScaleFactor), new Vector2(20 * mainGame.shuffleScaleFactor, 191 * mainGame.shuffleScaleFactor),
                        new Vector2(31 * mainGame.shuffleScaleFactor, 184 * mainGame.shuffleScaleFactor), new Vector2(350
                        * mainGame.shuffleScaleFactor, 34 * mainGame.shuffleScaleFactor), barricade05Texture);
                barricadeBump.add(newPolygone);
            } else if (item.Type.equalsIgnoreCase("barricade06")) {

                CBarricadeBump newPolygone = new CBarricadeBump(item.pos.X, item.pos.Y, new Vector2(47 * mainGame.shuffleScaleFactor,
                        8 * mainGame.shuffleScaleFactor), new Vector2(388 * mainGame.shuffleScaleFactor, 162
                        * mainGame.shuffleScaleFactor), new Vector2(375 * mainGame.shuffleScaleFactor, 192
                        * mainGame.shuffleScaleFactor), new Vector2(33 * mainGame.shuffleScaleFactor, 33 * mainGame.shuffleScaleFactor), new Vector2(
                        43 * mainGame.shuffleScaleFactor, 36 * mainGame.shuffleScaleFactor), new Vector2(360 * mainGame.shuffleScaleFactor,
                        183 * mainGame.shuffleScaleFactor), barricade06Texture);
                barricadeBump.add(newPolygone);
            } else if (item.Type.equalsIgnoreCase("barricade07")) {

                // Spheres are circles. The third argument, 76, 54 or 34 scaled, is the radius that
                // calcCollisionDisk2Sphere and fixOverlapDisk2Sphere add to diskRadius.
                CSphere newSphere = new CSphere(item.pos.X, item.pos.Y, 76 * mainGame.shuffleScaleFactor, barricade07Texture,
                        57 * mainGame.shuffleScaleFactor, 57 * mainGame.shuffleScaleFactor);
                sphere.add(newSphere);
            } else if (item.Type.equalsIgnoreCase("barricade08")) {

                CSphere newSphere = new CSphere(item.pos.X, item.pos.Y, 54 * mainGame.shuffleScaleFactor, barricade08Texture,
                        40 * mainGame.shuffleScaleFactor, 40 * mainGame.shuffleScaleFactor);
                sphere.add(newSphere);
            } else if (item.Type.equalsIgnoreCase("barricade09")) {

                CSphere newSphere = new CSphere(item.pos.X, item.pos.Y, 34 * mainGame.shuffleScaleFactor, barricade09Texture,
                        26 * mainGame.shuffleScaleFactor, 26 * mainGame.shuffleScaleFactor);
                sphere.add(newSphere);
            } else if (item.Type.equalsIgnoreCase("puddle1")) {

                // Puddle and snow types differ only in size, texture and the signed value passed
                // before the texture. calcCollisionDisk2Puddle tests the puck against each
                // puddle's rect.
                CPuddle newpuddle = new CPuddle(item.pos.X, item.pos.Y, 0, 0, 377 * mainGame.shuffleScaleFactor,
                        364 * mainGame.shuffleScaleFactor, -1f, puddle1Texture);
                puddle.add(newpuddle);
            } else if (item.Type.equalsIgnoreCase("puddle2")) {

                CPuddle newpuddle = new CPuddle(item.pos.X, item.pos.Y, 0, 0, 208 * mainGame.shuffleScaleFactor,
                        183 * mainGame.shuffleScaleFactor, -0.8f, puddle2Texture);
                puddle.add(newpuddle);
            } else if (item.Type.equalsIgnoreCase("puddle3")) {

                CPuddle newpuddle = new CPuddle(item.pos.X, item.pos.Y, 0, 0, 141 * mainGame.shuffleScaleFactor,
                        136 * mainGame.shuffleScaleFactor, -0.8f, puddle3Texture);
                puddle.add(newpuddle);
            } else if (item.Type.equalsIgnoreCase("snow1")) {

                CPuddle newpuddle = new CPuddle(item.pos.X, item.pos.Y, 0, 0, 317 * mainGame.shuffleScaleFactor,
                        180 * mainGame.shuffleScaleFactor, 2f, snow1Texture);
                puddle.add(newpuddle);
            } else if (item.Type.equalsIgnoreCase("snow2")) {

                CPuddle newpuddle = new CPuddle(item.pos.X, item.pos.Y, 0, 0, 465 * mainGame.shuffleScaleFactor,
                        211 * mainGame.shuffleScaleFactor, 2f, snow2Texture);
                puddle.add(newpuddle);
            }

        }
        // The start line is set again after loading.
        startLineY = 700 * mainGame.shuffleScaleFactor;
    }

    @Override
    public void LoadContent(ContentManager Content) {
        // Loads all textures and sounds. It must run before loadMap, which passes these texture
        // fields into the obstacles it builds.
        backGround = Content.LoadTexture2D("gfx/background");
        player1Texture = Content.LoadTexture2D("gfx/pukPlayer");
        player2Texture = Content.LoadTexture2D("gfx/pukCpu");

        barricade01Texture = Content.LoadTexture2D("gfx/barricade/barricade01");
        barricade02Texture = Content.LoadTexture2D("gfx/barricade/barricade02");
        barricade03Texture = Content.LoadTexture2D("gfx/barricade/barricade03");
        barricade04Texture = Content.LoadTexture2D("gfx/barricade/barricade04");
        barricade05Texture = Content.LoadTexture2D("gfx/barricade/barricade05");
        barricade06Texture = Content.LoadTexture2D("gfx/barricade/barricade06");
        barricade07Texture = Content.LoadTexture2D("gfx/barricade/barricade07");
        barricade08Texture = Content.LoadTexture2D("gfx/barricade/barricade08");
        barricade09Texture = Content.LoadTexture2D("gfx/barricade/barricade09");
        scoreBackGreeTexture = Content.LoadTexture2D("gfx/scoreBackGreen");
        scoreBackRedTexture = Content.LoadTexture2D("gfx/scoreBackRed");
        pointerWinnerTexture = Content.LoadTexture2D("gfx/pointerWinner");
        // The index is earnedStars, 0 to 3, so draw shows coins0, coins100, coins500 or coins1000
        // to match the coins that calcLevelScoreing awards.
        coinsTextures = new Texture2D[4];
        coinsTextures[0] = Content.LoadTexture2D("gfx/coins0");
        coinsTextures[1] = Content.LoadTexture2D("gfx/coins100");
        coinsTextures[2] = Content.LoadTexture2D("gfx/coins500");
        coinsTextures[3] = Content.LoadTexture2D("gfx/coins1000");
        coinsTextureOrigin = new Vector2(coinsTextures[0].halfWidth, coinsTextures[0].halfHeight);
        // Pulses from 1 up to 1.5 and back. newRound and newGame reset it, and update advances it
        // only while showCoins is set.
        coinsScoreScale = new CScaleAnim(1f, 1.5f, 1f, 0.2f, 0.3f);
        // Unlike the other positions, coinsPos is not multiplied by shuffleScaleFactor.
        coinsPos = new Vector2(386, 412);

        // Snow and Puddles
        puddle1Texture = Content.LoadTexture2D("gfx/barricade/puddle1");
        puddle2Texture = Content.LoadTexture2D("gfx/barricade/puddle2");
        puddle3Texture = Content.LoadTexture2D("gfx/barricade/puddle3");
        snow1Texture = Content.LoadTexture2D("gfx/barricade/snow1");
        snow2Texture = Content.LoadTexture2D("gfx/barricade/snow2");

        // The texture centre. Every puck draw uses it as origin, so disk.pos is the puck's centre
        // on screen, which the collision math also assumes.
        disksOrigin = new Vector2(player1Texture.Width / 2f, player1Texture.Height / 2f);
        // The grab area is the whole sprite. update moves its corner to the waiting puck's centre
        // minus disksOrigin.
        pointerToDiskRect = new Rectangle(0, 0, player1Texture.Width, player1Texture.Height);
        // A square of 50 scaled units (75 at factor 1.5), used only for the puddle overlap test.
        DiscRect = new Rectangle(0, 0, (int) (mainGame.shuffleScaleFactor * 50), (int) (mainGame.shuffleScaleFactor * 50));

        ballTickSound = new CSound(mainGame, "snd/ballTick");
        bumpSound = new CSound(mainGame, "snd/bump");

    }

    @Override
    public void draw(Color defaultSceneColor) {
        spriteBatch.Begin();
        spriteBatch.Draw(backGround, Vector2.Zero, defaultSceneColor);

        // Fishs
        int i;
        for (i = 0; i < mainGame.fishs.size(); i++) {
            ShuffleBoardActivity.CFishAnims anim = mainGame.fishs.elementAt(i);

            spriteBatch.Draw(anim.anim.getTexture(), anim.pos, null, defaultSceneColor, anim.rotation, mainGame.fishOrigin,
                    anim.scale, SpriteEffects.None, 0);
        }

        // Puddle
        for (i = 0; i < puddle.size(); i++) {
            CPuddle pu = puddle.elementAt(i);
            spriteBatch.Draw(pu.texture, pu.pos, defaultSceneColor);
        }

        drawDisks(defaultSceneColor);

        // Picks the waiting puck to draw. CPUTwoPlayer shows it only on the human's turn 0.
        // TwoPlayer shows whichever player is on turn. Single player always shows playerDisk.
        // Nothing shows while a shot is in play.
        if (playerMode == EPlayerMode.CPUTwoPlayer) {
            if (turn == 0 && ready)
                drawDisk(playerDisk, defaultSceneColor);
        } else if (playerMode == EPlayerMode.TwoPlayer) {
            if (ready) {
                if (turn == 0)
                    drawDisk(playerDisk, defaultSceneColor);
                else
                    drawDisk(playerDisk2, defaultSceneColor);
            }

        } else {
            if (ready)
                drawDisk(playerDisk, defaultSceneColor);
        }

        for (i = 0; i < sphere.size(); i++) {
            CSphere sp = sphere.elementAt(i);
            spriteBatch.Draw(sp.texture, sp.pos, null, defaultSceneColor, 0, sp.origin, 1, SpriteEffects.None, 0);
        }

        for (i = 0; i < barricade.size(); i++) {
            CBarricade ba = barricade.elementAt(i);
            spriteBatch.Draw(ba.texture, ba.pos, defaultSceneColor);
        }

        for (i = 0; i < barricadeBump.size(); i++) {
            CBarricadeBump ba = barricadeBump.elementAt(i);
            spriteBatch.Draw(ba.texture, ba.pos, defaultSceneColor);
        }

        // The end-of-round overlay: one centred panel in single player, two panels side by side
        // otherwise.
        if (scoreing) {
            if (playerMode == EPlayerMode.SinglePlayer) {
                spriteBatch.Draw(scoreBackGreeTexture, scoreBackGreenMiddlePos, defaultSceneColor);
                spriteBatch.DrawString(ShuffleBoardActivity.standartFont, scorePlayer1String, scoreSinlgePlayerPos, defaultSceneColor,
                        0, scorePlayer1Origin, scorePlayer1StringScale.scale, SpriteEffects.None, 0);

            } else {
                spriteBatch.Draw(scoreBackRedTexture, scoreBackRedPos, defaultSceneColor);
                spriteBatch.Draw(scoreBackGreeTexture, scoreBackGreenPos, defaultSceneColor);
                spriteBatch.DrawString(ShuffleBoardActivity.standartFont, scorePlayer1String, scorePlayer1Pos, defaultSceneColor,
                        0, scorePlayer1Origin, scorePlayer1StringScale.scale, SpriteEffects.None, 0);
                spriteBatch.DrawString(ShuffleBoardActivity.standartFont, scorePlayer2String, scorePlayer2Pos, defaultSceneColor,
                        0, scorePlayer2Origin, scorePlayer2StringScale.scale, SpriteEffects.None, 0);

                // The winner pointer sits over player one's panel if scoreP1 is higher, over
                // player two's if lower, and at the middle position on a tie.
                if (showWinnerPointer) {
                    if (scoreP1 > scoreP2) {
                        spriteBatch.Draw(pointerWinnerTexture, pointerWinnerPlayer1Pos, defaultSceneColor);
                    } else if (scoreP1 < scoreP2) {
                        spriteBatch.Draw(pointerWinnerTexture, pointerWinnerPlayer2Pos, defaultSceneColor);
                    } else {
                        spriteBatch.Draw(pointerWinnerTexture, pointerWinnerTiePos, defaultSceneColor);

                    }
                }
            }
            if (showCoins) {
                // earnedStars is set only by calcLevelScoreing, which also sets showCoins, so the
                // index matches the coins just awarded.
                spriteBatch.Draw(coinsTextures[earnedStars], coinsPos, null, defaultSceneColor, 0, coinsTextureOrigin,
                        coinsScoreScale.scale, SpriteEffects.None, 0);
            }
        }

        // Draw Pause menu
        if (showPauseMenu) {
            drawPauseMenu(defaultSceneColor);
        }

        spriteBatch.End();
    }

    /**
     * Rebuilds the text from scoreP1, recentres its origin horizontally for the new width (e.g.
     * "12" is wider than "9"), and restarts the pulse.
     */
    void setscorePlayerString1() {
        scorePlayer1String = Integer.toString(scoreP1);
        Vector2 val = ShuffleBoardActivity.standartFont.MeasureString(scorePlayer1String);
        scorePlayer1Origin.X = val.X / 2;
        scorePlayer1StringScale.reset();
    }

    void setscorePlayerString2() {
        scorePlayer2String = Integer.toString(scoreP2);
        Vector2 val = ShuffleBoardActivity.standartFont.MeasureString(scorePlayer2String);
        scorePlayer2Origin.X = val.X / 2;
        scorePlayer2StringScale.reset();
    }

    /**
     * Clears pucks and scoring state for the next round. Unlike newGame, it keeps scoreP1, scoreP2
     * and round, leaves the player pucks where they are and does not close the pause menu.
     */
    public void newRound() {
        disks.clear();
        move = 0;
        turn = 0;
        ready = true;
        playerDrag = false;
        scoreing = false;
        doScoreindex = 0;
        doScorePlayer = 0;
        currentDiskAnim = null;
        showDiskScore = true;
        showWinnerPointer = false;
        diskAnim.isSlideDone = true;
        scorePlayer1String = "0";
        scorePlayer2String = "0";
        coinsScoreScale.reset();
        showCoins = false;

    }

    /**
     * Puts both waiting pucks back at the start spot, scaled. update calls this right after a
     * shot.
     */
    public void resetPlayerDisk() {
        playerDisk.pos.X = playerDisk2.pos.X = 384 * mainGame.shuffleScaleFactor;
        playerDisk.pos.Y = playerDisk2.pos.Y = 896 * mainGame.shuffleScaleFactor;
    }

    /**
     * Full restart: clears pucks, puts round at 1 and both scores at 0, and closes the pause menu.
     * updatePauseMenu calls it for the replay button.
     */
    public void newGame() {
        disks.clear();
        resetPlayerDisk();
        move = 0;
        turn = 0;
        round = 1;
        scoreP1 = scoreP2 = 0;
        ready = true;
        scoreing = false;
        doScoreindex = 0;
        doScorePlayer = 0;
        playerDrag = false;
        currentDiskAnim = null;
        showDiskScore = true;
        showWinnerPointer = false;
        diskAnim.isSlideDone = true;
        scorePlayer1String = "0";
        scorePlayer2String = "0";
        coinsScoreScale.reset();
        showCoins = false;
        showPauseMenu = false;
    }

    void drawPauseMenu(Color defaultSceneColor) {
        spriteBatch.Draw(mainGame.menuScreen.backToMenuTexture, mainGame.menuScreen.backToMenuPos, defaultSceneColor);
        spriteBatch.Draw(mainGame.menuScreen.replayGameTexture, mainGame.menuScreen.replayGamePos, defaultSceneColor);
    }

    /**
     * A back press counts on release: pressed last frame, up now. Outside scoring it only closes
     * the menu. During scoring, the menu is the end-of-round menu, so back leaves for the main
     * menu when buttonMode is 0 and for the level chooser otherwise.
     */
    void updatePauseMenu(float time) {
        if (mainGame.previouseBack && !mainGame.currentBack) {
            if (!scoreing) {
                showPauseMenu = false;
                return;
            }
            if (mainGame.menuScreen.buttonMode.value == 0) {
                mainGame.switchGameMode(EGMODE.GMODE_MENU);
                mainGame.hideAd();
            } else {
                mainGame.switchGameMode(EGMODE.GMODE_LEVELCHOOSER);
            }
            showPauseMenu = false;
        }
        // Buttons also fire on release: a finger was down last frame and none is now. The touch
        // position is then read from getCurrentTouchPos.
        if (mainGame.currentToucheState.AnyTouch() == false && mainGame.previouseToucheState.AnyTouch()) {
            Vector2 tpos = mainGame.getCurrentTouchPos();
            if (mainGame.menuScreen.backToMenu.Intersects(tpos)) {
                if (mainGame.menuScreen.buttonMode.value == 0) {
                    if (scoreing) {
                        mainGame.hideAd();
                    }
                    mainGame.switchGameMode(EGMODE.GMODE_MENU);
                } else {
                    mainGame.switchGameMode(EGMODE.GMODE_LEVELCHOOSER);
                }
                showPauseMenu = false;
            } else if (mainGame.menuScreen.replayGame.Intersects(tpos)) {
                // hideAd is called only in the scoring state, matching checkReady, which calls
                // showAd when it turns scoring on.
                if (scoreing)
                    mainGame.hideAd();
                newGame();
                showPauseMenu = false;
            }
        }
    }

    @Override
    public void update(float time) {

        // While the menu is open, the rest of the frame still runs. Only the frame that opens the
        // menu returns early.
        if (showPauseMenu) {
            updatePauseMenu(time);
        } else if (mainGame.previouseBack && !mainGame.currentBack) {
            showPauseMenu = true;
            return;
        }
        // The scoring branch pulses each puck's score label and the score strings, and moves the
        // sliding puck along diskAnim's path by copying its position every frame.
        if (scoreing) {
            for (int i = 0; i < disks.size(); i++) {
                disks.elementAt(i).scoreScaleAnim.update(time);
            }
            scorePlayer1StringScale.update(time);
            if (currentDiskAnim != null) {
                diskAnim.update(time);

                currentDiskAnim.pos.X = diskAnim.pos.X;
                currentDiskAnim.pos.Y = diskAnim.pos.Y;
            }
            if (playerMode != EPlayerMode.SinglePlayer)
                scorePlayer2StringScale.update(time);
            // doScore returns false once every puck is tallied. The winner pointer and the menu
            // then stay up until the player chooses.
            if (!doScore(time)) {

                showWinnerPointer = true;
                showPauseMenu = true;
            }
            if (showCoins) {
                coinsScoreScale.update(time);
            }
            return;
        }
        // A shot is two phases. While a finger is down, the puck follows it. Once the finger
        // lifts, or release has been set by crossing the start line, the puck is fired.
        if (ready) {
            // release forces the else branch on the next frame even if the finger is still down,
            // so crossing the start line fires the puck at once.
            if (mainGame.currentToucheState.AnyTouch() && !release) {
                if (turn == 0) {
                    pointerToDiskRect.X = (int) (playerDisk.pos.X - disksOrigin.X);
                    pointerToDiskRect.Y = (int) (playerDisk.pos.Y - disksOrigin.Y);
                } else {
                    pointerToDiskRect.X = (int) (playerDisk2.pos.X - disksOrigin.X);
                    pointerToDiskRect.Y = (int) (playerDisk2.pos.Y - disksOrigin.Y);
                }
                pointerRect.X = (int) mainGame.currentToucheState.Position(0).X;
                pointerRect.Y = (int) (mainGame.currentToucheState.Position(0).Y);

                // The finger grabs the puck only if it lands inside the sprite. A touch elsewhere
                // leaves playerDrag false and fires nothing.
                if (pointerToDiskRect.Intersects(pointerRect)) {
                    playerDrag = true;
                }
            } else {
                // The shot velocity comes from newPos, the last per-frame touch delta, times
                // densityFactor*1.6. Each axis is clamped to ±70 and then multiplied by 0.25 in
                // newDisk. Example: densityFactor 1.5 and delta (0, -20) give (0, -48), so the
                // puck starts at (0, -12) per frame.
                if (playerDrag) {
                    final float lenght = 3.2f;
                    if (mainGame.currentToucheState.AnyTouch()) {
                        Vector2.Mul(newPos, mainGame.densityFactor * 0.5f * lenght, tmpVec);
                    } else {
                        Vector2.Mul(newPos, mainGame.densityFactor * 0.5f * lenght, tmpVec);
                    }
                    tmpVec.X = MathHelper.Clamp(tmpVec.X, -70, 70);
                    tmpVec.Y = MathHelper.Clamp(tmpVec.Y, -70, 70);
                    if (turn == 0) {

                        newDisk(playerDisk.pos, tmpVec, 0.25f, 0);
                    } else {

                        newDisk(playerDisk2.pos, tmpVec, 0.25f, 1);
                    }
                    // ready stays false until checkReady sees every puck at rest.
                    ready = false;
                    resetPlayerDisk();
                }
                release = false;
                playerDrag = false;
            }

            // While dragging, the puck is pinned to the finger. Dropping below the start line is
            // allowed, but moving above it (smaller Y) sets release.
            if (playerDrag) {
                oldPos.X = curPos.X;
                oldPos.Y = curPos.Y;
                curPos.X = mainGame.currentToucheState.Position(0).X;
                curPos.Y = mainGame.currentToucheState.Position(0).Y;

                if (turn == 0) { // Player one
                    if (curPos.Y < startLineY) {

                        release = true;
                    }
                    playerDisk.pos.X = curPos.X;
                    playerDisk.pos.Y = curPos.Y;

                } else { // Player two
                    if (curPos.Y < startLineY) {

                        release = true;
                    }
                    playerDisk2.pos.X = curPos.X;
                    playerDisk2.pos.Y = curPos.Y;

                }
            }
        }

        // The physics step runs every frame that is not spent on the tally, including frames where
        // the pause menu is open.
        calcPositions();

        // newPos is taken after the physics step, so the shot uses the delta from the last frame
        // the finger was down.
        if (mainGame.isTouched[0]) {
            newPos.X = mainGame.deltaTouchX[0];
            newPos.Y = mainGame.deltaTouchY[0];
        }
    }

    /**
     * Pucks marked out are skipped. A score of -1 means no score yet, so the label appears only
     * after doScore has called setScore.
     */
    public void drawDisks(Color defaultSceneColor) {
        for (int i = 0; i < disks.size(); i++) {

            CDisk disk = disks.elementAt(i);
            if (!disk.out) {
                if (disk.player == 0) {

                    spriteBatch.Draw(player1Texture, disk.pos, null, defaultSceneColor, 0, disksOrigin, 1, SpriteEffects.None, 0);
                } else {
                    spriteBatch.Draw(player2Texture, disk.pos, null, defaultSceneColor, 0, disksOrigin, 1, SpriteEffects.None, 0);
                }
                if (disks.elementAt(i).score != -1) {
                    spriteBatch.DrawString(ShuffleBoardActivity.standartFont, disk.scoreString, disk.pos, defaultSceneColor, 0,
                            disk.scoreOrigin, disk.scoreScaleAnim.scale, SpriteEffects.None, 0);
                }
            }
        }
    }

    /**
     * Draws a single puck with player one's texture for owner 0 and player two's for any other
     * owner.
     */
    public void drawDisk(CDisk d, Color defaultSceneColor) {
        if (d.player == 0) {

            spriteBatch.Draw(player1Texture, d.pos, null, defaultSceneColor, 0, disksOrigin, 1, SpriteEffects.None, 0);
        } else {
            spriteBatch.Draw(player2Texture, d.pos, null, defaultSceneColor, 0, disksOrigin, 1, SpriteEffects.None, 0);
        }

    }

    /**
     * The puck keeps its tangential velocity and takes the sphere's velocity along the line of
     * centres. Because calcPositions sets the sphere's velocity to the puck's negated, the normal
     * part flips. Example: a puck moving (0, 5) with a sphere 10 below gives kii 0 and kij -0.5,
     * so the new velocity is (0, -5). d2 != 0 avoids dividing by zero when the centres coincide.
     */
    private boolean calcCollisionDisk2Sphere(CDisk i, CSphere j) {
        boolean collided = false;
        final float y = j.pos.Y - i.pos.Y;
        final float x = j.pos.X - i.pos.X;

        float d2 = x * x + y * y;
        if (d2 != 0 && d2 < (diskRadius + j.radius) * (diskRadius + j.radius)) {
            float kii = (i.dy * x - i.dx * y) / d2;
            float kij = (j.dx * x + j.dy * y) / d2;
            i.dy = kij * y + kii * x;
            i.dx = kij * x - kii * y;
            collided = true;
        }
        return collided;
    }

    Rectangle DiscRect;

    /**
     * The puck's square is centred on the puck by subtracting disksOrigin, then tested against the
     * puddle rectangle.
     */
    private boolean calcCollisionDisk2Puddle(CDisk d, CPuddle p) {

        DiscRect.X = (int) (d.pos.X - disksOrigin.X);
        DiscRect.Y = (int) (d.pos.Y - disksOrigin.Y);

        return p.rect.Intersects(DiscRect);
    }

    /**
     * Equal-mass elastic exchange: each puck keeps its tangential part and takes the other's part
     * along the line of centres. Example: i moving (4, 0) and j at rest 70 to its right (closer
     * than diameter 74) give kji = 280/4900 and all other terms 0, so i stops and j moves at (4,
     * 0).
     */
    private boolean calcCollision(CDisk i, CDisk j) {
        boolean collided = false;
        final float y = j.pos.Y - i.pos.Y;
        final float x = j.pos.X - i.pos.X;
        final float d2 = x * x + y * y;
        if (d2 != 0 && d2 < diskDiameterPowTwo) {
            final float kji = (i.dx * x + i.dy * y) / d2;
            final float kii = (i.dy * x - i.dx * y) / d2;
            final float kij = (j.dx * x + j.dy * y) / d2;
            final float kjj = (j.dy * x - j.dx * y) / d2;
            i.dy = kij * y + kii * x;
            i.dx = kij * x - kii * y;
            j.dy = kji * y + kjj * x;
            j.dx = kji * x - kjj * y;
            collided = true;
        }
        return collided;
    }

    /**
     * Starts the CPU puck near the bottom with a random sideways speed tmpx in [-1.5, 1.5) and a
     * forward speed that grows with the number of pucks. Example at factor 1 with random values
     * 0.9 and 0.5 and 4 pucks: tmpx 1.2 and tmpy -7.38, so the start is (408, 814) because the
     * casts cut to 1 and -7, and the velocity is (2.4, -14.76).
     */
    public void compShot() {
        double speedOffset = 0.02 * disks.size();
        float tmpx, tmpy;
        tmpx = (float) (Math.random() * 3 - 1.5);
        tmpy = (float) (Math.random() * 2 * mainGame.shuffleScaleFactor - 8.3 - speedOffset);
        disks.add(new CDisk(new Vector2((int) (308 * mainGame.shuffleScaleFactor) + (int) tmpx * 100,
                (int) (1024 * mainGame.shuffleScaleFactor) + (int) tmpy * 30), tmpx * 2, tmpy * 2, 1));
        // Friction is set from the start velocity. The CPU puck does not set doCheckReady; its own
        // stop inside doFriction does.
        calcFriction(disks.lastElement());
    }

    /**
     * Returns at once while any puck has velocity, so turn and move counts change only when the
     * whole board has stopped.
     */
    private void checkReady() {
        for (int i = 0; i < disks.size(); i++) {
            if (disks.get(i).dx != 0 || disks.get(i).dy != 0) {
                return;
            }
        }
        // After player one, CPUTwoPlayer fires the CPU shot and keeps ready false. Single player
        // gives the turn straight back to 0. TwoPlayer hands the turn to player two.
        if (turn == 0) {
            turn = 1;
            if (playerMode == EPlayerMode.CPUTwoPlayer) {
                compShot();
            } else {
                if (playerMode == EPlayerMode.SinglePlayer)
                    turn = 0;
                ready = true;
            }
        } else if (turn == 1) {
            turn = 0;
            ready = true;
        }

        // Each call past the early return counts one move. A round lasts 5 moves when buttonPlayer
        // is 0 and 10 otherwise. The last move starts scoring, blocks shots and shows an ad.
        if (mainGame.menuScreen.buttonPlayer.value == 0) {
            move++;
            if (move == 5) {
                move = 0;
                round++;
                scoreing = true;
                ready = false;
                mainGame.showAd();
            }
        } else {

            move++;
            if (move == 10) {
                move = 0;
                round++;
                scoreing = true;
                ready = false;
                mainGame.showAd();
            }
        }
    }

    /**
     * Maps the single-player score to coins and stars: 12 or more gives 1000 coins and 3 stars, 8
     * or more gives 500 and 2, 4 or more gives 100 and 1, and less gives 0. Example: 9 points give
     * 500 coins and 2 stars.
     */
    void calcLevelScoreing() {
        int coins = 0;
        if (scoreP1 >= 12) {
            coins = 1000;
            earnedStars = 3;
        } else if (scoreP1 >= 8) {
            coins = 500;
            earnedStars = 2;
        } else if (scoreP1 >= 4) {
            coins = 100;
            earnedStars = 1;
        } else {
            coins = 0;
            earnedStars = 0;
        }

        // The level's record and stars change only on a strictly higher score. A 2- or 3-star
        // record also unlocks the next level when one exists.
        if (mainGame.levelChooserScreen.currentLevel.highScore < scoreP1) {
            mainGame.levelChooserScreen.currentLevel.highScore = scoreP1;
            mainGame.levelChooserScreen.currentLevel.stars = earnedStars;

            if (earnedStars > 1 && mainGame.levelChooserScreen.currentLevelIndex + 1 < mainGame.levels.size())
                mainGame.levels.elementAt(mainGame.levelChooserScreen.currentLevelIndex + 1).locked = false;
            mainGame.saveGameData();
        }
        // Coins are added on every call, whether or not a record was set. showCoins then keeps
        // doScore from calling this again.
        mainGame.addCoins(coins);
        mainGame.saveCoins();
        showCoins = true;

    }

    /**
     * A 0 result marks a resting puck as out in calcPositions.
     */
    private int calcScore(CDisk d) {

        int score = 0;
        if (d.pos.Y < line3PY) {
            score += 3;
        } else if (d.pos.Y < line2PY) {
            score += 2;
        } else if (d.pos.Y < line1PY) {
            score++;
        }
        return score;
    }

    /**
     * The puck doScore is working on, counted from 0. newRound and newGame reset it.
     */
    int doScoreindex = 0;
    int doScorePlayer = 0;

    /**
     * Each call advances one puck through three phases. First its score is computed once and the
     * label pulses. Next it waits for the previous slide to finish. Then it adds the points,
     * starts its slide to the owner's panel and moves the index on. It returns true while busy and
     * false once all pucks are done.
     */
    private boolean doScore(float time) {
        boolean busy = false;
        if (disks.size() <= doScoreindex) {

            // After the last puck, a single-player game in the mode where buttonMode is not 0
            // earns coins. The showCoins guard keeps this to one call per round.
            if (!showCoins)
                if (mainGame.menuScreen.buttonMode.value != 0 && playerMode == EPlayerMode.SinglePlayer) {
                    calcLevelScoreing();
                }
        } else {
            CDisk disk = disks.get(doScoreindex);
            // Out pucks are skipped by recursing straight to the next index in the same frame.
            if (disk.out) {
                doScoreindex++;
                busy = doScore(time);
            } else if (showDiskScore) {
                // score starts at -1, so this runs once per puck even though this phase repeats
                // every frame until the label's pulse ends.
                if (disk.score == -1) {
                    int score = calcScore(disk);
                    disk.setScore(score);
                }

                if (disk.scoreScaleAnim.isScaleDone) {
                    showDiskScore = false;
                }
                busy = true;
            } else if (!diskAnim.isSlideDone) {
                busy = true;
            } else {

                // The score is computed again from the puck's position, which has not moved yet
                // because its slide starts here. The points are added now, before the slide ends.
                int score = calcScore(disk);

                if (disk.player == 0) {

                    diskAnim.setPos(disk.pos);

                    // The slide targets 100 right of the owner's panel corner and diskRadius+30
                    // down. In single player this is the centred green panel.
                    if (playerMode == EPlayerMode.SinglePlayer) {
                        diskAnim.endPosX = scoreBackGreenMiddlePos.X + 100;
                        diskAnim.endPosY = scoreBackGreenMiddlePos.Y + diskRadius + 30;
                    } else {
                        diskAnim.endPosX = scoreBackGreenPos.X + 100;
                        diskAnim.endPosY = scoreBackGreenPos.Y + diskRadius + 30;
                    }
                    diskAnim.reset();
                    currentDiskAnim = disk;
                    scoreP1 += score;
                    setscorePlayerString1();
                    showDiskScore = true;

                } else {
                    diskAnim.setPos(disk.pos);
                    diskAnim.pos.X = disk.pos.X;
                    diskAnim.pos.Y = disk.pos.Y;
                    diskAnim.endPosX = scoreBackRedPos.X + 100;
                    diskAnim.endPosY = scoreBackRedPos.Y + diskRadius + 30;
                    diskAnim.reset();

                    currentDiskAnim = disk;
                    scoreP2 += score;
                    setscorePlayerString2();
                    showDiskScore = true;

                }
                doScoreindex++;
                busy = true;
            }

        }
        return busy;
    }

    private void calcFriction(CDisk d) {
        // Sets a constant deceleration of 1/5.62, about 0.178 per frame, against the direction of
        // motion, whatever the speed. Example: velocity (3, 4) has speed 5, so k is 28.1 and (ddx,
        // ddy) is about (-0.107, -0.142); the puck stops after about 28 frames. With zero velocity
        // the old deceleration stays.
        float k = d.dx * d.dx + d.dy * d.dy;
        k = FloatMath.sqrt(k) * 5.62f;
        if (k != 0) {

            d.ddy = -d.dy / k;
            d.ddx = -d.dx / k;
        }
    }

    /**
     * The sphere's velocity here is the puck's negated, set in calcPositions, so the pitch
     * reflects the puck's own speed.
     */
    private void fixOverlapDisk2Sphere(CDisk i, CSphere j) {

        float maxDx;
        if (i.dx > j.dx) {
            maxDx = i.dx;
        } else {
            maxDx = j.dx;
        }
        final float maxDy = i.dy > j.dy ? i.dy : j.dy;

        if (!mainGame.noSound) {
            // The pitch rises with speed: |dx|+|dy| of 15 gives 1.5, and 30 or more reaches the
            // cap of 2.
            final float pitch = MathHelper.Clamp((Math.abs(maxDx) + Math.abs(maxDy)) / 30 + 1, 0.5f, 2);
            ballTickSound.play(pitch);
        }
        mainGame.vibrate(20);

        float y = j.pos.Y - i.pos.Y;
        float x = j.pos.X - i.pos.X;
        // Pushes only the puck outward along the line of centres until the gap is diskRadius + 2 +
        // the sphere radius. Example: radius 37, sphere radius 26 and distance 60 give k = 65/60,
        // a 5-unit push, and a final distance of 65.
        float k = (diskRadius + 2 + j.radius) / FloatMath.sqrt(x * x + y * y);

        k = k - 1.0f;
        x *= k;
        y *= k;
        i.pos.Y -= y;
        i.pos.X -= x;
    }

    /**
     * Both pucks move along the line of centres until they are diameter + 0.1 apart. Example:
     * diameter 74 and distance 70 give k = 74.1/70, so each moves about 2.05 and they end 74.1
     * apart.
     */
    private void fixOverlap(CDisk i, CDisk j) {
        float maxDx;
        if (i.dx > j.dx) {
            maxDx = i.dx;
        } else {
            maxDx = j.dx;
        }
        final float maxDy = i.dy > j.dy ? i.dy : j.dy;

        if (!mainGame.noSound) {
            final float pitch = MathHelper.Clamp((Math.abs(maxDx) + Math.abs(maxDy)) / 30 + 1, 0.5f, 2);
            ballTickSound.play(pitch);
        }
        mainGame.vibrate(20);

        float y = j.pos.Y - i.pos.Y;
        float x = j.pos.X - i.pos.X;
        final float k = (diskDiameter + 0.1f) / FloatMath.sqrt(x * x + y * y);

        // Push both disks apart by half of the overlap each
        y *= (k - 1.0f) / 2;
        x *= (k - 1.0f) / 2;
        j.pos.Y += y;
        j.pos.X += x;
        i.pos.Y -= y;
        i.pos.X -= x;
    }

    /**
     * Adds the deceleration, then zeroes any component whose sign now matches its deceleration,
     * meaning it crossed zero. Example: dx 0.1 with ddx -0.178 becomes -0.078, both tests are
     * false, so dx becomes 0. A component that is 0 or negative with ddx 0 also matches and is
     * zeroed. Each zeroing queues checkReady.
     */
    private void doFriction(CDisk d) {
        d.dy += d.ddy;
        d.dx += d.ddx;
        // Stop check
        if (d.dx > 0 == d.ddx > 0) {
            d.dx = 0;
            doCheckReady = true;
        }
        if (d.dy > 0 == d.ddy > 0) {
            d.dy = 0;
            doCheckReady = true;
        }

    }

    /**
     * calcPositions calls this after the plain doFriction of the same frame, so the net
     * deceleration is (1 + frictionScale) times ddx. A scale of -1 cancels friction, -0.8 leaves
     * 20 percent, and 2 triples it.
     */
    private void doFriction(CDisk d, float frictionScale) {
        d.dy += d.ddy * frictionScale;
        d.dx += d.ddx * frictionScale;
        // Stop check
        if (d.dx > 0 == d.ddx > 0) {
            d.dx = 0;
            doCheckReady = true;
        }
        if (d.dy > 0 == d.ddy > 0) {
            d.dy = 0;
            doCheckReady = true;
        }

    }

    /**
     * Past the bottom edge by a radius, the puck stops and is marked out once. At the top and side
     * walls it is clamped inside, its velocity points back in, and its deceleration is flipped to
     * keep opposing the new motion.
     */
    private void checkBounds(CDisk d) {
        if (d.pos.Y > boardHeight + diskRadius) {
            if (!d.out) {
                d.dx = 0;
                d.dy = 0;
                d.out = true;
                doCheckReady = true;
            }
        } else if (d.pos.Y < diskRadius) {

            if (!mainGame.noSound) {
                final float pitch = MathHelper.Clamp((Math.abs(d.dx) + Math.abs(d.dy)) / 30 + 1, 0.5f, 2);
                ballTickSound.play(pitch);
            }
            mainGame.vibrate(20);

            d.pos.Y = diskRadius;
            d.dy = Math.abs(d.dy);

            d.ddy = -Math.abs(d.ddy);
        }

        if (d.pos.X > boardWidth - diskRadius + mainGame.tileSafeArea.X) {
            if (!mainGame.noSound) {
                final float pitch = MathHelper.Clamp((Math.abs(d.dx) + Math.abs(d.dy)) / 30 + 1, 0.5f, 2);
                ballTickSound.play(pitch);
            }
            mainGame.vibrate(20);

            d.pos.X = boardWidth - diskRadius + mainGame.tileSafeArea.X;
            d.dx = -Math.abs(d.dx);
            d.ddx = Math.abs(d.ddx);
        } else if (d.pos.X < diskRadius + mainGame.tileSafeArea.X) {
            if (!mainGame.noSound) {
                final float pitch = MathHelper.Clamp((Math.abs(d.dx) + Math.abs(d.dy)) / 30 + 1, 0.5f, 2);
                ballTickSound.play(pitch);
            }
            mainGame.vibrate(20);

            d.pos.X = diskRadius + mainGame.tileSafeArea.X;
            d.dx = Math.abs(d.dx);
            d.ddx = -Math.abs(d.ddx);

        }
    }

    /**
     * Tests up to 179 points on the puck's outline against the outline j and averages the ones
     * inside it to find the contact point. The motion is then reflected off the surface tangent to
     * that point, at the same speed.
     */
    private boolean calcCollisionDisk2Vertices(CDisk i, CVertices2D j) {
        // Skip if not moving
        if (i.dy == 0 && i.dx == 0)
            return false;
        float sum_x = 0;
        float sum_y = 0;
        float collisions = 0;
        Vector2 spot = new Vector2();
        for (int x = 1; x < precision; x++) {
            // Outline Y offsets are subtracted, so the sample circle is mirrored vertically
            // against the stored offsets.
            spot.X = i.pos.X + sinCosVectors[x - 1].X;
            spot.Y = i.pos.Y - sinCosVectors[x - 1].Y;

            if (j.Intersects(spot)) {
                collisions++;
                sum_x += spot.X;
                sum_y += spot.Y;
            }
        }
        float ball_dir, ball_coll, x_cat, y_cat, ground_rotation, bounce_angle, speed;

        if (collisions > 0) {

            // The constant is pi/180, so this turns radians into degrees. The two checks move the
            // arctangent result into the 0 to 360 range for the direction of travel.
            ball_dir = (float) (Math.atan(i.dy / (i.dx * -1)) / 0.017453292519943295);
            if (i.dx * -1 < 0)
                ball_dir += 180;
            if (i.dx * -1 >= 0 && i.dy < 0)
                ball_dir += 360;

            spot.X = sum_x / collisions;
            spot.Y = sum_y / collisions;

            x_cat = spot.X - i.pos.X;
            y_cat = spot.Y - i.pos.Y;
            i.colPos.X = x_cat;
            i.colPos.Y = y_cat;
            ball_coll = (float) (Math.atan(y_cat / x_cat) / 0.017453292519943295);
            if (x_cat < 0)
                ball_coll += 180;
            if (x_cat >= 0 && y_cat < 0)
                ball_coll += 360;

            // Worked case: a puck moving (3, 0) into a wall whose hits average straight to its
            // right gives ball_dir 180, ball_coll 0, ground_rotation 90 and bounce_angle -180,
            // wrapped to 180. The new velocity is about (-3, 0).
            ground_rotation = ball_coll - 90;

            if (ground_rotation < 0)
                ground_rotation += 180;

            bounce_angle = 180 - ball_dir - 2 * ground_rotation;
            if (bounce_angle < 0)
                bounce_angle += 360;

            speed = FloatMath.sqrt(i.dy * i.dy + i.dx * i.dx);
            i.dx = (float) (speed * Math.cos(bounce_angle * Math.PI / 180));
            i.dy = (float) (speed * Math.sin(bounce_angle * Math.PI / 180) * -1);

            // The puck restarts from oldPos, the last position where it touched nothing, plus the
            // new velocity, so it leaves the obstacle rather than staying inside it.
            i.pos.X = i.oldPos.X + i.dx;
            i.pos.Y = i.oldPos.Y + i.dy;
            if (!mainGame.noSound) {
                float pitch = MathHelper.Clamp(1 + (Math.abs(i.dx) + Math.abs(i.dy)) / 30, 0.5f, 2);
                ballTickSound.play(pitch);
            }
            mainGame.vibrate(20);

            return true;
        } else {
            // oldPos is updated only on frames with no contact. A puck at rest returns earlier and
            // leaves it unchanged.
            i.oldPos.X = i.pos.X;
            i.oldPos.Y = i.pos.Y;
            return false;
        }
    }

    /**
     * Steps every puck that is not out, in list order. It moves and slows the puck, then resolves
     * walls, puck pairs, spheres, puddles, plain barricades and bumpers, in that order. Any
     * exception ends the step for this frame, but the checkReady handling after the loop still
     * runs.
     */
    private void calcPositions() {
        try {
            for (int a = 0; a < disks.size(); a++) {
                CDisk i = disks.elementAt(a);

                if (!i.out) {
                    // A puck at rest that would score 0 is taken off the board at once, so it no
                    // longer collides, draws or counts.
                    if (i.dy == 0 && i.dx == 0) {
                        if (calcScore(i) == 0) {
                            i.out = true;
                            continue;
                        }
                    } else {

                        i.pos.Y += i.dy;
                        i.pos.X += i.dx;
                        doFriction(i);
                    }
                    checkBounds(i);
                    // Only pucks after a are paired, so each pair is resolved once per frame.
                    // After the velocities are swapped, both pucks get friction from their new
                    // velocities.
                    for (int b = a + 1; b < disks.size(); b++) {
                        final CDisk j = disks.elementAt(b);
                        if (!j.out) {
                            if (calcCollision(i, j)) {
                                if (overlap) {
                                    fixOverlap(i, j);
                                }
                                calcFriction(i);
                                calcFriction(j);
                            }
                        }
                    }

                    for (int spi = 0; spi < sphere.size(); spi++) {
                        final CSphere sp = sphere.elementAt(spi);

                        // Giving the sphere the puck's negated velocity turns the exchange formula
                        // into a mirror off a fixed obstacle.
                        sp.dx = -i.dx;
                        sp.dy = -i.dy;
                        if (calcCollisionDisk2Sphere(i, sp)) {
                            fixOverlapDisk2Sphere(i, sp);
                            calcFriction(i);
                        }
                    }

                    boolean newfriction = false;
                    for (int pi = 0; pi < puddle.size(); pi++) {
                        final CPuddle pu = puddle.elementAt(pi);
                        // Extra puddle friction needs both velocity components nonzero.
                        // newfriction limits it to the first overlapping puddle, so overlapping
                        // puddles do not stack.
                        if (i.dx != 0 && i.dy != 0 && !newfriction && calcCollisionDisk2Puddle(i, pu)) { // Collision detection
                            doFriction(i, pu.frictionScale);
                            newfriction = true;
                        }
                    }

                    for (int bi = 0; bi < barricade.size(); bi++) {
                        final CBarricade bar = barricade.elementAt(bi);
                        if (calcCollisionDisk2Vertices(i, bar.vertices)) {
                            calcFriction(i);
                        }
                    }
                    for (int bi = 0; bi < barricadeBump.size(); bi++) {
                        final CBarricadeBump barb = barricadeBump.elementAt(bi);
                        // The position is saved before the bounce test because
                        // calcCollisionDisk2Vertices moves the puck back to oldPos when it hits.
                        // The bumper test then uses the point of impact.
                        tmpVec.X = i.pos.X;
                        tmpVec.Y = i.pos.Y;
                        if (calcCollisionDisk2Vertices(i, barb.vertices)) {
                            if (barb.intersectsBumper(tmpVec.X, tmpVec.Y, diskRadius)) {
                                calcFriction(i);
                                tmpVec.X = i.dx;
                                tmpVec.Y = i.dy;
                                // The new direction is the mean of the bounce direction and
                                // bumpNormal, set to length 25 whatever the incoming speed. A
                                // bounce of (1, 0) with a normal of (0, -1) gives (0.5, -0.5), and
                                // then about (17.7, -17.7).
                                tmpVec.Normalize();
                                tmpVec.X += barb.bumpNormal.X;
                                tmpVec.Y += barb.bumpNormal.Y;
                                tmpVec.X = tmpVec.X / 2;
                                tmpVec.Y = tmpVec.Y / 2;
                                tmpVec.Normalize();
                                Vector2.Mul(tmpVec, 25);
                                i.dx = tmpVec.X;
                                i.dy = tmpVec.Y;
                                calcFriction(i);
                                if (!mainGame.noSound) {
                                    bumpSound.play();
                                }
                            } else {
                                calcFriction(i);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {

        }
        // Runs checkReady at most once per frame, after every puck has moved.
        if (doCheckReady) {
            checkReady();
            doCheckReady = false;
        }
    }

    /**
     * newPos holds the latest per-frame touch delta and is the shot's raw velocity. oldPos keeps
     * the previous frame's finger position during a drag.
     */
    Vector2 oldPos = new Vector2();
    Vector2 newPos = new Vector2();
    Rectangle pointerToDiskRect;
    /**
     * The number of outline samples in sinCosVectors. calcCollisionDisk2Vertices reads the first
     * precision-1 of them.
     */
    int precision = 180;
    /**
     * Set when a drag crosses above startLineY, so update fires the puck even with the finger
     * still down.
     */
    boolean release = false;

    /**
     * Adds a player-one puck with the given position and velocity, sets its friction, and queues a
     * readiness check.
     */
    public void addDisk(CDisk d) {
        disks.add(new CDisk(d.pos, d.dx, d.dy, 0));
        calcFriction(disks.lastElement());
        doCheckReady = true;
    }

    public void newDisk(Vector2 start, Vector2 pos1, Vector2 pos2, float time, int player) {
        // The velocity is the drag vector from pos1 to pos2 times time. Example: (100, 500) to
        // (110, 300) with time 0.25 gives (2.5, -50). The start point is copied into a new
        // Vector2.
        disks.add(new CDisk(new Vector2(start.X, start.Y), (pos2.X - pos1.X) * time, (pos2.Y - pos1.Y) * time, player));
        calcFriction(disks.lastElement());
        doCheckReady = true;
    }

    public void newDisk(Vector2 start, Vector2 vel, float time, int player) {
        // Takes the velocity directly, scaled by time. update passes 0.25 with the clamped drag
        // vector.
        disks.add(new CDisk(start, vel.X * time, vel.Y * time, player));
        calcFriction(disks.lastElement());
        doCheckReady = true;
    }

    /**
     * Shown both for back presses during play and, by update, at the end of the tally.
     * drawPauseMenu and updatePauseMenu read it.
     */
    boolean showPauseMenu = false;

    CSound ballTickSound;
    CSound bumpSound;
    Texture2D backGround;

    Vector<CMapItems> mapItems;
    /**
     * 0 to 3, set by calcLevelScoreing and used as the index into coinsTextures.
     */
    int earnedStars;

    Texture2D scoreBackRedTexture;
    Texture2D scoreBackGreeTexture;
    Texture2D pointerWinnerTexture;

    Texture2D coinsTextures[];
    Texture2D puddle1Texture;
    Texture2D puddle2Texture;
    Texture2D puddle3Texture;
    Texture2D snow1Texture;
    Texture2D snow2Texture;

    Vector2 coinsTextureOrigin;

    /**
     * Running totals. Points are added as each puck's slide starts in doScore; only newGame resets
     * them.
     */
    int scoreP1 = 0;
    int scoreP2 = 0;

    Vector2 scoreBackRedPos;
    Vector2 scoreBackGreenPos;
    Vector2 scoreBackGreenMiddlePos;
    Vector2 pointerWinnerPlayer1Pos;
    Vector2 pointerWinnerPlayer2Pos;
    Vector2 pointerWinnerTiePos;
    Vector2 coinsPos;

    CScaleAnim scorePlayer1StringScale;
    CScaleAnim scorePlayer2StringScale;
    CScaleAnim coinsScoreScale;
    String scorePlayer1String;
    String scorePlayer2String;
    Vector2 scorePlayer1Origin;
    Vector2 scorePlayer2Origin;
    Vector2 scorePlayer1Pos;
    Vector2 scorePlayer2Pos;
    Vector2 scoreSinlgePlayerPos;

    ShuffleBoardActivity mainGame;
    Color sceneColor;
    SpriteBatch spriteBatch;

    /**
     * Every puck launched this round, out ones included. The list order is the order doScore
     * tallies them in.
     */
    Vector<CDisk> disks;
    int boardHeight;
    int boardWidth;
    CDisk playerDisk;
    CDisk playerDisk2;
    /**
     * The puck whose position follows diskAnim during the tally; null when none is sliding.
     */
    CDisk currentDiskAnim;
    Vector2 disksOrigin;
    Rectangle pointerRect;
    Vector2 curPos;

    Vector2 tmpVec;
    Vector2 tmpVec2;

    Texture2D player1Texture;
    Texture2D player2Texture;
    Texture2D barricade01Texture;
    Texture2D barricade02Texture;
    Texture2D barricade03Texture;
    Texture2D barricade04Texture;
    Texture2D barricade05Texture;
    Texture2D barricade06Texture;
    Texture2D barricade07Texture;
    Texture2D barricade08Texture;
    Texture2D barricade09Texture;

    Vector<CSphere> sphere;
    Vector<CBarricade> barricade;
    Vector<CBarricadeBump> barricadeBump;
    Vector<CPuddle> puddle;

    Vector2[] sinCosVectors;

    /**
     * The drag limit in screen Y. Moving the finger above it releases the shot.
     */
    float startLineY;
    /**
     * Set by stops, pucks leaving the board and new shots; cleared after calcPositions calls
     * checkReady.
     */
    boolean doCheckReady = false;

    boolean playerDrag;
    public int diskRadius;
    int diskDiameter;
    int diskDiameterPowTwo;
    EPlayerMode playerMode;
    /**
     * 0 for player one and 1 for the second player or the CPU. It selects the waiting puck to drag
     * and to draw.
     */
    int turn;
    /**
     * Moves in the current round, counted in checkReady and reset to 0 when scoring starts.
     */
    int move;
    int round;
    /**
     * True while the screen waits for a shot. False while pucks move and during the tally.
     */
    boolean ready;
    boolean newRound;
    boolean gameOver;
    /**
     * True from the round's last move until newRound or newGame. It routes update to the tally
     * instead of input and physics.
     */
    boolean scoreing;
    boolean overlap = true;
    boolean showWinnerPointer;
    /**
     * Switches doScore between showing a puck's score label and starting its slide.
     */
    boolean showDiskScore;
    boolean showCoins;
    float line1PY;
    float line2PY;
    float line3PY;

    CMoveAnim diskAnim;

}
