/*
 * Runs the game on a full-screen canvas as a numbered state machine kept in GameState.state.
 * start() launches a thread whose run() loop calls render() about every 100 ms while the canvas is
 * shown. render() draws what the current state needs, sometimes advances the state itself, and
 * then flushes. keyPressed() turns key codes into GameCanvas key-state bits, leaving soft keys
 * raw, and switches states on input. It shares the dialogDrawn, backgroundDrawn and repaintAll
 * flags with render() so that each dialog or background is drawn once until a transition clears
 * the flag. The constructor must run first, because it fills in the soft-key codes that every
 * transition compares against.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import core.GameDisplay;

public final class GameScreen extends GameCanvas implements Runnable 
{
	/**
	 * Holds the SoundPlayer most recently created here. Every path that stops sound calls
	 * SoundPlayer.release() and then sets this to null, so a non-null value means music may still
	 * be playing.
	 */
	private SoundPlayer sound;
	public Runtime  runtime = Runtime.getRuntime();
	public MIDlet midlet = null;
	/**
	 * The run() loop keeps going only while this refers to the running thread. Pointing it at
	 * another thread, or at null, ends the loop after the current frame.
	 */
	public Thread gameThread = null;
	public LevelManager scene = null;
	/**
	 * Set by render() to the state it last showed among 1, 3, 6, 12, 13, 14, 15 and 16. State 9
	 * uses it to pick its question and, on the right soft key, to return there. The star key reads
	 * it to detect gameplay. It starts at 1, so a quit dialog opened before any other screen
	 * counts as a main-menu quit.
	 */
	private static short lastScreen = 1;
	private static short introTicks;
	/**
	 * Positive values 1 to 3 name the help page render() draws next. After drawing, render()
	 * stores -1, -2 or 0 to mark that page as waiting for OK. In state 5, keyPressed maps -1 to 2,
	 * -2 to 3, and 0 back to gameplay.
	 */
	private static short helpPage;
	/**
	 * Timestamps taken around each render() call; run() subtracts them to get frameDuration, which
	 * sets the sleep.
	 */
	public long frameStart;
	public long frameEnd;
	public int frameDuration;

	public GameScreen(final MIDlet midlet)
	{
		// Passing false leaves key events enabled, so keyPressed and keyReleased receive input.
		super(false);

		runtime.freeMemory();
		runtime.freeMemory();

		setFullScreenMode(true);
		this.midlet = midlet;
		GameState.init();

        // Runs before anything reads leftSoftKey or rightSoftKey; it relies on the Canvas
        // getKeyName() lookup.
        detectSoftKeys();

		GameState.detectPlatform();

        // Sampled once at construction, so a save made later does not change it here.
        GameState.hasSave = SaveStore.storeExists();
				
        // start the help messages from the first one
        helpPage = 1;
	}

	public final void start()
	{
		// Each call makes a new thread and repoints gameThread, so a loop started earlier sees it
		// is no longer current and stops.
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Called once per frame by run(). States 0 and 2 move GameState.state forward themselves; the
	 * other states wait for keyPressed to change it.
	 */
	private void render(final Graphics graphics)
	{
    	// Full repaint requested; the canvas size is read on first use
    	if (GameState.repaintAll)
    	{
        	// Cleared before drawing, so one request produces exactly one full repaint.
        	GameState.repaintAll = false;
            
        	// A width of 0 means the canvas size has not been read yet. The one-second sleep
        	// delays that first read, and the values are kept from then on.
        	if (GameState.screenWidth == 0)
            {
				try
				{
					Thread.sleep(1000);
				}
            	catch (InterruptedException ie)
            	{}
				
                GameState.screenWidth = this.getWidth();
                GameState.screenHeight = this.getHeight();    
            }

            GameState.drawBackgroundGradient(graphics);
    	}

		// Core run state routine
		switch (GameState.state) 
		{
            // Load resources and go to the main menu
			case 0:
            {
            	// The splash is drawn and resources are loaded in the same frame. scene is created
            	// only here, so states 3 and 12, which use it, depend on state 0 having run.
            	GameState.drawImage(graphics, "/resources/splash.png");

				GameState.pause();
				GameState.loadFont();
				scene = new LevelManager();
				GameState.applyScreenLayout();
				GameState.state = 1;
				break;
			}

            // MainMenu
			case 1:
            {
				lastScreen = 1;
                
				// The menu background and splash are drawn once. Transitions back to state 1 clear
				// backgroundDrawn so they are redrawn.
				if (!GameState.backgroundDrawn)
				{
					GameState.drawBackgroundGradient(graphics);
					GameState.drawImage(graphics, "/resources/splash.png");
					GameState.backgroundDrawn = true;
					GameState.pause();
				}

                GameState.drawMenu(graphics);
				break;
			}

			case 2:
            {
            	// A one-frame bridge into gameplay. It forces a full repaint and a dialog redraw.
            	// If sound is on, it waits a second and then starts SoundPlayer(3), which loops
            	// game.mid.
            	GameState.state = 3;
				GameState.dialogDrawn = false;
				GameState.repaintAll = true;

            	if (GameState.soundOn)
                {
                	try
					{
				  		Thread.sleep(1000);
					}
            		catch (InterruptedException ie)
            		{}
                    
					sound = new SoundPlayer(3);
                }
				
				break;
			}

			case 3:
            {
				lastScreen = 3;
				// During gameplay, scene.paint() does all the drawing every frame.
				scene.paint(graphics, this);
				break;
			}

			case 4:
            {
				// Shows GameState.messageText once. The left soft key resumes gameplay.
				if (!GameState.dialogDrawn)
					GameState.drawDialog(graphics, "", GameState.messageText, GameState.messageButtons, 10, 10, 15);
				break;
			}

			case 5:
            {
            	// Each page clears dialogDrawn before drawing, so it always redraws. A value of
            	// -1, -2 or 0 matches no branch, so the page already on screen stays as it is.
            	if (helpPage == 1)
                {
                	GameState.dialogDrawn = false;
                	GameState.drawDialog(graphics, "", Texts.getText(Texts.TEXT_ACTIONS_HELP), Texts.getText(Texts.TEXT_OK), 30, 0, 10);                    
					helpPage = -1;
                }
                else if (helpPage == 2)
                {
                	GameState.dialogDrawn = false;
                	GameState.drawDialog(graphics, "", Texts.getText(Texts.TEXT_RED_BARS_HELP), Texts.getText(Texts.TEXT_OK), 30, 0, 10);                    
					helpPage = -2;
                }
                else if (helpPage == 3)
                {
                	GameState.dialogDrawn = false;
                	GameState.drawDialog(graphics, "", Texts.getText(Texts.TEXT_ACTIONS_ORDER_HELP), Texts.getText(Texts.TEXT_OK), 30, 0, 10);                    
					helpPage = 0;
                }                
				break;
			}

			case 6:
            {
				lastScreen = 6;
				// Level-complete dialog. The left soft key leads to the level announcer, state 15.
				if (!GameState.dialogDrawn)
					GameState.drawDialog(graphics, Texts.getText(Texts.TEXT_LEVEL_COMPLETED), Texts.getText(Texts.TEXT_PROMOTED), Texts.getText(Texts.TEXT_OK), 10, 20, 15);
				break;
			}

			case 7:
            {
				if (!GameState.dialogDrawn)
					GameState.drawDialog(graphics, "", Texts.getText(Texts.TEXT_GAME_OVER), Texts.getText(Texts.TEXT_OK), 10, 20, 15);
				break;
			}
            
            case 8:
            {
            	if (!GameState.dialogDrawn)
					GameState.drawDialog(graphics, "", Texts.getText(Texts.TEXT_GAME_WON), Texts.getText(Texts.TEXT_OK), 10, 20, 15);
				break;
            }

			case 9:
            {
				if (!GameState.dialogDrawn)
				{
                	// A lastScreen of 1 asks about leaving the game; any other screen asks about
                	// exiting to the menu.
                	if (lastScreen == 1)
						GameState.drawDialog(graphics, Texts.getText(Texts.TEXT_LEAVE_GAME_QUESTION), "", Texts.getText(Texts.TEXT_YESNO), 10, 20, 10);
                	else
                    	GameState.drawDialog(graphics, Texts.getText(Texts.TEXT_EXIT_MENU_QUESTION), "", Texts.getText(Texts.TEXT_YESNO), 10, 20, 10);
                }
				break;
			}

			case 10:
            {
				// Clearing this every frame makes the menu redraw its background after leaving the
				// about screen.
				GameState.backgroundDrawn = false;
				GameState.drawAbout(graphics);
				break;
			}

			case 12:
            {
				lastScreen = 12;
				// Level state is reset only on the first frame after backgroundDrawn was cleared.
				if (!GameState.backgroundDrawn)
				{
					GameState.resetLevelState();
					GameState.backgroundDrawn = true;
				}
				// Counts frames in the intro. Ticks 1 to 4 pass the tick to scene.runState(), tick
				// 5 draws nothing, and tick 6 draws the progress bar and targets. Later ticks only
				// count.
				introTicks++;
				GameState.pause();
				if (introTicks < 5)
					scene.runState(graphics, introTicks);

				if (introTicks == 6)
				{
					GameState.pause();
					GameState.drawProgressBar(graphics, 8);
					GameState.drawLevelTargets(graphics);
				}
				break;
			}

			case 13:
            {
				lastScreen = 13;
				if (!GameState.dialogDrawn)
					GameState.drawEndScreen(graphics);
				break;
			}

			case 14:
            {
				lastScreen = 14;
				if (!GameState.dialogDrawn)
					GameState.drawHelp(graphics);
				break;
			}

			case 15:
            {
				if (!GameState.dialogDrawn) 
				{
					lastScreen = 15;
					String title = null;
					GameState.dialogDrawn = false;
					
                    GameState.drawBackgroundGradient(graphics);
					// Only levels 2 to 4 get a title; any other level passes null. For example,
					// level 3 draws the TEXT_LEVEL text followed by "3", with the cardinal text as
					// the body.
					switch (GameState.level)
					{
						case 2:
							title = Texts.getText(Texts.TEXT_BISHOP);
							break;
							
						case 3:
							title = Texts.getText(Texts.TEXT_CARDINAL);
							break;

						case 4:
							title = Texts.getText(Texts.TEXT_POPE);
							break;
					}
					GameState.drawDialog(graphics, Texts.getText(Texts.TEXT_LEVEL) + GameState.level, title, Texts.getText(Texts.TEXT_OK), 10, 20, 30);
				}
				break;
			} 
            
            case 16:
            {
				// Draws the same help as state 14, but OK returns to gameplay instead of the menu.
				lastScreen = 16;
				if (!GameState.dialogDrawn) 
					GameState.drawHelp(graphics);

				break;
			}
		}

		// Runs for every state, including frames that drew nothing, and pushes the off-screen
		// buffer to the display.
		flushGraphics();
	}

	/**
	 * Works in two stages: it normalises the key code, then acts on it according to
	 * GameState.state. Soft keys are compared raw against the detected codes, so they must skip
	 * the translation.
	 */
	public final void keyPressed(int keyCode)
	{
        // Soft keys keep their raw codes; other keys become key-state bits
        if (keyCode != GameState.leftSoftKey && keyCode != GameState.rightSoftKey)
        {
            switch (keyCode)
            {
                // Digit keys map straight to direction and fire bits, whatever getGameAction()
                // would report for them.
                case Canvas.KEY_NUM2:
                    keyCode = GameCanvas.UP_PRESSED;
                    break;

                case Canvas.KEY_NUM4:
                    keyCode = GameCanvas.LEFT_PRESSED;
                    break;

                case Canvas.KEY_NUM6:
                 	keyCode = GameCanvas.RIGHT_PRESSED;
                    break;

                case Canvas.KEY_NUM8:
                 	keyCode = GameCanvas.DOWN_PRESSED;
                    break;

                case Canvas.KEY_NUM5:
                	keyCode = GameCanvas.FIRE_PRESSED;
                    break;

                // During gameplay star opens the order-actions help (state 16) and sets the pause
                // flag. The code stays KEY_STAR, which no state handles further.
                case Canvas.KEY_STAR:
                	if (lastScreen == 3)
                    {
                    	GameState.state = 16;
                        GameState.repaintAll = true;
                        GameState.dialogDrawn = false;
                        GameState.phase = 1;
                    }
                    break;
                    
                default:
                    // Other keys go through getGameAction(). Any key whose action is not one of
                    // the five handled here returns early and never reaches the state handling.
                    keyCode = this.getGameAction(keyCode);
                    switch (keyCode)
                    {
                        case Canvas.UP:
                        	keyCode = GameCanvas.UP_PRESSED;
                            break;

                        case Canvas.LEFT:
                    		keyCode = GameCanvas.LEFT_PRESSED;
                            break;

                        case Canvas.RIGHT:
                    		keyCode = GameCanvas.RIGHT_PRESSED;
                            break;

                        case Canvas.DOWN:
                    		keyCode = GameCanvas.DOWN_PRESSED;
                            break;

                        case Canvas.FIRE:
                    		keyCode = GameCanvas.FIRE_PRESSED;
                            break;
                            
                        default:                         		
                        	return;
                    }
            }
        }
        
		switch (GameState.state) 
		{
			case 1:  //MainMenu
				introTicks = 0;
				// Left and right step menuSelection by one. Fire acts on the current index, and
				// indexes 0 and 5 both start the intro.
				if (keyCode == GameCanvas.LEFT_PRESSED)
					GameState.menuSelection--;
                else if (keyCode == GameCanvas.RIGHT_PRESSED)
                	GameState.menuSelection++;
				else if (keyCode == GameCanvas.FIRE_PRESSED)
                {
					switch (GameState.menuSelection)
					{
						case 0:
							GameState.backgroundDrawn = false;
							GameState.state = 12;
							break;
							
						case 1:							
                        	// Toggles music, and swaps menu item 1 to show the opposite action.
                        	if (GameState.soundOn)
                            {
                            	if (sound != null)
                            	{
									SoundPlayer.release();
									sound = null;
								}

					 			GameState.soundOn = false;
                                GameState.menuItems[1] = Texts.getText(Texts.TEXT_SOUND_ON);
                            }
                            else
                            {
                            	// SoundPlayer(0) loops splash.mid as menu music.
                            	sound = new SoundPlayer(0);
								GameState.soundOn = true;
                                GameState.menuItems[1] = Texts.getText(Texts.TEXT_SOUND_OFF);
                            }
							break;

                          case 2:
                          	GameState.state = 14;
							GameState.repaintAll = true;
                            GameState.dialogDrawn = false;
                            break;
                            
			           	  case 3:
                          	GameState.state = 10;
							GameState.repaintAll = true;
                            GameState.dialogDrawn = false;
                            break;

						case 4:
							GameState.state = 9;
							GameState.dialogDrawn = false;
							break;

						case 5:
							GameState.backgroundDrawn = false;
							GameState.state = 12;
							break;
					}
				}
				break;
			
			case 2:
				if (keyCode == GameState.leftSoftKey)
					GameState.state = 3;
				break;
			
			case 3:  //Gameplay
				if (keyCode == GameState.rightSoftKey)
                {
 					GameState.state = 9;
					GameState.phase = 1;
                    GameState.dialogDrawn = false;
                }
				else if (!GameState.keyHeld && keyCode != 0)
				{
					GameState.keyHeld = true;
                	GameState.keyMask = (short)keyCode;
				}
				break;
             
			case 4:
				if (keyCode == GameState.leftSoftKey)
				{
					// Resumes gameplay and stamps arrowEndedAt with the current time, truncated to
					// int.
					GameState.pause();
					GameState.state = 3;
					GameState.arrowEndedAt = (int) System.currentTimeMillis();
				}
				break;            

			case 5:
				if (keyCode == GameState.leftSoftKey)
				{
					if (helpPage == -1)
						helpPage = 2;
					else if (helpPage == -2)
						helpPage = 3;
					else if (helpPage == 0)
                    {
                    	GameState.state = 3;
						GameState.arrowStartedAt = (int) System.currentTimeMillis();
                        helpPage = -1;
                    }
				}
				break;

			case 6:
				if (keyCode == GameState.leftSoftKey)
				{
                	GameState.phase = 0;
					GameState.state = 15;
					GameState.dialogDrawn = false;
					GameState.backgroundDrawn = false;
				}
				break;

			case 7:
				if (keyCode == GameState.leftSoftKey)
                {
					// After game over on level 1, isLocked is set. The game is then saved before
					// returning to the menu.
					if (GameState.level == 1)
                    	GameState.isLocked = true;
                    GameState.phase = 0;
					GameState.state = 1;
					GameState.dialogDrawn = false;
					GameState.backgroundDrawn = false;
					
                    LevelManager.saveGame(); 
                }
				break;

			case 8:
				if (keyCode == GameState.leftSoftKey)
				{
					GameState.state = 1;
					GameState.dialogDrawn = false;
					GameState.backgroundDrawn = false;
					GameState.isLocked = true;
				}
				break;
            
			case 9:  // Quit (game or menu)
				// A lastScreen of 1 means the dialog was opened from the main menu.
				if (lastScreen == 1)
                {
					// Quitting from the menu releases sound and sets saved, so hideNotify skips
					// its save. It drops scene and passes event 4 to GameDisplay. The right soft
					// key returns to the menu.
					if (keyCode == GameState.leftSoftKey)
                     {
                        if (sound != null)
                        {
                            SoundPlayer.release();
                            sound = null;
                        }

                        GameState.saved = true;
                        scene = null;

                        GameState.pause();
                        GameDisplay.handleEvent(4);
                     }
                     else if (keyCode == GameState.rightSoftKey)
						GameState.state = 1;
				}
                 else
                 {
                 	// Quitting from a game screen saves, returns to the menu, unlocks, clears game
                 	// objects, and restarts menu music after a second if sound is on. The right
                 	// soft key goes back to lastScreen.
                 	if (keyCode == GameState.leftSoftKey)
                    {                        
                        if (sound != null)
                        {
                            SoundPlayer.release();
                            sound = null;
                        }

						LevelManager.saveGame(); 

                    	GameState.state = 1;
						GameState.isLocked = false;
                     	LevelManager.clearGameObjects();

						if (GameState.soundOn)
						{
                    		try
                            {
								Thread.sleep(1000);
							}   
                            catch (InterruptedException ie)
                            {}
                    		sound = new SoundPlayer(0);
						}
                    }
                	else if (keyCode == GameState.rightSoftKey)
						GameState.state = lastScreen;
                 }
                    
				// These are cleared for any key in state 9, even one that changes nothing, so the
				// dialog redraws next frame.
				GameState.dialogDrawn = false;
				GameState.backgroundDrawn = false;
				break;

			case 10:
				if (keyCode == GameState.leftSoftKey)
				{
					GameState.state = 1;
					GameState.dialogDrawn = false;
					GameState.backgroundDrawn = false;
				}
				break;

			case 11:
				break;

			case 12:  // Intro
				if (keyCode == GameState.leftSoftKey)
				{
					// Moves to state 2, which starts gameplay and its music. All three timers get
					// the same instant so they start together, and the menu music is released.
					GameState.state = 2;
					GameState.lastSpawnAt = (int) System.currentTimeMillis();
					GameState.arrowStartedAt = GameState.lastSpawnAt;
					GameState.arrowEndedAt = GameState.lastSpawnAt;
					
                    if (sound != null)
                    {
                    	SoundPlayer.release();
						sound = null;
                    }
				}
				break;

			case 13:
				if (keyCode == GameState.leftSoftKey) 
				{
					// Leaving the end screen locks after level 1, resets phase, returns to the
					// menu and stops sound.
					if (GameState.level == 1)
                    	GameState.isLocked = true;
		          	GameState.phase = 0;
					GameState.state = 1;
					GameState.backgroundDrawn = false;
					
                	if (sound != null)
                	{
                		SoundPlayer.release();
						sound = null;
                    }
				}
				break;

			case 14:  // Show help menu screen
				if (keyCode == GameState.leftSoftKey)
                {					
					GameState.backgroundDrawn = false;
					GameState.state = 1;
				}
                break;

			case 15:  // 'Level' announcer screen
				if (keyCode == GameState.leftSoftKey)
				{
					// Returns to the intro with its tick counter reset, so the intro sequence
					// replays from tick 1.
					GameState.state = 12;
					introTicks = 0;
				}
				break;

            case 16:  // Order actions help screen
				if (keyCode == GameState.leftSoftKey)
				{					
					GameState.backgroundDrawn = false;
					GameState.state = 3;
				}
            	break;
		}
	}

	public final void keyReleased(int keyCode)
	{
		// Releasing any key clears the hold, whichever key it was, so the next press during
		// gameplay is recorded.
		GameState.keyHeld = false;
		GameState.keyMask = -99;
	}

	public final void run()
	{
		// Uses one Graphics for the whole loop; render() draws on it and flushGraphics() shows it.
		final Graphics graphics = this.getGraphics();
		final Thread me = Thread.currentThread();

		// Note: this is the main game loop
		
		System.currentTimeMillis();

		// Ends once gameThread no longer refers to this thread.
		while (me == gameThread) 
		{
			frameStart = System.currentTimeMillis();

			// A hidden canvas skips drawing, but the loop still paces itself.
			if (this.isShown())
				render(graphics);

			frameEnd = System.currentTimeMillis();
			// Frames are paced to 100 ms: a 30 ms render sleeps 70 ms, while a 120 ms render only
			// yields, with no catch-up.
			frameDuration = (int) (frameEnd - frameStart);

			// Synchronize game logic frame rate to 100 ms
			if (frameDuration < 100) 
			{
				int ms = 100 - frameDuration;
				try 
				{
					Thread.sleep(ms);
				} 
				catch (final InterruptedException e) 
				{}
			} 
			else 
			{
				Thread.yield();
			}
		}
	}

	/**
	 * Called when the canvas leaves the display. It saves unless the menu quit already set saved.
	 */
	public final void hideNotify() 
	{
    	if (!GameState.saved)
			LevelManager.saveGame(); 
	}

    /**
     * Starts from defaults, then probes vendor classes with Class.forName(). The first class found
     * sets the codes and returns. If none is found, it asks getKeyName() for key names containing
     * "SOFT".
     */
    private void detectSoftKeys() 
    {
        GameState.leftSoftKey = -6;
        GameState.rightSoftKey = -7;

        try { // Siemens
            Class.forName("com.siemens.mp.game.Light");
            GameState.leftSoftKey = -1;
            GameState.rightSoftKey = -4;
            return;
        } catch (ClassNotFoundException e1) { // Motorola
            try {
                Class.forName("com.motorola.phonebook.PhoneBookRecord");
                // On that platform, if key -21 is named as a soft key, -21 and -22 are used;
                // otherwise 21 and 22.
                if (getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) {
                    GameState.leftSoftKey = -21;
                    GameState.rightSoftKey = -22;
                    return;
                }
                GameState.leftSoftKey = 21;
                GameState.rightSoftKey = 22;
                return;
            } catch (ClassNotFoundException e2) { // Nokia
                try {
                    Class.forName("com.nokia.mid.ui.FullCanvas");
                    GameState.leftSoftKey = -6;
                    GameState.rightSoftKey = -7;
                    return;
                } catch (ClassNotFoundException e3) { // Other devices
                    //
                    // scan key codes for names containing SOFT
                    //
                    try {
                        // Both checks can match, and the later one wins. getKeyName() may throw
                        // for codes the device lacks, so exceptions are swallowed.
                        if (getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
                            GameState.leftSoftKey = 21;
                            GameState.rightSoftKey = 22;
                        }
                        if (getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0) {
                            GameState.leftSoftKey = -6;
                            GameState.rightSoftKey = -7;
                        }
                    } catch (final Exception e4) {}

                    // Scans codes -127 to 126. A "SOFT" name containing "1" sets the left key and
                    // one containing "2" sets the right key. Later matches overwrite earlier ones,
                    // so the highest matching code wins.
                    for (int i = -127; i < 127; i++) 
                    {
                        try 
                        {
                            if (getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) 
                            {
                                if (getKeyName(i).indexOf("1") >= 0)
                                    GameState.leftSoftKey = i;
                                if (getKeyName(i).indexOf("2") >= 0)
                                    GameState.rightSoftKey = i;
                            }
                        }
                        catch (final Exception e5) {}
                    }
                }
            }
        }
    }
}
