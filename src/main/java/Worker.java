/**
 * A Runnable whose run and prepare methods do nothing.
 */
public class Worker implements Runnable
{
	public static void prepare() { }

	public void run() { }
}
