package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import core.GameDisplay;
import evdenor.pcMidlet;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless phone, in this JVM, and presses its keys
 * the way the emulator delivers them.
 */
final class Phone
{
	static final int SOFT1 = -6, SOFT2 = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, STAR = 42;

	static pcMidlet midlet;

	interface Condition
	{
		boolean holds();
	}

	/** Starts the game and waits for the main menu. */
	static pcMidlet start()
	{
		Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "evdenor.pcMidlet"});
		midlet = GameDisplay.midlet;
		waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof GameScreen);
		waitFor(() -> GameState.state == 1 && GameState.isMenuInitialized);
		return midlet;
	}

	/** Presses and releases a key, waits until the event thread has handled both, then one frame. */
	static void press(int code)
	{
		DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		access.keyPressed(code);
		settle(access);
		access.keyReleased(code);
		settle(access);
		sleep(150);
	}

	/** Waits until the events queued before this call have run, or the MIDlet has ended. */
	static void settle(DisplayAccess access)
	{
		final boolean[] ran = new boolean[1];
		access.getDisplay().callSerially(() -> ran[0] = true);
		waitFor(() -> ran[0] || MIDletBridge.getMIDletContext(midlet) == null);
	}

	/** The RGB of one pixel of what the canvas shows now. */
	static int pixel(int x, int y)
	{
		Image shot = Image.createImage(GameState.screenWidth, GameState.screenHeight);
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().paint(shot.getGraphics());
		int[] rgb = new int[1];
		shot.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	static void waitForState(final int state)
	{
		waitFor(() -> GameState.state == state);
	}

	static void waitFor(Condition condition)
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; state " + GameState.state);
			sleep(50);
		}
	}

	static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}
}
