/*
 * Keeps per-font tables in parallel arrays indexed by font number: allocate sizes them, and
 * loadFont fills one slot from a glyph strip image, an advance file and a character map.
 * measureText, fitLength and charIndexAt measure strings using per-character advances or, when a
 * slot has none, a fixed glyph width plus spacing. wrapBreaks uses fitLength to choose where lines
 * start, and wrapText cuts the string at those points.
 */
import javax.microedition.lcdui.Image;

public class BitmapFont
{
	public static Image[] images;
	public static int[] glyphWidths;
	public static int[] spacings;
	public static int[] glyphHeights;
	public static int[] baselines;
	public static short[][] glyphOffsets;
	public static byte[][] advances;
	public static short[][] charIndices;
	
	public static void allocate(int count)
	{
		charIndices = new short[count][];
		glyphWidths = new int[count];
		glyphHeights = new int[count];
		spacings = new int[count];
		images = new Image[count];
		baselines = new int[count];
		glyphOffsets = new short[count][];
		advances = new byte[count][];
	}
	
	/**
	 * Character codes must lie in 0 to 255 to index the 256-entry tables; codes missing from the
	 * map keep index -1 and defaultAdvance.
	 */
	public static void loadFont(int index,
			short imageSlot, short imageId, short advancesFileId, byte defaultAdvance,
			short charMapFileId, int spacing, int baseline)
	{
		charIndices[index] = new short[256];
		advances[index] = new byte[256];
		
		byte[] fontAdvances = PMFile.readFileBytes(advancesFileId);
		short[] charCodes = PMFile.readShortArray(charMapFileId);
		int numCodes = charCodes.length;
		
		images[index] = ImageLoader.loadImage(imageSlot, imageId);
		glyphOffsets[index] = new short[numCodes];
		
		int numRows = 0;
		
		for (short c = 0; c < 256; c++)
		{
			charIndices[index][c] = -1;
			advances[index][c] = defaultAdvance;
		}
		
		short totalAdvance = 0;
		for (short i = 0; i < numCodes; i++)
		{
			short code = charCodes[i];
			charIndices[index][code] = i;
			advances[index][code] = fontAdvances[i];
			// Offsets accumulate the advances: widths 5, 3 and 4 give offsets 0, 5 and 8.
			glyphOffsets[index][i] = totalAdvance;
			totalAdvance += fontAdvances[i];
		}
		
		// numRows stays 0, so a glyph is the full image height, and the width is the image width
		// split evenly among the mapped codes.
		glyphHeights[index] = images[index].getHeight() / (numRows + 1);
		glyphWidths[index] = images[index].getWidth() / numCodes;
		spacings[index] = spacing;
		baselines[index] = baseline;
	}
	
	public static int measureText(String text, int fontIndex)
	{
		if (advances[fontIndex] == null)
		{
			// Fixed-width path: 3 characters with width 8 and spacing 1 give 3*9-1 = 26.
			return text.length() * (glyphWidths[fontIndex] + spacings[fontIndex]) - spacings[fontIndex];
		}
		
		int totalWidth = 0;
		int length = text.length();
		
		for (int i = 0; i < length; i++)
		{
			// Each char must be below 256 to index the advance table.
			totalWidth += advances[fontIndex][text.charAt(i)];
		}
		
		// Spacing falls only between characters, so an empty string yields minus one spacing.
		return totalWidth + (length - 1) * spacings[fontIndex];
	}
	
	public static int charIndexAt(int x, int fontIndex)
	{
		// Inverse of the fixed-width measure: x 26 with width 8 and spacing 1 gives 27/9 = 3.
		return (x + spacings[fontIndex]) / (glyphWidths[fontIndex] + spacings[fontIndex]);
	}
	
	public static int fitLength(int width, int fontIndex, String text, int startIndex)
	{
		if (advances[fontIndex] == null)
		{
			return charIndexAt(width, fontIndex);
		}
		
		int remaining = width;
		int length = text.length();
		int i = startIndex;
		
		for (; i < length; i++)
		{
			char c = text.charAt(i);
			
			if (c < 0)
			{
				return i - startIndex + 1;
			}
			else
			{
				// The advance is checked before spacing is subtracted, so trailing spacing never
				// counts: width 10, advances of 4 and spacing 1 fit two glyphs (4+1+4 = 9) and
				// stop at the third.
				remaining -= advances[fontIndex][c];
				
				if (remaining < 0)
				{
					break;
				}
				else
				{
					remaining -= spacings[fontIndex];
				}
			}
		}
		
		return i - startIndex;
	}
	
	public static String[] wrapText(int maxWidth, String text, int fontIndex)
	{
		int[] breaks = wrapBreaks(maxWidth, text, fontIndex);
		String[] lines = new String[breaks.length];
		
		for (int i = 0; i < breaks.length; i++)
		{
			// The last line runs to the end of the text; earlier lines keep any spaces before the
			// next start.
			if (i == breaks.length - 1)
			{
				lines[i] = text.substring(breaks[i]);
			}
			else
			{
				lines[i] = text.substring(breaks[i], breaks[i + 1]);
			}
		}
		
		return lines;
	}
	
	public static int[] wrapBreaks(int maxWidth, String text, int fontIndex)
	{
		if (images[fontIndex] == null)
		{
			return null;
		}
		
		int maxBreaks = 99999;
		int maxRuns = 100000;
		int runCount = 0;
		int pos = 0;
		int length = text.length();
		// Each break takes at least one character, so the buffer holds one per character, minimum 10.
		int breakCapacity = (length < 10) ? 10 : length;
		int[] breaks = new int[breakCapacity];
		int breakIndex = 0;
		boolean atStartOfLine = true;
		int consecutiveSpaces = 0;
		boolean lineContentFound = false;
		
		while (pos < length && runCount < maxRuns)
		{
			// Spaces and char 15 before a line are skipped. The second consecutive newline after
			// content records a break at its own position, which gives an empty line.
			switch (text.charAt(pos))
			{
				case '\n':
					if (!atStartOfLine && consecutiveSpaces > 0)
					{
						breaks[breakIndex++] = pos;
					}
					consecutiveSpaces++;
					pos++;
					break;
				case 15:
					pos++;
					break;
				case ' ':
					pos++;
					break;
				default:
					consecutiveSpaces = 0;
					lineContentFound = true;
					break;
			}
			
			if (lineContentFound)
			{
				atStartOfLine = false;
				lineContentFound = false;
				
				int lineStart = pos;
				// A glyph wider than maxWidth still takes a line of its own.
				int maxFit = pos + Math.max(1, fitLength(maxWidth, fontIndex, text, pos));
				int lineEnd = maxFit > length ? length : maxFit;
				int lastBreak = -1;
				
				// Finds the last space or char 15 within the fit and stops at the first newline.
				for (pos = lineStart; pos < lineEnd; pos++)
				{
					if (text.charAt(pos) == '\n')
					{
						lastBreak = pos;
						break;
					}
					else if (text.charAt(pos) == ' ' || text.charAt(pos) == 15)
					{
						lastBreak = pos;
					}
				}
				
				// When the fit ends in the middle of a word, the line is pulled back to the last
				// break so the word moves down; at a newline, pos already equals lastBreak.
				if (pos < length && lastBreak > 0 && text.charAt(pos) != ' ' && text.charAt(pos) != 15)
				{
					pos = lastBreak;
				}
				
				// Text beyond maxBreaks characters is cut off, and setting length to 0 ends the
				// loop.
				if (pos >= maxBreaks)
				{
					pos = maxBreaks;
					length = 0;
				}
				
				if (lineStart > pos)
				{
					lineStart = pos;
				}
				
				// Example: for "ab cd ef" with five characters fitting, starts 0 and 6 are
				// recorded. pos resumes at the break character, which the switch then skips.
				breaks[breakIndex++] = lineStart;
			}
		}
		
		int[] result = new int[breakIndex];
		for (int i = 0; i < breakIndex; i++)
		{
			result[i] = breaks[i];
		}
		
		return result;
	}
}
