/*
 * Models a short-lived monster that walks one grid tile per tick across the map shared through
 * GameState. The constructor picks damage and animation frames from the kind and the current
 * level, then places the monster on the tile next to a start tile in its direction. Each tick
 * either moves it ahead, marking its new cell with occupancy code 3, or ends it. It ends when its
 * tick count reaches its lifetime or its way is blocked: it then clears its cell and drops the
 * first GameState.projectiles entry on its tile. Blocking contacts damage guards or the player, or
 * clear another code-3 occupant.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Monster extends GridSprite {
  /**
   * Each monster keeps its own kind and attackPower.
   */
  public int kind;

  /**
   * Damage passed to takeDamage on a guard or the player. Only configure sets it, so it stays 0
   * for a kind outside 0 to 8.
   */
  public int attackPower;

  /**
   * Tick count at which tick ends the monster instead of moving it.
   */
  public int lifetime;

  /**
   * Ticks taken so far. It is compared with lifetime both for ending and for the side-probe window
   * in canMoveAhead.
   */
  public int ticks;

  public Monster(Image image,
                 int frameWidth,
                 int frameHeight,
                 int monsterKind,
                 short baseCol,
                 short baseRow,
                 String direction,
                 int lifetime) {
    super(image, frameWidth, frameHeight);
    super.defineReferencePixel(9, 9);
    this.lifetime = lifetime;
    ticks = 0;
    super.direction = direction;
    kind = monsterKind;

    // configure reads kind, set just above. It must run before setFrameSequence because it chooses
    // walkFrames.
    this.configure();

    super.setFrameSequence(super.walkFrames);

    // direction must already be set because applyDirection reads it. A direction matching none of
    // the four cases leaves col and row untouched by this call.
    this.applyDirection(baseCol, baseRow);
  }

  // Places the monster on the tile next to the given one, in its direction.
  private void applyDirection(short baseCol, short baseRow) {
    // For example, base tile (col 4, row 6) gives (5, 6) for SE and (4, 7) for SW.
    if (super.direction == "SW") {
      super.col = baseCol;
      super.row = (short) (baseRow + 1);
    } else if (super.direction == "NW") {
      super.col = (short) (baseCol - 1);
      super.row = baseRow;
    } else if (super.direction == "SE") {
      super.col = (short) (baseCol + 1);
      super.row = baseRow;
    } else if (super.direction == "NE") {
      super.col = baseCol;
      super.row = (short) (baseRow - 1);
    }
  }

  /**
   * Called once per game step. On the step where ticks equals lifetime, it clears its own cell and
   * removes the first projectiles entry on its tile. Otherwise it tries to step to the target
   * tile, and on failure it removes itself the same way.
   */
  public final void tick() {
    this.ticks++;

    if (this.ticks == this.lifetime) {
      GameState.occupancy[super.row * GameState.mapWidth + super.col] = 0;

      // Only 5 slots are searched, and setting i to 5 stops the loop after the first match.
      for (int i = 0; i < 5; i++) {
        if (GameState.projectiles[i] != null &&
            GameState.projectiles[i].col == super.col &&
            GameState.projectiles[i].row == super.row) {
          GameState.projectiles[i] = null;
          i = 5;
        }
      }

      GameState.occupancy[super.row * GameState.mapWidth + super.col] = 0;
    } else {
      super.computeTargetTile();

      if (this.canMoveAhead()) {
        // The old cell is cleared before col and row change, because both cell indexes are
        // computed from them.
        GameState.occupancy[super.row * GameState.mapWidth + super.col] = 0;
        super.col = super.targetCol;
        super.row = super.targetRow;
        GameState.occupancy[super.row * GameState.mapWidth + super.col] = 3;
      } else {
        for (int i = 0; i < 5; i++) {
          if (GameState.projectiles[i] != null &&
              GameState.projectiles[i].col == super.col &&
              GameState.projectiles[i].row == super.row) {
            GameState.projectiles[i] = null;
            i = 5;
          }
        }

        GameState.occupancy[super.row * GameState.mapWidth + super.col] = 0;
      }
    }
  }

  // Occupancy codes: 1 = player, 2 = guard, 3 = monster.
  private boolean canMoveAhead() {
    // The low bounds are strict, so a target in column 0 or row 0 counts as blocked. Within
    // bounds, any occupied target blocks the move once its contact effect has run.
    if (super.targetCol > 0 && super.targetRow > 0 &&
        super.targetCol < GameState.mapWidth &&
        super.targetRow < GameState.mapHeight) {
      // Kinds 0 and 1 also probe the side tiles for the first 60% of their lifetime. For example,
      // lifetime 50 gives ticks up to 30. The move stops only when a guard is hit there, because
      // hitGuardBeside returns non-zero only for code 2.
      if (kind < 2 && this.ticks <= this.lifetime * 60 / 100 &&
          this.hitGuardBeside() != 0) {
        return false;
      } else {
        byte occupant;
        if ((occupant = GameState.occupancy[super.targetRow * GameState.mapWidth +
                                            super.targetCol]) != 0) {
          if (occupant == 2) {
            for (int i = 0; i < 14; i++) {
              if (GameState.guards[i].col == super.targetCol &&
                  GameState.guards[i].row == super.targetRow) {
                GameState.guards[i].takeDamage(attackPower);
                i = 14;
              }
            }
          } else if (occupant == 1) {
            // A shell absorbs one hit in place of damage and is used up.
            if (GameState.player.hasShell == 1) {
              GameState.player.hasShell = 0;
            } else {
              GameState.player.takeDamage(attackPower);
            }
          } else if (occupant == 3) {
            // Meeting another code-3 cell clears that cell and its projectiles entry, but this
            // monster still stops.
            for (int i = 0; i < 5; i++) {
              if (GameState.projectiles[i] != null &&
                  GameState.projectiles[i].col == super.targetCol &&
                  GameState.projectiles[i].row == super.targetRow) {
                GameState.occupancy[super.targetRow * GameState.mapWidth +
                                    super.targetCol] = 0;
                GameState.projectiles[i] = null;
                i = 5;
              }
            }
          }

          return false;
        } else {
          int index = 0;
          short tile;
          // An empty target is passable only when its tile id lies in 49 to 61 inclusive. For
          // example, 48 or 62 blocks.
          if ((tile =
               SceneRenderer.tileAt(super.targetCol, super.targetRow)) >= 49 &&
              tile <= 61) {
            return true;
          } else {
            return false;
          }
        }
      }
    } else {
      return false;
    }
  }

  // Checks the target tile and its two side neighbours; damages a guard found
  // there and returns its occupancy code, or 0 if nothing relevant was hit.
  private byte hitGuardBeside() {
    byte occupant = 0;
    int hitCol = super.targetCol;
    int hitRow = super.targetRow;
    // For SE and NW the sides are the rows above and below the target. For example, with target
    // (5, 7), empty cells at (5, 7) and (5, 6), and a guard at (5, 8), hitRow becomes 8 and that
    // guard is damaged.
    if (super.direction == "SE" || super.direction == "NW") {
      if ((occupant = GameState.occupancy[super.targetRow * GameState.mapWidth +
                                          super.targetCol]) == 0) {
        if ((occupant =
             GameState.occupancy[(super.targetRow - 1) * GameState.mapWidth +
                                 super.targetCol]) == 0) {
          if ((occupant =
               GameState.occupancy[(super.targetRow + 1) *
                                   GameState.mapWidth +
                                   super.targetCol]) != 0) {
            hitRow = super.targetRow + 1;
          }
        } else {
          hitRow = super.targetRow - 1;
        }
      }
    } else if ((super.direction == "SW" || super.direction == "NE") &&
               (occupant = GameState.occupancy[super.targetRow * GameState.mapWidth +
                                               super.targetCol]) == 0) {
      if ((occupant = GameState.occupancy[super.targetRow * GameState.mapWidth +
                                          super.targetCol - 1]) == 0) {
        if ((occupant = GameState.occupancy[super.targetRow * GameState.mapWidth +
                                            super.targetCol + 1]) != 0) {
          hitCol = super.targetCol + 1;
        }
      } else {
        hitCol = super.targetCol - 1;
      }
    }

    // Any occupant other than a guard is reported as 0, so the caller goes on to its own check of
    // the target cell.
    if (occupant != 0) {
      if (occupant == 2) {
        // Searches the 14 guard slots for the guard at the hit tile and damages only the first
        // match.
        for (int i = 0; i < 14; i++) {
          if (GameState.guards[i].col == hitCol &&
              GameState.guards[i].row == hitRow) {
            GameState.guards[i].takeDamage(attackPower);
            i = 14;
          }
        }
      } else {
        occupant = 0;
      }
    }

    return occupant;
  }

  /**
   * Frame index lists for the sprite. configure picks one walk set and one up set per kind.
   */
  private static final int[] type0Frames = new int[]{0, 0, 0};

  private static final int[] type0UpFrames = new int[]{1, 1, 1};

  private static final int[] type1Frames = new int[]{5};

  private static final int[] type1UpFrames = new int[]{6};

  private static final int[] type2Frames = new int[]{2};

  private static final int[] type2UpFrames = new int[]{3};

  private static final int[] type3Frames = new int[]{11, 11, 11};

  private static final int[] type3UpFrames = new int[]{12, 12, 12};

  private static final int[] type4Frames = new int[]{13, 13, 13};

  private static final int[] type4UpFrames = new int[]{14, 14, 14};

  private static final int[] type5Frames = new int[]{16, 16, 16};

  private static final int[] type5UpFrames = new int[]{17, 17, 17};

  private static final int[] type7Frames = new int[]{15, 15, 15};

  private static final int[] type7UpFrames = new int[]{15, 15, 15};

  private static final int[] type6Frames = new int[]{8, 8, 8};

  private static final int[] type6UpFrames = new int[]{7, 7, 7};

  /**
   * Sets damage, frames and name from kind. Kinds 0 and 1 scale damage with GameState.level; for
   * example, kind 1 at level 4 falls into the level-3-or-above case and gets 20.
   */
  private void configure() {
    switch (kind) {
      case 0:
        // A level below 1 leaves attackPower at 0.
        if (GameState.level == 1) {
          attackPower = 5;
        } else if (GameState.level == 2) {
          attackPower = 10;
        } else if (GameState.level >= 3) {
          attackPower = 15;
        }

        super.walkFrames = type0Frames;
        super.upFrames = type0UpFrames;
        super.name = "w_10";
        break;
      case 1:
        if (GameState.level == 1) {
          attackPower = 10;
        } else if (GameState.level == 2) {
          attackPower = 15;
        } else if (GameState.level >= 3) {
          attackPower = 20;
        }

        super.walkFrames = type1Frames;
        super.upFrames = type1UpFrames;
        super.name = "w_11";
        break;
      case 2:
        super.walkFrames = type2Frames;
        super.upFrames = type2UpFrames;
        super.name = "w_12";
        attackPower = 50;
        break;
      // Kinds 3 to 8 do not set name.
      case 3:
        super.walkFrames = type3Frames;
        super.upFrames = type3UpFrames;
        attackPower = 5;
        break;
      case 4:
        super.walkFrames = type4Frames;
        super.upFrames = type4UpFrames;
        attackPower = 8;
        break;
      case 5:
        super.walkFrames = type5Frames;
        super.upFrames = type5UpFrames;
        attackPower = 12;
        break;
      case 6:
        super.walkFrames = type6Frames;
        super.upFrames = type6UpFrames;
        attackPower = 16;
        break;
      case 7:
        super.walkFrames = type7Frames;
        super.upFrames = type7UpFrames;
        attackPower = 20;
        break;
      case 8:
        // Kind 8 reuses kind 2's frames but does 25 damage instead of 50.
        super.walkFrames = type2Frames;
        super.upFrames = type2UpFrames;
        attackPower = 25;
        break;
      default:
        break;
    }
  }
}
