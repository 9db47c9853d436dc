/*
 * Runs one game against a file-backed record store under a temporary user.home. A fresh run
 * therefore starts with no store, and a save outlives a second Phone.start. Tests run in name
 * order, each continuing where the one before left the game. remember copies the priest's cell and
 * counters into statics, and assertRestored compares them after CONTINUE.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Help and exit dialogs in play, saving to the record store "Data", CONTINUE within a
 * run and after a restart. The record store is kept in files under a fresh home, as the GUI keeps it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest
{
	static int col, row, gold, health, bibles;

	@BeforeClass
	public static void newGame() throws Exception
	{
		// user.home is set before the start, so the file store lives in a directory no earlier run
		// has used.
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		Phone.rms = "file";
		Phone.start();
	}

	static void remember()
	{
		col = GameState.player.col;
		row = GameState.player.row;
		gold = PlayerSprite.gold;
		health = PlayerSprite.health;
		bibles = PlayerSprite.bibles;
	}

	static void assertRestored()
	{
		assertEquals(col, GameState.player.col);
		assertEquals(row, GameState.player.row);
		// The restored priest's cell must be marked 1 in occupancy again.
		assertEquals(1, GameState.occupancy[row * GameState.mapWidth + col]);
		assertEquals(gold, PlayerSprite.gold);
		assertEquals(health, PlayerSprite.health);
		assertEquals(bibles, PlayerSprite.bibles);
	}

	/** F2 in play, then yes: the game is saved and the menu comes back. */
	static void exitToMenu()
	{
		// In play SOFT2 opens the exit question (state 9), and SOFT1 answers yes.
		Phone.press(Phone.SOFT2);
		assertEquals(9, GameState.state);
		Phone.press(Phone.SOFT1);
		assertEquals(1, GameState.state);
		assertTrue(SaveStore.storeExists());
	}

	/** Another screen takes the display for a moment, as a call would. */
	static void hideCanvas()
	{
		// A Form shown for 500 ms takes the display away from GameScreen; the screen is then shown
		// again, and the method waits until it is current.
		Display display = Display.getDisplay(Phone.midlet);
		GameScreen screen = (GameScreen) display.getCurrent();
		display.setCurrent(new Form("call"));
		Phone.sleep(500);
		display.setCurrent(screen);
		Phone.waitFor(() -> display.getCurrent() == screen);
	}

	@Test
	public void s0_hidingTheCanvasBeforeAGameSavesNothing()
	{
		hideCanvas();
		assertFalse(SaveStore.storeExists());
		Phone.play();
		Phone.freezeGuards();
	}

	@Test
	public void s1_starHelpAndExitQuestionReturnToPlay()
	{
		// STAR opens help (state 16, phase 1) and SOFT1 closes it. SOFT2 twice opens the question
		// and answers no, and neither saves.
		Phone.press(Phone.STAR);
		assertEquals(16, GameState.state);
		assertEquals(1, GameState.phase);
		Phone.press(Phone.SOFT1);
		assertEquals(3, GameState.state);
		Phone.press(Phone.SOFT2);
		assertEquals(9, GameState.state);
		Phone.press(Phone.SOFT2);
		assertEquals(3, GameState.state);
		assertFalse(SaveStore.storeExists());
	}

	@Test
	public void s2_exitToMenuThenContinueResumesWhereHeLeft()
	{
		assertTrue(Phone.step(Phone.SE));
		assertTrue(Phone.step(Phone.SW));
		PlayerSprite.gold = 700;
		PlayerSprite.health = 60;
		// SOFT1 throws a bible, so remember records the lowered count.
		Phone.press(Phone.SOFT1);
		remember();
		exitToMenu();
		// With a save, the menu selects CONTINUE, entry 5.
		assertEquals("CONTINUE offered", 5, GameState.menuSelection);
		Phone.play();
		assertRestored();
	}

	@Test
	public void s3_hidingTheCanvasSavesAStartedGame()
	{
		Phone.freezeGuards();
		assertTrue(Phone.step(Phone.SE));
		remember();
		// Hiding the canvas during a started game sets saved, and the first stored short is the
		// priest's column.
		assertFalse(GameState.saved);
		hideCanvas();
		assertTrue(GameState.saved);
		assertEquals(col, SaveStore.loadShorts()[0]);
	}

	@Test
	public void s4_saveSurvivesARestart()
	{
		Phone.freezeGuards();
		assertTrue(Phone.step(Phone.SW));
		remember();
		exitToMenu();
		// The screen is kept so its game loop can be stopped after the MIDlet ends.
		GameScreen screen = (GameScreen) Display.getDisplay(Phone.midlet).getCurrent();
		// Two LEFT presses from CONTINUE, then SELECT and yes, end the MIDlet.
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.SELECT);
		Phone.press(Phone.SOFT1);
		// the phone ends the process; here the old game loop is stopped instead
		screen.gameThread = null;
		Phone.sleep(300);

		// The second start reads the saved store from the same home.
		Phone.start();
		assertTrue(GameState.hasSave);
		assertEquals("CONTINUE offered", 5, GameState.menuSelection);
		Phone.play();
		assertRestored();
	}

	@Test
	public void s5_gameOverOnLevelTwoContinuesFromItsStart()
	{
		// completeLevel from LevelsTest brings the game to level 2. A game over there does not
		// lock the menu, and CONTINUE restarts level 2 at (4, 4) with full health.
		LevelsTest.completeLevel(33, 43);
		Phone.freezeGuards();
		assertTrue(Phone.step(Phone.SE));
		GameState.player.takeDamage(PlayerSprite.health);
		Phone.waitForState(7);
		Phone.press(Phone.SOFT1);
		assertFalse(GameState.isLocked);
		assertEquals("CONTINUE offered", 5, GameState.menuSelection);
		Phone.play();
		assertEquals(2, GameState.level);
		assertEquals(4, GameState.player.col);
		assertEquals(4, GameState.player.row);
		assertEquals(100, PlayerSprite.health);
	}
}
