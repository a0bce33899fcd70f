/**
 * Global pause, running and last-key state, starting unpaused, running and -2.
 */
public class Flags
{
	public static boolean paused;
	public static boolean running;
	public static int lastKey;

	public static void reset() { }

	static
	{
		paused = false;
		running = true;
		lastKey = -2;
	}
}
