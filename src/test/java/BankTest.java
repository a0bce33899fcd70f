/*
 * Checks PMFile against the bank that TestBank.open writes and loads: which entries are kept in
 * cachedData, and how reads move through the bank's stream. It also covers two ids that share one
 * bank offset, lookups by the CRC of a name, openFile's fallback to a plain file, and ids that are
 * not in the index.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class BankTest
{
	@Test
	public void entriesAreReadCachedOrUncachedAsTheirFlagsSay() throws Exception
	{
		TestBank.open();
		assertEquals("cached entry",new String(PMFile.getFileBytes(TestBank.CACHED)));
		// TestBank writes CACHED with flags 0 and UNCACHED with flags -1, and only the first gets
		// a slot in cachedData.
		assertNotNull(PMFile.cachedData[PMFile.findFileIndex(TestBank.CACHED)]);
		assertEquals("first uncached",new String(PMFile.getFileBytes(TestBank.UNCACHED)));
		assertNull(PMFile.cachedData[PMFile.findFileIndex(TestBank.UNCACHED)]);
		assertEquals("cached entry",new String(PMFile.readFileBytes(TestBank.CACHED)));
	}

	@Test
	public void readsSkipAheadInTheStreamAndReopenTheBankToGoBack() throws Exception
	{
		TestBank.open();
		assertEquals("first uncached",new String(PMFile.readFileBytes(TestBank.UNCACHED)));
		// UNCACHED_AHEAD lies after UNCACHED in 0.bfc, so reading it reuses the open stream. Going
		// back to UNCACHED needs a new stream.
		DataInputStream stream = PMFile.stream;
		assertEquals("uncached further on",new String(PMFile.readFileBytes(TestBank.UNCACHED_AHEAD)));
		assertSame(stream,PMFile.stream);
		assertEquals("first uncached",new String(PMFile.readFileBytes(TestBank.UNCACHED)));
		assertNotSame(stream,PMFile.stream);
	}

	@Test
	public void entriesAtOneBankAndOffsetShareOneCache() throws Exception
	{
		TestBank.open();
		// The first read caches the entry and returns a copy; later reads of either id get the cache.
		assertEquals("shared",new String(PMFile.getFileBytes(TestBank.SHARED_TOO)));
		assertSame(PMFile.getFileBytes(TestBank.SHARED),PMFile.getFileBytes(TestBank.SHARED_TOO));
		// Both ids point at the same six bytes of the bank, so listDuplicateFiles gives both of
		// them, SHARED first.
		assertArrayEquals(new short[]{TestBank.SHARED,TestBank.SHARED_TOO},PMFile.listDuplicateFiles(TestBank.SHARED_TOO));
	}

	@Test
	public void namesAreLookedUpByTheirCrc() throws Exception
	{
		TestBank.open();
		// 7 bytes give 3 values.
		assertArrayEquals(new short[]{1,-2,300},PMFile.readShortArrayByName("names.dat"));
		assertTrue(PMFile.openFile("names.dat"));
		// As a stream, the same bytes read as one int, 0x0001FFFE, then 0x012C, then the last
		// byte, 9.
		assertEquals(0x1FFFE,PMFile.readInt());
		assertEquals(300,PMFile.readUnsignedShort());
		assertEquals(9,PMFile.readByte());
	}

	@Test
	public void openFileFallsBackToAFileInTheJar() throws Exception
	{
		TestBank.open();
		assertEquals("first uncached",new String(PMFile.readFileBytes(TestBank.UNCACHED)));
		// fallback.txt is not a bank entry, so openFile reads the plain file written beside the
		// bank, which starts with "from".
		assertTrue(PMFile.openFile("fallback.txt"));
		assertEquals("from",new String(PMFile.readBytes(new byte[4],0,4)));
		// The bank is read again after the jar file.
		assertEquals("uncached further on",new String(PMFile.readFileBytes(TestBank.UNCACHED_AHEAD)));
	}

	@Test
	public void anIdThatIsNotThereIsNotFound() throws Exception
	{
		TestBank.open();
		// 99 is in no index entry, so every lookup gives false or null rather than throwing.
		assertFalse(PMFile.seekFile((short)99));
		assertNull(PMFile.getFileBytes((short)99));
		assertNull(PMFile.readShortArray((short)99));
		assertNull(PMFile.listDuplicateFiles((short)99));
		assertFalse(PMFile.openFile("missing.txt"));
	}
}
