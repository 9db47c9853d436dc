package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A pickup placed on the grid. attrs[0] picks both its frame set and its effect in apply(),
 * attrs[1] and attrs[2] give its column and row, and name is "i_" followed by the id.
 */
public final class Pickup extends GridSprite
{
	private static final int[] typeOneFrames = {0, 0, 0};  // gold
	private static final int[] typeTwoFrames = {1, 1, 1};  // bible
	private static final int[] typeThreeFrames = {2, 2, 2};  // health
	private static final int[] typeFourFrames = {3, 3, 3};   // shell
	private static final int[] typeFiveFrames = {4, 4, 4};   // followers
	private static final int[] typeSixFrames = {5, 5, 5};    // open waters

	public Pickup(Image source, int cellWidth, int cellHeight, short[] attrs, int id)
	{
		super(source, cellWidth, cellHeight);

		defineReferencePixel(12, 19);

		// Only type values 1 to 6 match a case in selectFrames and apply. Any other value gets no
		// frames from this class and no effect.
		type = attrs[0];

		// This must run before setFrameSequence below, because it is what fills walkFrames.
		selectFrames();

		col = attrs[1];
		row = attrs[2];
		name = "i_" + String.valueOf(id);
		setFrameSequence(walkFrames);
	}

	private void selectFrames()
	{
		switch (type)
		{
			case 1:
				walkFrames = typeOneFrames;
				upFrames = typeOneFrames;
				break;

			case 2:
				walkFrames = typeTwoFrames;
				upFrames = typeTwoFrames;
				break;

			case 3:
				walkFrames = typeThreeFrames;
				upFrames = typeThreeFrames;
				break;

			case 4:
				walkFrames = typeFourFrames;
				upFrames = typeFourFrames;
				break;

            case 5:
				walkFrames = typeFiveFrames;
				upFrames = typeFiveFrames;
				break;

            case 6:
				walkFrames = typeSixFrames;
				upFrames = typeSixFrames;
				break;
		}
	}

	/**
	 * Grants the reward for this pickup's type, then stores the amount and label for the HUD.
	 */
	public final void apply()
	{
		switch (type)
		{

			case 1:  // gold
				PlayerSprite.gold += 300;

            	GameState.pickupAmount = 300;
                GameState.pickupLabel = Texts.getText(Texts.TEXT_GOLD_LABEL);
                GameState.hudDirty = true;
				break;

            case 2:  // bible
                PlayerSprite.bibles ++;

                GameState.pickupAmount = 1;
                GameState.pickupLabel = Texts.getText(Texts.TEXT_BIBLE);
                GameState.hudDirty = true;
				break;

			case 3:  // health
				PlayerSprite.health += 30;

            	GameState.pickupAmount = 30;
                GameState.pickupLabel = Texts.getText(Texts.TEXT_ENERGY);
                // The clamp runs after the addition. For example, 85 + 30 gives 115, which is cut
                // to 100, while pickupAmount still reports 30.
                if (PlayerSprite.health > 100)
	        		PlayerSprite.health = 100;	    
				break;

			case 4:  // shell
				GameState.player.hasShell = 1;

            	GameState.pickupAmount = 1;
                GameState.pickupLabel = Texts.getText(Texts.TEXT_SHELL);
				break;

			case 5:  // followers
				PlayerSprite.followers += 600;

            	GameState.pickupAmount = 600;
                GameState.pickupLabel = Texts.getText(Texts.TEXT_FOLLOWERS_LABEL);
                GameState.hudDirty = true;
				break;

			case 6:  // open waters
                GameState.watersOpen = 1;
				GameState.mapDirty = 1;

                GameState.pickupAmount = 99;
                GameState.pickupLabel = Texts.getText(Texts.TEXT_OPEN_WATERS);
				break;
		}
    	// This is cleared for every type, including values that match no case.
    	GameState.bannerText = null;
	}
}
