/*
 * Runs a colour-matching ball game as an AWT applet, or inside a desktop window through main, with
 * one worker thread doing all game work. init builds an off-screen buffer and registers the input
 * listeners, start launches the thread, and run loads the config file, font, images, sounds and
 * high scores before looping updateApp then paintApp about every 10 ms. The field gameState steers
 * both halves of that loop through title, new game, live play, next level and game over with name
 * entry. The player ball absorbs items of its own colour, each absorb recolours another item,
 * other-coloured items cost the player, and powerups appear on a countdown. Input handlers run on
 * the AWT event thread and only change the player's direction, the typed name or gameState, which
 * the loop thread then reads.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class dcFinal extends Applet implements Runnable,KeyListener,MouseListener,MouseMotionListener
{
	
	/**
	 * Client size of the game; resize in init and the frame size in beginApplication both use it.
	 */
	static final int APP_W = 500;
	static final int APP_H = 400;
	
	static final float FAPP_W = (float) APP_W;
	static final float FAPP_H = (float) APP_H;
	
	static final int APP_WINDOWBAR_HEIGHT = 29;
	
	/**
	 * Pixel offset right and down at which drawShadows places each ball's shadow oval.
	 */
	static final int SHADOW_OFFSET = 2;
	
	/**
	 * Values of gameState. TITLE waits for a click, INITIALIZE resets a whole game,
	 * LEVEL_INITIALIZE builds the next level, READY is live play, GAMEOVER_BEGIN runs the
	 * high-score check for one pass and GAMEOVER shows the result and name entry.
	 */
	static final int GAMESTATE_TITLE=-1;
	static final int GAMESTATE_INITIALIZE=0;
	static final int GAMESTATE_LEVEL_INITIALIZE=1;
	static final int GAMESTATE_READY = 2;
	static final int GAMESTATE_LEVELUP = 3;
	static final int GAMESTATE_GAMEOVER_BEGIN = 4;
	static final int GAMESTATE_GAMEOVER=5;
	
	static final int GAMEMODE_NORMAL=0;
	
	static final int MAX_PLAYER_NAME_LENGTH = 32;
	
	/**
	 * Capacity of gameItem; a level needs 20 + 4 per level normal items plus its bad items and any
	 * powerups, and spawnItem drops a spawn without notice when no slot is free.
	 */
	static final int MAX_GAME_ITEMS = 128;
	/**
	 * The index into itemImage is an item or player colour id: 0 to 5 are the six ball colours, 6
	 * to 9 the powerup images and 10 the bad-ball image, in the order loadGameImages fills them.
	 */
	static final int MAX_ITEM_IMAGES = 16;
	/**
	 * Capacity of gameParticle; spawnParticle skips the effect when all 256 slots hold active
	 * particles.
	 */
	static final int MAX_GAME_PARTICLES = 256;
	static final int MAX_GAME_COLORS = 16;
	/**
	 * getCurEmotionImage reads slot 1 when the player is dead, 2 when slow, 3 when fast and 0
	 * otherwise.
	 */
	static final int MAX_BALL_EMOTIONS = 8;
	
	static final int DIR_NONE=0;
	static final int DIR_LEFT=1;
	static final int DIR_RIGHT=2;
	static final int DIR_UP=3;
	static final int DIR_DOWN=4;
	
	/**
	 * Shown as the frame title in main and in the bottom corner of the title screen.
	 */
	static final String versionString = "Dot to Dot v02.15.2018.02.18.06a";
	static final String appString = "dcFinal";
	/**
	 * Credits at the start of each new game; GAMESTATE_INITIALIZE restores credits to this.
	 */
	static final int DEFAULT_CREDITS=3;
	
	/**
	 * Set by the config file's online line; when true the font and the high-score table come from
	 * the remote host instead of the class path and the local file dcFinal.hi.
	 */
	boolean isOnline=false;
	/**
	 * Chooses how loadImageSync finds images: class-path resources through Toolkit when true, the
	 * applet code base otherwise.
	 */
	boolean isApplication=true;
	
	/**
	 * Read only by beginApplication, which requests exclusive full-screen mode from the screen
	 * device when this is true.
	 */
	boolean useFullscreen = false;
	
	/**
	 * Written by the loop thread and by mouseClicked on the event thread; updateApp and paintApp
	 * both switch on it.
	 */
	int gameState=GAMESTATE_TITLE;
	int gameMode=GAMEMODE_NORMAL;
	
	/**
	 * HUD width; the playfield takes the rest, so playW is 400 and the HUD starts at x 400,
	 * matching hudPos.
	 */
	int hudW=100;
	int hudH=APP_H;
	int playW=APP_W-hudW;
	int playH=APP_H;
	
	/**
	 * Mode index passed to the high-score bank when adding, sorting, saving and loading; display
	 * and the qualifying check use gameMode, and both start at 0.
	 */
	int curScoringMode=0;
	
	/**
	 * gotHiScore true with hiScoreEntryDone false means name entry is open: keys edit
	 * playerNameString, Enter saves it, and mouse clicks are ignored until then.
	 */
	boolean gotHiScore=false;
	boolean hiScoreEntryDone=false;
	/**
	 * Cap on the typed name in keyTyped, and the width in character cells of the entry box and of
	 * the name column.
	 */
	int maxNameLength=20;
	
	vertex playFieldPos;

	/**
	 * HUD anchor; the positions below are offsets from it, so the score text lands at (415, 38).
	 */
	vertex hudPos=new vertex(APP_W-hudW,0);
	vertex hudScorePos = new vertex(15, 38);
	vertex hudHiScorePos= new vertex(15, 68);
	vertex hudLevelPos=new vertex(15, 158);
	vertex hudStreakPos=new vertex(15, 98);
	vertex hudBestStreakPos=new vertex(15, 128);
	vertex hudCreditsPos=new vertex(15, 165);
	
	/**
	 * Centre of the emotion disc relative to hudPos, so on screen it is centred at (450, 348) with
	 * the 32-pixel radius below.
	 */
	vertex hudEmotionPos=new vertex(50, 348);
	int hudEmotionRadius=32;
	
	/**
	 * Edited during high-score entry and stored with the score; it is not reset between games, so
	 * each entry starts from the last name typed.
	 */
	String playerNameString="Player 1";
      
     	/**
     	 * The loop in run keeps going while this refers to a thread; stop clears it to end the
     	 * loop.
     	 */
     	Thread mainThread=null;

	Color borderClearColor=new Color(0,96,128);
	/**
	 * Playfield background; initializeColors resets it to this grey each game and
	 * initializePlayfield darkens it by 20 per level. The rect banks and drawShadows also derive
	 * their colours from it.
	 */
	Color clearColor=new Color(0.85f,0.85f,0.85f);
	Color gridColor=new Color(0.75f,0.75f,0.75f);
	Color hudColor=new Color(0.60f,0.60f,0.60f,1.00f);

	/**
	 * Every frame is drawn into this image and then copied to the screen; init leaves both fields
	 * null when it cannot be made, and run then exits at once.
	 */
	Image img_scBuff=null;
	Graphics g_scBuff=null;
	java.awt.Font gameFont=null;
	java.awt.Font gameSmallFont=null;
	java.awt.Font hudFont=null;
	/**
	 * Fixed cell sizes used to lay out the loading bar and the score table rows; they are not
	 * measured from the loaded fonts.
	 */
	int fontW=8;
	int fontH=10;
	int smallFontW=10;
	int smallFontH=12;
	
	Image hudImage=null;

	/**
	 * Created in initApp; updateApp asks it for a time step on each pass.
	 */
	AverageTimer gameAverageTimer=null;
	clock gameClock=new clock();
	
	hiScoreBank gameHiScoreBank=new hiScoreBank();

	player gamePlayer=null;
	item gameItem[]=new item[MAX_GAME_ITEMS];
	Image itemImage[]=new Image[MAX_ITEM_IMAGES];
	
	/**
	 * gameRectBank is handed to every particle's draw call; both banks clear their rectangles with
	 * clearColor.
	 */
	dirtyRectBank gameRectBank = new dirtyRectBank();
	dirtyRectBank gameShadowBank = new dirtyRectBank();
	
	particle gameParticle[]=new particle[MAX_GAME_PARTICLES];
	
	/**
	 * Number of ball colours spawnRandomItem picks from, ids 0 to 5.
	 */
	int numColors=6;
	/**
	 * numItems is the count of normal items this level and also the number the player must absorb
	 * to level up; the numBadItems bad items are spawned in the slots after them.
	 */
	int numItems=0;
	int numBadItems=0;
	/**
	 * Zero-based level; startLevelTransition increments it, and item counts, speeds and the
	 * background shade all scale with it.
	 */
	int curLevel=0;
	
	/**
	 * credits, score, curStreak and bestStreak carry the player's totals across a level change,
	 * since initializePlayers builds a fresh player from them; highestScore is the hi score shown
	 * in the HUD.
	 */
	int credits=DEFAULT_CREDITS;
	long score=0,highestScore=0;
	
	/**
	 * A credit is earned when the score passes 16000 times extraCreditMultiplier, which then
	 * increases, so awards come at 16000, 32000, 48000 and so on.
	 */
	long extraCreditScore=16000;
	
	/**
	 * Scroller state for the score table; hiScoreDisplayLogic advances it and hiScoreDisplay shows
	 * rows from hiScoreStart on. Both speeds count loop passes.
	 */
	int hiScoreStart=0;
	int numHiScoresShown=10;
	int hiScoreScrollCount=0;
	int hiScoreScrolling=0;
	boolean hiScoreScrollDown=true;
	int hiScoreScrollSpeed=50;
	int hiScoreStartSpeed=200;
	
	int extraCreditMultiplier=1;
	
	int curStreak=0;
	int bestStreak=0;
	
	/**
	 * Extra normal items added per level.
	 */
	int levelItemIncrement=4;
	
	/**
	 * Width and height of every ball in pixels; it also sets the column spacing of the title
	 * screen's rows.
	 */
	int ballSize=16;
	
	int controlType=1; // 0=rope controls, 1=keyboard
	
	Color colorBank[] = new Color[MAX_GAME_COLORS];
	
	Image hudBgImage=null;
	
	/**
	 * curPowerupDuration is the number of passes, 500 to 1299, between powerup spawns;
	 * powerupTimer counts up to it.
	 */
	int curPowerupDuration=100;
	int powerupTimer=0;
	
	/**
	 * Per-colour item count, raised when an item is spawned or recoloured and lowered when one is
	 * absorbed.
	 */
	int numItemsColored[] = new int[MAX_GAME_COLORS];
	Image ballEmotionImage[] = new Image[MAX_BALL_EMOTIONS];
	
	/**
	 * Factor that undoes the current item slowdown: when items drop to a quarter speed this
	 * becomes 4, and applying it later through changeItemSpeed returns speeds to normal before it
	 * is set back to 1.
	 */
	float curItemSpeedChange=1.0f;
	
	boolean screenCleared=false;
	boolean itemsStopped=false;
	
	/**
	 * Title animation: titleAngle turns the ring of balls, titleSinAngle moves the two wavy rows
	 * and titleRad swings between 40 and 100.
	 */
	float titleAngle=0.0f;
	float titleSinAngle=0.0f;
	
	float titleRad=80;
	float titleDRad=1.0f;
	
	float titleDAngle=(float)Math.PI/64.0f;
	float titleDSinAngle=(float)Math.PI/32.0f;
 	
 	/**
 	 * -1 means no credit animation; checkPlayerScore sets 0 and hudDisplay steps it up to 10 while
 	 * enlarging the newest credit icon.
 	 */
 	int creditsScale=-1;
	
	/**
	 * soundOn gates loading and playback; soundMode, from the config file, picks one of three clip
	 * loaders in loadClip, and 0 loads none.
	 */
	boolean soundOn=true;
	/**
	 * When true paintApp draws a darker oval under the player and each item before drawing them.
	 */
	boolean shadowsOn=false;
	
	int soundMode=0;
	
	/**
	 * Number of images and sounds to load: loadGameImages adds 16 and loadGameSounds 11, each
	 * advancing the loading bar one step, so the bar is full at 27.
	 */
	int numGameResources=27;
	int numGameResourcesLoaded;
	
	/**
	 * Where clip loader errors are written onto the screen buffer.
	 */
	int errorOutputX=5;
	int errorOutputY=30;
	
	/**
	 * Each clip stays null when sound is off, the mode is 0 or loading failed; playClip skips null
	 * clips.
	 */
	Clip soundAbsorbDot = null;
	Clip soundBadDot = null;
	Clip soundDotBounce[] = new Clip[4];
	Clip soundTimeSlow = null;
	Clip soundTimeSpeed = null;
	Clip soundPlayerAppear = null;
	Clip soundTick = null;
	Clip soundItemAppear = null;
	
	Clip soundBomb = null;
	Clip soundBombHit = null;
	
	Clip soundExtraCredit = null;
	Clip soundSuddenDeath = null;

	public void init()
	{
		// set up main window
		this.setBackground(clearColor);
		resize(APP_W,APP_H);
		
		// create screen buffer for drawing onto
		try
		{
			// createImage returns null for a component that is not yet displayable, and
			// getGraphics then throws into the catch; main shows the frame before calling init.
			img_scBuff=this.createImage(APP_W,APP_H);
			g_scBuff=img_scBuff.getGraphics();
		} 
		catch (Exception e)
		{
			System.out.println("screen buffer not created..");
			img_scBuff=null;
			g_scBuff=null;
			// Returning here also skips listener registration; run sees g_scBuff null and exits,
			// so the game does not start.
			return;
 		}
 		
 		// set up screen buffer
 		g_scBuff.setColor(clearColor);
 		g_scBuff.fillRect(0,0,APP_W,APP_H);
 		
 		// add listeners
 		this.addMouseListener(this);
 		this.addMouseMotionListener(this);
 		this.addKeyListener(this);
	}

	public void start()
	{
		// A repeated start while the field holds a thread does nothing, so a second loop is not
		// started beside a running one.
		if (mainThread==null)
		{
			// start main application thread
			mainThread=new Thread(this);
			mainThread.start();
		};
	}

	/**
	 * Clearing the field ends the while loop in run at its next check; the current update and
	 * paint finish first.
	 */
	public void stop()
	{
		// stop main thread
		this.mainThread=null;
	}

	public void paint(Graphics g)
	{
		// draw the screen buffer to the display
		if (img_scBuff!=null)
		{
			g.drawImage(img_scBuff,0,0,this);
		};
	}
	
	/**
	 * AWT's default update clears the component before calling paint; going straight to paint
	 * avoids a blank flash between frames, since the buffer covers the whole area.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Thread body. Loading runs on this thread and draws its progress straight to the screen
	 * through g; then each pass updates, draws and sleeps 10 ms, and every timer and speed in the
	 * game counts these passes.
	 */
	public void run()
	{
		System.out.println("applet starting...");
		
		if (g_scBuff==null)
		{
			return;
		};
		
		// Graphics of the on-screen component; the loading bar and status text are drawn through
		// it directly, and paintApp copies the buffer through it.
		Graphics g=getGraphics();
		
		g.setFont(this.gameSmallFont);
		g_scBuff.setFont(this.gameSmallFont);
		
		if (!initApp(g)) { return; };
		
		System.out.println("entering main loop...");
		while (mainThread!=null)
		{
			// update application, then draw results to display
			updateApp();
			paintApp(g);
			
			// sleep for a bit
			try
			{
				// An interrupt during the sleep clears mainThread through stop, ending the loop
				// after this pass.
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				// interrupted, so stop main thread
				stop();
			};
		};
		
		System.out.println("applet cleanly exited.");
	}

	/**
	 * Captures printStackTrace output as a string so the loaders can both print it and draw it on
	 * the screen buffer.
	 */
	String exceptionStackTraceToString(Exception e)
	{
 		StringWriter sw = new StringWriter();
 		PrintWriter pw = new PrintWriter(sw);
 		e.printStackTrace(pw);
 		return sw.toString();
 	}

 	/**
 	 * Sound mode 3. Finds the file on the class path and lets AudioSystem choose a clip. Each
 	 * failure is printed and rethrown unchecked instead of returning null, so the exception leaves
 	 * loadClip and travels up through loadGameSounds and initApp into run.
 	 */
 	Clip loadAudioClipFileAlt2(String filename)
	{
		Clip audioClip;
		
		audioClip=null;
		
		try
		{
			java.net.URL url = getClass().getClassLoader().getResource(filename);
			if (url == null)
			{
				throw new RuntimeException("Sound: file not found: " + filename);
			};
			
			AudioInputStream sound = AudioSystem.getAudioInputStream(url);
			
			audioClip = AudioSystem.getClip();
			audioClip.open(sound);
		}
		catch (MalformedURLException mue)
		{
			mue.printStackTrace();
			throw new RuntimeException("Sound: Malformed URL: " + mue);
		}
		catch (UnsupportedAudioFileException uafe)
		{
			uafe.printStackTrace();
			throw new RuntimeException("Sound: Unsupported Audio File: " + uafe);
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			throw new RuntimeException("Sound: Input/Output Error: " + ioe);
		}
		catch (LineUnavailableException lue)
		{
			lue.printStackTrace();
			throw new RuntimeException("Sound: Line Unavailable Exception Error: " + lue);
		};
		
		return audioClip;
	}
	
 	/**
 	 * Sound mode 2. Requests a line matching the file's own audio format through DataLine.Info
 	 * before opening it. Errors are printed and drawn in black at errorOutputX/Y on the screen
 	 * buffer, and null is returned so that sound stays silent; any other exception reaches the
 	 * outer catch with the same result.
 	 */
 	Clip loadAudioClipFileAlt(String filename)
 	{
 		Clip audioClip;
 		
 		AudioInputStream inputStream=null;
		audioClip=null;
		
		if (!soundOn)
		{
			return null;
		};
		
		String s=null;
		
		// Open an audio input stream.
    		try
    		{
		    	try
		    	{
		    		inputStream=AudioSystem.getAudioInputStream(this.getClass().getClassLoader().getResource(filename));
				audioClip = (Clip) AudioSystem.getLine(new DataLine.Info(Clip.class, inputStream.getFormat())); 
				audioClip.open(inputStream);
		    	} 
		    	catch (LineUnavailableException e)
		    	{
		    		inputStream = null;
				audioClip=null;
				s = exceptionStackTraceToString(e);
				System.out.println(s);
				g_scBuff.setColor(Color.BLACK);
				g_scBuff.drawString(s,errorOutputX,errorOutputY);
		    	}
			catch (UnsupportedAudioFileException e)
			{
				inputStream = null;
				s = exceptionStackTraceToString(e);
				System.out.println(s);
				g_scBuff.setColor(Color.BLACK);
				g_scBuff.drawString(s,errorOutputX,errorOutputY);
			}
			catch (IOException e)
			{
				inputStream = null;
				audioClip=null;
				s = exceptionStackTraceToString(e);
				System.out.println(s);
				g_scBuff.setColor(Color.BLACK);
				g_scBuff.drawString(s,errorOutputX,errorOutputY);
			};
		}
		catch (Exception e)
		{
			audioClip=null;
			s = exceptionStackTraceToString(e);
			System.out.println(s);
			g_scBuff.setColor(Color.BLACK);
			g_scBuff.drawString(s,errorOutputX,errorOutputY);
		};
		
		if (audioClip!=null)
		{
			System.out.println("Clip has frame length of " + audioClip.getFrameLength());
		};
		
		return audioClip;
 	}
 	
	/**
	 * Sound mode 1. Asks AudioSystem for any Clip line and opens it on the stream from the
	 * class-path URL. A missing file returns null with a console message; other failures draw the
	 * stack trace on the screen buffer and return null.
	 */
	Clip loadAudioClipFile(String filename)
	{
		Clip audioClip;
		
		audioClip=null;
		
		if (!soundOn)
		{
			return null;
		};
		
		String s=null;
		
		try 
		{	
			java.net.URL url = this.getClass().getClassLoader().getResource(filename);
			
			if (url==null) 
			{
				System.out.println("SoundURL is null. Aborting.");
				return null;
			};
			
			Line.Info linfo = new Line.Info(Clip.class);
			
			if (linfo==null)
			{
				System.out.println("Linfo is null. Aborting.");
				return null;
			};
			
			Line line = AudioSystem.getLine(linfo);
			
			if (line==null)
			{
				System.out.println("Line is null. Aborting.");
				return null;
			};
			
			audioClip = (Clip) line;
			
			if (audioClip==null)
			{
				System.out.println("Clip is null. Aborting.");
				return null;
			};
			
			AudioInputStream ais = AudioSystem.getAudioInputStream(url);
			
			if (ais==null)
			{
				System.out.println("AIS is null. Aborting.");
				return null;
			};
			
			audioClip.open(ais);
		}
		catch (Exception e)
		{
			audioClip=null;
			s = exceptionStackTraceToString(e);
			g_scBuff.setColor(Color.BLACK);
			g_scBuff.drawString(s,errorOutputX,errorOutputY);
		}
		
		if (audioClip!=null)
		{
			System.out.println("Clip has frame length of " + audioClip.getFrameLength());
		};
		
		return audioClip;
	};
	
	/**
	 * Dispatches on soundMode as set by the config file's sound line; mode 0 or any other value
	 * returns null, so sound is silent without any loader running.
	 */
	Clip loadClip(String filename)
	{
		if (soundMode==1) return loadAudioClipFile(filename);
		if (soundMode==2) return loadAudioClipFileAlt(filename);
		if (soundMode==3) return loadAudioClipFileAlt2(filename);
		
		return null;
	}
	
	/* Displays the loading progress bar. */
	void drawLoadingBar(
	Graphics g,
	int x,
	int y,
	int w,
	int h,
	int value,
	int max,
	Color fillColor,
	Color borderColor
	)
	{
		// The filled fraction is value/max; with w 200 (half of playW) and 13 of 27 resources
		// loaded the bar is (int)(200 × 0.481) = 96 pixels wide, while the outline always spans
		// the full w.
		float curVal=(float)(value)/(float)max;
		
		g.setColor(fillColor);
		g.fillRect(x,y,(int)(w*curVal),h);
		
		g.setColor(borderColor);
		g.drawRect(x,y,w,h);
		
	}
	
	/* Loads the basic game images. 
	 * This is the only place where images load. */
	void loadGameImages(Graphics g)
	{
		// color 0 - NORMAL RED ball
		itemImage[0]=this.loadImageSync("ball0000.png");
		// Slots must stay aligned with colour ids, since item and player colour values index
		// itemImage directly when drawing. Each load is followed by a bar redraw with the
		// incremented counter, so adding an image here also means raising numGameResources.
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		// color 1 - NORMAL GREEN ball
		itemImage[1]=this.loadImageSync("ball0100.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
				
		// color 2 - NORMAL BLUE ball
		itemImage[2]=this.loadImageSync("ball0200.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		// color 3 - NORMAL PURPLE ball
		itemImage[3]=this.loadImageSync("ball0300.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		// color 4 - NORMAL YELLOW ball
		itemImage[4]=this.loadImageSync("ball0400.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		// color 5 - NORMAL ORANGE ball
		itemImage[5]=this.loadImageSync("ball0500.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		// powerup type 1 - time slow
		itemImage[6]=this.loadImageSync("pow0000.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		// powerup type 2 - time fast
		itemImage[7]=this.loadImageSync("pow0100.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		// powerup type 3 - bomb
		itemImage[8]=this.loadImageSync("pow0200.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		// powerupTimerLogic gives a powerup of type n the colour 5 + n, so its image comes from
		// that slot.
		itemImage[9]=this.loadImageSync("pow0300.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		// bad ball image
		itemImage[10]=this.loadImageSync("ball0700.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		// Drawn at x = playW by hudDisplay and hudEmptyDisplay.
		hudBgImage=this.loadImageSync("hudbg.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		// getCurEmotionImage depends on this order: 0 normal, 1 dead, 2 slow, 3 fast.
		ballEmotionImage[0]=this.loadImageSync("ballemo0.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		ballEmotionImage[1]=this.loadImageSync("ballemo1.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		ballEmotionImage[2]=this.loadImageSync("ballemo2.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		ballEmotionImage[3]=this.loadImageSync("ballemo3.png");
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
	}
	
	/**
	 * Loads the eleven clips through loadClip; with sound off or mode 0 each result is null, but
	 * the bar still advances so it completes.
	 */
	void loadGameSounds(Graphics g)
	{
		soundAbsorbDot=loadClip("sfx0000.wav");
		
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		soundBadDot=loadClip("sfx0001.wav");
		
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		soundTimeSlow=loadClip("sfx0003.wav");
		
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		soundTimeSpeed=loadClip("sfx0004.wav");
		
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		soundPlayerAppear=loadClip("sfx0005.wav");
		
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		soundTick=loadClip("sfx0006.wav");
		
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		soundItemAppear=loadClip("sfx0007.wav");
		
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		soundBomb=loadClip("sfx0008.wav");
		
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		soundBombHit=loadClip("sfx0009.wav");
		
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		soundExtraCredit=loadClip("sfx0010.wav");
		
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
		
		soundSuddenDeath=loadClip("sfx0011.wav");
		
		drawLoadingBar(
		g,
		fontW*2,
		fontH*2+2,
		(playW*1)/2,
		fontH+2,
		++this.numGameResourcesLoaded,
		this.numGameResources,
		Color.BLACK,
		Color.BLACK);
	}
	
	/**
	 * Images first, then sounds, so the bar counter runs 1 to 16 for images and 17 to 27 for
	 * sounds.
	 */
	void loadGameResources(Graphics g)
	{
		loadGameImages(g);
		loadGameSounds(g);
	}
	
	/**
	 * Reads the stored table so the title screen's score list has data before the first game.
	 */
	void initializeHiScoreStuff()
	{
		loadHiScores();
	}
	
	/**
	 * Reads a TrueType font from the class path and sizes it. Any exception is caught and
	 * reported, leaving f null, which initApp takes as the signal to use a built-in monospaced
	 * font. The try-with-resources closes the stream whether or not createFont succeeds.
	 */
	java.awt.Font loadFontFile(String filename, int defaultFontSize)
	{
		java.awt.Font f=null;
		
		try (InputStream fontStream = this.getClass().getResourceAsStream(filename))
		{
			Font temp = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, fontStream);
	        if (temp == null)
	        {
	        	System.out.println("error creating tempFont...");
	        };      		      
	        f = temp.deriveFont(java.awt.Font.PLAIN,defaultFontSize);
           if (f == null)
           {
           	System.out.println("error creating gameFont...");
           };
		}
		catch (Exception e)
		{
			System.out.println("font not loaded...");
		};
		
		return f;
	}
	
	/**
	 * Reads settings from a file in the working directory, one "key value" pair per line split on
	 * single spaces. Recognised keys are sound (0 to 3, setting soundOn and soundMode), shadows
	 * and online (0 off, any other number on); other lines are ignored. If the file cannot be
	 * opened the copy on the class path is read through loadConfigFile instead. A malformed number
	 * stops reading but keeps what earlier lines set.
	 */
	public void initializeConfig(String configFile)
	{
	      int exists=1;
		FileReader fr = null;

		try
		{
			BufferedReader buf = null;
			
			try
			{
				fr = new FileReader(configFile);
			}
			catch (Exception e)
			{
				// Any failure to open counts as a missing file, which sends control to
				// loadConfigFile.
				exists=0;
			};
			
			if (exists==0)
			{
				System.out.println("Config file doesn't exist, so loading initial config from JAR...");
				loadConfigFile(configFile);
				return;
			};
			
			System.out.println("Config file exists, so loading file for data extraction..");

			String inputLine;

			buf = new BufferedReader(fr);
			
			// read subsequent lines
		
			while ((inputLine = buf.readLine()) != null)
			{
				String [] vars = inputLine.split(" ");
			
				// parse this line
				if (vars[0]==null) continue;
				
				if (vars[0].equals("sound"))
				{
					// sound flag

					int result=Integer.parseInt(vars[1]);

					// A sound value outside 0 to 3 leaves soundOn and soundMode unchanged.
					if (result==0)
					{
						soundOn=false;
						soundMode=0;
						System.out.println("Sound disabled");
					}
					else
					if (result==1)
					{
						soundOn=true;
						soundMode=1;
						System.out.println("Sound enabled (mode 1)");
					}
					else
					if (result==2)
					{
						soundOn=true;
						soundMode=2;
						System.out.println("Sound enabled (mode 2)");
					}
					else
					if (result==3)
					{
						soundOn=true;
						soundMode=3;
						System.out.println("Sound enabled (mode 3)");
					};
				};

				if (vars[0].equals("shadows"))
				{
					// shadows flag
					if (Integer.parseInt(vars[1])==0)
					{
						shadowsOn=false;
						System.out.println("Shadows disabled");
					}
					else
					{
						shadowsOn=true;
						System.out.println("Shadows enabled");
					};
				};				

				if (vars[0].equals("online"))
				{
					// online flag
					if (Integer.parseInt(vars[1])==0)
					{
						isOnline=false;
						System.out.println("Online disabled");
					}
					else
					{
						isOnline=true;
						System.out.println("Online enabled");
					};
				};
			};
			
			buf.close();
		}
		catch (FileNotFoundException e1)
		{
			System.out.println("Unable to open file '" + configFile + "'");
			return;
		}
		catch (IOException | NumberFormatException e)
		{
			System.out.println("Error reading file '" + configFile + "'");
			return;
		}
		finally
		{
			try
			{
				// Runs on every exit, including the early return for a missing file, where fr is
				// still null.
				if (fr!=null) fr.close();
			}
			catch (IOException e)
			{
			};
		};
		
	}
	
	/**
	 * Reads the config from the class path. Its sound line sets soundOn but not soundMode, so
	 * loadClip keeps whatever mode is already held, and the online key is not read here.
	 */
	public void loadConfigFile(String filename)
	{
		try
		{
			BufferedReader buf = null;
			
			System.out.println("Loading config file '" + filename + "'...");
			
			InputStream is = this.getClass().getResourceAsStream(filename);
			
			buf = new BufferedReader(new InputStreamReader(is));
			
			String inputLine;
		
			inputLine = null;
			String[] vars;
						
			while ((inputLine = buf.readLine()) != null)
			{
				// parse the line and assign accordingly
				vars = inputLine.split(" ");
				
				if (vars[0]==null) continue;
						
				if (vars[0].equals("sound"))
				{
					// sound flag
					if (Integer.parseInt(vars[1])==0)
					{
						soundOn=false;
						System.out.println("Sound disabled");
					}
					else
					{
						soundOn=true;
						System.out.println("Sound enabled");
					};
				};
				
				if (vars[0].equals("shadows"))
				{
					// shadows flag
					if (Integer.parseInt(vars[1])==0)
					{
						shadowsOn=false;
						System.out.println("Shadows disabled");
					}
					else
					{
						shadowsOn=true;
						System.out.println("Shadows enabled");
					};
				};
			};
			
			buf.close();
		}
		catch (FileNotFoundException e1)
		{
			System.out.println("Unable to open file '" + filename + "'");
			return;
		}
		catch (IOException e)
		{
			System.out.println("Error reading file '" + filename + "'");
			return;
		};
		
	}

	/**
	 * Called once from run before the loop. Config is read first because isOnline picks the font
	 * source and soundMode picks the clip loader used while loading. The font is 36 point with a
	 * 10 point plain variant for text, and a missing font falls back to bold monospaced. It
	 * returns true even when images or sounds failed, so the loop still starts.
	 */
	boolean initApp(Graphics g)
	{
		gameAverageTimer=new AverageTimer(System.currentTimeMillis());
		
		initializeConfig("dcFinal.cfg");
		
		if (!isOnline)
		{
			gameFont = loadFontFile("kongtext.ttf", 36);
		}
		else
		{
			gameFont = loadRemoteFont("/dotJava/kongtext.ttf", 36, true);
		};
 		
		if (gameFont != null)
		{
			System.out.println ("Font successfully loaded. Deriving other fonts...");
			
			gameSmallFont = gameFont.deriveFont((float)10).deriveFont(Font.PLAIN);
			g.setFont(gameSmallFont);
			g_scBuff.setFont(gameSmallFont);
		}
		else
		{
			System.out.println("Falling back to standard fonts...");
			
			gameFont = new Font("monospaced", Font.BOLD, 36);
			gameSmallFont = gameFont.deriveFont((float)10).deriveFont(Font.PLAIN);
          }
          
		// Status text drawn directly on screen through g, just above the loading bar at fontH*2+2.
		g.drawString("Loading image and sound data..",0,fontH*2);
		
		loadGameResources(g);
		
		g.drawString("Loading hiscores from server..",0,fontH*5);
		
		this.initializeHiScoreStuff();
		
		return true;
	}
	
	// keyboard event handling
	public void keyPressed(java.awt.event.KeyEvent e)
	{
		// Movement keys act only in READY. In rope mode (controlType 0) left and right turn and up
		// moves forward; in keyboard mode each arrow or WASD key sets a direction for a living
		// player, and the same press makes an appearing player active.
		int keyCode=e.getKeyCode();
		
		switch (gameState)
		{
			case GAMESTATE_READY:
			
				if ((keyCode==KeyEvent.VK_A) || (keyCode==KeyEvent.VK_LEFT))
				{
					if (controlType==0)
					{
						gamePlayer.turnLeft();
					}
					else
					{
						if (!gamePlayer.isDead()) gamePlayer.goLeft();
						if (gamePlayer.isAppearing()) gamePlayer.setActive();
					};
				};
				
				if ((keyCode==KeyEvent.VK_D) || (keyCode==KeyEvent.VK_RIGHT))
				{
					if (controlType==0)
					{
						gamePlayer.turnRight();
					}
					else
					{
						if (!gamePlayer.isDead()) gamePlayer.goRight();
						if (gamePlayer.isAppearing()) gamePlayer.setActive();
					};
				};
				
				if ((keyCode==KeyEvent.VK_W) || (keyCode==KeyEvent.VK_UP))
				{
					if (controlType==0)
					{
						gamePlayer.goForward();
					}
					else
					{
						if (!gamePlayer.isDead()) gamePlayer.goUp();
						if (gamePlayer.isAppearing()) gamePlayer.setActive();
					};
				};
				
				if ((keyCode==KeyEvent.VK_S) || (keyCode==KeyEvent.VK_DOWN))
				{
					if (controlType!=0)
					{
						if (!gamePlayer.isDead()) gamePlayer.goDown();
						if (gamePlayer.isAppearing()) gamePlayer.setActive();
					};
				};
				
				break;
				
			// Enter is handled on press, and AWT delivers the press before the matching typed
			// event, so by the time keyTyped runs gotHiScore is false and the newline is not
			// appended to the name.
			case GAMESTATE_GAMEOVER:
				
				if (gotHiScore && !hiScoreEntryDone)
				{
					if (e.getKeyCode()==KeyEvent.VK_ENTER)
					{
						finishHiScoreEntry();
					};
				};
				
				break;
		};
	}

	public void keyReleased(java.awt.event.KeyEvent e)
	{
		int keyCode=e.getKeyCode();
		
		switch (gameState)
		{
			case GAMESTATE_READY:
			
				// Only releases of W, A, S and D stop the player by setting DIR_NONE; arrow-key
				// releases are not checked here.
				if ((keyCode==KeyEvent.VK_A) || (keyCode==KeyEvent.VK_S) || (keyCode==KeyEvent.VK_W) || (keyCode==KeyEvent.VK_D))
				{
					gamePlayer.setDir(DIR_NONE);
				};
				
				break;
		};
	}
	
	/**
	 * Edits the name while an entry is open. Backspace removes the last character when there is
	 * one; any other typed character is appended while the name is shorter than maxNameLength, so
	 * at most 20 characters are kept.
	 */
	public void keyTyped(java.awt.event.KeyEvent e)
	{
		int length;
		
		switch (gameState)
		{
			case GAMESTATE_GAMEOVER:
			
				if (gotHiScore && !hiScoreEntryDone)
				{
					if (e.getKeyChar() == '\b')
					{
						if (playerNameString.length()>0 )
						{
							length = playerNameString.length();
							playerNameString = playerNameString.substring(0, length-1);
						};
					}
					else if (e.getKeyCode() == KeyEvent.VK_ENTER)
					{
						finishHiScoreEntry();
					}
					else
					{
						if (playerNameString.length()<maxNameLength)
						{
							playerNameString = playerNameString + e.getKeyChar();
						};
					};
				};
				
				break;
		};
	}

	// mouse event handling
	public void mousePressed(MouseEvent e)
	{	
		switch (gameState)
		{
			case GAMESTATE_READY:
			
				// In rope mode a press fires the player's rope toward the click point, in applet
				// coordinates.
				if (controlType==0)
				{
					gamePlayer.fireRope(e.getX(),e.getY());
				};
				
				break;
		};
	}

	/**
	 * A click on the title starts a game; on the game-over screen it starts a new one unless name
	 * entry is still open. Setting GAMESTATE_INITIALIZE hands the reset to updateApp on the loop
	 * thread.
	 */
	public void mouseClicked(java.awt.event.MouseEvent e)
	{
		switch (gameState)
		{
			case GAMESTATE_TITLE:
			
				gameState=GAMESTATE_INITIALIZE;
				
				break;
				
			case GAMESTATE_GAMEOVER:
			
				if (gotHiScore && !hiScoreEntryDone) return;
				
				gameState=GAMESTATE_INITIALIZE;
				screenCleared=false;
				
				break;
		
		};
	}
	
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {}
	public void mouseMoved(MouseEvent e) {}
	
	
	// drawing code
	
	// primitive drawing methods
	void clockDisplay(Graphics g,clock c,int x,int y,Color clockColor,int fontHeight)
	{
	 	// Shows mm:ss with each part padded to two digits, so 0 minutes and 7 seconds read 00:07.
	 	g.setColor(clockColor);
	 	
		g.drawString(""+intNumberString(c.mins,2)+":"+intNumberString(c.secs,2),x,y);
	}
	
	/**
	 * Draws each slot holding an active particle, passing gameRectBank to its draw call.
	 */
	void particleDisplay(Graphics g,particle gameParticle[],int maxParticles)
	{
		for (int i=0;i<maxParticles;i++)
		{
			if (gameParticle[i]==null) continue;
			if (gameParticle[i].isInactive()) continue;
			
			gameParticle[i].draw(g,this,this.gameRectBank);
		};
	}
	
	/**
	 * Draws the ball image for the player's colour at its top-left position, then two black eye
	 * rectangles placed by eyePos offsets from the ball centre; a dead player's eyes are half
	 * height. While the rope is active a white line runs from ropePos for ropeLength along
	 * ropeAngle.
	 */
	void playerDisplay(Graphics g,player p)
	{
		g.drawImage(itemImage[p.color],(int)p.pos.x,(int)p.pos.y,this);
		
		int px=(int)p.pos.x+p.w/2;
		int py=(int)p.pos.y+p.h/2;
		
		g.setColor(Color.BLACK);
		
		if (p.isDead())
		{
			g.fillRect(px+(int)p.eyePos[0].x,py+(int)p.eyePos[0].y,p.eyeW,p.eyeH/2);
			g.fillRect(px+(int)p.eyePos[1].x,py+(int)p.eyePos[1].y,p.eyeW,p.eyeH/2);
		}
		else
		{
			g.fillRect(px+(int)p.eyePos[0].x,py+(int)p.eyePos[0].y,p.eyeW,p.eyeH);
			g.fillRect(px+(int)p.eyePos[1].x,py+(int)p.eyePos[1].y,p.eyeW,p.eyeH);
		};
		
		if (p.ropeActive>0)
		{
			int rx=(int)(p.ropePos.x + p.ropeLength*(float)Math.cos(p.ropeAngle));
			int ry=(int)(p.ropePos.y + p.ropeLength*(float)Math.sin(p.ropeAngle));
			
			g.setColor(Color.WHITE);
			
			g.drawLine((int)p.ropePos.x,(int)p.ropePos.y,rx,ry);
		};

	}
	
	/**
	 * Each active slot is drawn with the image indexed by its colour id, so item colours must stay
	 * within the loaded itemImage slots.
	 */
	void itemDisplay(Graphics g,item gameItem[],int maxGameItems)
	{
		for (int i=0;i<maxGameItems;i++)
		{
			if (gameItem[i]==null || gameItem[i].isInactive()) continue;
			g.drawImage(itemImage[gameItem[i].color],(int)gameItem[i].pos.x,(int)gameItem[i].pos.y,this);
		};
	}
	
	void gridDisplay(Graphics g)
	{
	}
	
	void backgroundDisplay(Graphics g)
	{
	}

	void addDirtyRect(int x,int y,int w,int h)
	{
		gameRectBank.addRect(x,y,w,h);
	}
	
	void clearDirtyRects (Graphics g)
	{
		gameRectBank.clear(g,this,clearColor);
	}
	
	void clearShadows(Graphics g)
	{
		gameShadowBank.clear(g,this,clearColor);
	}
	
	/**
	 * The shadow colour is clearColor scaled by 0.8 per channel; at the starting grey of 217 that
	 * is 173. Item shadows cover slots 0 to numItems + numBadItems - 1, where initializeItems
	 * places the level's items.
	 */
	void drawShadows(Graphics g)
	{
		g.setColor(
		new Color(
			(int)(clearColor.getRed()*0.8f),
			(int)(clearColor.getGreen()*0.8f),
			(int)(clearColor.getBlue()*0.8f)
		));
		
		// player shadow
		g.fillOval
		(
			(int)gamePlayer.pos.x+SHADOW_OFFSET,
			(int)gamePlayer.pos.y+SHADOW_OFFSET,
			gamePlayer.w,
			gamePlayer.h
		);
		
		// item shadows
		for (int i=0;i<this.numItems+this.numBadItems;i++)
		{
			if (gameItem[i]==null) continue;
			if (gameItem[i].isInactive()) continue;
			
			g.fillOval
			(
				(int)gameItem[i].pos.x+SHADOW_OFFSET,
				(int)gameItem[i].pos.y+SHADOW_OFFSET,
				gameItem[i].w,
				gameItem[i].h
			);
		};
	}
	
	void addShadow(int x,int y,int w,int h)
	{
		gameShadowBank.addRect(x,y,w,h);
	}
	
	/**
	 * Checked in priority order, so a dead player shows image 1 even while a powerup is running.
	 */
	Image getCurEmotionImage()
	{
		if (gamePlayer.isDead()) return ballEmotionImage[1];
		if (gamePlayer.isSlow()) return ballEmotionImage[2];
		if (gamePlayer.isFast()) return ballEmotionImage[3];
		
		return ballEmotionImage[0];
	}

	/**
	 * Redraws the whole HUD each frame over hudBgImage: a disc in the player's colour with the
	 * mood face, the powerup countdown, the numeric fields and one ball icon per credit. It also
	 * advances the credit-gain animation, so creditsScale changes once per painted frame.
	 */
	void hudDisplay(Graphics g)
	{
		// use hud image
		g.drawImage(hudBgImage,playW,0,this);
		
		// draw player's ball emotion inside circle
		g.setColor(gameColor(gamePlayer.color));
		
		g.fillOval(
		(int)(hudPos.x+hudEmotionPos.x-hudEmotionRadius),
		(int)(hudPos.y+hudEmotionPos.y-hudEmotionRadius),
		hudEmotionRadius*2,
		hudEmotionRadius*2
		);
		
		g.setColor(Color.BLACK);
		
		g.drawOval(
		(int)(hudPos.x+hudEmotionPos.x-hudEmotionRadius),
		(int)(hudPos.y+hudEmotionPos.y-hudEmotionRadius),
		hudEmotionRadius*2,
		hudEmotionRadius*2
		);
		
		g.drawImage(
		getCurEmotionImage(),
		(int)(hudPos.x+hudEmotionPos.x-hudEmotionRadius),
		(int)(hudPos.y+hudEmotionPos.y-hudEmotionRadius),
		this
		);
		
		// draw powerup time left
		if (gamePlayer.powerClock!=null)
		{
			// The countdown shows only while powerClock has a non-negative seconds value and the
			// game is not over, drawn in the large font at alpha 192.
			if (gamePlayer.powerClock.secs>=0 && gameState!=GAMESTATE_GAMEOVER)
			{
				g.setFont(gameFont);

				// make transparent
				g.setColor(new Color(255,255,255,192));

				// just draw current seconds left
				g.drawString(""+gamePlayer.getPowerTimeRemaining(),(int)(hudPos.x+hudEmotionPos.x-18),(int)(hudPos.y+hudEmotionPos.y+10));
			};
		};
		
		g.setFont(gameSmallFont);

		g.setColor(new Color(0,0,0,255));
		
		// player score
		g.drawString(longNumberString(gamePlayer.score,6),(int)(hudPos.x+hudScorePos.x),(int)(hudPos.y+hudScorePos.y));
		
		// hi score
		g.drawString(longNumberString(curHighestScore(),6),(int)(hudPos.x+hudHiScorePos.x),(int)(hudPos.y+hudHiScorePos.y));

		// level
		g.drawString(longNumberString(curLevel,2),(int)(hudPos.x+hudLevelPos.x),(int)(hudPos.y+hudLevelPos.y));
		
		// streak
		g.drawString(longNumberString(gamePlayer.curStreak,3),(int)(hudPos.x+hudStreakPos.x),(int)(hudPos.y+hudStreakPos.y));
		
		// best streak
		g.drawString(longNumberString(gamePlayer.bestStreak,3),(int)(hudPos.x+hudBestStreakPos.x),(int)(hudPos.y+hudBestStreakPos.y));
		
		// credits
		for (int i=0;i<gamePlayer.credits;i++)
		{
			// Credit icons overlap, each shifted half a ball width (8 pixels at ballSize 16) from
			// the last.
			int cx=(int)(hudPos.x+hudCreditsPos.x)+(i*(gamePlayer.w/2)),cy=(int)(hudPos.y+hudCreditsPos.y);
			
			g.drawImage(itemImage[gamePlayer.color],cx,cy,this);
			
			// draw eyes
			int px=cx+gamePlayer.w/2;
			int py=cy+gamePlayer.h/2;
			
			g.setColor(Color.BLACK);
			
			// Fixed 3x3 eyes at fixed offsets rather than the player's eyePos, since these icons
			// are drawn at a constant size.
			g.fillRect(px-4,py-1,3,3);
			g.fillRect(px+2,py-1,3,3);
		};
		
		// if credits are increasing, then show
		// 	scaled version of pertinent player icon on top
		if (creditsScale>=0)
		{
			// Enlarges the newest credit icon by creditsScale/2 pixels while moving it up and left
			// by creditsScale/4, so it grows about its centre; at creditsScale 8 it is 4 pixels
			// larger and shifted 2. After step 10 the animation ends at -1.
			g.drawImage(
				itemImage[gamePlayer.color],
				(int)(hudPos.x+hudCreditsPos.x)+((gamePlayer.credits-1)*(gamePlayer.w/2))-(creditsScale/4),
				(int)(hudPos.y+hudCreditsPos.y)-(creditsScale/4),
				itemImage[gamePlayer.color].getWidth(this)+(creditsScale/2),
				itemImage[gamePlayer.color].getHeight(this)+(creditsScale/2),
				this
			);

			creditsScale++;

			if (creditsScale>10)
			{
				creditsScale=-1;
			};
		};
	}
	
	/**
	 * Title-screen HUD: zeroes for the player fields and the stored hi score, with no disc or
	 * credits since no player exists yet.
	 */
	void hudEmptyDisplay(Graphics g)
	{
		// use hud image
		g.drawImage(hudBgImage,playW,0,this);
		
		g.setFont(gameSmallFont);

		g.setColor(new Color(0,0,0,255));
		
		// player score
		g.drawString(longNumberString(0,6),(int)(hudPos.x+hudScorePos.x),(int)(hudPos.y+hudScorePos.y));
		
		// hi score
		g.drawString(longNumberString(curHighestScore(),6),(int)(hudPos.x+hudHiScorePos.x),(int)(hudPos.y+hudHiScorePos.y));

		// level
		g.drawString(longNumberString(0,2),(int)(hudPos.x+hudLevelPos.x),(int)(hudPos.y+hudLevelPos.y));
		
		// streak
		g.drawString(longNumberString(0,3),(int)(hudPos.x+hudStreakPos.x),(int)(hudPos.y+hudStreakPos.y));
		
		// best streak
		g.drawString(longNumberString(0,3),(int)(hudPos.x+hudBestStreakPos.x),(int)(hudPos.y+hudBestStreakPos.y));
	}
	
	/**
	 * Animated title: 16 balls on a ring of radius titleRad around the playfield centre, coloured
	 * in turn from the six ball images, and two rows of playW/ballSize (25) balls at centre y ±
	 * 140 that swing 20 pixels, one by sine and one by cosine so they move out of step. It ends
	 * with the score table and start prompt.
	 */
	void titleDisplay(Graphics g)
	{
		int centerX = playW/2;
		int centerY = playH/2;
		
		int amt = 16;
		
		float a = 0.0f;
		float da=(float)Math.PI*2.0f/amt;
		
		int col = 0;
		
		for (int i=0;i<amt;i++)
		{
			g.drawImage(itemImage[col%6],(int)(centerX+titleRad*(float)Math.cos(titleAngle+a)),(int)(centerY+titleRad*(float)Math.sin(titleAngle+a)),this);
			col++;
			a+=da;
		};
		
		col=0;
		
		amt = playW/ballSize;
		a=0;
		da=(float)Math.PI*2.0f/amt;
		
		int sy=centerY-140,ey=centerY+140;
		float vl=20.0f;
		
		for (int i=0;i<amt;i++)
		{
			g.drawImage(itemImage[col%6],i*ballSize,(int)(sy+vl*(float)Math.sin(titleSinAngle+a)),this);
			g.drawImage(itemImage[col%6],i*ballSize,(int)(ey+vl*(float)Math.cos(titleSinAngle+a)),this);
			col++;
			a+=da;
		};

		g.setColor(new Color(80,80,80,255));
		g.drawString(""+versionString,playW-210,playH-1);

		gameStartDisplay(g);
	}

	void hiScoreListingDisplay(Graphics g)
	{
		
	}
	
	boolean hiScoresListShowing()
	{
		if (!gotHiScore && hiScoreEntryDone) return true;
		
		return false;
	}
	
	/**
	 * Translucent panel shared by the table and the entry view, 380 wide and 180 high, starting
	 * 100 above the vertical centre.
	 */
	void hiScoreBgDisplay(Graphics g)
	{
		// draw light transparent rectangle on screen
		g.setColor(new Color(157,182,204,185));
		g.fillRect(10,playH/2-100,playW-20,180);
		
		g.setColor(Color.BLACK);
		g.drawRect(10,playH/2-100,playW-20,180);
	}
	
	/**
	 * The entry box is maxNameLength cells wide (200 pixels), centred on playW/2, and the typed
	 * name is drawn from its left edge.
	 */
	void hiScoreEntryDisplay(Graphics g)
	{
		hiScoreBgDisplay(g);
		
		g.setFont(gameSmallFont);
		
		// draw instructions
		
		g.setColor(Color.BLACK);
		g.drawString("You got a high score!",playW/2-100,playH/2-85);
		
		// make shadow for instructions
		g.setColor(new Color(0,0,0,20));
		// The faint copy is drawn after the main text, so it sits on top of it, offset 1 pixel at
		// alpha 20.
		g.drawString("You got a high score!",1+playW/2-100,1+playH/2-85);
				
		// draw enter player name rect
		g.setColor(new Color(255,255,255,80));
		g.fillRect(playW/2-(maxNameLength*smallFontW)/2,playH/2-smallFontH-2,maxNameLength*smallFontW,smallFontH+4);
		
		// draw player name string
		g.setColor(Color.BLACK);
		g.drawString(playerNameString,playW/2-(maxNameLength*smallFontW)/2,playH/2);
	}
	
	/**
	 * Columns sit at x 42, 242, 312 and 362 with smallFontW 10 (name, score, streak, level).
	 * Visible row r is drawn at y = 130 + 12 × (r + 1) + 10, so the first row is at 152 inside the
	 * panel from 100 to 280.
	 */
	void hiScoreDisplay(Graphics g)
	{
		hiScoreBgDisplay(g);
		
		g.setFont(gameSmallFont);
		
		g.setColor(new Color(0,0,0,190));

		g.drawString("Top Scores",playW/2-52,playH/2-85);
		
		// first, draw column headers

		// name column
		g.drawString("Name",32+smallFontW,playH/2-70);
		
		// score column
		g.drawString("Score",32+smallFontW*(maxNameLength)+smallFontW,playH/2-70);
		
		// strk column
		g.drawString("Strk",32+smallFontW*27+smallFontW,playH/2-70);
		
		// lv column
		g.drawString("Lv",32+smallFontW*32+smallFontW,playH/2-70);

		// Fewer than numHiScoresShown stored scores: every score is shown with no scrolling offset.
		// Otherwise a window of numHiScoresShown rows starting at hiScoreStart is shown.
		for (int i=this.hiScoreStart;i<(this.gameHiScoreBank.numScores[this.gameMode]<this.numHiScoresShown?this.gameHiScoreBank.numScores[this.gameMode]:this.hiScoreStart+this.numHiScoresShown);i++)
		{
			// draw rank number
			g.setColor(new Color(0,0,0,140));
			// Rank numbers are padded with spaces rather than zeros and count from 1 off the table
			// index.
			g.drawString(longNumberStringEmptySpaces(i+1,2),32-fontW*2,playH/2-70+(fontH+2)*(i-hiScoreStart+1)+fontH);
			
			g.setColor(Color.BLACK);

			g.drawString(gameHiScoreBank.score[gameMode][i].name,32+smallFontW,playH/2-70+(fontH+2)*(i-hiScoreStart+1)+fontH);
			g.drawString(longNumberString(gameHiScoreBank.score[gameMode][i].score,6),32+smallFontW*(maxNameLength)+smallFontW,playH/2-70+(fontH+2)*(i-hiScoreStart+1)+fontH);
			g.drawString(longNumberString(gameHiScoreBank.score[gameMode][i].streak,3),32+smallFontW*27+smallFontW,playH/2-70+(fontH+2)*(i-hiScoreStart+1)+fontH);
			g.drawString(longNumberString(gameHiScoreBank.score[gameMode][i].level,2),32+smallFontW*32+smallFontW,playH/2-70+(fontH+2)*(i-hiScoreStart+1)+fontH);
		};
	}
	
	/**
	 * Score table plus the start prompt in white over a 1-pixel dark shadow drawn first.
	 */
	void gameStartDisplay(Graphics g)
	{
		hiScoreDisplay(g);
		
		g.setFont(gameSmallFont);
		
		g.setColor(new Color(20,20,20,255));
		g.drawString("Click anywhere to start",91,321);
		
		g.setColor(Color.WHITE);
		g.drawString("Click anywhere to start",90,320);
	}
	
	/**
	 * Large text with a 3-pixel shadow; below it either name entry while an entry is open or the
	 * table and start prompt.
	 */
	void gameOverDisplay(Graphics g)
	{
		g.setFont(gameFont);
		
		// drop shadow
		g.setColor(new Color(0,0,0,235));
		g.drawString("Game Over",playW/2-165+3,playH/2-110+3);

		// and last, draw text
		g.setColor(new Color(255,255,255,255));
		g.drawString("Game Over",playW/2-165,playH/2-110);

		if (gotHiScore && !hiScoreEntryDone) hiScoreEntryDisplay(g);
		else gameStartDisplay(g);
	}
	
	/**
	 * Clears only the playfield part of the buffer; the HUD area is repainted by the HUD methods.
	 */
	void playfieldDisplay(Graphics g)
	{
		g.setColor(clearColor);
		
		g.fillRect(0,0,playW,playH);
	}

	/**
	 * Composes the frame in g_scBuff, then copies it to the screen through g. States without a
	 * case here, such as GAMESTATE_GAMEOVER_BEGIN, leave the previous picture in the buffer. Play
	 * draws background, shadows, items, player, particles and then the HUD on top; the game-over
	 * view omits particles and the HUD.
	 */
	void paintApp(Graphics g)
	{
		
		backgroundDisplay(g_scBuff);
		
		switch (gameState)
		{		
			case GAMESTATE_TITLE:
				
				playfieldDisplay(g_scBuff);
				titleDisplay(g_scBuff);
				hudEmptyDisplay(g_scBuff);
				
				break;
				
			case GAMESTATE_INITIALIZE:
				
				playfieldDisplay(g_scBuff);
				
				break;
				
			case GAMESTATE_LEVEL_INITIALIZE:
				
				playfieldDisplay(g_scBuff);
				
				break;
				
 			case GAMESTATE_READY:
 			
				playfieldDisplay(g_scBuff);
				
				if (shadowsOn)
				{
					drawShadows(g_scBuff);
				}
				
				itemDisplay(g_scBuff,gameItem,MAX_GAME_ITEMS);
				
				playerDisplay(g_scBuff,gamePlayer);
					
				particleDisplay(g_scBuff,gameParticle,MAX_GAME_PARTICLES);
				
				// and draw the hud last
				hudDisplay(g_scBuff);
				
				break;
				
			case GAMESTATE_GAMEOVER:
				
				playfieldDisplay(g_scBuff);
				
				if (shadowsOn)
				{
					drawShadows(g_scBuff);
				}
				
				itemDisplay(g_scBuff,gameItem,MAX_GAME_ITEMS);
				playerDisplay(g_scBuff,gamePlayer);
				
				gameOverDisplay(g_scBuff);
				
				break;
		};
		
		g.drawImage(img_scBuff,0,0,this);
	}
	
	/**
	 * Raises the shown hi score as soon as the player passes it. A credit is earned when the score
	 * is strictly above extraCreditScore × extraCreditMultiplier: at 16000 nothing happens, at
	 * 16050 a credit is added, the multiplier becomes 2 and the next threshold is 32000. At most
	 * one credit is awarded per call.
	 */
	void checkPlayerScore(player p)
	{
		if (p.score>curHighestScore()) setCurHighestScore(p.score);
		
		if (p.score>extraCreditScore*extraCreditMultiplier)
		{
			p.addCredit();
			extraCreditMultiplier++;

			creditsScale=0;
			
			playExtraCreditSound();
		};
	}
	
	/**
	 * Per-pass player update: move, turn back at the walls, advance the rope and run the powerup
	 * countdown. Timer result 1 restores item speed through curItemSpeedChange, 0 plays the slow
	 * sound and 4 spawns a ring. An inactive player is respawned in place, keeping its colour and
	 * totals.
	 */
	void playerLogic(player p)
	{
		p.move();
		keepPlayerInBounds(p);
		
		if (p.ropeActive>0)
		{
			p.moveRope();
		};
		
		if (p.powerupTimerActive())
		{
			int timerResult=p.handlePowerUpTimer();
			
			switch (timerResult)
			{
				case 0: playTimeSlowSound(); break;
				case 1: changeItemSpeed(curItemSpeedChange); curItemSpeedChange=1.0f; playTimeSpeedSound(); break;
				
				case 4:
					spawnParticle(p.getCenterPos(),new vertex(),gameColor(p.color),p.w/2,p.h/2,particle.SHAPE_CIRCLE,0,p.w*2,-20,80);
					break;
			};
			
			if (p.powerupTimerTicked())
			{
				playTickSound();
				p.unTickPowerupTimer();
			};
		};
		
		if (p.isInactive())
		{
			int oldColor=p.color;
			
			// respawn new player ball
			p.pos=getPlayerStartingPos();
			
			p.walkSpeed=player.DEFAULT_WALK_SPEED;
			p.mode=player.MODE_ACTIVE;

			// A respawn repeats the start-of-level protection: the player is slowed for 3 and
			// items drop to a quarter speed, with curItemSpeedChange at 4 so a later restore
			// multiplies them back (0.25 × 4 = 1).
			p.setSlow(3);
			
			changeItemSpeed (0.25f);
			this.curItemSpeedChange=4.0f;
			
			spawnPlayerAppearanceParticles();
		};
	}
	
	/**
	 * Bounces when an edge is past the playfield; the position is not clamped, so the item stays
	 * outside until its reversed velocity carries it back.
	 */
	void keepItemInBounds(item gameItem)
	{
		if (gameItem.pos.x<0||gameItem.pos.x + gameItem.w > playW)
		{
			gameItem.bounceHorizontal();
		};
		
		if (gameItem.pos.y<0||gameItem.pos.y + gameItem.h > playH)
		{
			gameItem.bounceVertical();
		};
	}
	
	/**
	 * Turns the player back toward the playfield through the direction methods instead of clamping
	 * its position; at most one horizontal and one vertical correction apply per pass.
	 */
	void keepPlayerInBounds(player p)
	{
		if (p.pos.x<0.0f)
		{
			p.goRight();
		}
		else
		if (p.pos.x+p.w>playW)
		{
			p.goLeft();
		};
		
		if (p.pos.y<0.0f)
		{
			p.goDown();
		}
		else
		if (p.pos.y+p.h>playH)
		{
			p.goUp();
		};
	}
	
	/**
	 * Scans slots 0 to numItems - 1 in order and recolours the first active non-powerup item whose
	 * colour differs from newColor, then stops, so each call changes at most one item. A ring
	 * particle marks the change.
	 */
	void setRandomItemToColor(int newColor)
	{
		for (int i=0;i<this.numItems;i++)
		{
			if (gameItem[i]==null) continue;
			if (gameItem[i].isInactive()) continue;
			if (gameItem[i].isPowerup()) continue;
			
			if (gameItem[i].color==newColor) continue;
			
			// found a match, so reset color
			
			gameItem[i].color=newColor;
			
			// increment color count
			
			numItemsColored[newColor]++;
			
			// spawn particle at center of ball
			
			spawnParticle(gameItem[i].getCenterPos(),new vertex(),gameColor(newColor),gameItem[i].w,gameItem[i].h,particle.SHAPE_CIRCLE,1,gamePlayer.w*8,-20,255);
			
			break;
		};
	}
	
	/**
	 * Saves the player's totals into the game fields, from which initializePlayers builds the next
	 * player, and switches to LEVEL_INITIALIZE so updateApp builds the next level on the next
	 * pass.
	 */
	void startLevelTransition()
	{
		this.curStreak=this.gamePlayer.curStreak;
		this.bestStreak=this.gamePlayer.bestStreak;
		
		this.credits=this.gamePlayer.credits;
		this.score=gamePlayer.score;
		
		this.gameState=GAMESTATE_LEVEL_INITIALIZE;
		
		curLevel++;
	}

	/**
	 * Resets the carried score, streaks and credit threshold for the next game. gamePlayer is left
	 * untouched, so checkForHiScores can still read the final score in GAMEOVER_BEGIN.
	 */
	void startGameOverTransition()
	{
		extraCreditMultiplier=1;
		score=0;
		
		gameState=GAMESTATE_GAMEOVER_BEGIN;
		
		curStreak=0;
		bestStreak=0;
	}
	
	/**
	 * Multiplies the velocity of every active normal and bad item by factor, skipping powerups.
	 * Callers pair a slowdown with curItemSpeedChange so the inverse can be applied later.
	 */
	void changeItemSpeed(float factor)
	{
		for (int i=0;i<MAX_GAME_ITEMS;i++)
		{
			if (gameItem[i]==null) continue;
			if (gameItem[i].isInactive()) continue;
			if (gameItem[i].isPowerup()) continue;
			
			gameItem[i].vel.x*=factor;
			gameItem[i].vel.y*=factor;
		};
	}
	
	/**
	 * Bomb effect: a hittable particle touching a normal item of another colour sets the item's
	 * colour to the particle's iColor. The bomb is spawned with the player's colour id as its
	 * iColor argument. Items already of that colour are skipped, so each item is recoloured, and
	 * sounds, once.
	 */
	void handleItemParticleInteraction(item gameItem,particle[] arr,int amt)
	{
		for (int i=0;i<amt;i++)
		{
			if (arr[i]==null) continue;
			if (gameItem.isPowerup()) continue;
			if (gameItem.isBad()) continue;
			if (gameItem.color==arr[i].iColor) continue;
			if (arr[i].isInactive()) continue;
			if (!arr[i].isHittable()) continue;
			
			// Uses the item's half width and the particle's hRad as the two radii.
			if (!gameItem.getCenterPos().circleCollision(arr[i].pos,gameItem.w/2,arr[i].hRad)) continue;
			
			
			switch (arr[i].shape)
			{
				default:
				
					gameItem.color=arr[i].iColor;
				
					// increment color count
			
					numItemsColored[gameItem.color]++;
					
					// spawn particle at center of ball
					spawnParticle(gameItem.getCenterPos(),new vertex(),gameColor(gameItem.color),gameItem.w,gameItem.h,particle.SHAPE_CIRCLE,1,gameItem.w*8,-20,255);
				
					playBombHitSound();
					
					break;
			};
		};
	}
	
	/**
	 * Resolves contact between one item and the player, using half widths as radii. Same colour on
	 * a living player is an absorb; otherwise a powerup is collected, or for any other item the
	 * player is hit. A dead player ignores every contact.
	 */
	void handleItemPlayerInteraction(item gameItem,player p)
	{
		int amt=0;
		
		if (gameItem.getCenterPos().circleCollision(p.getCenterPos(),gameItem.w/2,p.w/2))
		{
			if (!p.isDead()&&gameItem.color==p.color)
			{
				p.absorbItem(gameItem);
				playDotAbsorbSound();

				checkPlayerScore(p);
				
				// update total items per color count
				
				numItemsColored[gameItem.color]--;
				
				// spawn absorb particle at center of ball..
				spawnParticle(gameItem.getCenterPos(),new vertex(),gameColor(gameItem.color),gameItem.w,gameItem.h,particle.SHAPE_CIRCLE,1,gameItem.w*8,-20,255);

				// The level continues while fewer than numItems have been absorbed. Sudden death
				// fires when exactly numItems / 5 remain: with 20 items, the 16th absorb doubles
				// all item speeds.
				if (p.curNumItems<numItems)
				{
					// reassign random ball to player's color
					
					setRandomItemToColor(gameItem.color);
					
					// sudden death: speed up items when only a few are left
					
					if (numItems-p.curNumItems==suddenDeathItemCount())
					{
						changeItemSpeed(2.0f);
						
						playSuddenDeathSound();
					};
				}
				else
				{
					// level up!
					p.addPoints(levelUpScore());
					checkPlayerScore(p);
					startLevelTransition();
				};
			}
			else
			{
				// make sure ball is alive
				if (!p.isDead())
				{
					if (gameItem.isPowerup())
					{
						// The returned code picks the reaction: -1 and 0 only play sounds, 1 slows
						// items to a quarter and records the factor 4, 3 spawns a bomb particle
						// carrying the player's colour id, and 5 restores speed. Other codes do
						// nothing here.
						int curPowerupType=p.acquirePowerupItem(gameItem);
						spawnParticle(gameItem.getCenterPos(),new vertex(),Color.white,gameItem.w,gameItem.h,particle.SHAPE_RECT,1,gameItem.w*8,-20,180);
						
						switch (curPowerupType)
						{
							case -1:
								playTimeSlowSound();
								
								break;
								
							case 0:
								playTimeSpeedSound();
								
								break;
								
							case 1:
								// change item speed
								changeItemSpeed(0.25f);
								curItemSpeedChange=4.0f;
								// play sound
								playTimeSlowSound();
								
								break;
								
							case 3:
								spawnParticle(gameItem.getCenterPos(),new vertex(),gameColor(p.color),p.color,gameItem.w,gameItem.h,particle.SHAPE_BOMB,2,gameItem.w*4,+10,50);
								// play sound
								playBombSound();
								
								break;
								
							case 5:
								changeItemSpeed(curItemSpeedChange);
								curItemSpeedChange=1.0f;
								playTimeSpeedSound();
								
								break;
								
							default:
								
								
								break;
						};
						
						// make sure the item speed is changed back
						if (!p.isSlow()&&curItemSpeedChange>1.0f)
						{
							changeItemSpeed(curItemSpeedChange);
							curItemSpeedChange=1.0f;
						};
						
						checkPlayerScore(p);
					}
					else
					{
						// spawn six to nine particles near the player on the side facing away from the item, then hit the player
						
						amt=(int)(Math.random()*4.0)+6;
						
						float ang=(float)gameItem.getCenterPos().angleBetween(p.getCenterPos()),x,y;
						
						x=p.getCenterPos().x+p.w*(float)Math.cos(ang);
						y=p.getCenterPos().y+p.h*(float)Math.sin(ang);

						for (int i=0;i<amt;i++)
						{
							int pSize = (int)(Math.random()*3.0)+3;
							
							spawnParticle(
							new vertex(x+getRandomNegativity()*(float)Math.random()*4.0f,y+getRandomNegativity()*(float)Math.random()*4.0f),
							getRandomVelocity(1.5f,1.5f),
							gameColor(gameItem.color),
							pSize,
							pSize,
							particle.SHAPE_RECT_FILLED,
							0,
							p.w*8,
							-18,
							128
							);
						};
						
						// now hit the player..
						int killed=p.getHitByItem(gameItem);
						
						playBadDotSound();
						
						// A result of 1 starts the game-over transition and 2 restores item speed;
						// any other result leaves play running.
						if (killed==1)
						{
							startGameOverTransition();
						}
						else
						if (killed==2)
						{
							// reset item speed
							changeItemSpeed(curItemSpeedChange);
							curItemSpeedChange=1.0f;
						};
					};
				};
			};
		};
	}
	
	/**
	 * On each pass every active item moves, bounces off the walls, then is tested against the
	 * player and finally against every particle.
	 */
	void itemLogic(item gameItem[],int maxGameItems)
	{
		for (int i=0;i<maxGameItems;i++)
		{
			if (gameItem[i]==null) continue;
			if (gameItem[i].isInactive()) continue;
			
			gameItem[i].move();
			keepItemInBounds(gameItem[i]);
			
			handleItemPlayerInteraction(gameItem[i],gamePlayer);
			handleItemParticleInteraction(gameItem[i],gameParticle,MAX_GAME_PARTICLES);
		};
	}
	
	void particleLogic(particle gameParticle[],int maxGameParticles)
	{
		for (int i=0;i<maxGameParticles;i++)
		{
			if ((gameParticle[i])==null) continue;
			if ((gameParticle[i]).isInactive()) continue;
			
			gameParticle[i].logic();
		};
	}
	
	/**
	 * When titleRad leaves 40 to 100 the step reverses and is applied once more, so the radius
	 * turns back from 101 to 100 instead of staying outside. Both angles are wrapped into 0 to 2π.
	 */
	void titleLogic()
	{
		titleRad+=titleDRad;
		
		if (titleRad>100.0f||titleRad<40.0f)
		{
			titleDRad*=-1.0f;
			titleRad+=titleDRad;
		};
		
		titleAngle+=titleDAngle;
		titleAngle=(float)angleMod(titleAngle);

		titleSinAngle+=titleDSinAngle;
		titleSinAngle=(float)angleMod(titleSinAngle);
	}
	
	void hiScoreDisplayLogic()
	{
		// The high-score scroller is a state machine. 0 waits hiScoreStartSpeed frames, and stays
		// while the whole list fits in numHiScoresShown rows, 1 advances one row every
		// hiScoreScrollSpeed frames until the list end is visible, 2 pauses for half the start
		// delay, and 3 scrolls back up to row 0.
		if (hiScoreScrolling==0)
		{
			hiScoreScrollCount++;
			
			if (hiScoreScrollCount>=hiScoreStartSpeed&&gameHiScoreBank.numScores[gameMode]>numHiScoresShown)
			{
				hiScoreScrolling=1;
				hiScoreScrollDown=true;
				
				System.out.println("start scrolling scores..");
			};
		}
		else
		if (hiScoreScrolling==1)
		{
			if (hiScoreScrollDown)
			{
				hiScoreScrollCount++;
			
				if (hiScoreScrollCount>=hiScoreScrollSpeed)
				{
					hiScoreStart++;
					System.out.println("showing scores "+hiScoreStart+" to "+(hiScoreStart+numHiScoresShown));
					// With 25 scores and 10 rows, hiScoreStart climbs from 0 to 15, where ranks 16
					// to 25 are visible, and the pause state begins.
					if (hiScoreStart+numHiScoresShown>=gameHiScoreBank.numScores[gameMode])
					{
						System.out.println("start scrolling up..");
						hiScoreScrolling=2;
					};
					hiScoreScrollCount=0;
				};
			};
		}
		else
		if (hiScoreScrolling==2)
		{
			// pause at the end of the list
			if (hiScoreScrollDown)
			{
				hiScoreScrollCount++;
			
				if (hiScoreScrollCount>=hiScoreStartSpeed/2)
				{
					hiScoreScrolling=3;
					hiScoreScrollDown=false;
					hiScoreScrollCount=0;
				};
			};
		}
		else
		{
			if (!hiScoreScrollDown)
			{
				hiScoreScrollCount++;
			
				if (hiScoreScrollCount>=hiScoreScrollSpeed)
				{
					hiScoreStart--;
					// Back at the top the scroller returns to state 0, holding the first rows for
					// hiScoreStartSpeed passes before the next cycle.
					if (hiScoreStart<=0)
					{
						System.out.println("restart scrolling..");
						hiScoreScrollDown=true;
						hiScoreScrolling=0;
					};
					hiScoreScrollCount=0;
				};
			};
		};
	}
	
	void gameOverLogic()
	{
	}
	
	/**
	 * Stores the name, score, best streak and level under curScoringMode, sorts that table, then
	 * saves it locally or remotely by isOnline.
	 */
	void addNewHiScore()
	{
		gameHiScoreBank.addNewScore(curScoringMode,0,playerNameString,gamePlayer.score,gamePlayer.bestStreak,curLevel);			
		gameHiScoreBank.sort(curScoringMode,0);

		saveHiScores();
	}
	
	/**
	 * The flags change before saving, so key handlers stop treating keys as name entry and a mouse
	 * click can start a new game.
	 */
	void finishHiScoreEntry()
	{
		hiScoreEntryDone=true;
		gotHiScore=false;
		
		addNewHiScore();
	}
	
	/**
	 * Tests a point against every active item in the level's slots; it passes the full widths w
	 * and item width as the two radii, where handleItemPlayerInteraction passes half widths.
	 */
	boolean circleItemCollision(vertex center,int w)
	{
		for (int i=0;i<this.numItems+this.numBadItems;i++)
		{
			if (gameItem[i]==null) continue;
			if (gameItem[i].isInactive()) continue;
			
			if (center.circleCollision(gameItem[i].getCenterPos(),w,gameItem[i].w)) return true;
		};
		
		return false;
	}
	
	/**
	 * Picks a random top-left corner inside the playfield and retries until the ball's centre
	 * clears every item under circleItemCollision, returning the corner rather than the centre.
	 */
	vertex getPlayerStartingPos()
	{
		float x=(float)Math.random()*(playW-ballSize),y=(float)Math.random()*(playH-ballSize);
		
		vertex v=new vertex(x+ballSize/2,y+ballSize/2);
		
		while (circleItemCollision(v,ballSize))
		{
			x=(float)Math.random()*(playW-ballSize);
			y=(float)Math.random()*(playH-ballSize);
			v=new vertex(x+ballSize/2,y+ballSize/2);
		};
		
		return new vertex(x,y);
	}
	
	/**
	 * Samples random slots among the first numItems until it finds a non-powerup, so the player
	 * starts with a colour some current item has. The slots are read directly, so initializeItems
	 * must run first.
	 */
	int getPlayerStartingColor()
	{
		int i=(int)(Math.random()*numItems);
		
		while (gameItem[i].isPowerup())
		{
			i=(int)(Math.random()*numItems);
		};
		
		return gameItem[i].color;
	}
	
	void initializeTimers()
	{
		gameClock.reset();
	}
	
	/**
	 * Builds a new player from the carried totals and starts it slowed with items at quarter
	 * speed, the same protection as a respawn.
	 */
	void initializePlayers()
	{
		gamePlayer=new player(getPlayerStartingPos(),new vertex(0,0),getPlayerStartingColor(),ballSize,ballSize,playerNameString);
		
		gamePlayer.curStreak=curStreak;
		gamePlayer.bestStreak=bestStreak;
		
		gamePlayer.credits=credits;
		gamePlayer.score=score;
		
		gamePlayer.setSlow(3);
		changeItemSpeed(0.25f);
		this.curItemSpeedChange=4.0f;
		
		spawnPlayerAppearanceParticles();
	}
	
	/**
	 * Darkens the background by 20 per level from its current red value, floored at 0: 217, then
	 * 197, then 177. initializeColors restores the starting grey only for a new game.
	 */
	void initializePlayfield()
	{
		int rv=clearColor.getRed();
		
		rv-=20;
		
		if (rv<0) rv=0;
		
		clearColor=new Color(rv,rv,rv,255);
		
		g_scBuff.setColor(clearColor);
		g_scBuff.fillRect(0,0,playW,playH);
	}
	
	/**
	 * Reuses the first empty or finished slot; returns -1 when all 256 are in use.
	 */
	int getOpenParticleSlot()
	{
		for (int i=0;i<MAX_GAME_PARTICLES;i++)
		{
			if (gameParticle[i]==null ||gameParticle[i].isInactive()) return i;
		};
		
		return -1;
	}
	
	void spawnParticle(vertex p,vertex v,Color col,float w,float h,int shape,int sizeStep,int endSize,int alphaStep,int alpha)
	{
		int i=getOpenParticleSlot();
		
		if (i==-1) return;
		
		gameParticle[i]=new particle(p,v,col,w,h,shape,sizeStep,endSize,alphaStep,alpha);
	}
	
	/**
	 * Variant carrying an integer colour id as iColor; the bomb uses it so particle contact can
	 * recolour items.
	 */
	void spawnParticle(vertex p,vertex v,Color col,int iColor,float w,float h,int shape,int sizeStep,int endSize,int alphaStep,int alpha)
	{
		int i=getOpenParticleSlot();
		
		if (i==-1) return;
		
		gameParticle[i]=new particle(p,v,col,iColor,w,h,shape,sizeStep,endSize,alphaStep,alpha);
	}
	
	void spawnParticle(vertex p,vertex v,String text,Font font,Color col,float w,float h,int shape,int sizeStep,int endSize,int alphaStep,int alpha)
	{
		int i=getOpenParticleSlot();

		if (i==-1) return;

		gameParticle[i]=new particle(p,v,text,font,col,w,h,shape,sizeStep,endSize,alphaStep,alpha);
	}
	
	/**
	 * Eleven shrinking rings centred on the player: a faint filled white disc starting at 14 ball
	 * widths and ten outlines in the player's colour from 13 down to 4 widths. Larger rings shrink
	 * faster, size step -7 for the widest and -2 for the smallest, all toward half a ball width.
	 */
	void spawnPlayerAppearanceParticles()
	{
		spawnParticle(gamePlayer.getCenterPos(),new vertex(),new Color(255,255,255,40),14*gamePlayer.w,14*gamePlayer.h,particle.SHAPE_CIRCLE_FILLED,-7,gamePlayer.w/2,-1,40);
		spawnParticle(gamePlayer.getCenterPos(),new vertex(),gameColor(gamePlayer.color),13*gamePlayer.w,13*gamePlayer.h,particle.SHAPE_CIRCLE,-6,gamePlayer.w/2,+2,32);
		spawnParticle(gamePlayer.getCenterPos(),new vertex(),gameColor(gamePlayer.color),12*gamePlayer.w,12*gamePlayer.h,particle.SHAPE_CIRCLE,-6,gamePlayer.w/2,+2,32);
		spawnParticle(gamePlayer.getCenterPos(),new vertex(),gameColor(gamePlayer.color),11*gamePlayer.w,11*gamePlayer.h,particle.SHAPE_CIRCLE,-5,gamePlayer.w/2,+2,32);
		spawnParticle(gamePlayer.getCenterPos(),new vertex(),gameColor(gamePlayer.color),10*gamePlayer.w,10*gamePlayer.h,particle.SHAPE_CIRCLE,-5,gamePlayer.w/2,+2,32);
		spawnParticle(gamePlayer.getCenterPos(),new vertex(),gameColor(gamePlayer.color),9*gamePlayer.w,9*gamePlayer.h,particle.SHAPE_CIRCLE,-4,gamePlayer.w/2,+2,32);
		spawnParticle(gamePlayer.getCenterPos(),new vertex(),gameColor(gamePlayer.color),8*gamePlayer.w,8*gamePlayer.h,particle.SHAPE_CIRCLE,-4,gamePlayer.w/2,+2,32);
		spawnParticle(gamePlayer.getCenterPos(),new vertex(),gameColor(gamePlayer.color),7*gamePlayer.w,7*gamePlayer.h,particle.SHAPE_CIRCLE,-3,gamePlayer.w/2,+4,32);
		spawnParticle(gamePlayer.getCenterPos(),new vertex(),gameColor(gamePlayer.color),6*gamePlayer.w,6*gamePlayer.h,particle.SHAPE_CIRCLE,-3,gamePlayer.w/2,+4,32);
		spawnParticle(gamePlayer.getCenterPos(),new vertex(),gameColor(gamePlayer.color),5*gamePlayer.w,5*gamePlayer.h,particle.SHAPE_CIRCLE,-2,gamePlayer.w/2,+8,32);
		spawnParticle(gamePlayer.getCenterPos(),new vertex(),gameColor(gamePlayer.color),4*gamePlayer.w,4*gamePlayer.h,particle.SHAPE_CIRCLE,-2,gamePlayer.w/2,+8,32);
		
		playPlayerAppearSound();
	}
	
	int getRandomNegativity()
	{
		return (Math.random()<0.5?-1:1);
	}
	
	/**
	 * Each component is a random magnitude in [0.0005, d + 0.0005) with a random sign, so neither
	 * is ever zero and items drift diagonally.
	 */
	vertex getRandomVelocity(float dx, float dy)
	{
		float x=((float)Math.random()*dx+0.0005f),y=((float)Math.random()*dy+0.0005f);
		
		x*=getRandomNegativity();
		y*=getRandomNegativity();
		
		return new vertex(x,y);
	}
	
	/**
	 * Top-left corner that keeps a w by h box inside the playfield.
	 */
	vertex getRandomItemPos(int w,int h)
	{
		return new vertex(
		(float)Math.random()*(playW-w),
		(float)Math.random()*(playH-h)
		);
	}
	
	int getOpenItemSlot()
	{
		int i;
		
		for (i=0;i<MAX_GAME_ITEMS;i++)
		{
			if (gameItem[i]==null || gameItem[i].isInactive()) return i;
		};
		
		return -1;
	}
	
	/**
	 * Drops the spawn silently when all slots are taken. The last constructor argument grows by 15
	 * per level, from 100 at level 0.
	 */
	void spawnItem(vertex p,vertex v,int color,int pType,int w,int h)
	{
		int slot = getOpenItemSlot();
		
		if (slot==-1)
		{
			return;
		};
		
		gameItem[slot]=new item(p,v,color,pType,w,h,100+curLevel*15);
	}
	
	/**
	 * Normal item of a random colour 0 to 5 with a speed bound of 0.5 plus a level term: at level
	 * 5 the term is 0.05 to 0.15, so each velocity component stays below 0.65.
	 */
	void spawnRandomItem()
	{
		int w,h,color;
		
		w=ballSize;
		h=ballSize;
		color=(int)(Math.random()*numColors); // color id
		
		float factor=((float)Math.random()*0.02f+0.01f)*curLevel;
		
		spawnItem(getRandomItemPos(w,h),getRandomVelocity(0.5f+factor,0.5f+factor),color,0,w,h);

		numItemsColored[color]++;
	}
	
	/**
	 * Bad items move faster: 0.6 plus (0.0175 to 0.0575) × level, so at level 4 the bound is 0.67
	 * to 0.83.
	 */
	void spawnRandomBadItem()
	{
		int w,h,color;
		
		w=ballSize;
		h=ballSize;
		color=item.COLOR_BAD; // bad ball
		
		float factor=((float)Math.random()*0.04f+0.0175f)*curLevel;

		spawnItem(getRandomItemPos(w,h),getRandomVelocity(0.60f+factor,0.60f+factor),color,0,w,h);
			
		numItemsColored[color]++;
	}
	
	void deactivateItems()
	{
		for (int i=0;i<MAX_GAME_ITEMS;i++)
		{
			if (gameItem[i]==null) continue;
			if (gameItem[i].isInactive()) continue;
			
			gameItem[i].kill();
		};
	}
	
	/**
	 * Kills every active item, then spawns 20 + 4 × level normal items followed by level + 2 +
	 * level/2 bad ones: 20 and 2 at level 0, 32 and 6 at level 3. Once killed items report
	 * inactive, the new ones fill slots from 0 in order, which code that scans only the first
	 * numItems or numItems + numBadItems slots depends on.
	 */
	void initializeItems()
	{
		deactivateItems();
		
		switch (gameMode)
		{
			default:
			
				// zero numItemsColored
				for (int i=0;i<MAX_GAME_COLORS;i++)
				{
					numItemsColored[i]=0;
				};
				
				numItems=20+curLevel*levelItemIncrement;
				
				// spawn items
				for (int i=0;i<numItems;i++)
				{
					// spawn a random item
					spawnRandomItem();
					// numItemsColored is updated in here..
				};
				
				numBadItems=curLevel+2+curLevel/2;
				
				for (int i=0;i<numBadItems;i++)
				{
					spawnRandomBadItem();
				};
				
				curItemSpeedChange=1.0f;

				break;
		};
	}
	
	void initializeParticles()
	{
	}
	
	void initializePowerups()
	{
		resetPowerupTimer();
	}
	
	void initializeColors()
	{
		clearColor=new Color(0.85f,0.85f,0.85f);
		
		colorBank[0]=new Color(255,0,0);
		colorBank[1]=new Color(0,213,0);
		colorBank[2]=new Color(0,71,192);
		colorBank[3]=new Color(177,85,192);
		colorBank[4]=new Color(238,237,29);
		colorBank[5]=new Color(244,139,0);
		
		colorBank[6]=new Color(190,190,190);
	}
	
	/**
	 * Returns a new Color on each call: ids 0 to 5 are the ball colours, any id from 6 up is grey,
	 * and negative ids give white.
	 */
	Color gameColor(int id)
	{
		if (id==0) return new Color(255,0,0);
		if (id==1) return new Color(0,213,0);
		if (id==2) return new Color(0,71,192);
		if (id==3) return new Color(177,85,192);
		if (id==4) return new Color(238,237,29);
		if (id==5) return new Color(244,139,0);
		if (id>=6) return new Color(190,190,190);
		
		return Color.WHITE;
	}
	
	void deinitializePlayers()
	{
		
	}
	
	void deinitializeItems()
	{
		
	}
	
	int getRandomPowerupType()
	{
		// Gives 1, 2 or 3. powerupTimerLogic maps these to colour 6 to 8, the powerup image slots.
		return (int)(Math.random()*item.NUM_POWERUP_TYPES)+1;
	}
	
	/**
	 * The next powerup appears after 500 to 1299 passes.
	 */
	void resetPowerupTimer()
	{
		powerupTimer=0;
		curPowerupDuration=(int)(Math.random()*800.0)+500;
	}
	
	/**
	 * Counts passes; at the duration it places a stationary powerup of colour 5 + type at a random
	 * spot, marks it with a ring and starts a new countdown.
	 */
	void powerupTimerLogic()
	{
		powerupTimer++;
		
		if (powerupTimer>=curPowerupDuration)
		{
			// spawn a powerup and reset timer..
			int pt=getRandomPowerupType();
			vertex newPos=getRandomItemPos(ballSize,ballSize);
			spawnItem(
				newPos,
				new vertex(),
				5+pt,
				pt,
				ballSize,
				ballSize
			);
			
			// spawn particle at center of ball
			spawnParticle(new vertex(newPos.x+ballSize/2,newPos.y+ballSize/2),new vertex(),gameColor(pt+5),ballSize,ballSize,particle.SHAPE_CIRCLE,1,ballSize*8,-20,255);			
			resetPowerupTimer();
			
			// play appear sound
			playItemAppearSound();
		};
	}
	
	void timerLogic()
	{
		gameClock.update();
		
		powerupTimerLogic();
	}
	
	/**
	 * Advances the game one step by gameState. The hand-off states INITIALIZE, LEVEL_INITIALIZE
	 * and GAMEOVER_BEGIN finish their work in one pass and move on; the default branch runs live
	 * play.
	 */
	void updateApp()
	{
		// update delta time before anything else
		
		float deltaT=gameAverageTimer.deltaT(System.currentTimeMillis())*0.001f;
		
		switch (gameState)
		{
			case GAMESTATE_TITLE:
			
				titleLogic();
				hiScoreDisplayLogic();
				
				break;
				
			case GAMESTATE_INITIALIZE:
			
				// these are reset/initialized only once here (do not need to be reset every level)
					
				curLevel=0;
				credits=DEFAULT_CREDITS;
				bestStreak=0;
				curStreak=0;
				score=0;
				
				
				creditsScale=-1;
				
				initializeColors();

				initializeTimers();
				// Items before players: initializePlayers takes its colour from existing items and
				// slows the newly spawned ones.
				initializeItems();
				initializePlayers();
				
				initializeParticles();
				
				gotHiScore=false;
				hiScoreEntryDone=false;
				
				// The HUD hi score starts from the top stored score for this mode, and
				// checkPlayerScore raises it during play.
				setCurHighestScore(gameHiScoreBank.topScore(gameMode));
				
				System.out.println("game initialized.. starting level..");
				
				gameState=GAMESTATE_READY;
					
				// reset hi score scroller
				
				hiScoreStart=0;
				hiScoreScrollCount=0;
				hiScoreScrolling=0;
				hiScoreScrollDown=true;
				
				break;
				
			case GAMESTATE_LEVEL_INITIALIZE:
			
				// these are reset/initialized for every new level
				
				initializePlayfield();
				// New powerup countdown, fresh items and a new player built from the totals saved
				// by startLevelTransition.
				initializePowerups();

				initializeItems();
				initializePlayers();
				
				initializeParticles();
				
				gameState=GAMESTATE_READY;
				
				break;
				
			// game over stuff
			
			case GAMESTATE_GAMEOVER_BEGIN:
			
				deinitializePlayers();
				deinitializeItems();
				
				// Runs once, then GAMEOVER takes over; gamePlayer still holds the final score for
				// the check.
				checkForHiScores();
				
				System.out.println("Hiscore check done.");
				
				gameState=GAMESTATE_GAMEOVER;
				
				break;
			
			case GAMESTATE_GAMEOVER:
			
				// The table scrolls only while no name entry is open.
				if (!gotHiScore||(gotHiScore&&hiScoreEntryDone))
				{
					hiScoreDisplayLogic();
				};
			
				break;
				
			default:
			
				playerLogic(gamePlayer);
				itemLogic(gameItem,MAX_GAME_ITEMS);
				
				timerLogic();
				
				particleLogic(gameParticle,MAX_GAME_PARTICLES);
				
				break;
		};
		
		
		
	}
	
	/**
	 * Rewinds to frame 0 and plays the clip once through loop(0); null clips are skipped.
	 */
	public void playClip(Clip sound)
	{
		if (!soundOn)
		{
			return;
		};
		
		if (sound!=null)
		{
			sound.setFramePosition(0);
			sound.loop(0);
		};
	}
	
	public void playDotAbsorbSound()
	{
		if (soundOn)
		{
			playClip(soundAbsorbDot);
		};
	}

	public void playBadDotSound()
	{
		if (soundOn)
		{
			playClip(soundBadDot);
		};
	}

	public void playDotBounceSound()
	{
		if (soundOn)
		{
			playClip(soundDotBounce[0]);
		};
	}

	public void playTimeSlowSound()
	{
		if (soundOn)
		{
			playClip(soundTimeSlow);
		};
	}
	
	public void playTimeSpeedSound()
	{
		if (soundOn)
		{
			playClip(soundTimeSpeed);
		};
	}
	
	public void playPlayerAppearSound()
	{
		if (soundOn)
		{
			playClip(soundPlayerAppear);
		};
	}
	
	public void playTickSound()
	{
		if (soundOn)
		{
			playClip(soundTick);
		};
	}
	
	public void playItemAppearSound()
	{
		if (soundOn)
		{
			playClip(soundItemAppear);
		};
	}

	public void playBombSound()
	{
		if (soundOn)
		{
			playClip(soundBomb);
		};
	}
	
	public void playBombHitSound()
	{
		if (soundOn)
		{
			playClip(soundBombHit);
		};
	}
	
	public void playExtraCreditSound()
	{
		if (soundOn)
		{
			playClip(soundExtraCredit);
		};
	}
	
	public void playSuddenDeathSound()
	{
		if (soundOn)
		{
			playClip(soundSuddenDeath);
		};
	}
	
	/**
	 * Downloads a TrueType font over HTTP from a fixed host by path and sizes it, bold or plain.
	 * It returns null on a bad URL, a failed connection, a read error or a bad font format, which
	 * lets initApp fall back.
	 */
	public java.awt.Font loadRemoteFont(String filename, int fontSize, boolean isBold)
	{
		java.awt.Font tempFont=null;
		java.net.URL remoteURL=null;
		java.io.InputStream inputStream=null;
		
		try
		{
			System.out.println("opening filename: " + filename);
			remoteURL = new java.net.URL("http", "www.dots.example", filename);
		}
		catch (java.net.MalformedURLException e)
		{
			System.out.println("malformed URL..");
			return null;
		};
		
		try
		{
			System.out.println("opening inputstream at " + remoteURL.toString());
			inputStream = remoteURL.openStream();
		}
		catch (java.io.IOException e)
		{
			System.out.println("error: " + e.getMessage());
			return null;
		};
		
		try
		{
			// available reports only the bytes readable without blocking, so the logged size can
			// be lower than the real file.
			System.out.println("filesize: " + inputStream.available() + " bytes");
		}
		catch (Exception e)
		{
		};
		
		try
		{
			try (java.io.InputStream fontStream=inputStream)
			{
				tempFont = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, fontStream);
				System.out.println("font loaded: " + tempFont.toString());
			}
			catch (java.io.IOException e)
			{
				System.out.println("error: " + e.getMessage());
				return null;
			};
		}
		catch (FontFormatException e)
		{
			System.out.println("error: " + e.getMessage());
			return null;
		};
		
		if (tempFont==null)
		{
			System.out.println("font loading failed..");
		};
		
		return tempFont.deriveFont((isBold?java.awt.Font.BOLD:java.awt.Font.PLAIN),fontSize);
	}
	
 	/**
 	 * Loads an image and blocks until it completes. As an applet it reads from the code base; as
 	 * an application it resolves a class-path resource and loads it through the default Toolkit.
 	 * An interrupted wait yields null and a width below 0 means the load failed; the image is
 	 * returned either way, with a message on the error stream.
 	 */
 	Image loadImageSync(String filename)
	{
		Image l_image = null;
		
		URL url = null;

		if (!isApplication)
		{
			System.out.println("We're online...");
			/* get images from applet.. */
			l_image = this.getImage(this.getCodeBase(), filename);
		}
		else
		{
			Toolkit toolkit = null;
			url = this.getClass().getResource(filename);
			toolkit = Toolkit.getDefaultToolkit();
			System.out.println("We're in the application...");
			l_image = toolkit.getImage(url);
		};
		
		if (l_image == null)
		{
			System.out.println("Image is null..");
		};


		// Width and height can log as -1 here, since the image may not be loaded until the tracker
		// waits below.
		System.out.println("Loaded file '"+filename+"' with dimensions "+ l_image.getWidth(this) + "x" + l_image.getHeight(this));

		MediaTracker tempTracker = new MediaTracker(this);
		
		tempTracker.addImage(l_image, 0);
		
		try
		{
			tempTracker.waitForAll();
		}
		catch (Exception e)
		{
			l_image = null;
		};

		if ((l_image == null) || (l_image.getWidth(this) < 0))
		{
			System.err.println("Failed to load image: '"+filename+"'");
		};
		
		return l_image;
	}
	
	// utility methods
	public String longNumberStringEmptySpaces(long value, int minDigits)
	{
		// Pads with spaces to minDigits: (7, 2) gives " 7" and (12, 2) gives "12". Zero counts as
		// no digits, so (0, 2) is two spaces; longer numbers are not cut.
		String s=new String();
		long tempValue=value;
		int digits=0;
		
		while (tempValue>0)
		{
			tempValue/=10;
			digits++;
		};

		for (int i=minDigits-digits;i>0;i--)
		{
			s+=" ";
		};
		
		if (value!=0) s+=Long.toString(value);
		
		return s;
	}
	
	public String longNumberString(long value, int minDigits)
	{
		// Pads with zeros the same way: (42, 6) gives "000042" and (0, 6) gives "000000", since
		// only padding is emitted for zero.
		String s=new String();
		long tempValue=value;
		int digits=0;
		
		while (tempValue>0)
		{
			tempValue/=10;
			digits++;
		};

		for (int i=minDigits-digits;i>0;i--)
		{
			s+="0";
		};
		
		if (value!=0) s+=Long.toString(value);
		
		return s;
	}
	
	public String intNumberString(int value, int minDigits)
	{
		// int version used by clockDisplay; (5, 2) gives "05".
		String s=new String();
		int tempValue=value;
		int digits=0;
		
		while (tempValue>0)
		{
			tempValue/=10;
			digits++;
		};

		for (int i=minDigits-digits;i>0;i--)
		{
			s+="0";
		};
		
		if (value!=0) s+=Integer.toString(value);
		
		return s;
	}
	
	public double angleMod(double a)
	{
		// Brings an angle back into [0, 2π) by one turn, enough for the small per-pass steps the
		// title uses.
		if (a<0.0)
		{
			a+=2.0*Math.PI;
		}
		else
		if (a>=2.0*Math.PI)
		{
			a-=2.0*Math.PI;
		};
		
		return a;
	}
	
	int suddenDeathItemCount()
	{
		// Remaining-item count that triggers sudden death, by integer division: 20 items give 4,
		// 24 give 4, 32 give 6.
		return (numItems)/5;
	}
	
	int levelUpScore()
	{
		// Flat bonus added when a level is cleared, before the extra-credit check.
		return 750;
	}
	
	long curHighestScore()
	{
		return highestScore;
	}
	
	void setCurHighestScore(long v)
	{
		highestScore=v;
	}
	
	// file i/o stuff
	
	public void checkForHiScores()
	{
		// Reloads the stored table first so the comparison uses the latest saved scores, then asks
		// the bank whether the final score qualifies; a yes opens name entry.
		loadHiScores();
		System.out.println("Checking to see if we got a hi score..");
	
	    	gotHiScore=gameHiScoreBank.isHiScoreScore(gameMode,gamePlayer.score);

		if (gotHiScore)
		{
			// mark hiScoreEntryDone as false so that it is forced to display
			
			System.out.println("Got a hi score!");
			
			this.hiScoreEntryDone=false;
		}
		else
		{
			System.out.println("No hi score. :(");
		};
	}
	
	public void saveHiScores()
	{
		System.out.println("Saving scores..");
		
		// Online saves go to the server path, otherwise to dcFinal.hi in the working directory,
		// for curScoringMode only.
		if (isOnline==true)
		gameHiScoreBank.saveFile(curScoringMode,"/cgi/dotwrite.pl");
		else
		gameHiScoreBank.saveGenericFile(curScoringMode,"dcFinal.hi");
	}

	public void loadHiScores()
	{
		System.out.println("Loading scores..");
		
		if (isOnline==true)
		gameHiScoreBank.loadFile(curScoringMode,"/dotJava/hiscore.txt");
		else
		gameHiScoreBank.loadGenericFile(curScoringMode,"dcFinal.hi");
	}

	/**
	 * Windowed mode sizes the frame to the applet plus the title bar; full screen goes undecorated
	 * through the screen device when supported and falls back to the windowed size otherwise.
	 */
	public void beginApplication(Frame frame,GraphicsDevice device)
	{
		isApplication=true;
		
		if (!useFullscreen)
		{
			// The window bar height is added to the applet's, so the client area fits APP_H.
			frame.setSize(APP_W, APP_H+APP_WINDOWBAR_HEIGHT);
		}
		else
		{
			boolean fullscreenSupport=device.isFullScreenSupported();
			System.out.println("full screen support: "+fullscreenSupport);
			frame.setUndecorated(fullscreenSupport);
			frame.setResizable(!fullscreenSupport);
			if (fullscreenSupport)
			{
				device.setFullScreenWindow(frame);
				frame.validate();
			}
			else
			{
				frame.setSize(APP_W, APP_H+APP_WINDOWBAR_HEIGHT);
				frame.setVisible(true);
			};
		};		
	}
	
	/**
	 * Runs the applet inside a Frame. The frame is sized and shown before init so createImage can
	 * make the buffer, and start then launches the loop thread. Closing the window clears the loop
	 * field, destroys the applet and exits the process.
	 */
	public static void main(String[] args)
	{	
		dcFinal dcFinalApp;
		final Frame frame;
		
		dcFinalApp=new dcFinal();
		frame=new Frame(dcFinalApp.versionString);
		
		GraphicsEnvironment genv;
		genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice device = genv.getDefaultScreenDevice();
		
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dcFinalApp.stop();
				dcFinalApp.destroy();
				System.exit(0);
			}
		});
		
		frame.add(dcFinalApp, BorderLayout.CENTER);

		dcFinalApp.beginApplication(frame,device);
		
		frame.show();
		dcFinalApp.init();
		dcFinalApp.start();
	}}
