/**
 * Holds animation tables loaded from one resource in parallel arrays, indexed by animation and
 * then by frame. load must run first. setCurrent then picks an animation, resets the frame when
 * the animation changes and loads the string block that its frame names live in. resolveFrame runs
 * once per input tick: it steps the frame on key edges, asks SoftKeys which soft key was newly
 * pressed, and returns the frame's int data, a one-element derived value, or null.
 */
public class AnimationSet
{
	/**
	 * Animation chosen by the previous setCurrent; a different new index resets frame to 0.
	 */
	public static int lastIndex;
	public static int currentIndex;
	public static int frame;

	public static int[][][] frames;
	public static int[][][] indexLists;
	/**
	 * String ids per frame: the high 16 bits pick the StringTable block and the low 16 bits pick
	 * the entry.
	 */
	public static int[][] keys;
	public static byte[][] primaryKeys;
	public static byte[][] secondaryKeys;
	public static int[] baseIds;
	public static int[] periods;
	public static boolean[] loops;

	public static int[] getPrimaryFrames(int index)
	{
		return indexLists[index][0];
	}

	public static int[] getSecondaryFrames(int index)
	{
		return indexLists[index][1];
	}

	public static void setCurrent(int animIndex)
	{
		currentIndex = animIndex;
		if(lastIndex!=currentIndex)
			frame = 0;
		lastIndex = currentIndex;
		// Preloads the block named by the high 16 bits of the first frame's key; an entry index of
		// -1 reads the whole block.
		StringTable.readStrings(keys[currentIndex][0]>>16,-1);
	}

	public static int[] resolveFrame()
	{
		// Each key acts only while its bit is held and the same bit of lastKeysHeld is clear.
		// Stepping clamps at both ends and never wraps.
		if((GameScreen.keysHeld&0x40)>0&&(GameScreen.lastKeysHeld&0x40)==0)
		{
			frame++;
			if(frame>=keys[currentIndex].length)
				frame = keys[currentIndex].length-1;
		}
		if((GameScreen.keysHeld&0x20)>0&&(GameScreen.lastKeysHeld&0x20)==0)
		{
			frame--;
			if(frame<0)
				frame = 0;
		}

		// The byte ids widen to int, so a stored -1 equals the -1 that chooseKeyPressed returns
		// for no press; the != -1 tests stop that from counting as a match.
		byte primaryId = primaryKeys[currentIndex][frame];
		byte secondaryId = secondaryKeys[currentIndex][frame];
		// This call also records both ids, so the next SoftKeys.drawKeys shows them.
		int key = SoftKeys.chooseKeyPressed(primaryId,secondaryId,true);
		if(key==primaryId&&key!=-1)
			return frames[currentIndex][frame];
		else if(key==secondaryId&&key!=-1)
			return new int[]{65536+(baseIds[currentIndex]<<8)};

		if((GameScreen.keysHeld&0x10)>0&&(GameScreen.lastKeysHeld&0x10)==0)
		{
			for(int i=0;i<frames[currentIndex][frame].length;i++)
			{
				// Matches entries whose third byte is 2, and only the first match is used;
				// 0x020500 yields 0x020501 here and 0x0205FF in the next loop.
				if((frames[currentIndex][frame][i]&0xFF0000)==131072)
					return new int[]{(frames[currentIndex][frame][i]&0xFFFF00)+1};
			}
		}

		if((GameScreen.keysHeld&8)>0&&(GameScreen.lastKeysHeld&8)==0)
		{
			for(int i=0;i<frames[currentIndex][frame].length;i++)
			{
				if((frames[currentIndex][frame][i]&0xFF0000)==131072)
					return new int[]{(frames[currentIndex][frame][i]&0xFFFF00)+255};
			}
		}
		return null;
	}

	public static int getFrame()
	{
		return frame;
	}

	public static void setFrame(int i)
	{
		AnimationSet.frame = i;
	}

	public static int getFrameCount()
	{
		return keys[currentIndex].length;
	}

	public static String getName(int i)
	{
		return i>=0&&i<keys[currentIndex].length?StringTable.getString(keys[currentIndex][i]):"";
	}

	public static int[] getFrameData(int i)
	{
		return frames[currentIndex][i];
	}

	public static int getRed(int i)
	{
		return (i&0xFF0000)>>16;
	}

	public static int getGreen(int i)
	{
		return (i&0xFF00)>>8;
	}

	/**
	 * Folds the low byte around 127: values 0 to 127 stay unchanged, 130 becomes 124 and 255
	 * becomes -1.
	 */
	public static int mirrorIndex(int i)
	{
		i = i&0xFF;
		return i>0x7F?0xFE-i:i;
	}

	/**
	 * Layout is a count byte followed by one loadEntry record per animation; every table is
	 * replaced, so currentIndex must be set again afterwards.
	 */
	public static void load(short resId)
	{
		PMFile.seekFile(resId);
		int animCount = PMFile.readUnsignedByte();
		frames = new int[animCount][][];
		indexLists = new int[animCount][][];
		keys = new int[animCount][];
		primaryKeys = new byte[animCount][];
		secondaryKeys = new byte[animCount][];
		baseIds = new int[animCount];
		periods = new int[animCount];
		loops = new boolean[animCount];
		for(int i=0;i<animCount;i++)
			loadEntry(i);
	}

	/**
	 * Record order: frame count, loop byte (1 means true), base id, period int, one skipped byte,
	 * the two index lists, then for each frame a key int, two key-id bytes and an int array.
	 */
	private static void loadEntry(int i)
	{
		int frameCount = PMFile.readUnsignedByte();
		frames[i] = new int[frameCount][];
		keys[i] = new int[frameCount];
		primaryKeys[i] = new byte[frameCount];
		secondaryKeys[i] = new byte[frameCount];
		loops[i] = PMFile.readUnsignedByte()==1;
		baseIds[i] = PMFile.readUnsignedByte();
		periods[i] = PMFile.readInt();
		PMFile.readUnsignedByte();
		indexLists[i] = new int[2][];
		indexLists[i][0] = readIntArray();
		indexLists[i][1] = readIntArray();
		for(int j=0;j<frameCount;j++)
		{
			keys[i][j] = PMFile.readInt();
			primaryKeys[i][j] = PMFile.readByte();
			secondaryKeys[i][j] = PMFile.readByte();
			frames[i][j] = readIntArray();
		}
	}

	private static int[] readIntArray()
	{
		// The count is an unsigned byte, so a list holds at most 255 ints.
		int count = PMFile.readUnsignedByte();
		int[] arr = new int[count];
		for(int i=0;i<count;i++)
			arr[i] = PMFile.readInt();
		return arr;
	}
}
