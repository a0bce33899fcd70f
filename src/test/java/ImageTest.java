/*
 * Loads the 4x3 test image through ImageLoader in three ways: from the full PNG entry, from the
 * compact entry with either palette header, and by name. Every pixel is compared with TestBank's
 * colours.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class ImageTest
{
	@Test
	public void aPngEntryIsUsedAsItIs() throws Exception
	{
		TestBank.open();
		assertPixels(ImageLoader.loadImage(TestBank.PNG,TestBank.PALETTE_TRNS),false);
	}

	@Test
	public void compactEntriesAreRebuiltWithTheirPaletteHeader() throws Exception
	{
		TestBank.open();
		assertPixels(ImageLoader.loadImage(TestBank.COMPACT,TestBank.PALETTE),false);
		// The same compact entry with the tRNS palette header makes colour index 0 see-through.
		assertPixels(ImageLoader.loadImage(TestBank.COMPACT,TestBank.PALETTE_TRNS),true);
		assertPixels(ImageLoader.loadImageByName("compact.img","compact.pal"),true);
	}

	/**
	 * With tRNS, colour index 0 is see-through.
	 */
	static void assertPixels(Image image,boolean transparent)
	{
		assertEquals(4,image.getWidth());
		assertEquals(3,image.getHeight());
		int[] argb = new int[12];
		// With a scan length of 4, getRGB fills argb row by row, so argb[i] lines up with
		// PIXELS[i].
		image.getRGB(argb,0,4,0,0,4,3);
		for(int i=0;i<argb.length;i++)
		{
			int index = TestBank.PIXELS[i];
			if(transparent&&index==0)
				assertEquals("pixel "+i,0,argb[i]>>>24);
			else
				assertEquals("pixel "+i,0xFF000000|TestBank.COLOURS[index],argb[i]);
		}
	}
}
