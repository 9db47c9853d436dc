/*
 * Plays level 1 of one new game in test-name order, so the three s09 tests run as eachShot,
 * guardInSight, then newGuard. Guards are frozen at the start and again after each test that wakes
 * or adds one, so whether a step moves the priest depends only on the keys and the grid. Many
 * tests skip waits by writing static game state directly: they push timestamps into the past, mark
 * occupancy cells, or set player counters. The running game thread picks these up, and
 * Phone.waitFor polls up to 20 seconds for the result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * New game, walking, firing, guards, pickups, actions, game over and the HUD on level 1 of one new
 * game, in the order a player meets them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
	/**
	 * This is level 1's map width; occupancy is indexed row * W + col, so the priest's start cell
	 * (4, 4) is 4 * 27 + 4 = 112.
	 */
	static final int W = 27;

	@BeforeClass
	public static void newGame()
	{
		Phone.start();
		Phone.play();
		// Setting steps to 100000 keeps every guard from walking or shooting during the tests that
		// follow.
		Phone.freezeGuards();
	}

	static int col()
	{
		return GameState.player.col;
	}

	static int row()
	{
		return GameState.player.row;
	}

	@Test
	public void s01_newGameLoadsLevelOneAndPlays()
	{
		assertEquals(3, GameState.state);
		assertEquals(1, GameState.level);
		assertEquals(W, GameState.mapWidth);
		assertEquals(35, GameState.mapHeight);
		assertEquals(5000, GameState.goldTarget);
		assertEquals(3000, GameState.followersTarget);
		assertEquals(8, GameState.targetIndex);
		// Tile images are stored from tile 49 upward, so tile 62 sits at index 13.
		assertNotNull(GameState.tileImages[62 - 49]);
		// The priest starts at column 4, row 4, and is marked 1 in occupancy.
		assertEquals(1, GameState.occupancy[4 * W + 4]);
		assertNotNull(GameState.guards[1]);
		// Level 1 starts with guards in slots 0 and 1 only.
		assertNull("level + 1 guards at start", GameState.guards[2]);
		// Expects 14 pickups, but only while LevelManager.enemyCount is positive; otherwise it
		// compares 14 with -1.
		assertEquals(14, LevelManager.enemyCount > 0 ? countPickups() : -1);
	}

	static int countPickups()
	{
		int n = 0;
		// Counts slots up to the first null, at most 20.
		while (n < 20 && GameState.pickups[n] != null)
			n++;
		return n;
	}

	@Test
	public void s02_arrowLeadsToActionThatAppliesAndIsUsedUp()
	{
		// Pushing arrowEndedAt back 11 s makes the next arrow due now; the arrow's cell is marked
		// 5 while its pages show in state 5.
		GameState.arrowEndedAt = (int) System.currentTimeMillis() - 11000;
		Phone.waitForState(5);
		TargetArrow arrow = GameState.arrow;
		int slot = GameState.targetIndex;
		assertEquals(5, GameState.occupancy[arrow.row * W + arrow.col]);
		// Each of the three pages gets a pause before OK, so it is drawn before it is dismissed.
		for (int page = 0; page < 3; page++)
		{
			Phone.sleep(300);
			Phone.press(Phone.SOFT1);
		}
		assertEquals(3, GameState.state);
		Phone.waitForPixel(0, GameState.screenHeight - 42, 0xFF0000);

		// Moving the arrow beside the priest lets one SE step reach it. Its gold, followers and
		// energy stats are then added, its hint becomes the message in state 4, and its target
		// slot is cleared.
		Phone.place(arrow, col() + 1, row(), 5);
		int gold = PlayerSprite.gold, followers = PlayerSprite.followers, health = PlayerSprite.health;
		assertTrue(Phone.step(Phone.SE));
		assertEquals(4, GameState.state);
		assertEquals(gold + arrow.goldStat, PlayerSprite.gold);
		assertEquals(followers + arrow.followersStat, PlayerSprite.followers);
		assertEquals(health + arrow.energyStat, PlayerSprite.health);
		assertEquals(arrow.hintText, GameState.messageText);
		assertNull(GameState.arrow);
		assertEquals(0, GameState.targets[slot][0]);
		Phone.press(Phone.SOFT1);
		assertEquals(3, GameState.state);
	}

	@Test
	public void s03_unreachedArrowExpiresAfter25Seconds()
	{
		GameState.arrowEndedAt = (int) System.currentTimeMillis() - 11000;
		Phone.waitFor(() -> GameState.arrow != null);
		int slot = GameState.targetIndex;
		// Backdating the start by 26 s takes the arrow past its 25-second life, so it disappears
		// unreached and its slot is cleared.
		GameState.arrowStartedAt = (int) System.currentTimeMillis() - 26000;
		Phone.waitFor(() -> GameState.arrow == null);
		assertEquals(0, GameState.targets[slot][0]);
	}

	@Test
	public void s04_walkMovesOneFloorTileAKey()
	{
		int c = col(), r = row();
		// SE adds one to the column, SW one to the row, and NW then NE undo both; occupancy
		// follows the priest.
		assertTrue(Phone.step(Phone.SE));
		assertEquals(c + 1, col());
		assertTrue(Phone.step(Phone.SW));
		assertEquals(r + 1, row());
		assertTrue(Phone.step(Phone.NW));
		assertTrue(Phone.step(Phone.NE));
		assertEquals(c, col());
		assertEquals(r, row());
		assertEquals(1, GameState.occupancy[r * W + c]);
		assertEquals(0, GameState.occupancy[r * W + c + 1]);
	}

	@Test
	public void s05_wallsAndOccupiedCellsRefuseTheMove()
	{
		// Steps NW until column 1, where the next NW step meets a wall.
		while (col() > 1)
			assertTrue(Phone.step(Phone.NW));
		assertFalse("wall", Phone.step(Phone.NW));
		int r = row();
		// A cell marked 2 blocks the step into it. A mark two rows away also blocks NE and SW, so
		// a move checks the cell beyond as well. Each mark is cleared again before the next check.
		GameState.occupancy[(r + 1) * W + col()] = 2;
		assertFalse("occupied", Phone.step(Phone.SW));
		GameState.occupancy[(r + 1) * W + col()] = 0;
		GameState.occupancy[(r - 2) * W + col()] = 2;
		assertFalse("occupied beyond, north", Phone.step(Phone.NE));
		GameState.occupancy[(r - 2) * W + col()] = 0;
		GameState.occupancy[(r + 2) * W + col()] = 2;
		assertFalse("occupied beyond, south", Phone.step(Phone.SW));
		GameState.occupancy[(r + 2) * W + col()] = 0;
		// These steps bring the priest back off the wall column for the later tests.
		assertTrue(Phone.step(Phone.SW));
		assertTrue(Phone.step(Phone.SE));
		assertTrue(Phone.step(Phone.SE));
	}

	@Test
	public void s06_fiveThrowsCrossAndSoftKeyBibleCostingOne()
	{
		Phone.press(Phone.FIRE);
		// FIRE throws a cross named "w_10"; the column change shows it travels, and the pause lets
		// it finish before the bible throw.
		Phone.waitFor(() -> GameState.projectiles[0] != null);
		assertEquals("w_10", GameState.projectiles[0].name);
		int col = GameState.projectiles[0].col;
		Phone.waitFor(() -> GameState.projectiles[0] == null || GameState.projectiles[0].col != col);
		Phone.sleep(1000);
		int bibles = PlayerSprite.bibles;
		// SOFT1 in play throws a bible, "w_11", which costs one bible.
		Phone.press(Phone.SOFT1);
		Phone.waitFor(() -> GameState.projectiles[0] != null);
		assertEquals("w_11", GameState.projectiles[0].name);
		assertEquals(bibles - 1, PlayerSprite.bibles);
		Phone.sleep(1000);
	}

	@Test
	public void s07_crossHitConvertsGuardAndCallsTheNext()
	{
		Guard guard = GameState.guards[0];
		assertEquals(3, guard.type);
		// The guard placed beside the priest blocks the step, and the cross converts it to type
		// 20. That raises spawnCount to 3 and fills slot 2.
		Phone.place(guard, col() + 1, row(), 2);
		assertFalse(Phone.step(Phone.SE));
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> guard.type == 20);
		assertEquals(3, LevelManager.spawnCount);
		assertNotNull(GameState.guards[2]);
		Phone.freezeGuards();
		// The converted guard is moved to (20, 3) so it no longer stands next to the priest.
		Phone.place(guard, 20, 3, 2);
	}

	@Test
	public void s08_newGuardArrivesAfter35Seconds()
	{
		// Backdating lastSpawnAt 36 s passes the 35-second interval, so a fourth guard fills slot
		// 3.
		GameState.lastSpawnAt = (int) System.currentTimeMillis() - 36000;
		Phone.waitFor(() -> LevelManager.spawnCount == 4);
		assertNotNull(GameState.guards[3]);
		Phone.freezeGuards();
	}

	/** Keeps the guard four cells from the priest on his row, in sight, until the condition holds. */
	static void keepInSightUntil(Guard guard, Phone.Condition condition)
	{
		// Gives up after 60 s. The guard is put back four columns right of the priest on his row
		// each time it moves.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.holds() && System.currentTimeMillis() < end)
		{
			if (guard.row != row() || guard.col != col() + 4)
				Phone.place(guard, col() + 4, row(), 2);
			Phone.sleep(100);
		}
	}

	@Test
	public void s09_eachShotHurtsWithItsOwnPower()
	{
		// A blank 324x18 image is enough to build the Monsters. With hasShell at 0, one tick of
		// the first shot costs exactly 5 health.
		Image weapons = Image.createImage(324, 18);
		GameState.player.hasShell = 0;
		int health = PlayerSprite.health;
		Monster shot = new Monster(weapons, 18, 18, 3, (short) (col() + 2), (short) row(), "NW", 5);
		new Monster(weapons, 18, 18, 1, (short) col(), (short) row(), "SE", 5);
		shot.tick();
		assertEquals("a type 3 guard's shot", health - 5, PlayerSprite.health);
		// Health is reset to 100 so later tests start from full.
		PlayerSprite.health = 100;
	}

	@Test
	public void s09_guardInSightShootsAndShellAbsorbsOneHit()
	{
		Guard guard = GameState.guards[2];
		int health = PlayerSprite.health;
		// steps at 0 lets this guard act again, and the loop waits for its shot to change health.
		guard.steps = 0;
		keepInSightUntil(guard, () -> PlayerSprite.health != health);
		assertTrue(PlayerSprite.health < health);
		int hurt = PlayerSprite.health;
		// With a shell, the next hit clears hasShell and leaves health where it was.
		GameState.player.hasShell = 1;
		keepInSightUntil(guard, () -> GameState.player.hasShell == 0);
		assertEquals(hurt, PlayerSprite.health);
		Phone.freezeGuards();
		Phone.place(guard, 20, 5, 2);
		// The guard is frozen and moved away, and the pause comes before health is reset.
		Phone.sleep(1500);
		PlayerSprite.health = 100;
	}

	@Test
	public void s09_newGuardWaitsItsDelayBeforeWalking()
	{
		Guard guard = new Guard(GameState.type3Image, 30, 42, new short[] {3, 20, 7, 1}, 13);
		guard.update();
		// burstRemaining stays 10 on an update within the guard's first five seconds and drops to
		// 9 on one after 5.1 s.
		assertEquals("no step in its first five seconds", 10, guard.burstRemaining);
		Phone.sleep(5100);
		guard.update();
		assertEquals(9, guard.burstRemaining);
		// Clears the cell this guard marked, so it does not block the priest later.
		GameState.occupancy[guard.row * W + guard.col] = 0;
	}

	@Test
	public void s10_walkingOntoPickupGrantsItWithBanner()
	{
		Pickup gold = GameState.pickups[0];
		assertEquals(1, gold.type);
		// Pickup slot 0 holds gold, type 1, placed beside the priest. One step grants 300 with a
		// banner, and the priest's cell is marked 1.
		Phone.place(gold, col() + 1, row(), 4);
		int before = PlayerSprite.gold;
		assertTrue(Phone.step(Phone.SE));
		assertEquals(before + 300, PlayerSprite.gold);
		assertTrue(GameState.showBanner);
		assertEquals(300, GameState.pickupAmount);
		assertEquals(Texts.getText(Texts.TEXT_GOLD_LABEL), GameState.pickupLabel);
		assertEquals(1, GameState.occupancy[row() * W + col()]);
	}

	@Test
	public void s11_eachPickupTypeHasItsEffect()
	{
		Image items = Image.createImage(144, 38);
		PlayerSprite.health = 85;
		int gold = PlayerSprite.gold, followers = PlayerSprite.followers, bibles = PlayerSprite.bibles;
		// One pickup of each type 1 to 5 is applied directly. Energy goes from 85 to 115 and is
		// capped at 100, and pickupAmount keeps the last type's 600.
		for (short type = 1; type <= 5; type++)
			new Pickup(items, 24, 38, new short[] {type, 1, 1}, 19).apply();
		assertEquals(gold + 300, PlayerSprite.gold);
		assertEquals(bibles + 1, PlayerSprite.bibles);
		assertEquals("energy +30 stops at 100", 100, PlayerSprite.health);
		assertEquals(1, GameState.player.hasShell);
		assertEquals(followers + 600, PlayerSprite.followers);
		assertEquals(600, GameState.pickupAmount);
	}

	@Test
	public void s12_hudShowsHealthBarBarsAndShell()
	{
		int x = GameState.player.barX + 1, y = GameState.player.barY + 1;
		Phone.sleep(300);
		// The health bar's first pixel is green at full health and yellow at 30.
		Phone.waitForPixel(x, y, 0x00FF66);
		PlayerSprite.health = 30;
		Phone.sleep(300);
		Phone.waitForPixel(GameState.player.barX + 1, GameState.player.barY + 1, 0xFFFF00);
		PlayerSprite.health = 100;
		Phone.waitForPixel(GameState.screenWidth - 16, GameState.screenHeight - 15, 0x808080);
		PlayerSprite.gold = 2500;
		// Setting hudDirty makes the game redraw the HUD with the new gold, and the flag is
		// cleared once it has.
		GameState.hudDirty = true;
		Phone.sleep(300);
		assertEquals(30 * 2 / 5, PlayerSprite.goldBarWidth);
		assertFalse(GameState.hudDirty);
	}

	@Test
	public void s13_healthAtZeroEndsTheGameAndLocksContinue()
	{
		// With the shell gone, damage equal to the current health brings it to zero. The game-over
		// panel (state 7) follows, and OK leads back to a locked menu with NEW GAME selected.
		GameState.player.hasShell = 0;
		GameState.player.takeDamage(PlayerSprite.health);
		Phone.waitForState(7);
		Phone.sleep(300);
		int panel = Phone.pixel(GameState.screenWidth / 2, GameState.screenHeight / 2 - 20);
		assertTrue("game over panel", panel == 0x3399 || panel == 0x33CC);
		Phone.press(Phone.SOFT1);
		assertEquals(1, GameState.state);
		assertTrue(GameState.isLocked);
		assertEquals(0, GameState.menuSelection);
	}
}
