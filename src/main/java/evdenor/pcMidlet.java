/*
 * MIDlet entry point: it registers itself with GameDisplay when constructed, hands startApp and
 * destroyApp to GameDisplay, and on the first startOnce call creates a GameScreen, makes it
 * current and starts it.
 */
package evdenor;

import core.GameDisplay;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameScreen;

public class pcMidlet extends MIDlet
{
	
	public GameScreen gameScreen;
	private boolean started;
	
	public void showGameScreen()
	{
		// gameScreen is cleared first, so only a displayable already current on the display stops
		// a new screen from being made.
		this.gameScreen = null;
		if (GameDisplay.getCurrent(Display.getDisplay(this)) != null || this.gameScreen != null)
			return;
		this.gameScreen = new GameScreen(this);
		GameDisplay.setCurrent(Display.getDisplay(this), this.gameScreen);
		
		this.gameScreen.start();
	}

	public void startOnce() throws MIDletStateChangeException
	{
		if (!this.started)
		{
			this.started = true;
			showGameScreen();
		}
	}
	public void pauseApp() {}

	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		GameDisplay.exit(4);
	}

	public void startApp() {
		GameDisplay.instance.resume();
	}
	public pcMidlet()
	{
			GameDisplay.midlet = this;
	}

}
