/**
 * Gives wall-clock milliseconds through now() and a game clock through elapsed(), measured from a
 * base that resetTo sets. When one reading leaps more than 1000 ms past the last, the base shifts
 * so elapsed() repeats the last value instead.
 */
public class GameClock {
	private static long baseTime;
	private static long pausedTime;
	private static long lastTime;

	public static long now() {
        return System.currentTimeMillis();

	}

	public static void resetTo(long newValue) {
		GameClock.baseTime = GameClock.now() - newValue;
        GameClock.pausedTime = -1;
        GameClock.lastTime = newValue;
	}

	public static long elapsed() {
        if (GameClock.pausedTime == -1) {
            long value = GameClock.now() - baseTime;

            if (value - 1000 > GameClock.lastTime){
                baseTime += value - lastTime;
                value = GameClock.now() - baseTime;
            }
            GameClock.lastTime = value;

            return value;
        } else 
            return pausedTime;
	}
}
