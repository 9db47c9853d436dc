package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Player sprite. health, followers, gold and bibles are static, so every instance shares them.
 */
public final class PlayerSprite extends GridSprite
{

	public static short health;
	public static short followers;
	public static short gold;
	public static short bibles;
	public short range;
	public short hasShell;
	public static String hudText;
	private static final int[] southWalkFrames =
	{ 0, 1, 2 };
	private static final int[] northWalkFrames =
	{ 3, 4, 5 };
	private static final int[] southFireFrames =
	{ 6, 6, 6 };
	private static final int[] northFireFrames =
	{ 7, 7, 7 };
	private static final int[] hurtFrames =
	{ 8, 8, 8 };
	private static String hudPad = "    ";
	private static Image infoImage;
	private static Image shellImage;
	private static Image hudImage = Image.createImage(127, 16);
	private static Graphics hudGraphics = hudImage.getGraphics();
	public short barX;
	public short barY;
	public short barWidth;
	public static short goldBarWidth = 0;
	public static short followersBarWidth = 0;
	private static long bannerShownAt;
	private static int cooldownDelta;
	private static int lastFireTime;

	public PlayerSprite(Image image, int frameWidth, int frameHeight)
	{
		super(image, frameWidth, frameHeight);
		defineReferencePixel(15, 21);
		direction = "SE";
		name = "player";
		bibles = 3;
		hasShell = 0;
		// Sets goldTarget and followersTarget, which drawHud divides by; an unknown difficulty
		// leaves them as they were.
		applyLevelStats();
		walkFrames = southWalkFrames;
		upFrames = northWalkFrames;
		actionFrames = southFireFrames;
		setFrameSequence(upFrames);
		try
		{
			infoImage = Image.createImage("/resources/infoGUI.png");
		}
		catch (IOException error)
		{
			error.printStackTrace();
		}
		try
		{
			shellImage = Image.createImage("/resources/shellGUI.png");
		}
		catch (IOException error)
		{
			error.printStackTrace();
		}
		// handleFire subtracts truncated times the same way, so the difference stays right even
		// when the truncated value wraps.
		lastFireTime = (int) System.currentTimeMillis();
		bannerShownAt = System.currentTimeMillis();
	}

	/**
	 * moveCounter is 3 when the move is accepted; on refusal it is 0 and steps restart from zero.
	 */
	public final void updatePlayer()
	{
		readInput();
		if (canMoveTo())
		{
			nextCol = targetCol;
			nextRow = targetRow;
			GameState.moveCounter = 3;
		}
		else
		{
			GameState.moveCounter = 0;
			steps = 0;
		}
	}

	/**
	 * Looks at the target cell and the one beyond it. Both empty allows only tiles 49 to 61. Value
	 * 5 collects GameState.arrow, 4 applies the pickup on the target cell, and anything else blocks.
	 * Effects apply only when the cell beyond is empty.
	 */
	private boolean canMoveTo()
	{
		int i = 0;
		byte cellBeyond = 0;
		byte targetCell = 0;
		boolean beyondOccupied = false;
		// look at the next cell in the walking direction
		if (direction == "NW")
		{
			cellBeyond = GameState.occupancy[targetRow * GameState.mapWidth + (targetCol - 1)];
			if (cellBeyond != 0)
				beyondOccupied = true;
		}
		else if (direction == "SE")
		{
			cellBeyond = GameState.occupancy[targetRow * GameState.mapWidth + (targetCol + 1)];
			if (cellBeyond != 0)
				beyondOccupied = true;
		}
		else if (direction == "NE")
		{
			if (targetRow > 0)
			{
				cellBeyond = GameState.occupancy[(targetRow - 1) * GameState.mapWidth + targetCol];
				if (cellBeyond != 0)
					beyondOccupied = true;
			}
		}
		else if (direction == "SW" && targetRow < GameState.mapHeight - 1)
		{
			cellBeyond = GameState.occupancy[(targetRow + 1) * GameState.mapWidth + targetCol];
			if (cellBeyond != 0)
				beyondOccupied = true;
		}
		targetCell = GameState.occupancy[targetRow * GameState.mapWidth + targetCol];
		if (targetCell == 0 && cellBeyond == 0)
		{
			int id = SceneRenderer.tileAt(targetCol, targetRow);
			// only these tiles can be walked on
			if (id < 49 || id > 61)
				return false;
			return true;
		}
		if (targetCell == 5 || cellBeyond == 5)
		{
			if (beyondOccupied == false)
			{
				health += GameState.arrow.energyStat;
				followers += GameState.arrow.followersStat;
				gold += GameState.arrow.goldStat;

				GameState.state = 4;

				GameState.dialogDrawn = false;
				GameState.arrow.publishHint();

				GameState.hudDirty = true;
				GameState.clearArrow();
			}
			return true;
		}
		else if (targetCell == 4 || cellBeyond == 4)
		{
			if (beyondOccupied == false)
			{
				// Setting i to 20 stops after the first matching pickup. Clearing the cell keeps
				// the pickup from being taken twice.
				for (i = 0; i < 20; i++)
				{
					if (GameState.pickups[i].col == targetCol && GameState.pickups[i].row == targetRow)
					{
						GameState.pickups[i].apply();
						GameState.showBanner = true;
						bannerShownAt = System.currentTimeMillis();
						GameState.occupancy[targetRow * GameState.mapWidth + targetCol] = 0;
						i = 20;
					}
				}
			}
			return true;
		}
		else if (targetCell == 1 || cellBeyond == 1)
		{
		}
		return false;
	}

	/**
	 * The masks are the MIDP GameCanvas UP, LEFT, RIGHT and DOWN bits, mapped to NE, NW, SE and
	 * SW. Any other mask keeps the target on the current cell.
	 */
	private void readInput()
	{
		targetCol = col;
		targetRow = row;
		String previousDirection = direction;
		if (GameState.keyMask == GameCanvas.UP_PRESSED)
		{
			targetRow = (short) (row - 1);
			direction = "NE";
		}
		else if (GameState.keyMask == GameCanvas.LEFT_PRESSED)
		{
			targetCol = (short) (col - 1);
			direction = "NW";
		}
		else if (GameState.keyMask == GameCanvas.RIGHT_PRESSED)
		{
			targetCol = (short) (col + 1);
			direction = "SE";
		}
		else if (GameState.keyMask == GameCanvas.DOWN_PRESSED)
		{
			targetRow = (short) (row + 1);
			direction = "SW";
		}
		if (previousDirection != direction)
			needsSequence = true;
	}

	public final void handleFire()
	{
		// No shot while any projectile is of type 1 or 2.
		for (int i = 0; i < 5; i++)
		{
			if (GameState.projectiles[i] != null && (GameState.projectiles[i].type == 1 || GameState.projectiles[i].type == 2))
				return;
		}
		cooldownDelta = lastFireTime - (int) System.currentTimeMillis();
		// More than 500 ms since lastFireTime. From here the timer restarts and the action
		// animation is queued even when no key fired.
		if (cooldownDelta < -500)
		{
			if (GameState.keyMask == -5 && GameState.platform == "MOT")
			{
				lastFireTime = (int) System.currentTimeMillis();
				return;
			}
			else if (GameState.keyMask == GameCanvas.FIRE_PRESSED)
			{
				state = "0";
				GameState.pause();
			}
			else if (GameState.keyMask == GameState.leftSoftKey && bibles > 0)
			{
				bibles--;
				state = "1";
				GameState.pause();
			}
			if (direction == "NE" || direction == "NW")
			{
				actionFrames = northFireFrames;
			}
			else
			{
				actionFrames = southFireFrames;
			}
			needsSequence = true;
			GameState.hudDirty = true;
			lastFireTime = (int) System.currentTimeMillis();
		}
	}

	/**
	 * No lower bound; health can go negative.
	 */
	public final void takeDamage(int damage)
	{
		health -= damage;
		actionFrames = hurtFrames;
		state = "HIT";
		needsSequence = true;
	}

	public final void drawHud(Graphics g)
	{
		barX = (short) (this.getX() + 10);
		barY = (short) (this.getY() - 5);
		// A health of 100 fills the 20-pixel bar, e.g. 60 gives 12.
		barWidth = (short) (PlayerSprite.health / 5);
		g.setColor(0x999999);
		g.drawRect(barX, barY, 21, 4);
		g.setColor(0x000000);
		g.fillRect(barX + 1, barY + 1, 20, 3);
		if (PlayerSprite.health >= 50)
		{
			g.setColor(0xFF66);
		}
		else if (PlayerSprite.health >= 25 && PlayerSprite.health < 50)
		{
			g.setColor(0xFFFF00);
		}
		else if (PlayerSprite.health < 25)
		{
			g.setColor(0xFF0000);
		}
		g.fillRect(barX + 1, barY + 1, barWidth, 3);
		g.setColor(0x000000);
		g.fillRect(0, GameState.screenHeight - 18, GameState.screenWidth - 1, 17);
		g.setColor(0xFFFFFF);
		g.drawRect(0, GameState.screenHeight - 18, GameState.screenWidth - 1, 17);
		if (GameState.hudDirty)
		{
			hudGraphics.setColor(0x000000);
			hudGraphics.fillRect(0, 0, 127, 16);

			// bars are 30 pixels wide at most, scaled in whole thousands
			goldBarWidth = (short) (30 * (PlayerSprite.gold / 1000) / (GameState.goldTarget / 1000));
			if (goldBarWidth < 0)
				goldBarWidth = 0;
			else if (goldBarWidth > 30)
				goldBarWidth = 30;
			
			followersBarWidth = (short) (30 * (PlayerSprite.followers / 1000) / (GameState.followersTarget / 1000));
			if (followersBarWidth < 0)
				followersBarWidth = 0;
			else if (followersBarWidth > 30)
				followersBarWidth = 30;

			hudGraphics.setColor(0xff0000);
			hudGraphics.fillRect(43, 12, 30, 3);

			hudGraphics.setColor(0xff0000);
			hudGraphics.fillRect(95, 12, 30, 3);

			hudGraphics.setColor(0x33CC66);
			hudGraphics.fillRect(43, 12, goldBarWidth, 3);

			hudGraphics.setColor(0x33CC66);
			hudGraphics.fillRect(95, 12, followersBarWidth, 3);

			// One less space when gold has five digits, so the followers count keeps its column.
			if (PlayerSprite.gold > 9999)
			{
				hudPad = "    ";
			}
			else
			{
				hudPad = "     ";
			}
			hudText = new StringBuffer().append("   ").append(bibles).append("   ").append(PlayerSprite.gold).append(hudPad).append(PlayerSprite.followers).toString();

			BitmapFont.drawText(hudText, 0, 1, hudGraphics);
			hudText = null;
		}
		GameState.hudDirty = false;
		g.drawImage(hudImage, 1, GameState.screenHeight - 17, Graphics.TOP | Graphics.LEFT);
		g.drawImage(infoImage, 4, GameState.screenHeight - 17, Graphics.TOP | Graphics.LEFT);
		if (hasShell == 1)
		{
			g.drawImage(shellImage, GameState.screenWidth - 17, GameState.screenHeight - 16, Graphics.TOP | Graphics.LEFT);
		}
		// The banner stays for 8000 ms after the last pickup, then is hidden and its text
		// dropped.
		if (GameState.showBanner)
		{
			if (System.currentTimeMillis() - bannerShownAt < 8000)
			{
				g.setColor(0x33CC);
				g.fillRect(0, 0, GameState.screenWidth - 1, 14);
				g.setColor(0x66CCFF);
				g.drawRect(0, 0, GameState.screenWidth - 1, 14);
				g.setColor(0xFFFFFF);
				if (GameState.bannerText == null)
				{
					// A count of 99 shows the item alone; otherwise "+ n  item" is built once and
					// reused until the banner ends.
					if (GameState.pickupAmount == 99)
					{
						GameState.bannerText = GameState.pickupLabel;
					}
					else
					{
						GameState.bannerText = new StringBuffer().append("+ ").append(GameState.pickupAmount).append("  ").append(GameState.pickupLabel).toString();
					}
				}
				int bannerX = (GameState.screenWidth - GameState.bannerText.length() * 6) / 2;
				BitmapFont.drawText(GameState.bannerText, bannerX, 2, g);
			}
			else
			{
				GameState.showBanner = false;
				GameState.bannerText = null;
			}
		}
	}

	/**
	 * Difficulties 1 to 4 set the shot range and the bar limits; higher levels raise both limits.
	 */
	private void applyLevelStats()
	{
		switch (GameState.level)
		{
		case 1:
			range = 8;
			GameState.goldTarget = 5000;
			GameState.followersTarget = 3000;
			break;

		case 2:
			range = 8;
			GameState.goldTarget = 8000;
			GameState.followersTarget = 6000;
			break;

		case 3:
			range = 9;
			GameState.goldTarget = 10000;
			GameState.followersTarget = 9000;
			break;

		case 4:
			range = 11;
			GameState.goldTarget = 14000;
			GameState.followersTarget = 12000;
			break;

		default:
		}
	}
}
