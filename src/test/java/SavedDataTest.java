/*
 * Checks that GameData saves frameCounter through the "PMDATA" record and loads it back, and that
 * a record too short to hold it loads false.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class SavedDataTest
{
	@Test
	public void theFrameCounterIsSavedAndLoadedThroughTheRecordStore() throws Exception
	{
		Phone.pauseFrames();
		GameScreen.frameCounter = 0x81020304;
		GameData.saveData();
		// The record holds the counter low byte first: 0x81020304 becomes 4, 3, 2, 0x81.
		assertArrayEquals(new byte[]{4,3,2,(byte)0x81},Storage.loadRecord("PMDATA"));
		GameScreen.frameCounter = 0;
		assertTrue(GameData.loadData());
		assertEquals(0x81020304,GameScreen.frameCounter);
	}

	@Test
	public void dataShorterThanFourBytesLoadsFalse()
	{
		Storage.save(new byte[]{1,2,3});
		assertFalse(GameData.loadData());
	}
}
