/*
 * Drives one new game through all four levels in test-name order, and each test carries on from
 * the level the one before it left. completeLevel writes the level's gold and follower targets
 * straight into PlayerSprite, converts the boss with one hit, and confirms the dialog with OK. It
 * then passes the promotion and the next level's intro and checks the new map's size. After the
 * win, s4 starts a fresh game from the menu: a boss converted with its targets unmet lets play go
 * on, and the end screen appears only once every target slot is cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Level completion through all four levels, open waters on level 3, and the incomplete target.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelsTest
{
	/**
	 * The game is started once for the whole class, so the NAME_ASCENDING order (s1 to s4) is what
	 * makes each test start on the level the previous test reached.
	 */
	@BeforeClass
	public static void newGame()
	{
		Phone.start();
		Phone.play();
	}

	static void assertPanelAt(int x, int y)
	{
		int rgb = Phone.pixel(x, y);
		// Phone.pixel masks off alpha, and the panel passes in either of two blues.
		assertTrue("dialog panel drawn: " + Integer.toHexString(rgb), rgb == 0x3399 || rgb == 0x33CC);
	}

	/** Converts the level's boss the way a hit does and waits for the outcome. */
	static void convertBoss(int outcome)
	{
		// Frozen guards cannot walk or shoot while the boss is hit and the outcome is awaited.
		Phone.freezeGuards();
		// Levels 1 to 3 look for boss type 7 and level 4 for type 8; all 14 guard slots are
		// scanned.
		int bossType = GameState.level < 4 ? 7 : 8;
		for (int i = 0; i < 14; i++)
			if (GameState.guards[i] != null && GameState.guards[i].type == bossType)
				GameState.guards[i].takeDamage(1000);
		// goalFlag is already 1 straight after the hit, before the game thread moves to the
		// outcome state.
		assertEquals(1, GameState.goalFlag);
		Phone.waitForState(outcome);
		// The pause lets the outcome's dialog be drawn before meetTargets samples its pixel.
		Phone.sleep(300);
	}

	/** Meets the level's targets, converts its boss, and confirms the outcome's dialog with OK. */
	static void meetTargets(int outcome)
	{
		// For example, on level 2 this sets gold to 8000, the target s1 checks.
		PlayerSprite.gold = (short) GameState.goldTarget;
		PlayerSprite.followers = (short) GameState.followersTarget;
		convertBoss(outcome);
		// On the 176x220 canvas this samples (88, 90), 20 pixels above the centre.
		assertPanelAt(GameState.screenWidth / 2, GameState.screenHeight / 2 - 20);
		Phone.press(Phone.SOFT1);
	}

	/** Completes the level and follows the promotion into the next one. */
	static void completeLevel(int width, int height)
	{
		// The level is read before the outcome, because by state 15 the promotion has already
		// raised it.
		int next = GameState.level + 1;
		meetTargets(6);
		assertEquals(15, GameState.state);
		assertEquals(next, GameState.level);
		// The second OK leaves the promotion screen for the next level's intro, and Phone.intro
		// waits through it into play.
		Phone.press(Phone.SOFT1);
		Phone.intro();
		assertEquals(next, GameState.level);
		assertEquals(width, GameState.mapWidth);
		assertEquals(height, GameState.mapHeight);
		assertEquals(0, GameState.goalFlag);
	}

	@Test
	public void s1_levelCompletedPromotesToTheNextLevel()
	{
		completeLevel(33, 43);
		assertEquals(8000, GameState.goldTarget);
	}

	@Test
	public void s2_openWatersLetThePriestCrossOnLevelThree()
	{
		completeLevel(53, 43);
		Phone.freezeGuards();
		Phone.place(GameState.player, 41, 32, 1);
		assertFalse("water", Phone.step(Phone.SW));
		Pickup waters = null;
		for (int i = 0; i < 20; i++)
			if (GameState.pickups[i] != null && GameState.pickups[i].type == 6)
				waters = GameState.pickups[i];
		Phone.place(waters, 42, 32, 4);
		assertTrue(Phone.step(Phone.SE));
		assertEquals(1, GameState.watersOpen);
		assertEquals(Texts.getText(Texts.TEXT_OPEN_WATERS), GameState.pickupLabel);
		assertTrue(Phone.step(Phone.SW));
		assertEquals(33, GameState.player.row);
	}

	@Test
	public void s3_devilConvertedOnLevelFourWinsTheGame()
	{
		completeLevel(44, 60);
		meetTargets(8);
		assertEquals(1, GameState.state);
		assertTrue(GameState.isLocked);
		assertEquals("no CONTINUE after winning", 0, GameState.menuSelection);
	}

	@Test
	public void s4_bossConvertedWithTargetsUnmetWhenActionsRunOut()
	{
		Phone.play();
		assertEquals(1, GameState.level);
		// Outcome 3 means play simply goes on, because the targets were not met.
		convertBoss(3);
		// Pushing arrowEndedAt back 11 s makes the next action due at once; its pages are
		// dismissed with OK until state 5 ends.
		GameState.arrowEndedAt = (int) System.currentTimeMillis() - 11000;
		Phone.waitForState(5);
		while (GameState.state == 5)
		{
			Phone.sleep(300);
			Phone.press(Phone.SOFT1);
		}
		Phone.place(GameState.arrow, GameState.player.col + 1, GameState.player.row, 5);
		PlayerSprite.gold = 0;
		assertTrue(Phone.step(Phone.SE));
		Phone.press(Phone.SOFT1);
		assertEquals(3, GameState.state);
		// Clearing the first entry of all 14 target slots leaves no action, so the next due arrow
		// leads to the end screen, state 13.
		for (int i = 0; i < 14; i++)
			GameState.targets[i][0] = 0;
		GameState.arrowEndedAt = (int) System.currentTimeMillis() - 11000;
		Phone.waitForState(13);
		Phone.sleep(300);
		assertEquals("the end screen's backdrop", 0x797979, Phone.pixel(1, 101));
		Phone.press(Phone.SOFT1);
		assertEquals(1, GameState.state);
	}
}
