/*
 * Marks the cell of the current task and shows its details. The constructor fills the stats and,
 * through initVariant, the title and hint. drawArrow points a colored triangle beside the player
 * toward the task, drawStatusBar shows the title and signed stats in a cached panel, and
 * publishHint hands the hint to GameState's message. The panel image, its text positions and the
 * arrow's frame counter are static, so every instance shares them. pickTaskSlot picks a random row
 * of GameState.targets that holds a task.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TargetArrow extends GridSprite
{
	public int variant;
	private static final int[] frames =
	{ 4, 4, 4 };
	/**
	 * Computed once, when the class is initialized, from the screen width; with a width of 176 the
	 * 126-pixel panel starts at x 25.
	 */
	private static final int panelX = (GameState.screenWidth - 126) / 2;
	public String hintText;
	/**
	 * The three stats are added to the player's followers, gold and health when
	 * PlayerSprite.canMoveTo reaches this arrow's cell.
	 */
	public int followersStat;
	public int goldStat;
	public int energyStat;
	private static String statusText;
	/**
	 * Redrawn only while GameState.textDirty is set; other calls just draw the cached image.
	 */
	private static Image panelImage = Image.createImage(126, 24);
	private static Graphics panelGraphics = panelImage.getGraphics();
	private static int playerX;
	private static int playerY;
	private static int panelTextX;
	private static int statusTextX;
	/**
	 * Shared by all arrows and starting at 4, so the first triangle is drawn on the fifth call.
	 */
	private static int frameCounter = 4;

	/**
	 * attrs must hold at least 7 entries: variant, col, row, followers, gold, energy, direction.
	 */
	public TargetArrow(Image image, int frameWidth, int frameHeight, short attrs[])
	{
		super(image, frameWidth, frameHeight);
		this.setDirection(attrs[6]);
		this.variant = attrs[0];
		this.col = attrs[1];
		this.row = attrs[2];
		this.followersStat = attrs[3];
		this.goldStat = attrs[4];
		this.energyStat = attrs[5];
		// Resetting this static x to 0 makes the next dirty drawStatusBar center the texts again
		// for this arrow's name and stats.
		panelTextX = 0;
		// Must run before anything reads name or hintText.
		initVariant();
		this.walkFrames = frames;
		this.upFrames = frames;
		this.setFrameSequence(this.walkFrames);
		this.needsSequence = true;
	}

	public final void drawArrow(Graphics g, int timeLeft)
	{
		// the arrow is only redrawn every fifth call
		if (frameCounter == 0)
		{
			playerX = GameState.player.getX();
			playerY = GameState.player.getY();
			// The color follows timeLeft: above -12500 green, from -12500 down to just above
			// -20000 yellow, and lower values red; for example -15000 gives yellow.
			if (timeLeft > -12500)
			{
				g.setColor(0xFF66);
			}
			else if (timeLeft <= -12500 && timeLeft > -20000)
			{
				g.setColor(0xFFFF00);
			}
			else if (timeLeft <= 5000)
			{
				g.setColor(0xFF0000);
			}
			switch (directionToPlayer())
			{
			case 0:
				g.fillTriangle(playerX + 10, playerY - 16, playerX + 17, playerY - 22, playerX + 28, playerY - 5);
				break;

			case 1:
				g.fillTriangle(playerX + 22, playerY - 6, playerX + 11, playerY - 22, playerX + 28, playerY - 12);
				break;

			case 2:
				g.fillTriangle(playerX + 10, playerY - 5, playerX + 23, playerY - 22, playerX + 28, playerY - 14);
				break;

			case 3:
				g.fillTriangle(playerX + 10, playerY - 12, playerX + 28, playerY - 21, playerX + 16, playerY - 5);
				break;
			}
			frameCounter = 4;
		}
		else
		{
			frameCounter--;
		}
	}

	private int directionToPlayer()
	{
		int dx = GameState.player.col - this.col;
		int dy = GameState.player.row - this.row;
		// Ties go to the horizontal axis: dx -3 and dy 2 return 0, and standing on the arrow's
		// cell (0, 0) returns 1.
		if (Math.abs(dx) >= Math.abs(dy))
		{
			if (dx < 0)
				return 0;
			return 1;
		}
		if (dy < 0)
			return 2;
		return 3;
	}

	public final void drawStatusBar(Graphics g, int y)
	{
		// The two full-width bands are drawn on every call; the panel image then covers their
		// centered part.
		g.setColor(0xff0000);
		g.fillRect(0, y, GameState.screenWidth, 12);

		g.setColor(0xFF6699);
		g.fillRect(0, y + 12, GameState.screenWidth, 12);

		if (GameState.textDirty)
		{
			statusText = "";

			// Positive stats get a plus sign, while zero and negatives print as they are: gold
			// 500, followers 0 and energy -10 give "G:+500 F:0 E:-10".
			if (goldStat > 0)
				statusText = new StringBuffer().append(statusText).append("G:+").append(goldStat).toString();
			else
				statusText = new StringBuffer().append(statusText).append("G:").append(goldStat).toString();
			
			if (followersStat > 0)
				statusText = new StringBuffer().append(statusText).append(" F:+").append(followersStat).toString();
			else
				statusText = new StringBuffer().append(statusText).append(" F:").append(followersStat).toString();
			
			if (energyStat > 0)
				statusText = new StringBuffer().append(statusText).append(" E:+").append(energyStat).toString();
			else
				statusText = new StringBuffer().append(statusText).append(" E:").append(energyStat).toString();
			
			panelGraphics.setColor(0xff0000);
			panelGraphics.fillRect(0, 0, 126, 12);

			panelGraphics.setColor(0xFF6699);
			panelGraphics.fillRect(0, 12, 126, 12);

			// Positions are worked out only once after construction, at 6 pixels per character:
			// the 16-character text above starts at (126 - 96) / 2 = 15.
			if (panelTextX == 0)
			{
				// the name carries an "a_" prefix that is not shown
				panelTextX = (126 - name.substring(2).length() * 6) / 2;
				statusTextX = (126 - statusText.length() * 6) / 2;
			}
			BitmapFont.drawText(name.substring(2), panelTextX, 1, panelGraphics);
			BitmapFont.drawText(statusText, statusTextX, 12, panelGraphics);
		}
		// Cleared whether or not the text was rebuilt, so the panel stays cached until something
		// sets the flag again.
		GameState.textDirty = false;
		g.drawImage(panelImage, panelX, y, Graphics.TOP | Graphics.LEFT);
		// On difficulty 1, the first status bar drawn switches GameState.state to 5, and only
		// once.
		if (!GameState.hintShown && GameState.level == 1)
		{
			GameState.hintShown = true;
			GameState.state = 5;
		}
	}

	public final void publishHint()
	{
		// Called by PlayerSprite.canMoveTo when the player takes this arrow, after it sets
		// GameState.state to 4 and clears dialogDrawn.
		GameState.messageText = hintText;
		GameState.messageButtons = Texts.getText(Texts.TEXT_OK);
	}

	/**
	 * Variants 1 to 13 are known. Any other leaves name and hintText unchanged. The "a_" prefix is
	 * what drawStatusBar and publishHint strip off.
	 */
	private void initVariant()
	{
		// Variants 1 and 2, 3 and 4, and 6 and 7 share a title and differ only in hint text.
		switch (variant)
		{
		case 1:
			name = new StringBuffer().append("a_").append(Texts.getText(Texts.TEXT_BAPTISM)).toString();
			hintText = Texts.getText(Texts.TEXT_BAPTISM_DESC);
			break;

		case 2:
			name = new StringBuffer().append("a_").append(Texts.getText(Texts.TEXT_BAPTISM)).toString();
			hintText = Texts.getText(Texts.TEXT_BAPTISM_BABY_DESC);
			break;

		case 3:
			name = new StringBuffer().append("a_").append(Texts.getText(Texts.TEXT_MARRIAGE)).toString();
			hintText = Texts.getText(Texts.TEXT_MARRIAGE_DESC);
			break;

		case 4:
			name = new StringBuffer().append("a_").append(Texts.getText(Texts.TEXT_MARRIAGE)).toString();
			hintText = Texts.getText(Texts.TEXT_MARRIAGE_COUPLE_DESC);
			break;

		case 5:
			name = new StringBuffer().append("a_").append(Texts.getText(Texts.TEXT_MASS)).toString();
			hintText = Texts.getText(Texts.TEXT_MASS_DESC);
			break;

		case 6:
			name = new StringBuffer().append("a_").append(Texts.getText(Texts.TEXT_BLESS_WEAPONS)).toString();
			hintText = Texts.getText(Texts.TEXT_BLESS_WEAPONS_DESC);
			break;

		case 7:
			name = new StringBuffer().append("a_").append(Texts.getText(Texts.TEXT_BLESS_WEAPONS)).toString();
			hintText = Texts.getText(Texts.TEXT_PISTOLS_DESC);
			break;

		case 8:
			name = new StringBuffer().append("a_").append(Texts.getText(Texts.TEXT_TV_PROGRAM)).toString();
			hintText = Texts.getText(Texts.TEXT_TV_PROGRAM_DESC);
			break;

		case 9:
			name = new StringBuffer().append("a_").append(Texts.getText(Texts.TEXT_RELIGION_CLASS)).toString();
			hintText = Texts.getText(Texts.TEXT_RELIGION_CLASS_DESC);
			break;

		case 10:
			name = new StringBuffer().append("a_").append(Texts.getText(Texts.TEXT_BLESS_FACTORY)).toString();
			hintText = Texts.getText(Texts.TEXT_BLESS_FACTORY_DESC);
			break;

		case 11:
			name = new StringBuffer().append("a_").append(Texts.getText(Texts.TEXT_MAKE_DONATION)).toString();
			hintText = Texts.getText(Texts.TEXT_MAKE_DONATION_DESC);
			break;

		case 12:
			name = new StringBuffer().append("a_").append(Texts.getText(Texts.TEXT_GET_DONATION)).toString();
			hintText = Texts.getText(Texts.TEXT_GET_DONATION_DESC);
			break;

		case 13:
			name = new StringBuffer().append("a_").append(Texts.getText(Texts.TEXT_PRACTISE_EXORCISM)).toString();
			hintText = Texts.getText(Texts.TEXT_PRACTISE_EXORCISM_DESC);
			break;

		default:
		}
	}

	public static int pickTaskSlot()
	{
		// hasTask first records whether any row has a nonzero first entry; if none does, the loop
		// exits at once and -1 is returned.
		boolean hasTask = false;
		int slot = -1;
		for (int index = 0; index < 14; index++)
			if (GameState.targets[index][0] != 0)
				hasTask = true;

		// draw random slots until one holding a task is hit
		do
		{
			// Inside the loop the same flag ends the draws: it is cleared once randomInt(0, 13)
			// lands on a row holding a task.
			if (!hasTask)
				break;
			slot = GameState.randomInt(0, 13);
			if (GameState.targets[slot][0] != 0)
				hasTask = false;
		} while (true);
		return slot;
	}
}
