import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Writes the tests' bank, head.bfc and 0.bfc, where the MIDlet finds it first, and opens it.
 * The PNG template entry is copied from the bank the MIDlet opened at its start.
 */
public class TestBank
{
	public static final short CACHED = 1, UNCACHED = 2, UNCACHED_AHEAD = 3, SHARED = 4, SHARED_TOO = 5;
	public static final short NAMES = 0x7EEE; // crc16 of "names.dat"
	public static final short PNG = 10, COMPACT = 11, PALETTE = 12, PALETTE_TRNS = 13;
	public static final short COMPACT_BY_NAME = 0x3E59, PALETTE_BY_NAME = 0x5675; // "compact.img", "compact.pal"
	public static final short FONT_ADVANCES = 21, FONT_MAP = 22;
	public static final short STRINGS8 = 30, STRINGS16 = 31, ANIMATIONS = 40;

	/**
	 * The test images: 4x3, each row's pixels of colour index 0, 1, 2, 1.
	 */
	public static final int[] COLOURS = {0xFF0000,0x00FF00,0x0000FF};
	public static final byte[] PIXELS = {0,1,2,1,0,1,2,1,0,1,2,1};

	public static final String[][] BLOCKS = {{"zero","one"},{"ten","eleven","twelve"}};

	private static ByteArrayOutputStream head;
	private static ByteArrayOutputStream bank;
	private static int count;

	public static void open() throws IOException
	{
		byte[] template = PMFile.getFileBytes((short)-8473);
		head = new ByteArrayOutputStream();
		bank = new ByteArrayOutputStream();
		count = 0;
		add((short)-8473,0,template);
		add(CACHED,0,"cached entry".getBytes());
		add(UNCACHED,-1,"first uncached".getBytes());
		add(NAMES,0,new byte[]{0,1,-1,-2,1,44,9});
		add(UNCACHED_AHEAD,-1,"uncached further on".getBytes());
		add(SHARED,0,"shared".getBytes());
		entry(SHARED_TOO,0,bank.size()-6,6);
		add(PNG,0,png());
		add(COMPACT,0,compact());
		add(COMPACT_BY_NAME,-1,compact());
		add(PALETTE,0,paletteHeader(0));
		add(PALETTE_TRNS,0,paletteHeader(1));
		add(PALETTE_BY_NAME,-1,paletteHeader(1));
		// A font of three glyphs, 'a' 'b' and ' ', drawn in the PNG entry.
		add(FONT_ADVANCES,0,new byte[]{2,1,1});
		add(FONT_MAP,0,new byte[]{0,'a',0,'b',0,' '});
		add(STRINGS8,0,strings(1));
		add(STRINGS16,0,strings(2));
		add(ANIMATIONS,0,animations());

		write(InEmulator.BANK+"/0.bfc",bank.toByteArray());
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		index.write(count>>8);
		index.write(count);
		index.write(head.toByteArray());
		write(InEmulator.BANK+"/head.bfc",index.toByteArray());
		write(InEmulator.BANK+"/fallback.txt","from the jar".getBytes());
		PMFile.loadHeader();
	}

	private static void add(short id,int flags,byte[] data) throws IOException
	{
		entry(id,flags,bank.size(),data.length);
		bank.write(data);
	}

	private static void entry(short id,int flags,int offset,int length) throws IOException
	{
		DataOutputStream out = new DataOutputStream(head);
		out.writeShort(id);
		out.writeByte(flags);
		out.writeByte(offset>>16);
		out.writeShort(offset);
		out.writeByte(0);
		out.writeByte(length>>16);
		out.writeShort(length);
		count++;
	}

	private static void write(String path,byte[] data) throws IOException
	{
		FileOutputStream out = new FileOutputStream(path);
		out.write(data);
		out.close();
	}

	private static byte[] chunk(String type,byte[] data) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		out.writeInt(crc(bytes.toByteArray(),4));
		return bytes.toByteArray();
	}

	private static int crc(byte[] data,int from)
	{
		CRC32 crc = new CRC32();
		crc.update(data,from,data.length-from);
		return (int)crc.getValue();
	}

	private static byte[] ihdr() throws IOException
	{
		return chunk("IHDR",new byte[]{0,0,0,4,0,0,0,3,8,3,0,0,0});
	}

	private static byte[] palette()
	{
		byte[] palette = new byte[COLOURS.length*3];
		for(int i=0;i<palette.length;i++)
			palette[i] = (byte)(COLOURS[i/3]>>(16-8*(i%3)));
		return palette;
	}

	private static byte[] zlib()
	{
		byte[] rows = new byte[3*5];
		for(int i=0;i<PIXELS.length;i++)
			rows[i/4*5+1+i%4] = PIXELS[i];
		Deflater deflater = new Deflater();
		deflater.setInput(rows);
		deflater.finish();
		byte[] out = new byte[100];
		byte[] zlib = new byte[deflater.deflate(out)];
		System.arraycopy(out,0,zlib,0,zlib.length);
		return zlib;
	}

	private static byte[] png() throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{-119,'P','N','G',13,10,26,10});
		out.write(ihdr());
		out.write(chunk("PLTE",palette()));
		out.write(chunk("IDAT",zlib()));
		out.write(chunk("IEND",new byte[0]));
		return out.toByteArray();
	}

	/**
	 * Compact layout: flags, unused, width, height, IHDR CRC, IDAT CRC, the zlib stream's last 4
	 * bytes, then the stream without them.
	 */
	private static byte[] compact() throws IOException
	{
		byte[] zlib = zlib();
		byte[] idat = chunk("IDAT",zlib);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{3,0,0,4,0,3});
		out.write(ihdr(),21,4);
		out.write(idat,idat.length-4,4);
		out.write(zlib,zlib.length-4,4);
		out.write(zlib,0,zlib.length-4);
		return out.toByteArray();
	}

	/**
	 * Flags (bit 0: add tRNS), entry count - 1, PLTE CRC, the entries.
	 */
	private static byte[] paletteHeader(int flags) throws IOException
	{
		byte[] plte = chunk("PLTE",palette());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(flags);
		out.write(COLOURS.length-1);
		out.write(plte,plte.length-4,4);
		out.write(palette());
		return out.toByteArray();
	}

	/**
	 * Format byte, block count, a u16 offset per block, then the blocks: entry count, a u16 length
	 * and a u16 offset per entry, then each entry's type (7) and characters, in bytes for format 1
	 * and in 16-bit units otherwise.
	 */
	private static byte[] strings(int format) throws IOException
	{
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream table = new DataOutputStream(out);
		table.writeByte(format);
		table.writeByte(BLOCKS.length);
		for(int b=0;b<BLOCKS.length;b++)
		{
			table.writeShort(blocks.size());
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			DataOutputStream block = new DataOutputStream(blocks);
			block.writeShort(BLOCKS[b].length);
			for(int e=0;e<BLOCKS[b].length;e++)
			{
				String value = (char)7+BLOCKS[b][e];
				block.writeShort(value.length());
				block.writeShort(text.size());
				for(int c=0;c<value.length();c++)
				{
					if(format!=1)
						text.write(value.charAt(c)>>8);
					text.write(value.charAt(c));
				}
			}
			block.write(text.toByteArray());
		}
		out.write(blocks.toByteArray());
		return out.toByteArray();
	}

	/**
	 * One animation: three frames, base id 5, frame names from string block 1. Frame 0 lists a
	 * type-2 entry, 0x020305; its soft keys are 0 (left) and 1 (right).
	 */
	private static byte[] animations() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[]{1,3,1,5});
		out.writeInt(100);
		out.write(new byte[]{0,0,0});
		for(int f=0;f<3;f++)
		{
			out.writeInt(0x10000+f);
			out.write(new byte[]{0,1,2});
			out.writeInt(0x020305+f*0x100);
			out.writeInt(0x010000);
		}
		return bytes.toByteArray();
	}
}
