import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class LifecycleTest
{
	@Test
	public void pauseHoldsTheFramesUntilAKeyPress() throws Exception
	{
		GameScreen screen = Phone.screen();
		Phone.pauseFrames();
		GameScreen.pendingKeys = 1;
		GameScreen.midlet.pauseApp();
		assertEquals(0,GameScreen.pendingKeys);
		int frames = GameScreen.frameCounter;
		Thread.sleep(200);
		assertEquals(frames,GameScreen.frameCounter);

		// startApp on resume builds no second screen and leaves the pause to the keys.
		GameScreen.midlet.startApp();
		assertSame(screen,Phone.screen());
		assertTrue(Flags.paused);
		screen.keyPressed(-5);
		Phone.waitFrames(2);
	}
}
