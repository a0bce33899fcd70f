/*
 * Checks FixedMath's 16.16 arithmetic, the repeatable sequence LcgRandom gives for a seed, and how
 * GameClock handles a long gap.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class NumbersTest
{
	@Test
	public void fixedPointMath()
	{
		// In 16.16 form 0x18000 is 1.5 and 0x20000 is 2, so their product 0x30000 is 3.
		assertEquals(0x30000,FixedMath.multiplyFixed(0x18000,0x20000));
		// 64 * 64: the raw product needs more than 32 bits before the shift.
		assertEquals(4096<<16,FixedMath.multiplyFixed(64<<16,64<<16));
		// 3 over 2 gives 1.5, that is 0x18000. Dividing by zero gives Integer.MAX_VALUE rather
		// than throwing.
		assertEquals(0x18000,FixedMath.divideFixed(3<<16,2<<16));
		assertEquals(Integer.MAX_VALUE,FixedMath.divideFixed(1<<16,0));
		// 3 and -4 give a magnitude of 5, so the sign plays no part.
		assertEquals(5<<16,FixedMath.magnitudeFixed(3<<16,-4<<16));
	}

	@Test
	public void randomNumbersFollowTheSeed()
	{
		// seed = seed * 25214903917 + 11, kept to 48 bits; the top 8 or 16 bits are returned.
		LcgRandom.setSeed(1234);
		assertEquals(28,LcgRandom.nextBits8());
		assertEquals(998,LcgRandom.nextBits16());
		assertEquals(210,LcgRandom.nextBits8());
		LcgRandom.setSeed(1234);
		assertEquals(28,LcgRandom.nextBits8());
	}

	@Test
	public void theGameClockDropsAGapOverASecond() throws Exception
	{
		assertEquals(0,GameClock.elapsed());
		GameClock.resetTo(5000);
		// The third argument is the slack allowed, in milliseconds.
		assertEquals(5000,GameClock.elapsed(),20);
		Thread.sleep(300);
		assertEquals(5300,GameClock.elapsed(),60);
		Thread.sleep(1300);
		// The 1300 ms sleep adds nothing to the clock.
		assertEquals(5300,GameClock.elapsed(),60);
	}
}
