/*
 * Checks that quit ends the MIDlet: the emulator's current MIDlet is no longer GameScreen.midlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

@RunWith(InEmulator.class)
public class QuitTest
{
	@Test
	public void quitEndsTheMIDlet()
	{
		assertSame(GameScreen.midlet,MIDletBridge.getCurrentMIDlet());
		GameScreen.midlet.quit();
		assertNotSame(GameScreen.midlet,MIDletBridge.getCurrentMIDlet());
	}
}
