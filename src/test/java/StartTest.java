/*
 * Checks the MIDlet's start: its screen is shown, frames count on, and the bank index holds id
 * -8473, the entry TestBank copies its PNG template from.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class StartTest
{
	@Test
	public void startShowsTheScreenRunsFramesAndOpensTheBank() throws Exception
	{
		assertNotNull(Phone.screen());
		Phone.waitFrames(3);
		assertTrue(PMFile.findFileIndex((short)-8473)>=0);
	}
}
