import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen that joins the engine parts. It runs the frames on its own thread, turns the phone's
 * keys into the bits the parts test, and shows the frame image that drawImage draws into.
 */
public class GameScreen extends Canvas implements Runnable
{
	public static PMMIDlet midlet;

	/**
	 * Key bits: 1 fire, 8 left, 0x10 right, 0x20 up, 0x40 down, 2048 left soft key, 4096 right
	 * soft key. lastKeysHeld holds the previous frame's keysHeld, so a key acts while its bit is in
	 * keysHeld and not in lastKeysHeld.
	 */
	public static int keysHeld;
	public static int lastKeysHeld;
	public static int pendingKeys;
	public static int frameCounter;

	private static GameScreen screen;
	private static Image frame;
	private static Graphics frameGraphics;
	private static int keysDown;

	public GameScreen() throws IOException
	{
		setFullScreenMode(true);
		// The parts draw for a 240x320 screen.
		frame = Image.createImage(240,320);
		frameGraphics = frame.getGraphics();
		screen = this;
	}

	public void start(PMMIDlet midlet)
	{
		GameScreen.midlet = midlet;
		new Thread(this).start();
	}

	public void run()
	{
		while(Flags.running)
		{
			if(Flags.paused)
			{
				FrameTimer.sleepMillis(40);
				continue;
			}
			// Presses since the last frame count even when the key is already up again.
			lastKeysHeld = keysHeld;
			keysHeld = keysDown|pendingKeys;
			pendingKeys = 0;
			FrameTimer.runFrame();
		}
	}

	protected void paint(Graphics g)
	{
		g.drawImage(frame,0,0,Graphics.TOP|Graphics.LEFT);
	}

	protected void keyPressed(int keyCode)
	{
		int bit = keyBit(keyCode);
		keysDown |= bit;
		pendingKeys |= bit;
		Flags.paused = false;
	}

	protected void keyReleased(int keyCode)
	{
		keysDown &= ~keyBit(keyCode);
	}

	private int keyBit(int keyCode)
	{
		if(keyCode==-6)
			return 2048;
		if(keyCode==-7)
			return 4096;
		switch(getGameAction(keyCode))
		{
			case FIRE: return 1;
			case LEFT: return 8;
			case RIGHT: return 0x10;
			case UP: return 0x20;
			case DOWN: return 0x40;
		}
		return 0;
	}

	public static void logMessage(String message)
	{
		System.out.println(message);
	}

	public static void logState()
	{
		Runtime r = Runtime.getRuntime();
		logMessage("memory free "+r.freeMemory()+" of "+r.totalMemory());
	}

	public static void requestRedraw()
	{
		screen.repaint();
	}

	public static void drawImage(Image image,int x,int y,int anchor)
	{
		frameGraphics.drawImage(image,x,y,anchor);
	}

	/**
	 * Shows the frame image now, then clears it, as the parts draw each frame anew.
	 */
	public static void flushOutScreen()
	{
		screen.repaint();
		screen.serviceRepaints();
		frameGraphics.setColor(0xFFFFFF);
		frameGraphics.fillRect(0,0,240,320);
	}

	public static void loadIfNeeded()
	{
		// loadHeader always allocates the cache, so it runs only once.
		if(PMFile.cachedData==null)
			PMFile.loadHeader();
	}

	public static void updateAnim()
	{
		frameCounter++;
	}
}
