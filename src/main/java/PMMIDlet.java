/*
 * Handles the MIDlet lifecycle. The first startApp creates the GameScreen, shows it and starts it;
 * later calls only log and stop audio. pauseApp clears pending keys, sets the pause flag, stops
 * audio, reports the pause and asks for a redraw; quit destroys and notifies.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class PMMIDlet extends MIDlet
{
	private GameScreen canvas;

	public void startApp()
	{
		if(canvas==null)
		{
			try
			{
				canvas = new GameScreen();

				Display d = Display.getDisplay(this);
				d.setCurrent(canvas);
				DisplayHolder.setDisplay(d);

				canvas.start(this);
			}
			catch(IOException ix){}
		}
		else
		{
			GameScreen.logMessage("startApp");
			PMAudio.stopAll();
			PMAudio.update();
		}
	}

	public void pauseApp()
	{
		GameScreen.logMessage("pauseApp");
		GameScreen.pendingKeys = 0;
		Flags.paused = true;
		PMAudio.stopAll();
		PMAudio.update();
		notifyPaused();
		GameScreen.requestRedraw();
	}

	public void destroyApp(boolean unconditional)
	{
		GameScreen.logMessage("destroyApp");
	}

	public void quit()
	{
		destroyApp(true);
		notifyDestroyed();
	}
}
