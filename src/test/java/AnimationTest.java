/*
 * Checks AnimationSet against the one animation that TestBank writes. load opens the bank, points
 * StringTable at the 8-bit table and selects animation 0. Each test then taps keys through
 * Phone.press, which holds the frames afterwards, and reads what resolveFrame and getFrame give.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class AnimationTest
{
	private static void load() throws Exception
	{
		TestBank.open();
		StringTable.setResource(TestBank.STRINGS8);
		AnimationSet.load(TestBank.ANIMATIONS);
		AnimationSet.setCurrent(0);
	}

	@Test
	public void aSetIsLoadedAndNamesItsFrames() throws Exception
	{
		load();
		assertEquals(3,AnimationSet.getFrameCount());
		assertEquals(100,AnimationSet.periods[0]);
		assertTrue(AnimationSet.loops[0]);
		assertEquals(1,StringTable.blockIndex);
		assertEquals("eleven",AnimationSet.getName(1));
		assertEquals("",AnimationSet.getName(3));
		// TestBank adds 0x100 to the first entry for each frame, so frame 1's entry is 0x020305
		// plus 0x100, which is 0x020405.
		assertArrayEquals(new int[]{0x020405,0x010000},AnimationSet.getFrameData(1));
	}

	@Test
	public void downAndUpStepThroughTheFramesAndStopAtTheEnds() throws Exception
	{
		load();
		// Pairs of key code and expected frame. Down (-2) steps from 0 to 1 and then 2, and a
		// further down stays at 2 of the three frames. Up (-1) steps back to 1 and then 0, and
		// stays at 0.
		int[] steps = {-2,1,-2,2,-2,2,-1,1,-1,0,-1,0};
		for(int i=0;i<steps.length;i += 2)
		{
			Phone.press(steps[i]);
			assertNull(AnimationSet.resolveFrame());
			assertEquals(steps[i+1],AnimationSet.getFrame());
		}
	}

	@Test
	public void softKeysChooseTheFramesListOrTheBaseEntry() throws Exception
	{
		load();
		Phone.press(-6);
		assertArrayEquals(new int[]{0x020305,0x010000},AnimationSet.resolveFrame());
		Phone.press(-5);
		assertArrayEquals(new int[]{0x020305,0x010000},AnimationSet.resolveFrame());
		Phone.press(-7);
		assertArrayEquals(new int[]{0x10500},AnimationSet.resolveFrame());
	}

	@Test
	public void leftAndRightGiveTheFramesTypeTwoEntry() throws Exception
	{
		load();
		Phone.press(-4);
		// Right (-4) gives the frame's type-2 entry with low byte 01, and left (-3) gives it with
		// low byte FF.
		assertArrayEquals(new int[]{0x020301},AnimationSet.resolveFrame());
		Phone.press(-3);
		assertArrayEquals(new int[]{0x0203FF},AnimationSet.resolveFrame());
	}
}
