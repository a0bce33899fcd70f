/*
 * Checks SoftKeys: label images drawn at the bottom corners of the 240x320 screen for one frame,
 * which slots setImage takes, and which key chooseKey gives.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class SoftKeysTest
{
	@Test
	public void chosenLabelsAreDrawnAtTheCornersForOneFrame() throws Exception
	{
		SoftKeys.init();
		SoftKeys.setImage(0,Phone.block(4,5,0xFF0000));
		SoftKeys.setImage(2,Phone.block(6,2,0x0000FF));
		Phone.pauseFrames();
		// With no soft key acting, chooseKey gives -1, yet labels 0 and 2 are drawn in the next
		// frame.
		assertEquals(-1,SoftKeys.chooseKey(0,2));
		FrameTimer.runFrame();
		// The 4x5 left label covers x 3 to 6 and y 312 to 316. The 6x2 right label covers x 231 to
		// 236 and y 315 to 316.
		assertEquals(0xFF0000,InEmulator.screenPixel(3,312));
		assertEquals(0xFF0000,InEmulator.screenPixel(6,316));
		assertEquals(0xFFFFFF,InEmulator.screenPixel(3,317));
		assertEquals(0x0000FF,InEmulator.screenPixel(231,315));
		assertEquals(0x0000FF,InEmulator.screenPixel(236,316));
		assertEquals(0xFFFFFF,InEmulator.screenPixel(237,316));
		// The labels are chosen again each frame.
		FrameTimer.runFrame();
		assertEquals(0xFFFFFF,InEmulator.screenPixel(3,312));
	}

	@Test
	public void setImageTakesOnlyTheThreeSlotsAfterInit() throws Exception
	{
		SoftKeys.clear();
		SoftKeys.setImage(0,Phone.block(1,1,0));
		assertNull(SoftKeys.images);
		SoftKeys.init();
		// Index 3 is outside the three slots, so the array stays all null.
		SoftKeys.setImage(3,Phone.block(1,1,0));
		assertArrayEquals(new Image[3],SoftKeys.images);
	}

	@Test
	public void theLeftSoftKeyWinsOverTheRight() throws Exception
	{
		// No labels, so the frames draw none for the keys chosen here.
		SoftKeys.clear();
		Phone.press(-7);
		// With only the right key acting, chooseKey gives its second argument. With both keys
		// acting, it gives the first.
		assertEquals(9,SoftKeys.chooseKey(8,9));
		Phone.press(-6,-7);
		assertEquals(8,SoftKeys.chooseKey(8,9));
	}
}
