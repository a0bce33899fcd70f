/*
 * Counts frames over one second. It then holds the frames, draws a red 4x4 block into the frame
 * image and reads the emulator's display, to see flushOutScreen show the block and clear the frame
 * afterwards.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class FramesTest
{
	@Test
	public void framesRunAtMost25ASecondAndShowWhatWasDrawn() throws Exception
	{
		int frames = GameScreen.frameCounter;
		Thread.sleep(1000);
		frames = GameScreen.frameCounter-frames;
		assertTrue(frames+" frames",frames>=10&&frames<=26);

		Phone.pauseFrames();
		GameScreen.drawImage(Phone.block(4,4,0xFF0000),10,20,0);
		GameScreen.flushOutScreen();
		// The block drawn at 10,20 covers 11,21 but not 9,21.
		assertEquals(0xFF0000,InEmulator.screenPixel(11,21));
		assertEquals(0xFFFFFF,InEmulator.screenPixel(9,21));
		// The next frame starts cleared.
		GameScreen.flushOutScreen();
		assertEquals(0xFFFFFF,InEmulator.screenPixel(11,21));
	}
}
