/*
 * Reads TestBank's string tables through StringTable in both character widths, as whole blocks, as
 * single entries and by packed id.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class StringTableTest
{
	@Test
	public void aWholeBlockAndASingleEntryAreRead() throws Exception
	{
		TestBank.open();
		StringTable.setResource(TestBank.STRINGS8);
		// An entry index of -1 reads the whole block into strings. Reading the same block again
		// returns the same array.
		String[] block = StringTable.readStrings(1,-1);
		assertArrayEquals(TestBank.BLOCKS[1],block);
		// Each entry's leading character 7 becomes its type and is not kept in the string.
		assertArrayEquals(new byte[]{7,7,7},StringTable.types);
		assertSame(block,StringTable.readStrings(1,-1));
		// A single entry goes to searchResult and leaves the block as it was.
		StringTable.readStrings(0,1);
		assertEquals("one",StringTable.searchResult);
		assertSame(block,StringTable.strings);
	}

	@Test
	public void sixteenBitTablesReadTheSameStrings() throws Exception
	{
		TestBank.open();
		StringTable.setResource(TestBank.STRINGS16);
		assertArrayEquals(TestBank.BLOCKS[0],StringTable.readStrings(0,-1));
		StringTable.readStrings(1,2);
		assertEquals("twelve",StringTable.searchResult);
	}

	@Test
	public void getStringReadsTheBlockOfAPackedId() throws Exception
	{
		TestBank.open();
		StringTable.setResource(TestBank.STRINGS8);
		// A packed id holds the block in its high 16 bits and the entry in its low 16, so 0x10001
		// is block 1, entry 1, "eleven".
		assertEquals("eleven",StringTable.getString(0x10001));
		assertEquals("zero",StringTable.getString(0));
		assertEquals(0,StringTable.blockIndex);
		assertEquals("twelve",StringTable.getString(0x10002));
	}
}
