/*
 * Runs one game from a fresh in-memory record store through the main menu in test-name order: the
 * start-up values, browsing, the sound toggle, the two info screens, and exit. choose only presses
 * RIGHT from wherever the selection stands, so each test relies on where the one before left it.
 * The last test ends the MIDlet, so it must stay last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Start, main menu, sound, controls and about, exit. One running game, from a fresh record
 * store, in the order a player would go.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
	/**
	 * Phone.start uses the default "memory" record store, so no save exists and CONTINUE is not
	 * offered.
	 */
	@BeforeClass
	public static void startGame()
	{
		Phone.start();
	}

	/** Moves right from the current entry to the given one and chooses it. */
	static void choose(int entry)
	{
		// Only RIGHT is pressed, so an entry behind the current one is reached by wrapping past
		// the last entry.
		while (GameState.menuSelection != entry)
			Phone.press(Phone.RIGHT);
		Phone.press(Phone.SELECT);
	}

	@Test
	public void s1_startReadsCanvasAndSoftKeysThenShowsMenu()
	{
		assertEquals(1, GameState.state);
		assertEquals(176, GameState.screenWidth);
		assertEquals(220, GameState.screenHeight);
		assertEquals(48, GameState.playerScreenX);
		// These match Phone.SOFT1 and Phone.SOFT2, the codes press sends.
		assertEquals(-6, GameState.leftSoftKey);
		assertEquals(-7, GameState.rightSoftKey);
		assertNotNull(BitmapFont.glyphs[93]);
		assertFalse(GameState.hasSave);
		assertEquals(0, GameState.menuSelection);
	}

	@Test
	public void s2_browsingWrapsAndSkipsContinueWithoutSave()
	{
		// Without a save the entries run 0 to 4: LEFT from 0 wraps to 4, and RIGHT wraps back to
		// 0. Keys 54 and 52, Phone.SE and Phone.NW, also move right and left.
		Phone.press(Phone.LEFT);
		assertEquals(4, GameState.menuSelection);
		Phone.press(Phone.RIGHT);
		assertEquals(0, GameState.menuSelection);
		Phone.press(54);
		assertEquals(1, GameState.menuSelection);
		Phone.press(52);
		assertEquals(0, GameState.menuSelection);
	}

	@Test
	public void s3_soundEntryFlipsBothWays() throws Exception
	{
		// The private static player field is read by reflection, to keep hold of the music Player
		// that was current after sound went off.
		Field player = SoundPlayer.class.getDeclaredField("player");
		player.setAccessible(true);
		choose(1);
		assertTrue(GameState.soundOn);
		// The label shows what the next SELECT will do, not the current setting.
		assertEquals(Texts.getText(Texts.TEXT_SOUND_OFF), GameState.menuItems[1]);
		Phone.press(Phone.SELECT);
		assertFalse(GameState.soundOn);
		assertEquals(Texts.getText(Texts.TEXT_SOUND_ON), GameState.menuItems[1]);
		Player first = (Player) player.get(null);
		// Turning sound on again must leave the earlier Player CLOSED; the last SELECT turns sound
		// off again.
		Phone.press(Phone.SELECT);
		assertEquals("the first music is let go", Player.CLOSED, first.getState());
		Phone.press(Phone.SELECT);
	}

	@Test
	public void s4_aboutAndControlsReturnWithOk()
	{
		choose(3);
		assertEquals(10, GameState.state);
		Phone.press(Phone.SOFT1);
		assertEquals(1, GameState.state);
		choose(2);
		assertEquals(14, GameState.state);
		Phone.press(Phone.SOFT1);
		assertEquals(1, GameState.state);
	}

	@Test
	public void s5_exitAsksThenNoReturnsAndYesEnds()
	{
		choose(4);
		assertEquals(9, GameState.state);
		// Sampled near the bottom centre, the question's bar must have no red component.
		assertEquals("the question's blue bar, not the menu's red one", 0, Phone.pixel(88, 210) & 0xFF0000);
		Phone.press(Phone.SOFT2);
		assertEquals(1, GameState.state);
		// After no, the MIDlet's context is still there; after yes, notifyDestroyed has removed
		// it.
		assertNotNull(MIDletBridge.getMIDletContext(Phone.midlet));
		choose(4);
		Phone.press(Phone.SOFT1);
		assertNull(MIDletBridge.getMIDletContext(Phone.midlet));
	}
}
