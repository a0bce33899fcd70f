/**
 * Reads strings in blocks from the resource chosen by setResource. A whole-block read fills
 * strings and types and records blockIndex, so a repeat read returns the cache. A single-entry
 * read leaves the cache alone and puts its text in searchResult. getString splits a packed id into
 * block (high 16 bits) and entry (low 16 bits) and loads the block on a miss.
 */
public class StringTable
{
	public static String[] strings;
	public static byte[] types;
	public static int blockIndex = -1;
	public static String searchResult;

	public static short resourceId;
	public static int rawOffset;
	public static int dataOffset;
	public static int entryOffset;

	public static void setResource(short resId)
	{
		clearCache();
		resourceId = resId;
	}

	public static void clearCache()
	{
		strings = null;
		searchResult = null;
		blockIndex = -1;
	}

	public static void resetOffsets()
	{
		entryOffset = rawOffset = dataOffset = 0;
	}

	public static String[] readStrings(int blockIndex,int entryIndex)
	{
		if(entryIndex<0&&blockIndex==StringTable.blockIndex)
		{
			resetOffsets();
			return strings;
		}

		boolean errorsShown = PMFile.verbose;
		// Verbose output is off for the seek and restored afterwards.
		PMFile.verbose = false;
		if(!PMFile.seekFile(resourceId))
		{
			strings = null;
			types = null;
		}
		PMFile.verbose = errorsShown;

		int format = PMFile.readUnsignedByte();
		int blockCount = PMFile.readUnsignedByte();
		if(blockIndex>=blockCount)
			return strings;

		// The block table holds blockCount 2-byte offsets; after reading the chosen one, the
		// remaining offsets plus that distance are skipped to reach the block.
		PMFile.skipBytes(blockIndex*2);
		PMFile.skipBytes(PMFile.readUnsignedShort()+(blockCount-blockIndex-1)*2);

		int entryCount = PMFile.readUnsignedShort();
		int[] lengths = new int[entryCount];

		if(entryIndex<0)
		{
			resetOffsets();
			strings = new String[entryCount];
			types = new byte[entryCount];
			StringTable.blockIndex = blockIndex;
			// Each entry header is two shorts, a length and a second value that is read and
			// dropped for a whole block.
			for(int i=0;i<entryCount;i++)
			{
				lengths[i] = PMFile.readUnsignedShort();
				PMFile.readUnsignedShort();
			}
		}
		else
		{
			if(entryIndex>=entryCount)
				return strings;
			PMFile.skipBytes(entryIndex*4);
			lengths[0] = PMFile.readUnsignedShort();
			// For one entry, the second short is the distance past the rest of the header table to
			// that entry's data.
			PMFile.skipBytes(PMFile.readUnsignedShort()+(entryCount-entryIndex-1)*4);
		}

		for(int i=0;i<entryCount;i++)
		{
			// Stored lengths include the type unit: a length of 4 gives a type and 3 characters.
			// Format 1 uses byte units; any other format uses 2-byte units.
			lengths[i]--;
			int type = 0;
			char[] chars = new char[lengths[i]];
			if(format==1)
			{
				type = PMFile.readUnsignedByte();
				for(int j=0;j<lengths[i];j++)
					chars[j] = (char) (PMFile.readUnsignedByte());
			}
			else
			{
				type = PMFile.readUnsignedShort();
				for(int j=0;j<lengths[i];j++)
					chars[j] = (char) (PMFile.readUnsignedShort());
			}
			String value = String.valueOf(chars);
			if(entryIndex>=0)
			{
				searchResult = value;
				// In single-entry mode only lengths[0] is filled, so the loop ends after the first
				// string.
				break;
			}
			else
			{
				types[i] = (byte) type;
				strings[i] = value;
			}
		}

		PMFile.reserved();
		return strings;
	}

	public static String getString(int stringIndex)
	{
		int index = stringIndex>>16;
		if(blockIndex!=index)
			readStrings(index,-1);
		return strings[stringIndex&65535];
	}
}
