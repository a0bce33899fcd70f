/*
 * Keeps the Display handed over at startup and a visible flag that starts true.
 */
import javax.microedition.lcdui.Display;

public class DisplayHolder
{
	private static Display display;

	public static boolean visible;

	public static void setDisplay(Display display)
	{
		DisplayHolder.display = display;
	}

	static
	{
		visible = true;
	}
}
