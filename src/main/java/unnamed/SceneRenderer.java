package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the isometric map and its occupants. It works through shared static fields, so one call
 * must finish before the next starts.
 */
public final class SceneRenderer
{
    public static int cellX;                             //coordenada inicial en el mapa de mosaicos x
    public static int cellY;                             //coordenada inicial en el mapa de mosaicos y
    public static int rowCount;                          //numero de filas de mosaicos en pantalla
    public static int colCount;                          //numero de columnas de mosaicos en pantalla
    public static int tileX;                             //cada una de las coordenadas de mosaicos que estoy iterando
    public static int tileY;
    public static int rowShiftX = -24;                   //corrimiento por fila
    public static int tileOriginY = -12;                 //y inicial de los mosaicos
    public static int tileScreenX = 0;                   //coordenadas de pantalla
    public static int tileScreenY = 0;
    public static int spriteOffsetX = 0;                 //desplazamiento de los objetos en movimiento
    public static int spriteOffsetY = 0;
    public static int tileIndex = 0;                     //tipo de mosaico
    public static byte cellOccupant = 0;                 //objeto que ocupa la celda en que estoy iterando
	
    //dibuja el mapa en pantalla (mosaicos)
    public static void drawMap(Graphics g)
    {
        // Runs once per mapDirty flag. It sets three cells, chosen by difficulty, to tile 53,
        // which lies in the floor range.
        if(GameState.mapDirty == 1)
        {
            GameState.mapDirty = 0;

            if(GameState.level == 3)
            {
                GameState.tileData[1789] = 53;
                GameState.tileData[1790] = 53;
                GameState.tileData[1791] = 53;
            }
            else
            {
                GameState.tileData[2314] = 53;
                GameState.tileData[2315] = 53;
                GameState.tileData[2316] = 53;
            }
        }

        //borra la pantalla anterior
        g.setColor(0x00000000);
        // The bottom 18 px of the screen are left undrawn.
        g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight - 18);
        
        //la pantalla empieza como si fuese a centrar al jugador
        cellX = GameState.player.nextCol - GameState.viewColOffset;
        cellY = GameState.player.nextRow - GameState.viewRowOffset;
        // The row count comes from viewRows and the column count from viewCols.
        rowCount = GameState.viewRows;
        colCount = GameState.viewCols;
        
        //dibuja los mosaicos fila por fila
        for(int rowNum = 0; rowNum < rowCount; rowNum++)
        {
            //dibuja las filas impares
            if(rowNum % 2 == 0)
            {
                cellX++;
                colCount--;
                rowShiftX = 0;
            }
            //dibuja las filas pares
            else
            {
                cellY++;
                colCount++;
                rowShiftX = -12;
            }

            //reinicia el contador de columnas a dibujar
            tileX = cellX;
            tileY = cellY;

            for(int colNum = 0; colNum < colCount; colNum++)
            {
                //calcula la posicion en pantalla del mosaico
                tileScreenY = tileOriginY + (6 * rowNum) + GameState.moveOffsetY;
                tileScreenX = rowShiftX + (24 * colNum) + GameState.moveOffsetX;

                // Off-map cells are skipped, but tileX and tileY still advance below.
                if(tileX >= 0 && tileX < GameState.mapWidth && tileY >= 0 && tileY < GameState.mapHeight)
                {
                    //consigue el indice del mosaico a dibujar
                    tileIndex = GameState.tileData[(tileY * GameState.mapWidth) + tileX] - 49;

                    // Values below 49 draw nothing, and neither do their occupants.
                    if(tileIndex >= 0)
                    {
                        g.drawImage(GameState.tileImages[tileIndex], tileScreenX, tileScreenY + 12, Graphics.BOTTOM | Graphics.HCENTER);
                        cellOccupant = GameState.occupancy[(tileY * GameState.mapWidth) + tileX];

                        if(cellOccupant != 0)
                        {
                            SceneRenderer.drawCellObjects(g, tileX, tileY, tileScreenX, tileScreenY);
                        }
                    }
                }
                //transforma las coordenadas actuales de mosaico para que concuerden con el mapa de pisos
                tileX++;
                tileY--;
            }
        }
    }
	
    //dibuja el objeto que ocupa la celda (jugador, guardia, bala, objeto o especial)
    private static void drawCellObjects(Graphics g, int x, int y, int tx, int ty)
    {
        spriteOffsetX = 0;
        spriteOffsetY = 0;
        
        switch(cellOccupant)
        {
            case 1:
                GameState.player.drawAt(tx, ty, g);
            break;
            
            case 2:
                for(int i = 0; i < 14; i++)
                {
                    try
                    {
                        if(GameState.guards[i] != null)
                        {
                            if(GameState.guards[i].col == x && GameState.guards[i].row == y)
                            {
                                // The guard already sits on its new cell, so for southward moves
                                // it is drawn back toward the old one. With 3 steps left the
                                // offset is -12,-6, shrinking by 4,2 per tick.
                                int guardMovement = GameState.guards[i].steps;
                                
                                if((GameState.guards[i].direction != "NE") && (GameState.guards[i].direction != "NW"))
                                {
                                    switch(guardMovement)
                                    {
                                        case 1:
                                            spriteOffsetX = -4;
                                            spriteOffsetY = -2;
                                        break;
                                        
                                        case 2:
                                            spriteOffsetX = -8;
                                            spriteOffsetY = -4;
                                        break;
                                        
                                        case 3:
                                            spriteOffsetX = -12;
                                            spriteOffsetY = -6;
                                        break;
                                    }
                                    if(guardMovement > 0 && GameState.guards[i].direction == "SW")
                                    {
                                        // a -= a << 1 negates a, for example -12 - (-24) = 12,
                                        // which mirrors x for SW.
                                        spriteOffsetX -= spriteOffsetX << 1;
                                    }
                                }
                                else
                                //hacia el norte solo se desplaza si le quedan pasos en la tanda
                                {
                                    // For northward moves the offset grows as steps fall, from
                                    // 4,-2 to 12,-6. It is applied only while more than one step
                                    // of the burst remains.
                                    if(GameState.guards[i].burstRemaining > 1)
                                    {
                                        switch(guardMovement)
                                        {
                                            case 1:
                                                spriteOffsetX = 12;
                                                spriteOffsetY = -6;
                                            break;
                                            
                                            case 2:
                                                spriteOffsetX = 8;
                                                spriteOffsetY = -4;
                                            break;
                                            
                                            case 3:
                                                spriteOffsetX = 4;
                                                spriteOffsetY = -2;
                                            break;
                                        }
										if(guardMovement > 0 && GameState.guards[i].direction == "NW")
                                        {
											spriteOffsetX -= spriteOffsetX << 1;
                                        }

                                    }
                                }

                                GameState.guards[i].drawAt(tx + spriteOffsetX, ty + spriteOffsetY, g);
                                // Ends the loop after the first guard found on this cell.
                                i = 14;
                            }
                        }
                    }
                    catch(Exception ex) {}
                }
            break;

            case 3:
                for(int i = 0; i < 5; i++)
                {
                    if(GameState.projectiles[i] != null)
                    {
                        if(GameState.projectiles[i].col == x && GameState.projectiles[i].row == y)
                        {
                            int shotMovement = GameState.projectiles[i].steps;

                            if(shotMovement == 1)
                            {
                                spriteOffsetX = 12;
                                spriteOffsetY = +6;
                            }
                            else if(shotMovement == 2)
                            {
                                spriteOffsetX = 8;
                                spriteOffsetY = +4;
                            }
                            else if(shotMovement == 3) //start
                            {
                                spriteOffsetX = 4;
                                spriteOffsetY = +2;
                            }

                            // Bullet steps are counted down here, so a bullet animates once per
                            // draw. The offset is picked before the decrement, and mirrored
                            // whenever one was picked.
                            GameState.projectiles[i].steps--;
                            if(GameState.projectiles[i].steps < 0)
                            {
                                GameState.projectiles[i].steps = 0;
                            }

                            if(shotMovement > 0)
                            {
                                if(GameState.projectiles[i].direction == "NE")
                                {
                                    spriteOffsetY -= spriteOffsetY << 1;
                                }
                                else if(GameState.projectiles[i].direction == "NW")
                                {
                                    spriteOffsetX -= spriteOffsetX << 1;
                                    spriteOffsetY -= spriteOffsetY << 1;
                                }
                                else if(GameState.projectiles[i].direction == "SW")
                                {
                                    spriteOffsetX -= spriteOffsetX << 1;
                                }
                            }
                        
                            GameState.projectiles[i].drawAt(tx + spriteOffsetX, ty + spriteOffsetY, g);
                            i = 5;
                        }
                    }
                }
            break;
            
            case 4:
                for(int i = 0; i < 20; i++)
                {
                    // All 20 item slots are read without a null check.
                    if(GameState.pickups[i].col == x && GameState.pickups[i].row == y)
                    {
                        GameState.pickups[i].drawAt(tx, ty, g);
                        i = 20;
                    }
                }
            break;
            
            case 5:
                GameState.arrow.drawAt(tx, ty, g);
            break;
        }
    }

    //genera las imagenes cargadas del archivo 'filename' empezando en el mosaico 'start'
    public static void loadTiles(String filename, int start, int maxTiles)
    {
        int tileSize = 24;
        
        Image sourceImg;
        
        try
        {
            sourceImg = Image.createImage("/resources/" + filename);
            
            GameState.pause();

            for(int offset = start * 4; offset < (start * 4) + (maxTiles * 4); offset += 4)            
            {
                GameState.tileImages[GameState.tileRects[offset] - 49] = GameState.cropImage(sourceImg, GameState.tileRects[offset + 1], GameState.tileRects[offset + 2], tileSize, GameState.tileRects[offset + 3]);
            }
        }
        catch(Exception ex)
        {
            System.out.println("No puedo cargar " + filename + ":" + ex);
        }

        // Runs even when the image failed to load.
        GameState.pause();
    }
    
    //verifica que tipo de objeto se encuentra en los datos del mapa y regresa su valor
    public static short tileAt(int x, int y)
    {
        short result = -1;
        
        if((y * GameState.mapWidth) + x < GameState.cellCount && (y * GameState.mapWidth) + x >= 0)
        {
            result = GameState.tileData[(y * GameState.mapWidth) + x];
        }
        
        return result;
    }
}
