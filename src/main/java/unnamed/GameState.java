/*
 * Holds the game's shared state as static fields, plus static helpers that draw the menu, dialogs,
 * loading bar and info screens on a Graphics canvas. init resets the session-wide flags and
 * counters, and resetLevelState allocates fresh per-level arrays and zeroes the level counters.
 * applyScreenLayout then turns screenWidth and screenHeight into view metrics. Three one-shot
 * flags, backgroundDrawn, dialogDrawn and progressBarDrawn, gate most drawing: a helper draws,
 * then sets its flag, so a caller must clear the flag to get another draw. Text layout assumes the
 * 6-pixel glyph width of the bitmap font loaded by loadFont.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameState
{
  static
  {
    // The returned Runtime is not kept.
    Runtime.getRuntime();
  }

  /**
   * Set by detectPlatform to a short vendor code; init sets it to the empty string.
   */
  public static String platform;
  public static int state;
  public static int leftSoftKey;
  public static int screenWidth;
  public static int screenHeight;
  
  

  /**
   * Session-wide reset. It leaves level, hasSave, soundOn, player, arrow and the per-level arrays
   * untouched; resetLevelState handles the arrays.
   */
  public static final void init()
  {    
    platform = "";    
    state = 0;
    screenHeight = screenWidth = leftSoftKey = 0;
    backgroundDrawn = dialogDrawn = progressBarDrawn = false;
    menuSelection = 0;  
    isMenuInitialized = false;
    blinkTimer = 8;
    watersOpen = 0;    
    mapDirty = 0; 
    isLocked = false;
    phase = 0;   
    keyMask = -99;  
    hintShown = false;
    saved = true;
    textDirty = false;    
    repaintAll = true;
    keyHeld = true;    
    spawnRequested = false;
  }
  
  /**
   * Fixed capacities per level: 280 tile rectangle shorts, 70 tile images, 14 guards, 20 pickups,
   * 5 projectiles, and 14 target rows of 7 shorts each.
   */
  public static final void resetLevelState()
  {
    moveOffsetX = moveOffsetY = moveCounter = 0;
    mapWidth = mapHeight = cellCount = 0;
    pickupLabel = messageButtons = "";    
    hudDirty = false;
    goldTarget = followersTarget = 0;
    backgroundDrawn = dialogDrawn = progressBarDrawn = false;    
    
    goalFlag = watersOpen = mapDirty = 0;    
                           
    // New arrays replace the old ones, so any reference still held to a previous array no longer
    // sees the current level's data.
    tileRects = new short[280];
    tileImages = new Image[70];
    guards = new Guard[14];
    pickups = new Pickup[20];
    projectiles = new Monster[5];
    targets = new short[14][7];
    targetIndex = 0;    
  }
  
  public static int moveOffsetX, moveOffsetY;
  public static int moveCounter;           
  public static int mapWidth;
  public static int mapHeight;
  
  public static int cellCount;
  
  public static Image type3Image;
  public static Image type4Image;
  public static Image type5Image;
  public static Image type6Image;
  public static Image type7Image;
  public static Image type8Image;
  public static Image emptyImage;
  
  public static boolean hasSave = false;

  /**
   * These six view fields are written only by applyScreenLayout and keep their default of zero if
   * no branch there matches.
   */
  public static int viewRowOffset;
  public static int viewColOffset;
  public static int viewRows;
  public static int viewCols;
  public static int playerScreenX;
  public static int playerScreenY;

  public static short level;
  public static short pickupAmount;
  public static boolean showBanner;
  public static String pickupLabel;
  public static String messageButtons;
  public static boolean textDirty;
  public static boolean hudDirty;
  public static String bannerText = null;
  
  public static int lastSpawnAt;
  public static int arrowStartedAt;
  public static int arrowEndedAt;
  public static int goldTarget;
  public static int followersTarget;
  public static boolean backgroundDrawn;
  public static boolean dialogDrawn;
  public static boolean progressBarDrawn;
  
  // picks layout metrics matching the current screen size
  public static final void applyScreenLayout()
  {
    // Branches are tested in order and the first match wins; an unmatched size leaves all six
    // fields unchanged. For example, 128x160 also falls inside the later 120-134 by 140-169 range,
    // but the exact 128x160 branch comes first and gives viewRows 34 with the player at (46,28). A
    // 176x208 screen reaches the 176-wide branch and gets 10 view columns.
    if(screenWidth >= 340 && screenWidth <= 360 && screenHeight >= 400 && screenHeight <= 420)
    {
      viewRowOffset = 8;
      viewColOffset = 20;
      viewRows = 56;
      viewCols = 13;
      playerScreenX = 156;
      playerScreenY = 152;
    } else if(screenWidth >= 230 && screenWidth <= 250 && screenHeight >= 290 && screenHeight <= 330)
    {
      viewRowOffset = 7;
      viewColOffset = 15;
      viewRows = 49;
      viewCols = 12;
      playerScreenX = 68;
      playerScreenY = 76;
    } else if(GameState.screenWidth == 208 && GameState.screenHeight == 208)
    {
      viewRowOffset = 4;
      viewColOffset = 12;
      viewRows = 31;
      viewCols = 9;
      playerScreenX = 84;
      playerScreenY = 56;
    } else if(GameState.screenWidth == 180 && GameState.screenHeight == 196)
    {
      viewRowOffset = 5;
      viewColOffset = 11;
      viewRows = 29;
      viewCols = 8;
      playerScreenX = 68;
      playerScreenY = 56;
    } else if(GameState.screenWidth == 176 && GameState.screenHeight >= 200 && GameState.screenHeight <= 220)
    {
      viewRowOffset = 5;
      viewColOffset = 11;
      viewRows = 36;
      viewCols = 10;
      playerScreenX = 48;
      playerScreenY = 42;
    } else if(GameState.screenWidth == 128 && GameState.screenHeight == 160)
    {
      viewRowOffset = 4;
      viewColOffset = 10;
      viewRows = 34;
      viewCols = 8;
      playerScreenX = 46;
      playerScreenY = 28;
    } else if(GameState.screenWidth >= 126 && GameState.screenWidth <= 134
              && GameState.screenHeight > 170 && GameState.screenHeight < 199)
    {
      viewRowOffset = 5;
      viewColOffset = 10;
      viewRows = 28;
      viewCols = 8;
      playerScreenX = 36;
      playerScreenY = 25;
    } else if(GameState.screenWidth >= 120 && GameState.screenWidth <= 134
              && GameState.screenHeight >= 140 && GameState.screenHeight <= 169)
    {
      viewRowOffset = 3;
      viewColOffset = 8;
      viewRows = 24;
      viewCols = 8;
      playerScreenX = 32;
      playerScreenY = 12;
    } else if(GameState.screenWidth >= 126 && GameState.screenWidth <= 134
              && GameState.screenHeight >= 126 && GameState.screenHeight <= 134)
    {
      viewRowOffset = 3;
      viewColOffset = 8;
      viewRows = 24;
      viewCols = 6;
      playerScreenX = 44;
      playerScreenY = 24;
    }
  }

  /**
   * Probes for vendor-specific classes with Class.forName. Each probe is nested in the previous
   * catch, so it runs only after every earlier probe failed. The first class found sets the code,
   * and several different classes map to the same code. If none is found, platform keeps its
   * previous value. Only ClassNotFoundException is caught; any other throwable from Class.forName
   * escapes.
   */
  public static final void detectPlatform()
  {
    try
    {
      Class.forName("com.siemens.mp.lcdui.Image");
      platform = "SIE";
    } catch(ClassNotFoundException e1)
    {
      try
      {
        Class.forName("com.motorola.phonebook.PhoneBookRecord");
        platform = "MOT";
      } catch(ClassNotFoundException e2)
      {
        try
        {
          Class.forName("com.motorola.pim.Contact");
          platform = "MOT";
        } catch(ClassNotFoundException e3)
        {
          try
          {
            Class.forName("com.motorola.multimedia.Vibrator");
            platform = "MOT";
          } catch(ClassNotFoundException e4)
          {
            try
            {
              Class.forName("com.motorola.graphics.j3d.Effect3D");
              platform = "MOT";
            } catch(ClassNotFoundException e5)
            {
              try
              {
                Class.forName("com.motorola.multimedia.Lighting");
                platform = "MOT";
              } catch(ClassNotFoundException e6)
              {
                try
                {
                  Class.forName("com.motorola.multimedia.FunLight");
                  platform = "MOT";
                } catch(ClassNotFoundException e7)
                {
                  try
                  {
                    Class.forName("com.sonyericsson.util.TempFile");
                    platform = "SON";
                  } catch(ClassNotFoundException e8)
                  {
                    try
                    {
                      Class.forName("com.samsung.util.SMS");
                      platform="SAM";
                    } catch(ClassNotFoundException e9)
                    {
                      try
                      {
                        Class.forName("com.samsung.util.Vibration");
                        platform="SAM";
                      } catch(ClassNotFoundException e10)
                      {
                        try
                        {
                          Class.forName("com.nokia.mid.ui.FullCanvas");
                          platform="NOK";
                        } catch(ClassNotFoundException e11)
                        {
                          // no known vendor API found; platform stays unchanged
                          ;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Wraps text into lines whose estimated width, at 6 pixels per character, stays under maxWidth.
   * Example with maxWidth 60, so under 10 characters: "aa bbb cccc dd" is 14 characters, or 84
   * pixels, so it is split. "aa bbb" is 36 pixels and fits, but adding "cccc" gives 66 and forces
   * a break. The result is "aa bbb " and "cccc dd ". Lines keep their trailing space.
   */
  private static Vector splitLinesByWidth(String s, int maxWidth)
  {
    Vector entries = new Vector();
    StringBuffer sb = new StringBuffer("");
    
    // Short input is returned whole as one line, without splitting on spaces.
    if(s.length() * 6 < maxWidth)
    {
      entries.addElement(s);      
      return entries;
    }
    
    Vector items = splitByDelimiter(s, " ");
    
    for(int i = 0; i < items.size(); i++)
    {
      // A "%" word always forces a break, and the "%" is kept as the first word of the new line.
      // If the very first word is too wide, an empty line is emitted before it.
      if((sb.toString() + items.elementAt(i)).length() * 6 < maxWidth && !items.elementAt(i).equals("%"))
      {
        sb.append(items.elementAt(i) + " ");
      } else
      {
        entries.addElement(sb.toString());
        sb.delete(0, sb.length());
        sb.append(items.elementAt(i) + " ");
      }
    }
      
    entries.addElement(sb.toString());
    return entries;
  }
  
  /**
   * Only the first character of delim is used, so delim needs at least one character whenever s is
   * non-empty. Each delimiter ends a field, which makes adjacent delimiters yield empty strings:
   * "a,,b" splits into "a", "", "b". An empty s yields one empty entry.
   */
  public static final Vector splitByDelimiter(String s, String delim){
    Vector entries = new Vector();
    StringBuffer sb = new StringBuffer();
    char ch;

    for(int i = 0; i < s.length(); i++){
      ch = s.charAt(i);
      if(ch != delim.charAt(0))
      {
        sb.append(ch);
      } else
      {
        entries.addElement(sb.toString());
        sb.delete(0, sb.length());
      }
    }

    entries.addElement(sb.toString());
    return entries;
  }
  
  private static final Random random = new Random();
  /**
   * Returns a value in the inclusive range min to max; max must not be below min. Example: min 3,
   * max 5 gives modulus 3, so 0 to 2 plus 3 is 3 to 5. When min equals max it always returns min.
   */
  public static final int randomInt(int min, int max)
  {
    int c = Math.abs(random.nextInt()) % (max - min + 1);
    return c + min;
  }
    
  /**
   * Crops with no rotation or mirroring.
   */
  public static final Image cropImage(Image sprite, int x, int y, int width, int height)
  {
    return createSubImage(sprite, x, y, width, height);
  }

  private static Image createSubImage(Image sprite, int x, int y, int width, int height)
  {	
    // The out-of-bounds check only prints a warning. The following MIDP createImage call throws
    // IllegalArgumentException for a region outside the image.
    if(x + width > sprite.getWidth() || y + height > sprite.getHeight())
    {
      System.out.println("Warning: attempting extract using (" + x + "," + y + "," + width + "," + height + ") when image is (" + sprite.getWidth() + "," + sprite.getHeight() + ")");
    }
    // TRANS_NONE copies the region without rotating or mirroring it.
    return Image.createImage(sprite, x, y, width, height, Sprite.TRANS_NONE);    
  }  
  
  /**
   * Draws a 33-pixel strip at the bottom of the screen: a red frame, a yellow track and the
   * loading label.
   */
  public static final void drawProgressBar(Graphics canvas, int percent)
  {    
    // The frame and label are drawn only once, until progressBarDrawn is cleared; later calls
    // only extend the bar.
    if(!progressBarDrawn)
    {      
      canvas.setColor(0xff0000);
      canvas.fillRect(0, GameState.screenHeight - 33, GameState.screenWidth - 1, 32);
      canvas.setColor(0x000000);
      canvas.drawRect(0, GameState.screenHeight - 33, GameState.screenWidth - 1, 32);
      canvas.setColor(0xffff00);
      canvas.fillRect(3, GameState.screenHeight - 18, GameState.screenWidth - 6 - 1, 13);
      canvas.setColor(0x000000);
      canvas.drawRect(3, GameState.screenHeight - 18, GameState.screenWidth - 6 - 1, 13);
      canvas.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
      BitmapFont.drawText(Texts.getText(Texts.TEXT_LOADING), 10, GameState.screenHeight - 33 + 2, canvas);
      progressBarDrawn = true;
    }
    // draw loading bar
    canvas.setColor(0);
    // Each unit of percent adds a tenth of the screen width, with the division done first. On a
    // 176-wide screen one unit is 17 pixels, so 4 draws 68 pixels and 10 draws 170. The bar is
    // redrawn from x=5 on every call.
    canvas.fillRect(5, screenHeight - 16, (screenWidth / 10) * percent, 10);
  }

  /**
   * Glyph cells are 6x12, which matches the 6-pixel width that the text layout here assumes. A
   * load failure is only printed, so startup goes on.
   */
  public static final void loadFont()
  {
    try
    {
      BitmapFont.loadFont(" !\"#$%&&&&*+,-.&0123456789:;<=>?ABCDEFGHIJKLMNOPQRSTUVWXYZ[&]^_`abcdefghijklmnopqrstuvwxyz{|}~", Image.createImage("/resources/customFont.png"), 6, 12);
    } catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Six entries in a fixed order; index 5 is the continue entry, which can only be selected when a
   * save exists and isLocked is false.
   */
  public static String[] menuItems;
  public static int menuSelection;
  public static boolean isMenuInitialized = false;
  public static short blinkTimer = 8;
  
  /**
   * Draws only the selected menu entry on a 33-pixel bottom bar, with a hint line and two blinking
   * side glyphs. Callers move menuSelection freely, and this method wraps it back into range
   * before drawing.
   */
  public static final void drawMenu(Graphics canvas)
  {
    // The first call builds the entries and starts on continue when it is available.
    if(!isMenuInitialized)
    {
      menuItems = new String[6];
      
      menuItems[0] = Texts.getText(Texts.TEXT_NEW_GAME);
      menuItems[1] = Texts.getText(Texts.TEXT_SOUND_ON);
      menuItems[2] = Texts.getText(Texts.TEXT_CONTROLS);
      menuItems[3] = Texts.getText(Texts.TEXT_ABOUT);
      menuItems[4] = Texts.getText(Texts.TEXT_EXIT);
      menuItems[5] = Texts.getText(Texts.TEXT_CONTINUE);
      
      if(GameState.hasSave && !isLocked)
      {
        menuSelection = 5;
      } else
      {
        menuSelection = 0;
      }
      isMenuInitialized = true;
    }
      
    // Moving past the end wraps to 0, and so does landing on continue when it is unavailable. With
    // no save, stepping from Exit at 4 to 5 lands on New Game at 0.
    if(menuSelection == menuItems.length || (menuSelection == 5 && !hasSave) || (menuSelection == 5 && hasSave && isLocked))
    {
      menuSelection = 0;
    }
    
    // Below zero wraps to the last entry available: 5 when continue is allowed, otherwise 4, which
    // is Exit.
    if(menuSelection < 0)
    {
      if(hasSave && !isLocked)
      {
        menuSelection = menuItems.length - 1;
      } else
      {
        menuSelection = menuItems.length - 2;
      }
    }
    
    int height = 33;
    int lineYStart = GameState.screenHeight - height;
    
    // Two single-pixel rows are drawn per pass because i is also decremented inside the loop. With
    // height 33 this gives 32 alternating red and dark-red rows, covering offsets 0 to 31.
    for(int i=height; i>1; --i)
    {
      canvas.setColor(0xff0000);
      canvas.fillRect(0, lineYStart + (height-i), screenWidth - 1, 1);
      --i;
      canvas.setColor(0x990000);      
      canvas.fillRect(0, lineYStart + (height-i), screenWidth - 1, 1);
      
    }
    
    canvas.setColor(0xffff00);
    canvas.drawRect(0, GameState.screenHeight - 33, GameState.screenWidth - 1, 32);
    
    int adjust;
    
    BitmapFont.setCharSpacing(7);      
    // Centring assumes 7 pixels per character: 6 for the glyph plus the spacing set above. For
    // "EXIT" on a 176-wide screen this gives 88 - 12 - 2 - 1 = 73.
    adjust = GameState.screenWidth / 2 - menuItems[menuSelection].length() / 2 * 6 - menuItems[menuSelection].length() / 2 - 1;
    
    int adjustY = GameState.screenHeight-(height-3);
    
    BitmapFont.drawText(menuItems[menuSelection], adjust, adjustY, canvas);
        
    String hint = Texts.getText(Texts.TEXT_CONTINUE_HINT);
    adjust = GameState.screenWidth / 2 - hint.length() / 2 * 6 - hint.length() / 2 - 1;
    BitmapFont.drawText(hint, adjust, GameState.screenHeight - 14, canvas);
    
    adjustY = GameState.screenHeight-(height-3);
    
    // blinkTimer counts down once per call from 20. Values 0 to 10 draw the glyphs nearer the
    // edges, and 11 to 20 draw them 2 pixels further in, so they move back and forth. Dropping
    // below 0 resets the timer and calls pause.
    if(blinkTimer >= 0 && blinkTimer <= 10)
    {
      BitmapFont.drawText("$", 7, adjustY, canvas);
      BitmapFont.drawText("%", GameState.screenWidth - 12, adjustY, canvas);
    } else
    {
      BitmapFont.drawText("$", 9, adjustY, canvas);
      BitmapFont.drawText("%", GameState.screenWidth - 14, adjustY, canvas);            
    }
    
    --blinkTimer;    
    if(blinkTimer < 0)
    {
      blinkTimer = 20;
      pause();
    }    
    
    // Restores the 6-pixel spacing that all other text here is laid out for.
    BitmapFont.setCharSpacing(6);
  }

  /**
   * Shows the current level's gold, follower and boss goals over the gradient, then a header panel
   * with the level number appended to its text (level 2 ends in "2"), then an OK bar.
   */
  public static final void drawLevelTargets(Graphics canvas)
  {
    String goldText = null;
    String followersText = null;
    String bossText = null;
    
    // Only level values 1 to 4 assign the three target texts.
    switch(GameState.level)
    {
      case 1:
        goldText = Texts.getText(Texts.TEXT_TARGET_GOLD_5000);
        followersText = Texts.getText(Texts.TEXT_TARGET_FOLLOWERS_3000);
        bossText = Texts.getText(Texts.TEXT_TARGET_DEMON);
        break;
        
      case 2:
        goldText = Texts.getText(Texts.TEXT_TARGET_GOLD_8000);
        followersText = Texts.getText(Texts.TEXT_TARGET_FOLLOWERS_6000);
        bossText = Texts.getText(Texts.TEXT_TARGET_DEMON);
        break;
        
      case 3:
        goldText = Texts.getText(Texts.TEXT_TARGET_GOLD_10000);
        followersText = Texts.getText(Texts.TEXT_TARGET_FOLLOWERS_9000);
        bossText = Texts.getText(Texts.TEXT_TARGET_DEMON);
        break;
        
      case 4:
        goldText = Texts.getText(Texts.TEXT_TARGET_GOLD_14000);
        followersText = Texts.getText(Texts.TEXT_TARGET_FOLLOWERS_12000);
        bossText = Texts.getText(Texts.TEXT_TARGET_DEVIL);
        break;
        
    }
    
    // The gradient is drawn on every call; it is not gated by a flag.
    drawBackgroundGradient(canvas);
        
    BitmapFont.drawText(goldText, 1, 37, canvas);
    BitmapFont.drawText(followersText, 1, 62, canvas);
    BitmapFont.drawText(bossText, 1, 87, canvas);
    // dialogDrawn has to be cleared before each drawDialog call. Otherwise that call draws
    // nothing, because it sets the flag once it has drawn.
    dialogDrawn = false;
    drawDialog(canvas, Texts.getText(Texts.TEXT_LEVEL_TARGETS) + level, "", "", 10, 20, 30);
    dialogDrawn = false;
    drawDialog(canvas, "", "", Texts.getText(Texts.TEXT_OK), 10, 20, 15);
  }

  /**
   * Eight help lines are placed 17 pixels apart, from y=3 to y=122. No background is drawn first,
   * and the OK bar is centred 10 pixels above the bottom.
   */
  public static final void drawHelp(Graphics canvas)
  {
    BitmapFont.drawText(Texts.getText(Texts.TEXT_HELP_2_RIGHT_UP), 5, 3, canvas);
    BitmapFont.drawText(Texts.getText(Texts.TEXT_HELP_4_LEFT_UP), 5, 20, canvas);
    BitmapFont.drawText(Texts.getText(Texts.TEXT_HELP_6_RIGHT_DOWN), 5, 37, canvas);
    BitmapFont.drawText(Texts.getText(Texts.TEXT_HELP_8_LEFT_DOWN), 5, 54, canvas);
    BitmapFont.drawText(Texts.getText(Texts.TEXT_HELP_CONTROLS), 5, 71, canvas);
    BitmapFont.drawText(Texts.getText(Texts.TEXT_HELP_5_FIRE_CROSS), 5, 88, canvas);
    BitmapFont.drawText(Texts.getText(Texts.TEXT_HELP_F1_FIRE_BIBLE), 5, 105, canvas);
    BitmapFont.drawText(Texts.getText(Texts.TEXT_HELP_F2_EXIT_MENU), 5, 122, canvas);
    
    dialogDrawn = false;
    drawDialog(canvas, "", "", Texts.getText(Texts.TEXT_OK), 10, 20, 10);
  }

  /**
   * The image is centred horizontally with its top at y=0, and only if backgroundDrawn is clear.
   * Each credit line is centred at 6 pixels per character, with no extra spacing.
   */
  public static final void drawAbout(Graphics g)
  {
    drawBackgroundGradient(g);    
    drawFullscreenImage(g, "/resources/evdeNorAbout.png");
    
    int adjust = Texts.getText(Texts.TEXT_CREDITS_BY).length() * 6;
    BitmapFont.drawText(Texts.getText(Texts.TEXT_CREDITS_BY), GameState.screenWidth / 2 - adjust / 2, 50, g);
    adjust = Texts.getText(Texts.TEXT_AUTHOR).length() * 6;
    BitmapFont.drawText(Texts.getText(Texts.TEXT_AUTHOR), GameState.screenWidth / 2 - adjust / 2, 70, g);
    adjust = Texts.getText(Texts.TEXT_WEBSITE).length() * 6;
    BitmapFont.drawText(Texts.getText(Texts.TEXT_WEBSITE), GameState.screenWidth / 2 - adjust / 2, 94, g);
    adjust = Texts.getText(Texts.TEXT_RIGHTS).length() * 6;
    BitmapFont.drawText(Texts.getText(Texts.TEXT_RIGHTS), GameState.screenWidth / 2 - adjust / 2, 115, g);
    
    dialogDrawn = false;
    drawDialog(g, "", "", Texts.getText(Texts.TEXT_OK), 10, 20, 15);
  }

  /**
   * Lists only the targets still unmet. For example, goldTarget 5000 against 3200 gold shows the
   * missing text, then 1800, then the gold text.
   */
  public static final void drawEndScreen(Graphics g)
  {
    String missing = Texts.getText(Texts.TEXT_MISSING);
    String gold = Texts.getText(Texts.TEXT_GOLD);
    String followers = Texts.getText(Texts.TEXT_FOLLOWERS);
      
    drawBackgroundGradient(g);
    
    if(GameState.goldTarget>PlayerSprite.gold)
      BitmapFont.drawText(missing + (GameState.goldTarget - PlayerSprite.gold) + gold, 5, 37, g);
    
    if(GameState.followersTarget>PlayerSprite.followers)
      BitmapFont.drawText(missing + (GameState.followersTarget - PlayerSprite.followers) + followers, 5, 52, g);
    
    // This first call draws only if the caller left dialogDrawn clear; the OK bar below clears the
    // flag itself.
    drawDialog(g, 
                   Texts.getText(Texts.TEXT_TARGET_INCOMPLETE), 
                   "", 
                   "", 10, 20, 30);
    
    dialogDrawn = false;
    drawDialog(g, "", "", Texts.getText(Texts.TEXT_OK), 10, 20, 15);
  }

  /**
   * This draws each non-empty part once, then blocks redrawing until dialogDrawn is cleared. The
   * first height is the top panel's y. The second is the offset of the middle panel above screen
   * centre. The third is the title bar's distance from the bottom.
   */
  public static final void drawDialog(Graphics canvas, String topText, String middleText, String bottomText, int topPanelY, int middlePanelRise, int titleBarRise)
  {
    // The y values given are panel centres. On a 208-high screen, a middlePanelRise of 20 centres
    // the middle panel at 84, and a titleBarRise of 15 centres the bar at 193. dialogDrawn is set
    // even when all three texts are empty.
    if(!dialogDrawn && !"".equals(topText))
    {
      drawTextPanel(canvas, topText, screenWidth / 2, topPanelY, screenWidth - 6);
    }
    if(!dialogDrawn && !"".equals(middleText))
    {
      drawTextPanel(canvas, middleText, screenWidth / 2, screenHeight / 2 - middlePanelRise, screenWidth - 10);
    }
    if(!dialogDrawn && !"".equals(bottomText))
    {
      drawTitleBar(canvas, bottomText, screenHeight - titleBarRise);
    }
    dialogDrawn = true;
  }

  /**
   * Draws a striped panel 16 pixels per wrapped line, centred vertically on y. The x argument
   * places only the box; the text is centred on the screen. Callers in this file ignore the return
   * value of (lines - 1) * 12.
   */
  private static final int drawTextPanel(Graphics canvas, String text, int x, int y, int width)
  {
    Vector lines = splitLinesByWidth(text, width);
    
    int adjust;
    
    int totalHeight = lines.size() * 16;
    
    // A panel that would run past the bottom is shifted up to end at the screen edge. Example: 3
    // lines give a height of 48, and y=200 on a 208-high screen becomes 184, so the panel spans
    // 160 to 208.
    if(y + totalHeight / 2 > GameState.screenHeight)
    {
      y = GameState.screenHeight - totalHeight / 2;
    }

    
    adjust = y - totalHeight / 2;
    // i also advances inside the loop, so each pass draws two rows in alternating blues,
    // totalHeight + 2 rows in all.
    for(int i=0;i<totalHeight+2;++i)
    {
      // draw dialog box
      canvas.setColor(0x3399);
      canvas.fillRect(x - width / 2, adjust + i, width, 1);
      ++i;
      canvas.setColor(0x33CC);
      canvas.fillRect(x - width / 2, adjust + i, width, 1);
    }
    
    canvas.setColor(0x66CCFF);
    canvas.drawRect(x - width / 2, y - totalHeight / 2, width, totalHeight);
    // Moves the text 3 pixels down from the panel's top edge.
    y += 3;
    for(int i = 0; i < lines.size(); ++i)
    {
      // draw dialog box text
      adjust = lines.elementAt(i).toString().length() * 6;
      // Centring uses the line's length including its trailing space from the wrapping step; the
      // +3 shifts the text right.
      BitmapFont.drawText(lines.elementAt(i).toString(), GameState.screenWidth / 2 - adjust / 2 + 3, y - totalHeight / 2 + i * 16, canvas);
    }

    return (lines.size() - 1) * 12;
  }
  
  /**
   * Draws a full-width 16-pixel band centred on y, with the text top at y - 4.
   */
  private static final void drawTitleBar(Graphics canvas, String text, int y)
  {
    int lineHeight = 16;

    int adjust = y - (lineHeight / 2);
    for(int i=0;i<lineHeight+2;++i)
    {
      canvas.setColor(0x3399);
      canvas.fillRect(0, adjust + i, GameState.screenWidth - 1, 1);
      ++i;
      canvas.setColor(0x33CC);      
      canvas.fillRect(0, adjust + i, GameState.screenWidth - 1, 1);
      
    }
    canvas.setColor(0x66CCFF);
    canvas.drawRect(0, y - (lineHeight / 2), GameState.screenWidth - 1, lineHeight);

    // This compares references, so the split form is used only when the exact String object from
    // Texts is passed. It then draws the first three characters at the left and characters 3 to 4
    // at the right, which needs at least five characters.
    if(text == Texts.getText(Texts.TEXT_YESNO))
    {
      BitmapFont.drawText(text.substring(0, 3), 8, y - lineHeight + (lineHeight - 4), canvas);
      BitmapFont.drawText(text.substring(3, 5), GameState.screenWidth - 18, y - lineHeight + (lineHeight - 4), canvas);
    } else
    {
      BitmapFont.drawText(text, 4, y - lineHeight + (lineHeight - 4), canvas); 	
    }
  }

  /**
   * Alternates black and grey single-pixel rows, two per pass, over the full screen height.
   */
  public static final void drawBackgroundGradient(Graphics canvas)
  {
    for(int i = 0; i < screenHeight; ++i)
    {
      // background gradient      
      canvas.setColor(0x000000);
      canvas.fillRect(0, i, screenWidth, 1);      
      ++i;
      canvas.setColor(0x797979);      
      canvas.fillRect(0, i, screenWidth, 1);      
    }
  }

  /**
   * Centres the image on both axes. It shares backgroundDrawn with drawFullscreenImage, so after a
   * clear, whichever of the two runs first blocks the other.
   */
  public static final void drawImage(Graphics g, String imageName)
  {
    // Each call draws at most once, until backgroundDrawn is cleared; init and resetLevelState
    // both clear it.
    if(!backgroundDrawn)
    {
      Image loadedImage = null;
      try
      {
        loadedImage = Image.createImage(imageName);
      } catch(IOException e)
      {
        e.printStackTrace();
      }finally
      {
        g.drawImage(loadedImage, GameState.screenWidth / 2 - loadedImage.getWidth() / 2, GameState.screenHeight / 2 - loadedImage.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
        backgroundDrawn = true;
      }
    }
  }

  private static void drawFullscreenImage(Graphics g, String path)
  {
    if(!backgroundDrawn)
    {
      Image loadedImage = null;

      try
      {
        loadedImage = Image.createImage(path);
      } catch(IOException e)
      {
        e.printStackTrace();
      }finally
      {
        g.drawImage(loadedImage, GameState.screenWidth / 2 - loadedImage.getWidth() / 2, 0, Graphics.LEFT | Graphics.TOP);
        backgroundDrawn = true;
      }
    }
  }
  
  /**
   * Requests garbage collection, then sleeps 50 ms, ignoring any interruption. drawMenu calls it
   * once per blink cycle.
   */
  public static final void pause()
  {
    System.gc();//call garbage collector to free memory
    try{
      Thread.sleep(50);
    }catch(InterruptedException e){}    
  }
  
  /**
   * When true, drawMenu does not offer the continue entry even if a save exists.
   */
  public static boolean isLocked;
  public static short[] tileRects;
  public static short[] tileData;
  
  public static Image[] tileImages;
  /**
   * resetLevelState sets goalFlag, watersOpen and mapDirty to 0; init also zeroes watersOpen and
   * mapDirty.
   */
  public static short goalFlag, watersOpen;
  public static short mapDirty;
  
  public static String messageText;
  public static int rightSoftKey;
  
  public static boolean soundOn;
  public static short phase, keyMask;
  
  public static boolean hintShown;
  public static boolean saved;
  public static PlayerSprite player;
  public static TargetArrow arrow;
  public static Guard[] guards;
  public static Pickup[] pickups;
  public static Monster[] projectiles;
  public static short[][] targets;
  public static int targetIndex;
  public static boolean repaintAll;
  public static boolean keyHeld;
  public static boolean spawnRequested;  
  /**
   * Requires arrow to be non-null and occupancy to be allocated. It also zeroes the first entry of
   * the current target row and stamps the end time.
   */
  public static void clearArrow()
  {    
    // The flag index is row-major, row * mapWidth + col; for example row 2, col 3 on a map 10 wide
    // clears entry 23. It reads arrow, so it must run before arrow is set to null.
    occupancy[arrow.row * mapWidth + arrow.col]=0;
    arrow = null;    
    targets[targetIndex][0] = 0;
    
    // The cast keeps only the low 32 bits of the millisecond clock. The stamp is therefore useful
    // for differences between nearby stamps, which int subtraction still gets right across a wrap.
    arrowEndedAt =  (int)System.currentTimeMillis();
  }
  
  /**
   * One byte per map cell, indexed row * mapWidth + col. Neither init nor resetLevelState
   * allocates it.
   */
  public static byte[] occupancy;
}
