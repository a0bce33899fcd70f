/*
 * Checks how GameScreen turns presses into keysHeld bits, frame by frame. It calls keyPressed and
 * keyReleased straight on the running screen and watches the frame thread's counters.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class KeysTest
{
	@Test
	public void aHeldKeyActsInOneFrameOnlyAndAReleaseClearsIt() throws Exception
	{
		GameScreen screen = Phone.screen();
		screen.keyPressed(-6);
		// The left soft key stays in keysHeld while it is held, yet acts in one frame only,
		// because every later frame also has it in lastKeysHeld.
		assertEquals(1,framesActing(2048));
		assertEquals(2048,GameScreen.keysHeld);
		// The press no longer acts, so chooseKey gives -1 although the key is still held.
		assertEquals(-1,SoftKeys.chooseKey(7,9));
		screen.keyReleased(-6);
		Phone.waitFrames(2);
		assertEquals(0,GameScreen.keysHeld);
	}

	@Test
	public void aPressReleasedBeforeTheNextFrameStillActsOnce() throws Exception
	{
		Phone.screen().keyPressed(-5);
		Phone.screen().keyReleased(-5);
		// keysDown has lost the fire bit, but pendingKeys keeps it for the next frame, and a frame
		// after that clears it.
		assertEquals(1,framesActing(1));
		assertEquals(0,GameScreen.keysHeld);
	}

	@Test
	public void thePhonesKeysBecomeTheBitsThePartsTest() throws Exception
	{
		int[][] keys = {{-7,4096},{-3,8},{-4,0x10},{-1,0x20},{-2,0x40}};
		for(int i=0;i<keys.length;i++)
		{
			Phone.screen().keyPressed(keys[i][0]);
			Phone.waitFrames(2);
			assertEquals(keys[i][1],GameScreen.keysHeld);
			Phone.screen().keyReleased(keys[i][0]);
			Phone.waitFrames(2);
		}
	}

	/**
	 * Looks at each of the next 6 frames and counts those in which the key bit acts.
	 */
	private static int framesActing(int bit) throws InterruptedException
	{
		int acting = 0;
		// Polls every millisecond and samples the key bits once each time frameCounter changes,
		// until six changes have been seen.
		for(int seen = GameScreen.frameCounter, frames = 0;frames<6;)
		{
			if(GameScreen.frameCounter==seen)
			{
				Thread.sleep(1);
				continue;
			}
			seen = GameScreen.frameCounter;
			frames++;
			if((GameScreen.keysHeld&bit)!=0&&(GameScreen.lastKeysHeld&bit)==0)
				acting++;
		}
		return acting;
	}
}
