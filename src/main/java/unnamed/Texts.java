package unnamed;

/*
Textos de la aplicaciOn
 */
public final class Texts
{
	/**
	 * Next value handed out by index(). Every constant below and every bare index() call uses up
	 * one.
	 */
	private static short nextIndex = 0;
	
	/**
	 * Static initializers run top to bottom, so each call returns the array position of the next
	 * text: NEW_GAME gets 0, ABOUT 10, POPE 68, LOADING 88.
	 */
	private static short index()
	{
		return nextIndex++;
	}
	
	/**
	 * Positions here must match the order of the index() calls below. Adding or removing a text
	 * means adding or removing a constant or a bare index() call at the same place. Otherwise
	 * every later constant names the wrong string.
	 */
	private static String[] texts = {
		"NEW GAME",
		"TURN ON SOUND",
		"TURN OFF SOUND",
		"CONTROLS",
		"EXIT",
		"CONTINUE",
		"Atr[s",
		"M[s",
		"Aceptar",
		"Father Joe",
		"ABOUT...",
		"LEVEL:  ",
		"Level Completed!",
		"Father Joe, you have been promoted!",
		"Game Over!",
		"Father Joe, you won the game!",
		
		"Idea developed by",
		"Alex Rivera",
		"www.game-site.example",
		"All rights reserved",
		"OK",
		"YESNO",
		"LEAVE THE GAME?",
		"EXIT TO MENU?",
		
		"5 to continue",
		"Baptism",
		"Many children baptized. Many happy followers!",
		"Beautiful baby baptized. Much money given to you!",
		"Marriage",
		"Marriage with hundreds of happy followers!",
		"Beautiful rich couple married! Fortunately very rich!",
		"Mass",
		"Your church is full of followers. Any better satisfaction?",
		"Bless Weapons",
		"Our tanks and guns will be invincible with your blessing.",
		"100 new pistols blessed to defend our people!",
		"TV Program",
		"Happy audience thanks to your good advice!",
		"Religion Class",
		"Your witty anecdotes go deep inside these young brains!",
		"Bless Factory",
		"Breathing toxic gases... but very thankful businessmen!",
		"Make Donation",
		"Spent money becomes clothes and food. Very thankful governor.",
		"Get Donation",
		"The politicians know very well that it is very useful to be faithful to your church.",
		"Practise Exorcism",
		"Possessed by the devil freed! Hundreds of followers embrace your church!",

		"You can take actions. Follow arrow over your head to indicated building.",
		"In the red bars you see the action and the values that modify: Gold. Followers. Energy.",
		"There are several actions. When they finish, it will be verified if you achieved the targets.",
		
		" LEVEL TARGETS:  ",
		"Add 5,000 Gold.",
		"Get 3,000 Followers.",
		"Defeat the Demon.",
		"Add 8.000 Gold.",
		"Get 6.000 Followers.",
		"Add 10.000 Gold.",
		"Get 9.000 Followers.",
		"Add 14.000 Gold.",
		"Get 12.000 Followers.",
		"Defeat the DEVIL!",
		" INCOMPLETE TARGET!",

		"Missing: ",
		" Gold",
		" Followers",
		
		"BISHOP",
		"CARDINAL",
		"POPE",
		
		"CANDEL",
		"ROSARY",
		"CHALICE",
		"ANGEL",
		"DOVE",
		"BIBLE",
		"ENERGY",
		
		"SHELL",
		"GOLD",
		"FOLLOWERS",
		
		"OPEN WATERS!",

		"2 - RIGHT UP",
		"4 - LEFT UP",
		"6 - RIGHT DOWN",
		"8 - LEFT DOWN",
		"* - CONTROLS",
		"5 - FIRE CROSS",
		"F1 - FIRE BIBLE",		
		"F2 - EXIT TO MENU",
		"Loading..."
	};
	
	/**
	 * The array holds 89 texts, so any index outside 0 to 88 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getText(short index)
	{
		return texts[index];
	}
	
	/**
	 * Values come from call order, not from literals, so reordering these lines renumbers them.
	 */
	public static final short NEW_GAME = index();
	public static final short SOUND_ON = index();
	public static final short SOUND_OFF = index();
	public static final short CONTROLS = index();
	public static final short EXIT = index();
	public static final short CONTINUE = index();

	// texts 6 to 9 have no constant
	static
	{
		// Each bare call skips one position so that ABOUT lands on 10.
		index();
		index();
		index();
		index();
	}

	public static final short ABOUT = index();
	public static final short LEVEL = index();
	public static final short LEVEL_COMPLETED = index();
	public static final short PROMOTED = index();
	public static final short GAME_OVER = index();
	public static final short GAME_WON = index();
	public static final short IDEA_BY = index();
	public static final short DEVELOPER = index();
	public static final short WEBSITE = index();
	public static final short RIGHTS_RESERVED = index();
	public static final short OK = index();
	public static final short YES_NO = index();
	public static final short LEAVE_GAME = index();
	public static final short EXIT_TO_MENU = index();
	public static final short PRESS_TO_CONTINUE = index();
	public static final short BAPTISM = index();
	public static final short BAPTISM_FOLLOWERS_RESULT = index();
	public static final short BAPTISM_GOLD_RESULT = index();
	public static final short MARRIAGE = index();
	public static final short MARRIAGE_FOLLOWERS_RESULT = index();
	
	public static final short MARRIAGE_GOLD_RESULT = index();
	public static final short MASS = index();
	public static final short MASS_RESULT = index();
	public static final short BLESS_WEAPONS = index();
	public static final short BLESS_WEAPONS_RESULT = index();
	public static final short BLESS_PISTOLS_RESULT = index();
	public static final short TV_PROGRAM = index();
	public static final short TV_PROGRAM_RESULT = index();
	public static final short RELIGION_CLASS = index();
	public static final short RELIGION_CLASS_RESULT = index();
	public static final short BLESS_FACTORY = index();
	public static final short BLESS_FACTORY_RESULT = index();
	public static final short MAKE_DONATION = index();
	public static final short MAKE_DONATION_RESULT = index();
	public static final short GET_DONATION = index();
	public static final short GET_DONATION_RESULT = index();
	public static final short EXORCISM = index();
	public static final short EXORCISM_RESULT = index();
	public static final short HELP_ACTIONS = index();
	public static final short HELP_BARS = index();
	public static final short HELP_TARGETS = index();
	public static final short LEVEL_TARGETS = index();
	public static final short TARGET_GOLD_5000 = index();
	public static final short TARGET_FOLLOWERS_3000 = index();
	public static final short TARGET_DEMON = index();
	public static final short TARGET_GOLD_8000 = index();
	public static final short TARGET_FOLLOWERS_6000 = index();
	public static final short TARGET_GOLD_10000 = index();
	public static final short TARGET_FOLLOWERS_9000 = index();
	public static final short TARGET_GOLD_14000 = index();
	public static final short TARGET_FOLLOWERS_12000 = index();
	public static final short TARGET_DEVIL = index();
	public static final short INCOMPLETE_TARGET = index();
	public static final short MISSING = index();
	public static final short GOLD_SUFFIX = index();
	public static final short FOLLOWERS_SUFFIX = index();
	public static final short BISHOP = index();
	public static final short CARDINAL = index();
	public static final short POPE = index();

	// texts 69 to 73 have no constant
	static
	{
		// Skips positions 69 to 73 so that BIBLE lands on 74.
		index();
		index();
		index();
		index();
		index();
	}

	public static final short BIBLE = index();
	public static final short ENERGY = index();
	public static final short SHELL = index();
	public static final short GOLD = index();
	public static final short FOLLOWERS = index();
	public static final short OPEN_WATERS = index();
	public static final short KEY_RIGHT_UP = index();
	public static final short KEY_LEFT_UP = index();
	public static final short KEY_RIGHT_DOWN = index();
	public static final short KEY_LEFT_DOWN = index();
	public static final short KEY_CONTROLS = index();
	public static final short KEY_FIRE_CROSS = index();
	
	public static final short KEY_FIRE_BIBLE = index();
	public static final short KEY_EXIT_TO_MENU = index();
	/**
	 * This is the last text, at position 88. A text added at the end of the array needs a constant
	 * after this one.
	 */
	public static final short LOADING = index();
}
