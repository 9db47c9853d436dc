/*
 * Draws a character on a tile grid and walks it one tile at a time in four diagonal directions.
 * setDirection sets the direction, and computeTargetTile finds the neighbouring tile in that
 * direction. move is called once per tick: it eases the shared GameState offsets and shifts the
 * sprite's mark in GameState.occupancy. drawAt picks the frames, mirroring and position from
 * direction, state and steps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/*
 * sprite placed on the tile grid, animated according to its direction
 */
public class GridSprite extends Sprite {
	
	public String name = ""; // Name of the Sprite
	
	public GridSprite(Image image, int frameWidth, int frameHeight)
	{
		super(image, frameWidth, frameHeight);
		
		state = "NONE";
		
		needsSequence = true;
	}
	
	public short col = 0;
	public short row = 0;
	public short targetCol;
	public short targetRow;
	public short nextCol;
	public short nextRow;
	public short type;
	public int frame;

	public String state = null;
	public String direction = null;
	public int steps;
	
	public boolean northWaited = false;
	public boolean needsSequence;
	
	public int[] walkFrames = null;
	public int[] upFrames = null;
	public int[] actionFrames = null;
	
	public final void drawAt(int x, int y, Graphics g)
	{
		frame = this.getFrame();
		if(steps==0)
			frame=0;

		if (needsSequence)
		{
			// direction and state are compared by reference, so they must hold the literals set in
			// this class; a null direction gets the walk frames.
			if ((direction != "NE")&&(direction != "NW"))
			{
				if (state == "NONE")
				{
					this.setFrameSequence(walkFrames);
					needsSequence = false;
				}
			}
			else
			{
				if (state == "NONE")
				{
					this.setFrameSequence(upFrames);
					needsSequence = false;
				}
			}
			
			if (state != "NONE")
			{
				// needsSequence stays true while state is not NONE, so the action sequence is set
				// again on every draw.
				this.setFrameSequence(actionFrames);
			}
		}

		if ((direction == "SE")||(direction == "NE"))
		{
			this.setTransform(Sprite.TRANS_NONE);
		}
		else
		{
			this.setTransform(Sprite.TRANS_MIRROR);
		}

		// setFrameSequence restarts at frame 0, so this restores the index read above.
		this.setFrame(frame);

		if (name == "player")
		{
			this.setPosition(GameState.playerScreenX, GameState.playerScreenY);
		}
		else
		{
			// The frame's left edge sits 12 pixels left of x and its bottom 6 below y: a frame 32
			// pixels high at y=100 gets its top at 74.
			this.setPosition(x-12,y-this.getHeight()+6);
		}
		
		this.paint(g);

		this.nextFrame();
	}
	
	public final void setDirection(int directionCode)
	{
		switch(directionCode)
		{
		case 0:
			this.direction = "SW";
			break;
		case 1:
			this.direction = "SE";
			break;
		case 2:
			this.direction = "NE";
			break;
		case 3:
			this.direction = "NW";
			break;
		}
	}
	
	public final void computeTargetTile()
	{
		targetCol = col;
		targetRow = row;
		// From column 5, row 3, NE gives (5, 2); a null direction keeps the sprite's own tile.
		if (direction == "NE") targetRow = (short)(row - 1);
		else if (direction == "NW") targetCol = (short)(col - 1);
		else if (direction == "SE") targetCol = (short)(col+1);
		else if (direction == "SW") targetRow = (short)(row+1);
	}
	
	// advances one step of the walk; the sprite takes its next tile in the tile map on the way
	public final void move()
	{
		// Counter values 3, 2, 1 give offsets (8,4), (4,2), (0,0); any other value keeps the last
		// offsets.
		switch (GameState.moveCounter)
		{
		case 1:
			GameState.moveOffsetX = 0;
			GameState.moveOffsetY = 0;
			break;
		case 2:
			GameState.moveOffsetX = 4;
			GameState.moveOffsetY = 2;
			break;
		case 3:
			GameState.moveOffsetX = 8;
			GameState.moveOffsetY = 4;
			break;
		}
		GameState.moveCounter--;
		if (GameState.moveCounter < 0) GameState.moveCounter = 0;
		if (direction == "NW")
		{
			// NW moves the mark on the last call, when the counter reaches 0; other directions
			// move it on the first, from 3 to 2. nextCol and nextRow must already hold the new
			// tile.
			if (GameState.moveCounter == 0)
			{
				GameState.occupancy[row*GameState.mapWidth + col] = 0;
				col = nextCol;
				row = nextRow;
				GameState.occupancy[row*GameState.mapWidth + col] = 1;
			}
		}
		else
		{
			if (GameState.moveCounter == 2)
			{
				GameState.occupancy[row*GameState.mapWidth + col] = 0;
				col = nextCol;
				row = nextRow;
				GameState.occupancy[row*GameState.mapWidth + col] = 1;
			}
		}
		steps = GameState.moveCounter;
		if (GameState.moveCounter != 0)
		{
			if (direction == "NE")
			{
				// y - 2y is -y: NE flips y, NW flips both, SW flips x, SE flips neither.
				GameState.moveOffsetY -= (GameState.moveOffsetY << 1); // * (-1)
			}
			else if (direction == "NW")
			{
				GameState.moveOffsetX -= (GameState.moveOffsetX << 1);
				GameState.moveOffsetY -= (GameState.moveOffsetY << 1); // * (-1)
			}
			else if (direction == "SW")
			{
				GameState.moveOffsetX -= (GameState.moveOffsetX << 1); // * (-1)
			}
		}
	}
	
	public String toString() {
		return name;
	}
}
