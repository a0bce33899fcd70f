import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class FontTest
{
	/**
	 * Font 0: 'a' 2 wide, 'b' and ' ' 1 wide, other characters 3; 1 between glyphs.
	 */
	private static void loadFont() throws Exception
	{
		TestBank.open();
		BitmapFont.allocate(1);
		BitmapFont.loadFont(0,TestBank.PNG,TestBank.PALETTE,TestBank.FONT_ADVANCES,(byte)3,TestBank.FONT_MAP,1,2);
	}

	@Test
	public void aFontIsLoadedAndMeasuresText() throws Exception
	{
		loadFont();
		assertEquals(3,BitmapFont.glyphHeights[0]);
		assertEquals(1,BitmapFont.glyphWidths[0]);
		assertEquals(2,BitmapFont.glyphOffsets[0][1]);
		assertEquals(1,BitmapFont.charIndices[0]['b']);
		assertEquals(-1,BitmapFont.charIndices[0]['x']);
		assertEquals(2+1+1+3+3,BitmapFont.measureText("ab x",0));
	}

	@Test
	public void fitLengthCountsTheCharactersThatFit() throws Exception
	{
		loadFont();
		// "ab" fills 4 with no gap after the last glyph; the next 'a' doesn't fit. The count starts
		// at startIndex.
		assertEquals(2,BitmapFont.fitLength(4,0,"abab",0));
		assertEquals(2,BitmapFont.fitLength(4,0,"xab",1));
	}

	@Test
	public void wrapTextBreaksAtSpacesAndNewlines() throws Exception
	{
		loadFont();
		// A line keeps its newline; a second newline makes an empty line.
		assertArrayEquals(new String[]{"ab\n","ba"},BitmapFont.wrapText(20,"ab\nba",0));
		assertArrayEquals(new String[]{"ab\n","\n","ba"},BitmapFont.wrapText(20,"ab\n\nba",0));
		// Only "ab b" fits in 8, so "bab" moves to the next line.
		assertArrayEquals(new String[]{"ab ","bab"},BitmapFont.wrapText(8,"ab bab",0));
		// Eleven lines from 32 characters: more than one line per 8 characters.
		String[] lines = BitmapFont.wrapText(4,"ab ab ab ab ab ab ab ab ab ab ab",0);
		assertEquals(11,lines.length);
		assertEquals("ab",lines[10]);
	}
}
