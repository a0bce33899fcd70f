import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class AudioTest
{
	/**
	 * Holds the frames and gives three new slots. The last test's Player is unloaded first, as
	 * only one may be loaded at a time.
	 */
	private static void reset() throws Exception
	{
		Phone.pauseFrames();
		PMAudio.stopAll();
		PMAudio.update();
		PMAudio.initSlots(3);
	}

	/**
	 * The MIDI tune in slot 0, the tone in 1. Requests within 300 ms of the last are refused, so
	 * this ends with a wait.
	 */
	private static void load() throws Exception
	{
		reset();
		assertEquals(0,PMAudio.loadSound(0,"tune",1,0));
		assertEquals(0,PMAudio.loadSound(1,"beep",0,8));
		Thread.sleep(300);
	}

	@Test
	public void theFramesStartARequestedTuneThatPlaysToItsEnd() throws Exception
	{
		load();
		assertTrue(PMAudio.requestPlay(0,1));
		Flags.paused = false;
		Phone.waitFrames(2);
		assertTrue(PMAudio.isPlaying(0,1));
		for(int waited = 0;PMAudio.isPlaying(0,1);waited += 50)
		{
			assertTrue("the tune never ended",waited<5000);
			Thread.sleep(50);
		}
	}

	@Test
	public void aToneSlotPlaysUntilStoppedAndStaysLoaded() throws Exception
	{
		load();
		assertTrue(PMAudio.requestPlay(1,1));
		PMAudio.update();
		assertTrue(PMAudio.isPlaying(1,0));
		// Starting the tone stopped and unloaded the tune.
		assertFalse(PMAudio.isLoaded(0));
		PMAudio.stop(1);
		PMAudio.update();
		assertFalse(PMAudio.isPlaying(1,-1));
		assertTrue(PMAudio.isLoaded(1));
	}

	@Test
	public void requestsWithin300msAreRefused() throws Exception
	{
		load();
		assertTrue(PMAudio.requestPlay(1,1));
		assertFalse(PMAudio.requestPlay(0,1));
		Thread.sleep(300);
		// The playing slot is refused, and that request too counts for the next 300 ms.
		assertFalse(PMAudio.requestPlay(1,1));
		assertFalse(PMAudio.requestPlay(0,1));
	}

	@Test
	public void loadsAreRefusedWithTheirOwnCodes() throws Exception
	{
		reset();
		assertEquals(-1,PMAudio.loadSound(0,"missing",1,0));
		assertEquals(-1,PMAudio.loadSound(0,null,1,0));
		assertEquals(0,PMAudio.loadSound(0,"tune",1,0));
		assertEquals(-2,PMAudio.loadSound(0,"tune",1,0));
		assertEquals(-3,PMAudio.loadSound(3,"tune",1,0));
		// One Player at a time.
		assertEquals(-4,PMAudio.loadSound(2,"tune",1,0));
	}

	@Test
	public void stopAllUnloadsThePlayerWhichIsReloadedToPlayAgain() throws Exception
	{
		load();
		PMAudio.stopAll();
		PMAudio.update();
		assertFalse(PMAudio.isLoaded(0));
		assertTrue(PMAudio.isLoaded(1));
		assertTrue(PMAudio.requestPlay(0,1));
		PMAudio.update();
		assertTrue(PMAudio.isLoaded(0));
		assertTrue(PMAudio.isPlaying(0,1));
	}

	@Test
	public void pauseAppSilencesAudio() throws Exception
	{
		load();
		assertTrue(PMAudio.requestPlay(0,-1));
		PMAudio.update();
		assertTrue(PMAudio.isPlaying(0,1));
		GameScreen.midlet.pauseApp();
		assertFalse(PMAudio.isPlaying(0,-1));
		assertFalse(PMAudio.isLoaded(0));
	}
}
