/*
 * Turns a resource into an Image. Data that fails the check in loadImage is rebuilt by
 * buildImageData: a cached template supplies the fixed PNG chunk bytes, a header resource supplies
 * the flags and palette, and the data supplies the size bytes, CRCs and image payload.
 */
import javax.microedition.lcdui.Image;

public class ImageLoader
{
	private static byte[] template;
	private static int flags;
	private static int paletteEntries;
	private static int paletteCrc;
	private static byte[] palette;

	public static Image loadImageByName(String name,String templateName)
	{
		return loadImage(PMFile.crc16(name),PMFile.crc16(templateName));
	}

	public static byte[] buildImageData(byte[] data,short resId)
	{
		if(template==null)
			template = PMFile.getFileBytes((short)-8473);

		// Must run first, because the offsets and palette below come from it.
		loadHeader(resId);

		// Both low bits of the first byte must be set, or no image data is built.
		if((data[0]&3)!=3)
			return null;

		// Bytes before the IDAT chunk: 41 fixed, 3 per palette entry, 4, plus 13 if flag bit 0 is
		// set. Example: 16 entries with the flag give 41+48+4+13 = 106.
		int idatOffset = 41+(paletteEntries*3)+4+(13*(flags&1));
		int payloadLen = data.length-18;
		// The total is idatOffset + payload + 28, matching the writes below exactly.
		byte[] result = new byte[idatOffset+(12+payloadLen)+4+8+4];

		System.arraycopy(template,0,result,0,29);
		// Data bytes 2 to 5 fill the low two bytes of the IHDR width and height, and bytes 6 to 9
		// fill its CRC.
		result[18] = data[2];
		result[19] = data[3];
		result[22] = data[4];
		result[23] = data[5];
		result[29] = data[6];
		result[30] = data[7];
		result[31] = data[8];
		result[32] = data[9];

		System.arraycopy(intToBytes(paletteEntries*3),0,result,33,4);
		result[37] = template[42];
		result[38] = template[43];
		result[39] = template[44];
		result[40] = template[45];

		System.arraycopy(palette,0,result,41,palette.length);
		int i = 41+palette.length;

		System.arraycopy(intToBytes(paletteCrc),0,result,i,4);
		i+=4;
		if((flags&1)==1)
		{
			System.arraycopy(template,29,result,i,13);
			i+=13;
		}

		// The IDAT length covers the payload plus the four bytes taken from data 14 to 17; data 10
		// to 13 follow as the chunk CRC, then 12 closing template bytes.
		System.arraycopy(intToBytes(payloadLen+4),0,result,i,4);
		System.arraycopy(template,46,result,i+4,4);
		System.arraycopy(data,18,result,i+8,payloadLen);
		i = i+(payloadLen+4+4);

		System.arraycopy(data,14,result,i,4);
		System.arraycopy(data,10,result,i+4,4);
		System.arraycopy(template,52,result,i+8,12);

		// The palette is dropped, so each build needs a fresh loadHeader.
		palette = null;

		return result;
	}

	public static byte[] intToBytes(int i)
	{
		byte[] result = new byte[4];
		// Big-endian: 0x01020304 gives bytes 1, 2, 3, 4.
		result[ 0] = (byte)((i>>24)&0xFF);
		result[ 1] = (byte)((i>>16)&0xFF);
		result[ 2] = (byte)((i>>8)&0xFF);
		result[ 3] = (byte)(i&0xFF);
		return result;
	}

	public static void loadHeader(short resId)
	{
		PMFile.seekFile(resId);
		flags = PMFile.readByte();
		paletteEntries = PMFile.readUnsignedByte();
		// The stored count is entries minus one, so 0 to 255 gives 1 to 256 palette entries.
		paletteEntries++;
		paletteCrc = PMFile.readInt();
		palette = new byte[paletteEntries*3];
		PMFile.readBytes(palette,0,palette.length);
		PMFile.reserved();
	}

	public static Image loadImage(short resId, short headerResId)
	{
		byte[] data = PMFile.getFileBytes(resId);
		if(data==null)
			return null;
		if(data[0]!=-119&&data[1]!=80)
			data = buildImageData(data,headerResId);

		return Image.createImage(data,0,data.length);
	}
}
