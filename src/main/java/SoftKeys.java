/*
 * Tracks the left and right soft key images. chooseKey and chooseKeyPressed record both ids for
 * drawing and report which key was newly pressed.
 */
import javax.microedition.lcdui.Image;

public class SoftKeys
{
	private static int leftIndex;
	private static int rightIndex;

	public static int[] widths;
	public static int[] heights;
	public static Image[] images;

	public static int chooseKey(int leftKey,int rightKey)
	{
		leftIndex = leftKey;
		rightIndex = rightKey;
		// Bit 2048 is the left key and bit 4096 the right key; each counts only on the tick it
		// becomes held.
		if((GameScreen.keysHeld&2048)>0&&(GameScreen.lastKeysHeld&2048)==0)
			return leftKey;
		else if((GameScreen.keysHeld&4096)>0&&(GameScreen.lastKeysHeld&4096)==0)
			return rightKey;
		return -1;
	}

	public static int chooseKeyPressed(int leftKey,int rightKey,boolean pressed)
	{
		leftIndex = leftKey;
		rightIndex = rightKey;
		if((GameScreen.keysHeld&2048)>0&&(GameScreen.lastKeysHeld&2048)==0)
			return leftKey;
		else if((GameScreen.keysHeld&4096)>0&&(GameScreen.lastKeysHeld&4096)==0)
			return rightKey;
		else if(pressed&&leftKey>=0&&(GameScreen.keysHeld&1)>0&&(GameScreen.lastKeysHeld&1)==0)
			return leftKey;
		return -1;
	}

	/**
	 * Draws the left image at x 3 and the right image flush against x 237, both with their bottoms
	 * at 317. It then resets the ids, so a key stays visible only if a choose call records it
	 * again before each draw.
	 */
	public static void drawKeys()
	{
		if(images==null)
			return;
		if(leftIndex>-1)
		{
			GameScreen.drawImage(images[leftIndex],3,317-heights[leftIndex],0);
			leftIndex = -1;
		}
		if(rightIndex>-1)
		{
			GameScreen.drawImage(images[rightIndex],237-widths[rightIndex],317-heights[rightIndex],0);
			rightIndex = -1;
		}
	}

	/**
	 * Allocates three slots; setImage fails until this has run.
	 */
	public static void init()
	{
		clear();
		int count = 3;
		images = new Image[count];
		widths = new int[count];
		heights = new int[count];
		leftIndex = -1;
		rightIndex = -1;
	}

	public static void setImage(int index,Image image)
	{
		if(images==null)
		{
			GameScreen.logMessage("PMSoftKey.set(): WARNING! You must use .init() before you can use .set()!");
			return;
		}
		if(index>=0&&index<images.length)
		{
			images[index] = image;
			widths[index] = image.getWidth();
			heights[index] = image.getHeight();
		}
		else
			GameScreen.logMessage("PMSoftKey.set(): WARNING! Image not set. Check in resource.xml that the feature SoftKey has KeyCount defined.");
	}

	public static void clear()
	{
		images = null;
		widths = null;
		heights = null;
	}
}
