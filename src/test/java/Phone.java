import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * What the tests do to the running MIDlet: find its screen, wait for frames, hold the frames,
 * and make plain images to draw.
 */
public class Phone
{
	public static GameScreen screen()
	{
		return (GameScreen) Display.getDisplay(GameScreen.midlet).getCurrent();
	}

	/**
	 * An opaque image of one colour.
	 */
	public static Image block(int width,int height,int colour)
	{
		int[] argb = new int[width*height];
		java.util.Arrays.fill(argb,0xFF000000|colour);
		return Image.createRGBImage(argb,width,height,false);
	}

	public static void waitFrames(int count) throws InterruptedException
	{
		int end = GameScreen.frameCounter+count;
		for(int waited = 0;GameScreen.frameCounter<end;waited += 2)
		{
			if(waited>5000)
				throw new AssertionError("the frames stopped");
			Thread.sleep(2);
		}
	}

	/**
	 * Stops the frame thread's steps, and waits out the frame it may be in.
	 */
	public static void pauseFrames() throws InterruptedException
	{
		Flags.paused = true;
		Thread.sleep(100);
	}

	/**
	 * Taps the keys between two frames, lets one frame take them, then holds the frames, so the
	 * keys act until the next press.
	 */
	public static void press(int... keyCodes) throws InterruptedException
	{
		// Frames without keys first, so the taps act even when the last press had the same keys.
		// The taps then fall in the pause that limitFrameRate makes after a frame.
		Flags.paused = false;
		waitFrames(2);
		for(int i=0;i<keyCodes.length;i++)
		{
			screen().keyPressed(keyCodes[i]);
			screen().keyReleased(keyCodes[i]);
		}
		waitFrames(1);
		Flags.paused = true;
	}
}
