package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Guard on the isometric grid. Its type is 3 to 8 for the normal types and 20 once converted.
 * applyStats loads the animation frames and stats for whatever type holds.
 */
public final class Guard extends GridSprite
{
    public short health;                                        //indica la vida del guardia
    public int range;                                           //indica cuantos mosaicos mira el guardia
    public short previousType;                                  //indica el tipo al que vuelve el guardia si fue convertido
    private int[] shootFrames;                                  //cuadros a usar dependiendo de la direccion de fuego
    private int[] shootBackFrames;
	private static final int[] southWalkFrames = {0, 1, 2};     //cuadros a usar dependiendo de la direccion de movimiento y estado
	private static final int[] northWalkFrames = {3, 4, 5};
	private static final int[] attackFrames = {2, 2, 2};
	private static final int[] attackBackFrames = {5, 5, 5};
    private static final int[] demonSouthFrames = {0, 1, 0};
    private static final int[] demonNorthFrames = {2, 3, 2};
    private static final int[] demonShootBackFrames = {2, 3, 2};
    private static final int[] demonShootFrames = {0, 1, 0};
    private static final int[] convertedSouthFrames = {4, 5, 4};
    private static final int[] convertedNorthFrames = {6, 7, 6};
	private static final int[] hitFramesLow = {0, 0, 0};
	private static final int[] hitFramesHigh = {1, 1, 1};
    private static final int[] convertingFrames = {2, 2, 2};
    private int lastDecisionTime = (int) System.currentTimeMillis();    //momento en que tomo la ultima decision
    private int moveDelay = (int) System.currentTimeMillis();           //numero de segundos que espera el guardia antes de empezar a caminar
    private int fireCooldown;                                           //tiempo que tarda el guardia (en segundos) en tomar una decision
    private int burstSize;                                              //cantidad de pasos de cada tanda de movimiento
    public int burstRemaining;                                          //pasos que le quedan al guardia en la tanda actual
    private int lastFireTime = (int) System.currentTimeMillis();        //ultimo momento en que disparo o termino de caminar el guardia
    private int convertStartTime = (int) System.currentTimeMillis();
    private int convertTimer;
	
	/**
	 * spawn holds [0] type, [1] col, [2] row and [3] direction. When there are more than 4
	 * entries, [3] is also read as saved health and [4] as the previous type.
	 */
	public Guard(Image img, int frameWidth, int frameHeight, short[] spawn, int index)
	{
		super(img, frameWidth, frameHeight);
		
		//define el pixel de referencia del sprite
		defineReferencePixel(15, 21);
		super.type  = spawn[0];
		// Must run before burstRemaining is set, since burstSize is only assigned in applyStats.
		// It also sets health, which a saved value below may overwrite.
		applyStats();
		super.col = spawn[1];
		super.row = spawn[2];
        setDirection(spawn[3]);
		
		//empieza con la tanda de pasos completa
		burstRemaining = burstSize;
		
		//asigna el identificador al indice del vector de guardias
		this.name = "n_" + index;
        actionFrames = shootFrames;
        // -1 means no conversion countdown is running.
        convertTimer = -1;

        //guarda el tipo anterior y vida de los convertidos
        if(spawn.length == 4)
        {
            this.previousType = super.type;
        }
        else
        {
            // A zero or negative previous type falls back to the type in spawn[0].
            if(spawn[4] > 0)
            {
                this.previousType = spawn[4];
            }
            else
            {
                this.previousType = spawn[0];
            }

            // A zero or negative saved health keeps the value applyStats set.
            if(spawn[3] > 0)
            {
                this.health = spawn[3];
            }
        }
	}
	
    //verifica el tipo del guardia y el cuadro de animacion que le corresponde
    public final void update()
    {
        // Negative milliseconds since conversion, for example -31000 after 31 s. Truncating both
        // times to int still gives the right difference while the gap stays below about 24 days.
        int convertedTime = convertStartTime - (int) System.currentTimeMillis();

        // Converted guards whose previous type is below 7 revert after more than 30 s. Types 7 and
        // 8 stay converted. The return skips the rest of this update.
        if(type == 20 && convertedTime < -30000 && previousType < 7)
        {
            //revierte a su tipo original
            type = previousType;
            applyStats();
            return;
        }

        //cuenta regresiva de la conversion
        if(convertTimer == 1)
        {
            convertTimer--;
            steps = 1;
        }
        else if(convertTimer == 0)
        {
            convertTimer = -1;

            if(type >= 3)
            {
                //se vuelve convertido
                type = 20;
                applyStats();
                needsSequence = true;
            }
        }

        //simula animacion cada frame de tiempo
        steps--;
        if(steps < 0)
        {
            steps = 0;
        }

        //solo cuando no quedan pasos de animacion pendientes
        if(steps != 0)
        {
            return;
        }

        // Compared against -fireCooldown*1000, so a cooldown of 6 needs more than 6000 ms since
        // the last decision.
        int decisionTime = lastDecisionTime - (int) System.currentTimeMillis();

        //si el jugador esta a la vista y ya paso el tiempo de espera intenta disparar
        if(state == "NONE" && type != 20 && decisionTime < -fireCooldown*1000 && hasLineOfSight())
        {
            //la probabilidad de disparar depende de la dificultad del juego
            switch(GameState.level)
            {
                case 1:
                    if(GameState.randomInt(0, 8) != 0) return;
                    break;
                case 2:
                    if(GameState.randomInt(0, 7) != 0) return;
                    break;
                case 3:
                    if(GameState.randomInt(0, 6) != 0) return;
                    break;
                case 4:
                    if(GameState.randomInt(0, 5) != 0) return;
                    break;
            }

            // Must come before the frame choice, because the shooting frames depend on the new
            // direction.
            faceTarget();
            state = "FIRE";
            if(direction == "NE" || direction == "NW")
            {
                actionFrames = shootBackFrames;
            }
            else
            {
                actionFrames = shootFrames;
            }
            needsSequence = true;
            // Resets both clocks, so the guard waits moveDelay before walking and fireCooldown
            // before deciding to fire again.
            this.lastFireTime = (int) System.currentTimeMillis();
            this.lastDecisionTime = this.lastFireTime;
        }
        else
        //si no tiene una intencion de disparar se mueve
        {
            boolean moved = false;
            int tries = 0;
            int fireTime = lastFireTime - (int) System.currentTimeMillis();

            //restaura los valores de su tipo conservando la vida del guardia
            if(state != "NONE")
            {
                short health = this.health;
                applyStats();
                this.health = health;
                state = "NONE";
                needsSequence = true;
            }

            //espera moveDelay segundos antes de caminar
            if(fireTime < -moveDelay*1000)
            {
                //siempre que se reinicie la cuenta de pasos se cambia de direccion
                if(burstRemaining == burstSize)
                {
                    chooseDirection();
                }

                // The last count of each burst is spent waiting, not moving, so a burst of 10
                // gives 9 moves.
                burstRemaining--;

                //si ya dio todos los pasos de la tanda el guardia vuelve a esperar
                if(burstRemaining == 0)
                {
                    this.lastFireTime = (int) System.currentTimeMillis();
                    burstRemaining = burstSize;
                    northWaited = false;
                    return;
                }
                
                // Up to 4 tries. Each failure picks a random direction that may repeat, so the
                // guard can stay put this tick.
                while(moved == false && tries < 4)
                {
                    tries++;

                    this.computeTargetTile();

                    if(canMove() == true)
                    {
                        //hacia el norte espera un ciclo antes de cambiar de casilla
                        if((direction == "NW" || direction == "NE") && !northWaited)
                        {
                            northWaited = true;
                        }
                        else
                        {
                            // Occupancy 0 is empty and 2 is a guard. The old cell is cleared
                            // before the new one is marked.
                            GameState.occupancy[(row * GameState.mapWidth) + col] = 0;
                            col = targetCol;
                            row = targetRow;
                            GameState.occupancy[(row * GameState.mapWidth) + col] = 2;
                        }
                        // Three animation ticks, matching the three offset cases used when the
                        // guard is drawn.
                        steps = 3;
                        moved = true;
                    }
                    else
                    {
                        //prueba otra direccion
                        chooseDirection();
                        continue;
                    }
                }
            }
        }
    }
	
    //resumen de reglas que definen si el guardia puede moverse a otra casilla
	private boolean canMove()
    {
        byte cellBeyond = 0;
        short newTile = 0;

        if(direction == "NW")
        {
            // At the map edge the cell beyond is not checked, so cellBeyond stays 0.
            if(targetCol > 0)
            {
                cellBeyond = GameState.occupancy[(targetRow * GameState.mapWidth) + (targetCol - 1)];
            }
        }
        else if(direction == "SE")
        {
            if(targetCol < GameState.mapWidth - 1)
            {
                cellBeyond = GameState.occupancy[(targetRow * GameState.mapWidth) + (targetCol + 1)];
            }
        }
        else if(direction == "NE")
        {
            if(targetRow > 0)
            {
                cellBeyond = GameState.occupancy[((targetRow - 1) * GameState.mapWidth) + targetCol];
            }
        }
        else if(direction == "SW")
        {
            if(targetRow < GameState.mapHeight - 1)
            {
                cellBeyond = GameState.occupancy[((targetRow + 1) * GameState.mapWidth) + targetCol];
            }
        }

        //no se puede mover si la casilla destino o la contigua en esa direccion estan ocupadas
        if(GameState.occupancy[(targetRow * GameState.mapWidth) + targetCol] != 0 || cellBeyond != 0)
        {
            return false;
        }

        //no se puede mover a casillas diferentes de piso
        newTile = SceneRenderer.tileAt(targetCol, targetRow);

        if(direction == "NW")
        {
            newTile = SceneRenderer.tileAt(targetCol - 1, targetRow);
        }
        else if(direction == "NE")
        {
            newTile = SceneRenderer.tileAt(targetCol, targetRow - 1);
        }

        // Floor tiles are 49 to 61. tileAt returns -1 off the map, which also fails here.
        if(newTile < 49 || newTile > 61) return false;

        //si nada le impide la entrada puede avanzar
        return true;
    }
	
    //verifica si la casilla donde se encuentra el jugador esta a la vista
    private boolean hasLineOfSight()
	{
		int halfWay;
        byte occupier = 0;
        
		boolean visible = false;
		
		//el jugador debe estar sobre la misma fila que el guardia
		if(row == GameState.player.row)
		{
			//que el guardia tenga la distancia de vision requerida
			if(Math.abs(col - GameState.player.col) <= range)
			{
				visible = true;
				
				if(col > GameState.player.col)
				{
					halfWay = col - 1;
					
					while(halfWay >= GameState.player.col)
					{
						occupier = GameState.occupancy[(row * GameState.mapWidth) + halfWay];
						
						if(occupier > 1)
						{
							return false;
						}
						
						short tile = SceneRenderer.tileAt(halfWay, row);
						
						//la vista se corta en cuanto encuentra un mosaico diferente a un piso
						if(tile < 49 || tile > 61)
						{
							return false;
						}
						halfWay--;
					}
				}
				else
				{
					halfWay = col + 1;
					
					while(halfWay <= GameState.player.col)
					{
						occupier = GameState.occupancy[(row * GameState.mapWidth) + halfWay];
						
						if(occupier > 1)
						{
							return false;
						}
						
						short tile = SceneRenderer.tileAt(halfWay, row);
						
						//la vista se corta en cuanto encuentra un mosaico diferente a un piso
						if(tile < 49 || tile > 61)
						{
							return false;
						}
						halfWay++;
					}
				}
			}
		}
		else 
		{
			//o sobre la misma columna
			if(col == GameState.player.col)
			{
                if(Math.abs(row - GameState.player.row) <= range)
                {
                    visible = true;

                    if(row > GameState.player.row)
                    {
                        halfWay = row - 1;

                        while(GameState.player.row <= halfWay)
                        {
                            occupier = GameState.occupancy[(halfWay * GameState.mapWidth) + col];

                            if(occupier > 1)
                            {
                                return false;
                            }

                            short tile = SceneRenderer.tileAt(col, halfWay);

                            //la vista se corta en cuanto encuentra un mosaico diferente a un piso
                            if(tile < 49 || tile > 61)
                            {
                                return false;
                            }
                            halfWay--;
                        }
                    }
                    else
                    {
                        halfWay = row + 1;

                        while(GameState.player.row >= halfWay)
                        {
                            occupier = GameState.occupancy[(halfWay * GameState.mapWidth) + col];

                            if(occupier > 1)
                            {
                                return false;
                            }

                            short tile = SceneRenderer.tileAt(col, halfWay);


                            //la vista se corta en cuanto encuentra un mosaico diferente a un piso
                            if(tile < 49 || tile > 61)
                            {
                                return false;
                            }
                            halfWay++;
                        }
                    }
                }
			}
		}
		
		// visible is set only after the range check passed. Any blocked cell has already returned
		// false.
		return visible;
	}
	
    //selecciona una direccion al azar
    private void chooseDirection()
    {
        String previousDirection = direction;
        
        //set the direction for a sprite to take
        int newDirection = GameState.randomInt(0, 3);

        if(newDirection == 0)
        {
            direction = "NE";
        }
        else if(newDirection == 1)
        {
            direction = "SE";
        }
        else if(newDirection == 2)
        {
            direction = "SW";
        }
        else if(newDirection == 3)
        {
            direction = "NW";
        }

        if(previousDirection != direction)
        {
            needsSequence = true;
        }
    }

    //define en que direccion mira el guardia respecto al jugador
    private void faceTarget()
    {
        if(this.col < GameState.player.col)
        {
            direction = "SE";
        }
        else if(this.col > GameState.player.col)
        {
            direction = "NW";
        }
        else if(this.row < GameState.player.row)
        {
            direction = "SW";
        }
        else if(this.row > GameState.player.row)
        {
            direction = "NE";
        }
    }

    //aplica el daño recibido por el guardia
    public final void takeDamage(int damageValue)
    {
        Image hitSheet = null;

        health -= damageValue;

        if(health <= 0 && type != 20)
        {
            //marca la derrota del jefe final (tipo 7 en dificultad 1 2 3, tipo 8 en dificultad 4)
            if((GameState.level < 4 && type == 7) || (GameState.level == 4 && type == 8))
            {
                // Marks the final boss: type 7 on difficulties 1 to 3, type 8 on difficulty 4.
                GameState.goalFlag = 1;
            }
            actionFrames = convertingFrames;
            convertTimer = 1;
            state = "CONVERT";
            needsSequence = true;
            // Starts the 30 s clock that update uses to revert the guard.
            convertStartTime = (int) System.currentTimeMillis();
            GameState.spawnRequested = true;
        }
        else
        {
            // Types 7 and up use the other hit frame.
            if(type >= 7)
            {
                actionFrames = hitFramesHigh;
            }
            else
            {
                actionFrames = hitFramesLow;
            }
            state = "HIT";
        }

        // The hit sheet is loaded on every hit. A load failure is only printed.
        try
        {
            hitSheet = Image.createImage("/resources/hit_convert_Sprite.png");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        setImage(hitSheet, 30, 42);
    }

    //da valores al guardia dependiendo de su tipo
    private void applyStats()
    {
        switch(type)
        {
            case 3:
                walkFrames = southWalkFrames;
                upFrames = northWalkFrames;
                shootBackFrames = attackBackFrames;
                shootFrames = attackFrames;
                range = 5;
                fireCooldown = 6;
                moveDelay = 5;
                burstSize = 10;
                health = 5;
                setImage(GameState.type3Image, 30, 42);
                break;

            case 4:
                walkFrames = southWalkFrames;
                upFrames = northWalkFrames;
                shootBackFrames = attackBackFrames;
                shootFrames = attackFrames;
                range = 5;
                fireCooldown = 6;
                moveDelay = 4;
                burstSize = 15;
                health = 10;
                setImage(GameState.type4Image, 30, 42);
                break;

            case 5:
                walkFrames = southWalkFrames;
                upFrames = northWalkFrames;
                shootBackFrames = attackBackFrames;
                shootFrames = attackFrames;
                range = 6;
                fireCooldown = 5;
                moveDelay = 4;
                burstSize = 12;
                health = 15;
                setImage(GameState.type5Image, 30, 42);
                break;

            case 6:
                walkFrames = southWalkFrames;
                upFrames = northWalkFrames;
                shootBackFrames = attackBackFrames;
                shootFrames = attackFrames;
                range = 8;
                fireCooldown = 5;
                moveDelay = 3;
                burstSize = 10;
                health = 20;
                setImage(GameState.type6Image, 30, 42);
                break;

            case 7:
                walkFrames = demonSouthFrames;
                upFrames = demonNorthFrames;
                shootBackFrames = demonShootBackFrames;
                shootFrames = demonShootFrames;
                range = 7;
                fireCooldown = 4;
                moveDelay = 2;
                burstSize = 10;
                // Type 7 health depends on difficulty: 35 on difficulty 1, otherwise 55.
                if(GameState.level == 1)
                {
                    health = 35;
                }
                else
                {
                    health = 55;
                }
                setImage(GameState.type7Image, 30, 42);
                break;

            case 8:
                walkFrames = southWalkFrames;
                upFrames = northWalkFrames;
                shootBackFrames = attackBackFrames;
                shootFrames = attackFrames;
                range = 10;
                fireCooldown = 4;
                moveDelay = 2;
                burstSize = 12;
                health = 80;
                setImage(GameState.type8Image, 30, 42);
                break;

            case 20:
                walkFrames = convertedSouthFrames;
                upFrames = convertedNorthFrames;
                range = 0;
                fireCooldown = 0;
                moveDelay = 0;
                burstSize = 15;
                health = 5;
                setImage(GameState.type7Image, 30, 42);
                break;
        }
    }
}
