public class FrameTimer {
	public static boolean active;

	public static long lastFrameTime = 0;

	public static long frameNow;

	/**
	 * Runs one frame's steps in order. limitFrameRate comes last so its sleep covers the whole
	 * frame.
	 */
	public static void runFrame() {
		Worker.prepare();

		PMAudio.update();

		SoftKeys.drawKeys();

		GameScreen.loadIfNeeded();

		GameScreen.updateAnim();

		GameScreen.flushOutScreen();

		limitFrameRate();
	}

	static public void sleepMillis(long ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception ex) {

		}
	}

	/**
	 * Returns as soon as free memory reads higher than it did before gc, or after 10 yields.
	 */
	static public void collectGarbage() {
		long freeBefore = Runtime.getRuntime().freeMemory();
		System.gc();
		for (int w = 0; w < 10; w++) {
			Thread.yield();
			if (Runtime.getRuntime().freeMemory() > freeBefore) {
				// +=========================+
				// | garbage collect success |
				// +=========================+
				return;
			}
		}
	}

	static public void limitFrameRate() {
		frameNow = GameClock.now();
		// keep at least 40 ms between frames
		if (frameNow - lastFrameTime < 40) {
			// Allows at most 25 frames per second; a frame that took 15 ms sleeps 25 ms.
			FrameTimer.sleepMillis(40 - (frameNow - lastFrameTime));
		}
		// Taken after sleeping, so the next frame is measured from here.
		lastFrameTime = GameClock.now();
	}
}
