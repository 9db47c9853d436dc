/*
 * Builds each level in four loading ticks, then runs every frame of play against one shared grid.
 * runState must get ticks 1 to 4 in order. Tick 1 picks the level and phase, sizes the map and
 * allocates the occupancy grid. Tick 2 loads tiles, tick 3 creates the player, and tick 4 either
 * parses the level file or restores a save into that grid. paint then draws the frame, polls
 * input, moves guards, projectiles and the target arrow, and sets GameState.state when the player
 * dies or meets the goal. saveGame and applySavedData share one fixed array layout, and occupancy
 * cells hold 0 empty, 1 player, 2 guard, 3 projectile, 4 pickup and 5 arrow target.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class LevelManager
{	
	/**
	 * One row per guard slot (14 slots): columns 1 and 2 are the spawn column and row. Rows have 4
	 * values when parsed from a level file and 5 when restored from a save.
	 */
	public static short[][] enemySpawns;
	/**
	 * Number of guard slots already spawned; the next guard goes into
	 * GameState.guards[spawnCount], so spawning stops when it reaches enemyCount.
	 */
	public static short spawnCount;
	/**
	 * Number of spawn rows available this level: "n" lines read from the level file, or saved
	 * guard slots with a nonzero type.
	 */
	public static short enemyCount;
	/**
	 * Pickup rows of type, column and row waiting to become Pickup objects; loadSprites sets it to
	 * null once they exist.
	 */
	private static short[][] itemData;
	private static int itemCount;
	private static short[] savedData;
	/**
	 * The arrow's status bar is drawn 42 pixels above the bottom of the screen.
	 */
	private static final int statusBarY = GameState.screenHeight - 42;
	/**
	 * Shared image strip for projectiles and the target arrow; it stays null if the strip fails to
	 * load.
	 */
	public Image weaponImage = null;
	
	public LevelManager()
	{		
		Runtime.getRuntime();
	}

	/**
	 * tick is the loading step, 1 to 4, and each step ends with GameState.pause. Later steps rely
	 * on earlier ones: tick 2 needs cellCount from tick 1, and tick 4 writes into the player
	 * created in tick 3.
	 */
	public final void runState(Graphics g, short tick)
	{
		switch(tick)
		{
			case 1: //Level screen
			{
				GameState.saved = false;
				GameState.drawProgressBar(g,2);
				//Continuar: fase 1
				if(GameState.hasSave && GameState.menuSelection != 0 && GameState.level > 1 && GameState.phase == 0)
				{
					// Only phase 0 can reach this switch, so a continue on a later level restarts
					// that level from its file without reading the save.
					switch(GameState.phase)
					{
						case 0:
						{
							GameState.phase = 0; //reset level phase
							GameState.menuSelection = 5;
							break;
						}
					}	
				}
				//Continuar: fase 2
				else if(GameState.hasSave && GameState.menuSelection != 0)
				{
					// Only this branch reads the save, so only it can bring back phase 1 and send
					// tick 4 to applySavedData.
					readSavedData();
					// Save header slots 7, 8 and 11 hold level, phase and the open-waters flag.
					GameState.level = savedData[7];
					GameState.phase = savedData[8];
					GameState.watersOpen = savedData[11];
					if(GameState.watersOpen == 1)
					{
						GameState.mapDirty = 1;
					}	
				}
				//Nuevo juego
				else if(!GameState.hasSave)
				{
					GameState.level = 1; //Level 1
					GameState.phase = 0; //reset level phase
					GameState.menuSelection = 5;
				}
				//Continuar: sin menu
				else if(GameState.hasSave && GameState.menuSelection == 0)
				{
					GameState.level = 1; //Level 1
					GameState.phase = 0; //reset level phase
					GameState.menuSelection = 5;
				}
				// Must run after the level is fixed, because the map size and the freshly zeroed
				// occupancy grid depend on it.
				setMapSize();
				GameState.pause(); //Breather
				break;
			}
			case 2: //Load map and tiles
			{
				GameState.drawProgressBar(g,4);
				loadTileMap();
				GameState.pause(); //Breather				
				break;
			}
			case 3: //Load player image
			{
				GameState.drawProgressBar(g,4);
				loadPlayerSprite();
				GameState.pause(); //Breather
				break;
			}
			case 4: //Load misc sprites
			{
				GameState.drawProgressBar(g,6);
				GameState.hudDirty = true;
				
				//Continuar: Para juego guardado fase2
				if(GameState.phase == 1)
				{
					// Phase 1 comes only from a save header read in tick 1; every other path
					// builds the level from its file.
					applySavedData();
				}
				else
				{
					startLevel();
				}
				
				break;
			}
		}
	}

	/**
	 * The player's cell is marked 1 before guards and pickups are placed, so later marks never
	 * overwrite the player.
	 */
	private void startLevel()
	{			
		//Read level file
		parseLevelFile();
		GameState.pause(); //Breather
		//Fill rock cells
		GameState.occupancy[GameState.player.row*GameState.mapWidth+GameState.player.col] = 1;
		
		//Set sprites positions
		loadSprites();
		GameState.pause(); //Breather	
	}
	
	/**
	 * Reads savedData using the offsets that saveGame writes. x walks 12, 82, 180 and 240 across
	 * the guard, target, item and cell blocks. It relies on tick 1 having sized occupancy for the
	 * saved level, so cellCount matches the number of saved cells.
	 */
	private void applySavedData()
	{
		// Restore player from saved data
		GameState.player.col = savedData[0];
		GameState.player.row = savedData[1];
		GameState.player.nextCol = GameState.player.col;
		GameState.player.nextRow = GameState.player.row;
		PlayerSprite.followers = savedData[2];
		PlayerSprite.gold = savedData[3];
		PlayerSprite.health = savedData[4];
		PlayerSprite.bibles = savedData[5];
		GameState.player.hasShell = savedData[6];
		//Set sprites
		loadSpriteImages();
		//Guards
		int x = 12;
		// Sprite images must be loaded first, because each Guard is built with
		// GameState.emptyImage.
		enemySpawns = new short[14][5];
		enemyCount = 0;
		for(int i=0; i<14; i++)
		{
			enemySpawns[i][0] = savedData[x];
			enemySpawns[i][1] = savedData[x+1];
			enemySpawns[i][2] = savedData[x+2];
			enemySpawns[i][3] = savedData[x+3];
			enemySpawns[i][4] = savedData[x+4]; //(guard previous type)
			if(savedData[x] != 0)
			{
				enemyCount++;
			}
			// A guard object is rebuilt only when its fifth saved value is nonzero. Slots saved as
			// bare spawn data still count in enemyCount and can spawn later through spawnEnemy.
			if(savedData[x+4] != 0)
			{
				GameState.guards[i] = new Guard(GameState.emptyImage,30,42,enemySpawns[i],i);
				GameState.guards[i].nextCol = GameState.guards[i].col;
				GameState.guards[i].nextRow = GameState.guards[i].row;
			}
			
			x = x + 5;
		}
		Image itemImage = null;
		GameState.pause(); //Breather
		//Targets
		for(short i=0; i<14; i++)
		{
			// A first value of 99 marks a slot saved empty; restored targets keep their slot index
			// i, and targetIndex grows by one for each.
			if(savedData[x] != 99) {
				GameState.targets[i][0] = savedData[x];
				GameState.targets[i][1] = savedData[x+1];
				GameState.targets[i][2] = savedData[x+2];
				GameState.targets[i][3] = savedData[x+3];
				GameState.targets[i][4] = savedData[x+4];
				GameState.targets[i][5] = savedData[x+5];
				GameState.targets[i][6] = savedData[x+6];
				GameState.targetIndex++;
			}
			x = x + 7;
		}
		itemData = new short[20][3];
		try
		{
			itemImage = Image.createImage("/resources/items.png");
		}
		catch(final Exception e)
		{
			// The item strip will be empty if it throws an exception
			e.printStackTrace();
		}
		GameState.pause(); //Breather
		for(int i=0; i<20; i++)
		{
			// Pickups are rebuilt only for nonzero types and keep their original slot i, so empty
			// slots stay null.
			if(savedData[x] != 0)
			{
				itemData[i][0] = savedData[x];
				itemData[i][1] = savedData[x+1];
				itemData[i][2] = savedData[x+2];
				GameState.pickups[i] = new Pickup(itemImage,24,38,itemData[i],i);
			}
			x = x + 3;
		}
		// Copies the saved grid back cell by cell, narrowing each short to a byte, so guard,
		// projectile, pickup and arrow marks come back without being recomputed.
		for(int i=0; i<GameState.cellCount; i++)
		{
			GameState.occupancy[i] = (byte)savedData[x];
			x++;
		}
		//Misc
		spawnCount = savedData[9];
		GameState.goalFlag = savedData[10];
		try
		{
			weaponImage = Image.createImage("/resources/weapons.png");
		}
		catch(final Exception e)
		{
			// The weapon strip will be empty if it throws an exception
			e.printStackTrace();
		}
		GameState.pause(); //Breather
	}
	
	/**
	 * Both tileData and the tile index table must be filled before SceneRenderer draws anything.
	 */
	private void loadTileMap()
	{			
		//Load tile map data
		GameState.tileData = new short[GameState.cellCount];
		loadMapData();		
		GameState.pause(); //Breather
		
		//Load tile index data
		String value = "";
		InputStream stream;
		Class cl = this.getClass();
		stream = cl.getResourceAsStream("/maps/tileDir");
		try
		{
			//Read file
			int index = 0;
			int c;					
			// Values are decimal text separated by commas or newlines. For "3,7\n", tileRects[0]=3
			// and tileRects[1]=7. A last value with no separator after it is never stored.
			while((c = stream.read()) > -1)
			{				
				if(c == '\n' || c == ',')
				{					
					GameState.tileRects[index] = (short)Integer.parseInt(value);
					index++;					
					value = "";
				}
				else
				{
					value += ((char) c);
				}
			}
		}
		catch(final Exception e)
		{System.out.println("Error al leer el archivo de datos de Tiles " + e);}
		try { stream.close();} catch (IOException e) {e.printStackTrace();}		
		GameState.pause(); //Breather
		
		//Load tile map image data into graphics asset array
		SceneRenderer.loadTiles("tilesBase1.png",0,35);
		GameState.pause(); //Breather
		SceneRenderer.loadTiles("tilesBase2.png",35,22);
		GameState.pause(); //Breather
		SceneRenderer.loadTiles("tilesBase3.png",57,6);
		GameState.pause(); //Breather
	}

	private static void loadPlayerSprite()
	{
		Image loadImage = null;
		try
		{
			// The sprite file follows the level, for example level 2 loads
			// "/resources/player2.png". A failed load passes null to PlayerSprite.
			loadImage = Image.createImage("/resources/player" + GameState.level + ".png");
		}
		catch(final Exception e)
		{e.printStackTrace();}
		GameState.pause(); //Breather			
		//Create the player in memory
		GameState.player = new PlayerSprite(loadImage,30,42);
	}
	
	/**
	 * Runs after parseLevelFile, since it consumes enemySpawns and itemData from it.
	 */
	private void loadSprites()
	{
		//monster sprite images arrays
		loadSpriteImages();
		//Guards
		int y = 0;
		
		// Only the first level+1 guards start on the map; for level 3 that is rows 0 to 3, and the
		// rest wait for spawnEnemy.
		spawnCount = (short)(GameState.level + 1);
		for(short i=0; i<spawnCount; i++)
		{
			GameState.guards[y] = new Guard(GameState.emptyImage, 30, 42, enemySpawns[i],i);
			//Fill rock cells
			int cell = GameState.guards[y].row*GameState.mapWidth+GameState.guards[y].col;
			// Marks the guard's cell 2, which is how projectiles in updateWeapons find guards to
			// damage.
			GameState.occupancy[cell] = 2;
			GameState.guards[y].nextCol = GameState.guards[y].col;
			GameState.guards[y].nextRow = GameState.guards[y].row;
			y++;
			GameState.pause(); //Breather		
		}
		//Pickups
		int x = 0;
		Image itemImage = null;
		try
		{
			itemImage = Image.createImage("/resources/items.png");
		}
		catch(final Exception e)
		{
			// The item strip will be empty if it throws an exception
			e.printStackTrace();
		}
		GameState.pause(); //Breather
		for(int i=0; i<20; i++)
		{
			if(itemData[i][0] != 0)
			{
				// Pickups are packed into pickups[x] in order, but each keeps its file row index
				// i, so the two indices can differ once a row is empty.
				GameState.pickups[x] = new Pickup(itemImage,24,38,itemData[i],i);
				//Fill rock cells
				int cell = GameState.pickups[x].row*GameState.mapWidth+GameState.pickups[x].col;
				GameState.occupancy[cell] = 4;
				x++;
				GameState.pause(); //Breather
			}
		}
		//Free memory
		itemData = null;
		//Weapons
		try
		{
			weaponImage = Image.createImage("/resources/weapons.png");
		}
		catch(final Exception e)
		{
			// The weapon strip will be empty if it throws an exception
			e.printStackTrace();
		}
	}

	/**
	 * Reads colon-separated lines: "p" sets the player's column, row, followers, gold and health.
	 * "n" appends a guard spawn row, "a" appends a seven-value target at targetIndex, and "i"
	 * appends an item of type, column and row.
	 */
	private void parseLevelFile()
	{
		String line = "";		
		final InputStream stream;
		final Class cl = getClass();	
		String path = "";
		enemyCount = 0;
		enemySpawns = new short[14][4];
		itemCount = 0;
		itemData = new short[20][3];
		//Read file
		path = "/maps/level" + String.valueOf(GameState.level);
		stream = cl.getResourceAsStream(path);
		StringBuffer sb = new StringBuffer();
		try
		{		
			int c;
			// A line is handled only when its newline arrives, so a final unterminated line is
			// ignored. Any exception leaves the loop, keeping everything read up to that line.
			while((c = stream.read()) > -1)
			{
				if(c == '\n')
				{
					
					line = sb.toString();
					final Vector items = GameState.splitByDelimiter(line, ":");
					if(items.elementAt(0).equals("p")) 
					{ 
						//Set player initial position
						GameState.player.col = (short)Integer.parseInt((String)items.elementAt(1));
						GameState.player.row = (short)Integer.parseInt((String)items.elementAt(2));
						GameState.player.nextCol = GameState.player.col;
						GameState.player.nextRow = GameState.player.row;
						PlayerSprite.followers = (short)Integer.parseInt((String)items.elementAt(3));
						PlayerSprite.gold = (short)Integer.parseInt((String)items.elementAt(4));
						PlayerSprite.health = (short)Integer.parseInt((String)items.elementAt(5));
					}
					else if(items.elementAt(0).equals("n")) 
					{ 
						//Get enemy initial position
						enemySpawns[enemyCount][0] = (short)Integer.parseInt((String)items.elementAt(1));
						enemySpawns[enemyCount][1] = (short)Integer.parseInt((String)items.elementAt(2));
						enemySpawns[enemyCount][2] = (short)Integer.parseInt((String)items.elementAt(3));
						enemySpawns[enemyCount][3] = (short)Integer.parseInt((String)items.elementAt(4));
						enemyCount++;
					}
					else if(items.elementAt(0).equals("a"))
					{ 
						//Get target initial position						
						GameState.targets[GameState.targetIndex][0] = (short)Integer.parseInt((String)items.elementAt(1));
						GameState.targets[GameState.targetIndex][1] = (short)Integer.parseInt((String)items.elementAt(2));
						GameState.targets[GameState.targetIndex][2] = (short)Integer.parseInt((String)items.elementAt(3));
						GameState.targets[GameState.targetIndex][3] = (short)Integer.parseInt((String)items.elementAt(4));
						GameState.targets[GameState.targetIndex][4] = (short)Integer.parseInt((String)items.elementAt(5));
						GameState.targets[GameState.targetIndex][5] = (short)Integer.parseInt((String)items.elementAt(6));
						GameState.targets[GameState.targetIndex][6] = (short)Integer.parseInt((String)items.elementAt(7));
						GameState.targetIndex++;
					}
					else if(items.elementAt(0).equals("i"))
					{ 
						//Get item initial position
						itemData[itemCount][0] = (short)Integer.parseInt((String)items.elementAt(1));
						itemData[itemCount][1] = (short)Integer.parseInt((String)items.elementAt(2));
						itemData[itemCount][2] = (short)Integer.parseInt((String)items.elementAt(3));
						itemCount++;
					}
					sb = new StringBuffer();
				}
				else {sb.append((char) c);}
			}
		}
		catch(final IOException e) {}
		catch(final Exception e) {}
		try { stream.close();} catch (IOException e) {e.printStackTrace();}
	}

	/**
	 * Called once per frame. Drawing comes first, then input, movement, enemies, weapons and
	 * projectiles, and finally the death and goal checks, which only change GameState.state.
	 */
	public final void paint(final Graphics g, final GameCanvas gc)
	{
		SceneRenderer.drawMap(g);
		updateArrow(g);
		// Reset every frame, so updateWeapons fires a player projectile only when this frame's
		// input sets the state to "0" or "1".
		GameState.player.state = "NONE";
		GameState.player.drawHud(g);
		//Player input polling
		if(GameState.keyHeld && GameState.keyMask != -99 && GameState.moveCounter == 0)
		{
			// Input is taken only while a key is held, is not -99 and no move is in progress
			// (moveCounter 0). Fire or the left soft key attacks, and any other key goes to
			// updatePlayer.
			if(GameState.keyMask == GameCanvas.FIRE_PRESSED || GameState.keyMask == GameState.leftSoftKey)
			{
				GameState.player.handleFire();
			}
			else
			{
				GameState.player.updatePlayer();
			}
		}		
		//Player movement
		if(GameState.moveCounter != 0) {GameState.player.move();}
		//Update enemy positions and check enemy collisions
		updateEnemies();
		updateWeapons();
		updateProjectiles();
		// Releasing the key blocks the next input until keyHeld is set again.
		if(GameState.keyMask == -99)
		{
			GameState.keyHeld = false;
		}
		//Check player is dead
		if(PlayerSprite.health <= 0)
		{
			// Checked after all updates, so damage from this frame's projectiles can end the game
			// at once.
			GameState.state = 7;
			GameState.dialogDrawn = false;
		}
		//Check goal
		if(GameState.goalFlag==1)
		{
			//If player has enough money and followers to reach the next area
			if(PlayerSprite.gold >= GameState.goldTarget && PlayerSprite.followers >= GameState.followersTarget)
			{
				// Passing the goal with enough gold and followers moves to the next level. Levels
				// up to 4 reload through state 6 with phase 0, and going past level 4 sets state
				// 8.
				GameState.hasSave = true;
				//Draw next screen
				GameState.level++;
				if(GameState.level <= 4)
				{
					//Reset phase for next loading section
					GameState.state = 6;
					GameState.phase = 0;
					GameState.arrow = null;
				}
				else
				{
					GameState.state = 8;
				}
				GameState.dialogDrawn = false;
			}
			//If no more targets left
			else if(GameState.targetIndex < 0)
			{
				// A negative targetIndex means pickTaskSlot found no target slot on its last call.
				GameState.state = 13;
				GameState.phase = 0;
				GameState.dialogDrawn = false;
			}
		}
	}

	/**
	 * A guard spawns on request or after more than 35 s without one. For example, lastSpawnAt 1000
	 * and now 37000 give -36000, which spawns. Both paths stop once spawnCount reaches enemyCount.
	 */
	private void updateEnemies()
	{
		//New enemy Spawn
		if(GameState.spawnRequested)
		{
			GameState.spawnRequested = false;
			if(spawnCount < enemyCount){
			spawnEnemy();
			GameState.lastSpawnAt = (int)System.currentTimeMillis();
			}
		}
		
		//Spawn time met
		final int enemyTimeLeft = GameState.lastSpawnAt - (int)System.currentTimeMillis();
		if(enemyTimeLeft < -35000 && spawnCount < enemyCount) {
			spawnEnemy();
			GameState.lastSpawnAt = (int)System.currentTimeMillis();
			}
		//Update each enemy
		for(int i=0; i<14; i++)
		{
			if(GameState.guards[i] != null)
			{
				GameState.guards[i].update();
			}
		}
	}

	/**
	 * Moves the spawn point down one row at a time until its cell is empty. For example, a spawn
	 * at column 5, row 10 that is occupied tries row 11. The shifted row stays in enemySpawns.
	 */
	private static void spawnEnemy()
	{
		//Find enemy initial X,Y position
		GameState.pause();
		boolean empty = false;
		while(!empty)
		{
			byte occupant = GameState.occupancy[enemySpawns[spawnCount][2]*GameState.mapWidth+enemySpawns[spawnCount][1]];
			if(occupant != 0) { enemySpawns[spawnCount][2]++;}
			else {empty = true;}
		}
		// The guard takes slot spawnCount, so each spawn row keeps its own slot, and its cell is
		// marked 2 before the counter moves on.
		GameState.guards[spawnCount] = new Guard(GameState.emptyImage,30,42,enemySpawns[spawnCount],spawnCount);
		GameState.occupancy[GameState.guards[spawnCount].row*GameState.mapWidth+GameState.guards[spawnCount].col] = 2;
		GameState.guards[spawnCount].nextCol = GameState.guards[spawnCount].col;
		GameState.guards[spawnCount].nextRow = GameState.guards[spawnCount].row;
		spawnCount++;
	}

	/**
	 * A player projectile and guard projectiles are never handled in the same frame: guard fire is
	 * processed only when the player did not fire.
	 */
	private void updateWeapons()
	{
		//Player weapons
		if(GameState.player.state == "0" || GameState.player.state == "1") {
			//The player only ever uses the first projectile slot
			for (int j=0; j<5; j=5, j++) 
			{
				if(GameState.projectiles[0] == null) 
				{
					// The type is the number in the player's state string, and the projectile
					// starts from the player's cell, direction and range.
					GameState.projectiles[0] = new Monster(weaponImage,18,18,Integer.parseInt(GameState.player.state),GameState.player.col,GameState.player.row,GameState.player.direction,GameState.player.range);
				}
			}
			// Check collision with enemy and barriers
			byte occupant = GameState.occupancy[GameState.projectiles[0].row*GameState.mapWidth+GameState.projectiles[0].col];
			// Any nonzero cell ends the projectile. A guard cell (2) damages the first guard found
			// on that cell, and a projectile cell (3) has its mark cleared.
			if (occupant != 0) 
			{
				//Decrement enemy health
				if(occupant == 2) 
				{
					for(int k=0; k<14; k++)
					{
						if(GameState.guards[k] != null) 
						{
							if(GameState.guards[k].col == GameState.projectiles[0].col && 
									GameState.guards[k].row == GameState.projectiles[0].row) 
									{
										GameState.guards[k].takeDamage(GameState.projectiles[0].attackPower);
										k = 14;
									}
						}
					}
						//Explode other weapons
				}
				else if(occupant == 3) 
				{							
					for(int j=0; j<5; j++) 
					{
						if(GameState.projectiles[j] != null) 
						{
							if(GameState.projectiles[j].col == GameState.projectiles[0].col && 
									GameState.projectiles[j].row == GameState.projectiles[0].row) 
									{
										GameState.occupancy[GameState.projectiles[0].row*GameState.mapWidth+GameState.projectiles[0].col] = 0;
										j = 5;
									}		
						}
					}	
				}			
				//Remove weapon
				GameState.projectiles[0] = null;
				//One enemy hit per bullet
			} 
			else 
			{
				//Update weapon cell values
				GameState.occupancy[GameState.projectiles[0].row*GameState.mapWidth+GameState.projectiles[0].col] = 3;
			}
		}		
							
		else
		{
		//Guard weapons
			for(int i=0; i<14; i++)
			{
				// x defaults to 0, so if all five slots are taken the collision check below looks
				// at slot 0.
				int x = 0;
				if(GameState.guards[i] != null)
				{
					if(GameState.guards[i].state == "FIRE")
					{
						for (int j=0; j<5; j++) 
						{
							if(GameState.projectiles[j] == null) 
							{
								GameState.projectiles[j] = new Monster(weaponImage,18,18,GameState.guards[i].type,GameState.guards[i].col,GameState.guards[i].row,GameState.guards[i].direction,GameState.guards[i].range);
								x = j;
								j=5;
							}
						}
						// Check collision with player and barriers
						byte occupant = GameState.occupancy[GameState.projectiles[x].row*GameState.mapWidth+GameState.projectiles[x].col];
						// A guard projectile hits only when it lands on the player's cell (1). A
						// shell stops one hit and is used up, and otherwise the projectile's
						// attack power is subtracted.
						if (occupant == 1) 
						{
							// Shield absorbs enemy weapons
							if(GameState.player.hasShell == 1)
							{
								GameState.player.hasShell = 0;
							}
							else
							{
								GameState.player.takeDamage(GameState.projectiles[x].attackPower);
							}
							// Remove weapon
							GameState.projectiles[x] = null;
						} 
						else 
						{
							// Update weapon cell values
							GameState.occupancy[GameState.projectiles[x].row*GameState.mapWidth+GameState.projectiles[x].col] = 3;
						}
						// Changing FIRE to FIRING stops the same guard from launching another
						// projectile next frame.
						GameState.guards[i].state = "FIRING";
					}
				}
			}
		}
	}

	private static void updateProjectiles()
	{
		for(int j=0; j<5; j++) 
		{
			if(GameState.projectiles[j] != null) 
			{
				GameState.projectiles[j].tick();
			}
		}
	}

	/**
	 * With no arrow, a new one is tried once more than 10 s separate now from arrowEndedAt. An
	 * existing arrow is drawn for 25 s after arrowStartedAt and then cleared.
	 */
	private void updateArrow(final Graphics g)
	{
		int aTimeLeft;
		if(GameState.level == 2)
		{
			GameState.level = 2;
		}
		if(GameState.arrow == null)
		{
			aTimeLeft = GameState.arrowEndedAt - (int)System.currentTimeMillis();
			// A new arrow is placed once more than 10 seconds separate now from arrowEndedAt.
			if(Math.abs(aTimeLeft) > 10000)
			{
				// pickTaskSlot returns the target slot to show, or a negative value when none is
				// left.
				GameState.targetIndex = TargetArrow.pickTaskSlot();
				if(GameState.targetIndex >= 0)
				{
					//Prevent placement on existing tiles
					if(GameState.occupancy[GameState.targets[GameState.targetIndex][2]*GameState.mapWidth+GameState.targets[GameState.targetIndex][1]] != 0)
					{
						// An occupied target cell is moved one step: one column right when value 6
						// is 2, otherwise one row down. The new cell is not checked again.
						if(GameState.targets[GameState.targetIndex][6] == 2) {GameState.targets[GameState.targetIndex][1] = (short)(GameState.targets[GameState.targetIndex][1] + 1);}
						else {GameState.targets[GameState.targetIndex][2] = (short)(GameState.targets[GameState.targetIndex][2] + 1);}
					}
					GameState.arrow = new TargetArrow(weaponImage,18,18,GameState.targets[GameState.targetIndex]);
					// Marks the target cell 5 so other objects see it as occupied.
					GameState.occupancy[GameState.targets[GameState.targetIndex][2] * GameState.mapWidth + GameState.targets[GameState.targetIndex][1]] = 5;
					GameState.textDirty = true;
					
				}
				// Reset even when no slot was found, so a failed pick still starts a new 25 s
				// window.
				GameState.arrowStartedAt = (int)System.currentTimeMillis();
			}
		}
		else
		{
			aTimeLeft = GameState.arrowStartedAt - (int)System.currentTimeMillis();
			if(aTimeLeft < -25000)
			{
				GameState.clearArrow();						
			}
			else
			{
				// aTimeLeft is elapsed time as a negative number, for example -3000 three seconds
				// after placement.
				GameState.arrow.drawArrow(g,aTimeLeft);
				GameState.arrow.drawStatusBar(g,statusBarY);
			}
		}
	}

	/**
	 * Each image is loaded separately, so one missing file leaves only its own field unchanged and
	 * the rest still load.
	 */
	private static void loadSpriteImages()
	{		
		GameState.pause(); //Breather
		try { GameState.type3Image = Image.createImage("/resources/thiefSprite.png");}
		catch(final Exception e) {e.printStackTrace();}
		GameState.pause(); //Breather
		try { GameState.type4Image = Image.createImage("/resources/killerSprite.png");}
		catch(final Exception e) {e.printStackTrace();}
		GameState.pause(); //Breather
		try { GameState.type8Image = Image.createImage("/resources/devilSprite.png");}
		catch(final Exception e) {e.printStackTrace();}
		GameState.pause(); //Breather
		try { GameState.type5Image = Image.createImage("/resources/gaySprite.png");}
		catch(final Exception e) {e.printStackTrace();}
		GameState.pause(); //Breather
		try { GameState.type6Image = Image.createImage("/resources/girlSprite.png");}
		catch(final Exception e) {e.printStackTrace();}
		GameState.pause(); //Breather
		try { GameState.type7Image = Image.createImage("/resources/snake_BB_Sprite.png");}
		catch(final Exception e) {e.printStackTrace();}
		GameState.pause(); //Breather
		try { GameState.emptyImage = Image.createImage("/resources/emptySprite.png");}
		catch(final Exception e) {e.printStackTrace();}
		GameState.pause(); //Breather		
	}
	
	private void loadMapData()
	{
		InputStream stream; //Declare a new input stream called "stream".
		final Class cl = this.getClass();
		final String path = "/maps/map" + GameState.level;
		stream = cl.getResourceAsStream(path);
		try
		{				
			//read file bytes into the map array, skipping line breaks
			int cell = 0;
			int c;					
			while((c = stream.read()) > -1)
			{				
				// Each byte except a newline becomes one tile value in row-major order. Rows are
				// laid end to end, so each row must hold exactly mapWidth bytes for cells to line
				// up.
				if(c != '\n')
				{					
					GameState.tileData[cell] = (short) c;
					cell++;					
				}
			}
		}
		catch(final Exception e) {System.out.println("No puedo leer el mapa " + GameState.tileData + ":" + e);}
		try { stream.close();} catch (IOException e) {e.printStackTrace();}
	}
	
	/**
	 * Levels outside 1–4 keep the previous width and height. For example, level 3 gives 53×43 =
	 * 2279 cells, and the new occupancy array starts all zero.
	 */
	private static void setMapSize()
	{
		switch(GameState.level)
		{
			case 1:
			{
				GameState.mapHeight = 35;
				GameState.mapWidth = 27;
				break;
			}
			case 2:
			{
				GameState.mapHeight = 43;
				GameState.mapWidth = 33;
				break;
			}
			case 3:
			{
				GameState.mapHeight = 43;
				GameState.mapWidth = 53;
				break;
			}
			case 4:
			{
				GameState.mapHeight = 60;
				GameState.mapWidth = 44;
				break;
			}
		}
		//Init map arrays
		GameState.cellCount = GameState.mapWidth*GameState.mapHeight;
		GameState.occupancy = new byte[GameState.cellCount];
	}
	
	private static void readSavedData()
	{
		savedData = SaveStore.loadShorts();
	}
	
	/**
	 * Guard slots that are still waiting keep their spawn position, with health and the fifth
	 * value set to 0. applySavedData therefore only restores them as spawn data, not as live
	 * guards.
	 */
	public static void saveGame()
	{		
		// The layout is 0–11 header, 12–81 guards (5 each), 82–179 targets (7 each), 180–239 items
		// (3 each), and cells from 240 on. applySavedData reads the same offsets in the same
		// order, so both methods must change together.
		final int len = 254 + GameState.occupancy.length;
		final short[] data = new short[len];
		//Player
		data[0] = GameState.player.col;
		data[1] = GameState.player.row;
		data[2] = PlayerSprite.followers;
		data[3] = PlayerSprite.gold;
		data[4] = PlayerSprite.health;
		data[5] = PlayerSprite.bibles;
		data[6] = GameState.player.hasShell;
		//Level
		data[7] = GameState.level;
		data[8] = GameState.phase;
		data[9] = spawnCount;
		data[10] = GameState.goalFlag;
		data[11] = GameState.watersOpen;
		//Guard
		int i =12;
		for (int x=0; x<14; x++)
		{
			if(GameState.guards[x] != null)
			{
			data[i] = GameState.guards[x].type;
			data[i+1] = GameState.guards[x].col;
			data[i+2] = GameState.guards[x].row;
			data[i+3] = GameState.guards[x].health;
			data[i+4] = GameState.guards[x].previousType;
			}
			else
			{
			data[i] = enemySpawns[x][0];
			data[i+1] = enemySpawns[x][1];
			data[i+2] = enemySpawns[x][2];
			data[i+3] = 0;
			data[i+4] = 0;
			}
			i = i+5; //Advance level data pointer when dealing with the guards group.
		}
		//Arrow
		if(GameState.arrow != null)
		{
			// An active arrow is cleared before the target block is written.
			GameState.clearArrow();
		}
		//Targets, 99 marks an empty slot
		for (int x=0; x<14; x++) 
		{
			// Slots with a zero in [6] are written as seven 99s, which applySavedData skips.
			if(GameState.targets[x][6]!=0) 
			{
				for(short y=0; y<7; y++) 
				{
					data[i] = GameState.targets[x][y];
					i++;
				}
			}
			else 
			{
				for(short y=0; y<7; y++) 
				{
					data[i] = 99;
					i++;
				}
			}
		}
		//Items
		for (short x=0; x<20; x++) 
		{
			if(GameState.pickups[x] != null)
			{	
				data[i] = GameState.pickups[x].type;
				data[i+1] = GameState.pickups[x].col;
				data[i+2] = GameState.pickups[x].row;
			}
			else
			{
				data[i] = 0;
				data[i+1] = 0;
				data[i+2] = 0;
			}
			i = i + 3;
		}
		// The grid is stored one cell per short, after the 240 fixed values, so the record length
		// depends on the current level's map size.
		for (int x=0; x<GameState.cellCount; x++)
		{
			data[i] = GameState.occupancy[x];
			i++;
		}
		//save data
		SaveStore.saveShorts(data);
		// saved and hasSave are set only after the write and close calls return.
		SaveStore.closeStore();
		GameState.saved = true;
		GameState.hasSave = true;
	}
	
	/**
	 * Nothing in this class allocates the guard, pickup or projectile arrays, so they must be
	 * created again elsewhere before runState or paint next uses them.
	 */
	public static void clearGameObjects()
	{
		//Release game objects
		GameState.player = null;		
		GameState.arrow = null;
		GameState.guards = null;
		GameState.pickups = null;
		GameState.projectiles = null;
		GameState.pause(); //Breather
	}
}
