/*
 * Holds the game's display strings in one array and gives a short constant per string, so callers
 * fetch text with getText and a TEXT_ constant. The constants are not written as numbers: each is
 * set by a call to index(), which hands out consecutive positions while the class initialiser
 * runs, and bare index() calls step over entries that have no constant. The array order and the
 * declaration order of constants and skip calls must therefore match exactly; adding, removing or
 * moving a string needs the same change among the constants.
 */
package unnamed;

/*
Textos de la aplicaciOn
 */
public final class Texts
{
	/**
	 * Ends at 89 once every constant is initialised, equal to the number of entries in texts; any
	 * other final value means the constants and the array have drifted apart.
	 */
	private static short nextIndex = 0;
	
	/**
	 * Static initializers run top to bottom, so each call returns the array position of the next
	 * text: TEXT_NEW_GAME gets 0, TEXT_ABOUT 10, TEXT_POPE 68, TEXT_LOADING 88.
	 */
	private static short index()
	{
		return nextIndex++;
	}
	
	/**
	 * Position in this array is the only link to a constant, so an entry is inserted only together
	 * with a constant or a skip call at the same place below.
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
	 * No bounds check is made: any index outside 0 to 88 throws ArrayIndexOutOfBoundsException.
	 * Because the constants come from method calls they are not compile-time constants, so they
	 * cannot serve as case labels in a switch.
	 */
	public static String getText(short index)
	{
		return texts[index];
	}
	
	/**
	 * Each constant takes nextIndex at its turn, so TEXT_NEW_GAME to TEXT_CONTINUE get 0 to 5, the
	 * first six strings.
	 */
	public static final short TEXT_NEW_GAME = index();
	public static final short TEXT_SOUND_ON = index();
	public static final short TEXT_SOUND_OFF = index();
	public static final short TEXT_CONTROLS = index();
	public static final short TEXT_EXIT = index();
	public static final short TEXT_CONTINUE = index();

	// texts 6 to 9 have no constant
	static
	{
		// Each bare call skips one position so that TEXT_ABOUT lands on 10.
		index();
		index();
		index();
		index();
	}

	public static final short TEXT_ABOUT = index();
	public static final short TEXT_LEVEL = index();
	public static final short TEXT_LEVEL_COMPLETED = index();
	public static final short TEXT_PROMOTED = index();
	public static final short TEXT_GAME_OVER = index();
	public static final short TEXT_GAME_WON = index();
	public static final short TEXT_CREDITS_BY = index();
	public static final short TEXT_AUTHOR = index();
	public static final short TEXT_WEBSITE = index();
	public static final short TEXT_RIGHTS = index();
	public static final short TEXT_OK = index();
	public static final short TEXT_YESNO = index();
	public static final short TEXT_LEAVE_GAME_QUESTION = index();
	public static final short TEXT_EXIT_MENU_QUESTION = index();
	/**
	 * TEXT_CONTINUE_HINT gets 24; a wrong skip count earlier would shift this and every later
	 * constant by the same amount.
	 */
	public static final short TEXT_CONTINUE_HINT = index();
	/**
	 * From here each action name is followed by one or two descriptions: TEXT_BAPTISM at 25 has
	 * two (26, 27), TEXT_MASS at 31 only one (32).
	 */
	public static final short TEXT_BAPTISM = index();
	public static final short TEXT_BAPTISM_DESC = index();
	public static final short TEXT_BAPTISM_BABY_DESC = index();
	public static final short TEXT_MARRIAGE = index();
	public static final short TEXT_MARRIAGE_DESC = index();
	
	public static final short TEXT_MARRIAGE_COUPLE_DESC = index();
	public static final short TEXT_MASS = index();
	public static final short TEXT_MASS_DESC = index();
	public static final short TEXT_BLESS_WEAPONS = index();
	public static final short TEXT_BLESS_WEAPONS_DESC = index();
	public static final short TEXT_PISTOLS_DESC = index();
	public static final short TEXT_TV_PROGRAM = index();
	public static final short TEXT_TV_PROGRAM_DESC = index();
	public static final short TEXT_RELIGION_CLASS = index();
	public static final short TEXT_RELIGION_CLASS_DESC = index();
	public static final short TEXT_BLESS_FACTORY = index();
	public static final short TEXT_BLESS_FACTORY_DESC = index();
	public static final short TEXT_MAKE_DONATION = index();
	public static final short TEXT_MAKE_DONATION_DESC = index();
	public static final short TEXT_GET_DONATION = index();
	public static final short TEXT_GET_DONATION_DESC = index();
	public static final short TEXT_PRACTISE_EXORCISM = index();
	public static final short TEXT_PRACTISE_EXORCISM_DESC = index();
	public static final short TEXT_ACTIONS_HELP = index();
	public static final short TEXT_RED_BARS_HELP = index();
	public static final short TEXT_ACTIONS_ORDER_HELP = index();
	public static final short TEXT_LEVEL_TARGETS = index();
	/**
	 * Targets run from 52 (TEXT_TARGET_GOLD_5000) to 62 (TEXT_TARGET_INCOMPLETE); the figure in
	 * each name matches the figure in its string.
	 */
	public static final short TEXT_TARGET_GOLD_5000 = index();
	public static final short TEXT_TARGET_FOLLOWERS_3000 = index();
	public static final short TEXT_TARGET_DEMON = index();
	public static final short TEXT_TARGET_GOLD_8000 = index();
	public static final short TEXT_TARGET_FOLLOWERS_6000 = index();
	public static final short TEXT_TARGET_GOLD_10000 = index();
	public static final short TEXT_TARGET_FOLLOWERS_9000 = index();
	public static final short TEXT_TARGET_GOLD_14000 = index();
	public static final short TEXT_TARGET_FOLLOWERS_12000 = index();
	public static final short TEXT_TARGET_DEVIL = index();
	public static final short TEXT_TARGET_INCOMPLETE = index();
	public static final short TEXT_MISSING = index();
	/**
	 * TEXT_GOLD (64) and TEXT_FOLLOWERS (65) begin with a space, unlike the upper-case
	 * TEXT_GOLD_LABEL (77) and TEXT_FOLLOWERS_LABEL (78).
	 */
	public static final short TEXT_GOLD = index();
	public static final short TEXT_FOLLOWERS = index();
	public static final short TEXT_BISHOP = index();
	public static final short TEXT_CARDINAL = index();
	public static final short TEXT_POPE = index();

	// texts 69 to 73 have no constant
	static
	{
		// Skips positions 69 to 73 so that TEXT_BIBLE lands on 74.
		index();
		index();
		index();
		index();
		index();
	}

	/**
	 * TEXT_BIBLE gets 74, the sixth of the upper-case names that start at 69.
	 */
	public static final short TEXT_BIBLE = index();
	public static final short TEXT_ENERGY = index();
	public static final short TEXT_SHELL = index();
	public static final short TEXT_GOLD_LABEL = index();
	public static final short TEXT_FOLLOWERS_LABEL = index();
	public static final short TEXT_OPEN_WATERS = index();
	/**
	 * Key help lines run from 80 to 87, each string pairing a key with its action.
	 */
	public static final short TEXT_HELP_2_RIGHT_UP = index();
	public static final short TEXT_HELP_4_LEFT_UP = index();
	public static final short TEXT_HELP_6_RIGHT_DOWN = index();
	public static final short TEXT_HELP_8_LEFT_DOWN = index();
	public static final short TEXT_HELP_CONTROLS = index();
	public static final short TEXT_HELP_5_FIRE_CROSS = index();
	
	public static final short TEXT_HELP_F1_FIRE_BIBLE = index();
	public static final short TEXT_HELP_F2_EXIT_MENU = index();
	/**
	 * The final call gets 88, the last array position; a string appended after it needs a new
	 * constant declared below this one.
	 */
	public static final short TEXT_LOADING = index();
}
