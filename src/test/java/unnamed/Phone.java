package unnamed;

import java.lang.reflect.Field;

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
	static final int NE = 50, NW = 52, FIRE = 53, SE = 54, SW = 56;

	static pcMidlet midlet;
	/** MicroEmulator's record store kind: "memory", or "file" under user.home as the GUI keeps it. */
	static String rms = "memory";

	interface Condition
	{
		boolean holds();
	}

	/** Starts the game and waits for the main menu. */
	static pcMidlet start()
	{
		Headless.main(new String[] {"--appclassloader", "system", "--rms", rms, "evdenor.pcMidlet"});
		midlet = GameDisplay.midlet;
		waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof GameScreen);
		waitFor(() -> GameState.state == 1 && GameState.isMenuInitialized);
		return midlet;
	}

	/** Presses a key for a frame and releases it, waits until the event thread has handled both, then a frame. */
	static void press(int code)
	{
		DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		access.keyPressed(code);
		settle(access);
		sleep(150);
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

	/** From the menu's NEW GAME (or CONTINUE): waits for the level to load, then OK into play. */
	static void play()
	{
		Phone.press(SELECT);
		intro();
	}

	/** Waits until the level intro has loaded the level and shows its targets, then OK into play. */
	static void intro()
	{
		waitFor(() -> GameState.state == 12 && introTicks() >= 6);
		press(SOFT1);
		waitForState(3);
	}

	static int introTicks()
	{
		try
		{
			Field ticks = GameScreen.class.getDeclaredField("introTicks");
			ticks.setAccessible(true);
			return ticks.getShort(null);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Holds a direction until the priest's move starts, then lets go; true when he moved. */
	static boolean step(int key)
	{
		int col = GameState.player.col, row = GameState.player.row;
		DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		access.keyPressed(key);
		long end = System.currentTimeMillis() + 500;
		while (GameState.moveCounter == 0 && System.currentTimeMillis() < end)
			sleep(10);
		access.keyReleased(key);
		waitFor(() -> GameState.moveCounter == 0 || GameState.state != 3);
		sleep(250);
		return GameState.player.col != col || GameState.player.row != row;
	}

	/** Puts a sprite on another cell of the occupancy grid, as the game keeps it. */
	static void place(GridSprite sprite, int col, int row, int cell)
	{
		GameState.occupancy[sprite.row * GameState.mapWidth + sprite.col] = 0;
		sprite.col = sprite.nextCol = (short) col;
		sprite.row = sprite.nextRow = (short) row;
		GameState.occupancy[row * GameState.mapWidth + col] = (byte) cell;
	}

	/** Keeps every guard on the map from walking or shooting for a long while. */
	static void freezeGuards()
	{
		for (int i = 0; i < 14; i++)
			if (GameState.guards[i] != null)
				GameState.guards[i].steps = 100000;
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

	/** Waits until a pixel shows the RGB: the game thread may be halfway through drawing a frame. */
	static void waitForPixel(int x, int y, int rgb)
	{
		waitFor(() -> pixel(x, y) == rgb);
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
