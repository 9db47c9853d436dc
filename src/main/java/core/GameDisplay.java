package core;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletStateChangeException;

import evdenor.pcMidlet;

/**
 * Display access and lifecycle events shared by the MIDlet and its game screen.
 */
public final class GameDisplay
{
	/**
	 * The running MIDlet, set by its constructor and dropped once it has ended.
	 */
	public static pcMidlet midlet;
	/**
	 * startApp resumes this; the first resume starts the game.
	 */
	public static final GameDisplay instance = new GameDisplay();

	public final void resume()
	{
		try
		{
			midlet.startOnce();
		}
		catch (MIDletStateChangeException e)
		{
			e.printStackTrace();
		}
	}

	public static Displayable getCurrent(Display display)
	{
		return display.getCurrent();
	}

	public static void setCurrent(Display display, Displayable displayable)
	{
		display.setCurrent(displayable);
	}

	public static void exit(int event)
	{
		handleEvent(event);
	}

	/**
	 * Event 4 is the player's yes to LEAVE THE GAME: the MIDlet ends, once.
	 */
	public static void handleEvent(int event)
	{
		if (event == 4 && midlet != null)
		{
			pcMidlet ending = midlet;
			midlet = null;
			ending.notifyDestroyed();
		}
	}
}
