import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class FunChessCanvas extends GameCanvas implements Runnable, CommandListener
{
   public FunChessMidlet midlet;
   public Thread gameThread;
   public int flashFrame;
   public int counter;
   public boolean flashing;
   public boolean burstActive;
   public boolean paused;
   public boolean soundOn;

   /**
    * gameState 4 is in-game play; the other values are screens handled by setScreen.
    */
   private static byte gameState;
   private static int animTick; // Used for timing
   private static boolean isNewGame;
   private static int boardOffsetY;
   private static Image[] pieceImages;

   // Etat general du jeu
   public byte phase = 0;

   private static Image bgImage, bishopImage, cursorImage;
   private static Image[] iconImages;

   private Image[] pieceImages2, boardImages;
   private Image[] effectFrames;

   public int canvasWidth, canvasHeight, maxLives;
   /**
    * Score thresholds. After use, nextSpawnAt advances by 1000, bonusScore by 2000, and
    * nextBonusAt moves to 800 points past the current score.
    */
   public int nextSpawnAt = 1000, nextBonusAt = 800, bonusScore = 2000;
   public boolean isFirstRun;
   public int messageTimer;
   public Image menuImage2, boardImage2, backgroundImage3, gameOverImage, altTileImage, capImage;
   public int freezeTimer;
   public int actionLock = 0;
   public int blinkFrame;
   // largeur d une case du plateau en pixels: tileSize
   public int freeCount, tileSize, boardRows, boardCols, maxMoves;
   public int difficulty;
   public int specialTimer;

   // Positions animees de chaque niveau predefini
   public final short[][][] levelLayouts;
   // Types de bonus possibles pour chaque niveau
   public final byte[][] levelBonusTypes;

   public int bonusTimer;
   public byte command;
   public Random random;
   public int captureCount, stage, bonusCount, score, cursorRow, cursorCol, playerX, playerY;
   public int livesLeft, scoreCounter, comboCounter, direction;
   public boolean isShielded, inputBlocked, awaitingSelection, blocked, canMove, hasTarget, attackReady, frozen;

   private int hoverTileX, hoverTileY;

   // Gestion des 3 fleches
   public int[] flags;

   public int fireX, fireY;

   /**
    * Cell states: 0 and 2 can be taken, 1 is taken, 10 is vanishing and 11 is gone.
    */
   public PieceSpawner[] cells;
   /**
    * Two slots; Movement.xPos is the type code stamped on the board at [yPos][width].
    */
   public Movement[] bonuses;
   public Movement activePowerUp;
   public Soldier player;
   /**
    * top 0 is idle, 1 is smoke and 2 is attacking.
    */
   public Blocker[] enemies;
   /**
    * Indexed [row][column]. 10 marks a free square; pieces are 20, enemies 13, the idle player 12
    * and a power-up 9.
    */
   public byte[][] board;

   private int attackColumn, animFrame, animLimit;
   private byte[] historyCol;
   private byte[] historyRow;
   private byte effectFrame;

   private Image[] animImages;

   public int hueAngle, outroTimer;
   public boolean hasSpare;
   public boolean isVibrating;

   /**
    * Per piece slot: enemyCols is the row, colScores the column (-1 for an empty slot), lastTimes
    * and attackMap the x and y pixels, and offsetX2 and distanceMap the slide progress.
    */
   private int[] enemyCols, colScores, lastTimes, attackMap, offsetX2, distanceMap;

   private byte attackCount, bishopStep, maxRow;
   /**
    * cellFlags: 0 idle, 1 straight step, 2 up-left capture, 3 up-right capture. cellStates holds
    * the taken cell's index, or -1.
    */
   private byte[] cellFlags;
   private byte[] cellStates;

   /**
    * Per-tick update. gameState 0 waits 10 ticks and gameState 2 waits 70 ticks before switching
    * screens. In gameState 4 the phase decides what runs, and every other state does nothing here.
    */
   private void updateGame() {
      switch (gameState) {
         case 0:
                 animTick++;
                 if (animTick > 10) {
                     setScreen((byte) 1);
                 }
                 return;
         case 1:
                 return;
         case 2:
                 animTick++;
                 if (animTick > 70) {
                     setScreen((byte) 3);
                 }
                 return;
         case 4: // GAME

                 // Key -6 only clears isNewGame. Key -7 returns to screen 3 only in phase 0 or 15.
                 // Both reset the command so the phases below never see them.
                 if (command != 0) { // key presses
                     if (command == -6) {
                         if (isNewGame) {
                             isNewGame = false;
                         }
                         command = 0;
                     } else if (command == -7) {
                         if (phase == 0 || phase == 15) {
                             isNewGame = true;
                             setScreen((byte) 3);
                         }
                         command = 0;
                     }
                 } //key presses
                 switch (phase) {
                     case 0: // game normal
                     case 13:
                     case 15:
                         // Nothing in the play logic runs while isNewGame is set.
                         if (!isNewGame) {
                             // Any exception is printed and skips the rest of this tick's game
                             // logic.
                             try {

                                 if (command != 0) {
                                     if (command == 5) { //FIRE
                                         // Placement mode. FIRE accepts the hovered square only
                                         // when canMove shows it is free (10). The new player gets
                                         // power-up type 1-3 in levels 12-14 (12 gives 1) and 0
                                         // otherwise.
                                         if (awaitingSelection) {
                                             cursorRow = hoverTileX;
                                             cursorCol = hoverTileY;

                                             if (canMove) {
                                                awaitingSelection = false;
                                                canMove = false;
                                                hasTarget = true;
                                                animTick = 0;
                                                direction = -1;
                                                int powerUpType = 0;
                                                if (bonusTimer >= 12 && bonusTimer <= 14) {
                                                   powerUpType = 1 + bonusTimer % 12;
                                                }

                                                player = new Soldier(this, cursorRow, cursorCol, 0, powerUpType, difficulty);

                                             }
                                         } else if (canMove && player.state == 0) {
                                             isShielded = true;
                                             for (int i = 0; i <= boardRows + 1; i++) {
                                                 if (cursorRow == cells[i].row && cursorCol == cells[i].col) {
                                                     if (cells[i].state == 0) {
                                                         cells[i].state = 1;
                                                         break;
                                                     } else if (cells[i].state == 1) {
                                                         isShielded = false;
                                                         break;
                                                     }
                                                 }
                                             }
                                             // The move starts: the pixel position comes from the
                                             // tile coordinates and the old square is freed.
                                             if (isShielded) {
                                                 hasTarget = false;
                                                 canMove = false;
                                                 playerX = player.col * tileSize; //position initiale sur l'ecran
                                                 playerY = boardOffsetY + player.row * tileSize;
                                                 board[player.row][player.col] = 10;
                                             }
                                         }

                                     }
                                     if (player != null) {

                                         // The cursor follows the hover square only where the
                                         // player's type can reach it.
                                         if (canReach(player.type, hoverTileX, hoverTileY)) {
                                             cursorRow = hoverTileX;
                                             cursorCol = hoverTileY;
                                             canMove = canReach(player.type, cursorRow, cursorCol);
                                         }
                                     } else {
                                         cursorRow = hoverTileX;
                                         cursorCol = hoverTileY;
                                     }
                                 }
                                 // Outside placement, comboCounter is the cycle clock. While
                                 // inputBlocked is set it climbs until it passes 59, is then
                                 // pinned at 60 and inputBlocked is cleared. The sliding pieces
                                 // further down advance only while inputBlocked is still set.
                                 if (!awaitingSelection) {
                                     if (inputBlocked) {
                                         comboCounter += maxMoves;
                                         if (comboCounter > 59) {
                                             inputBlocked = false;
                                             comboCounter = 60;
                                         }
                                     } else {
                                         comboCounter += maxMoves;

                                         // End of a cycle. comboCounter rises by maxMoves each
                                         // tick, and the cycle gets shorter by 4 per stage.
                                         // Example: stage 2 with maxMoves 3 gives 129 - 8 + 3 =
                                         // 124. When the cycle ends, the board is restamped, every
                                         // idle piece chooses its next step and one enemy may
                                         // start an attack.
                                         if (comboCounter >= (129 - (stage << 2) + maxMoves)) {
                                             comboCounter = 0;
                                             if (!frozen) {
                                                 // Enemies are restamped as 13. An idle enemy is
                                                 // always stamped. Any other enemy except smoke (top
                                                 // 1) is stamped only while the player is not
                                                 // shielded.
                                                 for (byte i = 0; i < attackCount; i++) {
                                                     if (enemies[i] == null) {
                                                         continue;
                                                     }
                                                     if (enemies[i] == null) {
                                                         continue;
                                                     }
                                                     if (enemies[i].top == 0 || (!isShielded && enemies[i].top != 1)) {
                                                         board[enemies[i].row][enemies[i].col] = 13;
                                                     }
                                                 }

                                                 // Scan de la position des pièces
                                                 for (byte j = 0; j < colScores.length; j++) {
                                                     if (colScores[j] > -1) {

                                                         if (cellFlags[j] == 0) {
                                                             board[enemyCols[j]][colScores[j]] = 20;
                                                             lastTimes[j] = colScores[j] * tileSize;
                                                             attackMap[j] = enemyCols[j] * tileSize;
                                                         }
                                                     }
                                                 }
                                                 for (int b = 0; b < 1; b++) {
                                                     if (this.bonuses[b] != null) {
                                                         board[this.bonuses[b].yPos][this.bonuses[b].width] = (byte) this.bonuses[b].xPos;
                                                     }
                                                 }

                                                 if (player != null) { //Joueur
                                                     if (!isShielded && player.state == 0) {
                                                         board[player.row][player.col] = 12;
                                                     }
                                                 }
                                                 // Déplacement des pièces
                                                 if (phase == 0) {
                                                     for (byte k = 0; k < colScores.length; k++) {
                                                         if (colScores[k] > -1) {

                                                             if (cellFlags[k] == 0) {
                                                                 boolean freezStop = false;

                                                                 if (player != null) {

                                                                     if (enemyCols[k] - 1 >= 0 && colScores[k] - 1 >= 0 && board[enemyCols[k] - 1][colScores[k] - 1] == 11) {
                                                                         cellStates[k] = -1;
                                                                         // While shielded, with the cursor on row 0 at this
                                                                         // column, the piece holds its square as 20 instead
                                                                         // of capturing.
                                                                         if (isShielded && 0 == enemyCols[k] - 1 && cursorCol == colScores[k] - 1) {
                                                                             freezStop = true;
                                                                             cellFlags[k] = 0;
                                                                             board[enemyCols[k]][colScores[k]] = 20;
                                                                         } else { //pique diagonale
                                                                             for (byte l = 0; l <= boardRows + 1; l++) {
                                                                                 // A cell's row is shifted by its offset in steps of
                                                                                 // 30, truncated. Example: offset 45 adds 1, and
                                                                                 // offset 29 adds nothing.
                                                                                 int cellRow = cells[l].row + (cells[l].offset / 30);
                                                                                 if (enemyCols[k] - 1 == cellRow && colScores[k] - 1 == cells[l].col) {

                                                                                     // Only cells in state 0 or 2 can be taken. Taking
                                                                                     // one marks it 1, frees the piece's square and keeps
                                                                                     // the cell index in cellStates so it can be released
                                                                                     // when the slide ends.
                                                                                     if (cells[l].state == 0 || cells[l].state == 2) {
                                                                                         cellFlags[k] = 2;
                                                                                         board[enemyCols[k]][colScores[k]] = 10;
                                                                                         cells[l].state = 1;
                                                                                         cellStates[k] = l;

                                                                                     } else {
                                                                                         freezStop = true;
                                                                                     }
                                                                                     break;
                                                                                 }
                                                                             }
                                                                         }
                                                                     } else if (enemyCols[k] - 1 >= 0 && colScores[k] + 1 <= boardCols - 1 && board[enemyCols[k] - 1][colScores[k] + 1] == 11) {
                                                                         cellStates[k] = -1;

                                                                         if (isShielded && 0 == enemyCols[k] - 1 && cursorCol == colScores[k] - 1) {
                                                                             freezStop = true;
                                                                             cellFlags[k] = 0;
                                                                             board[enemyCols[k]][colScores[k]] = 20;
                                                                         } else {
                                                                             for (byte l = 0; l <= boardRows + 1; l++) {
                                                                                 int cellRow = cells[l].row + (cells[l].offset / 30);
                                                                                 if (enemyCols[k] - 1 == cellRow && colScores[k] + 1 == cells[l].col) {
                                                                                     if (cells[l].state == 0 || cells[l].state == 2) {
                                                                                         cellFlags[k] = 3;
                                                                                         board[enemyCols[k]][colScores[k]] = 10;
                                                                                         cells[l].state = 1;
                                                                                         cellStates[k] = l;
                                                                                     } else {
                                                                                         freezStop = true;
                                                                                     }
                                                                                     break;
                                                                                 }
                                                                             }
                                                                         }
                                                                     } else {
                                                                         freezStop = true;
                                                                     }

                                                                     // Straight step. The square one row up must be free
                                                                     // (10). When two rows are left, the square two rows
                                                                     // up must also not hold 11. A step onto the shield
                                                                     // cursor is cancelled and the piece stays put.
                                                                     if (freezStop == true) {
                                                                         if (enemyCols[k] - 2 >= 0) {

                                                                             if (board[enemyCols[k] - 2][colScores[k]] == 10 || board[enemyCols[k] - 2][colScores[k]] != 11) {
                                                                                 if (board[enemyCols[k] - 1][colScores[k]] == 10) {

                                                                                     cellFlags[k] = 1;
                                                                                     board[enemyCols[k]][colScores[k]] = 10;
                                                                                     if (isShielded && cursorRow == enemyCols[k] - 1 && cursorCol == colScores[k]) {
                                                                                         cellFlags[k] = 0;
                                                                                         board[enemyCols[k]][colScores[k]] = 20;
                                                                                     }
                                                                                 }
                                                                             }
                                                                         } else if (enemyCols[k] - 1 == 0) {
                                                                             if (board[enemyCols[k] - 1][colScores[k]] == 10) {
                                                                                 cellFlags[k] = 1;
                                                                                 board[enemyCols[k]][colScores[k]] = 10;
                                                                                 if (isShielded && cursorRow == enemyCols[k] - 1 && cursorCol == colScores[k]) {
                                                                                     cellFlags[k] = 0;
                                                                                     board[enemyCols[k]][colScores[k]] = 20;
                                                                                 }
                                                                             }
                                                                         } else { // la piece quitte le plateau
                                                                             if (maxRow > 0) {
                                                                                 bishopStep++;
                                                                             }
                                                                             maxRow--;
                                                                             board[enemyCols[k]][colScores[k]] = 10;
                                                                             colScores[k] = -1;
                                                                             lastTimes[k] = -60;
                                                                         }
                                                                     }

                                                                 }
                                                             }
                                                         }
                                                     }
                                                 }
                                                 // An enemy attacks only if it is idle (top 0), the
                                                 // player is idle and not shielded, flags[2] is below
                                                 // 1 and canReach allows it. The break lets at most
                                                 // one enemy attack per cycle, and its index is kept
                                                 // in attackColumn.
                                                 tick();
                                                 if (phase == 0) {
                                                     for (byte i = 0; i < attackCount; i++) {
                                                         if (enemies[i] == null || blocked) {
                                                             continue;
                                                         }
                                                         if (!isShielded && enemies[i].top == 0 && player.state == 0 && flags[2] < 1) {
                                                             attackReady = canReach(enemies[i].left, enemies[i].row, enemies[i].col);
                                                         }
                                                         if (attackReady) { //attack
                                                             playMessage();
                                                             board[enemies[i].row][enemies[i].col] = 10;
                                                             enemies[i].top = 2;
                                                             attackColumn = i;
                                                             break;
                                                         }
                                                     }
                                                 }
                                             }
                                         } else if (comboCounter > (84 - (stage << 2))) { //difficulte selon niveau
                                             // The equality means this block runs only on the tick
                                             // where comboCounter lands exactly on 84 - 4*stage +
                                             // maxMoves, so at most once per cycle. Example: stage
                                             // 1 with maxMoves 4 gives 84, which is reached from 0
                                             // in steps of 4.
                                             if (comboCounter == (84 - (stage << 2) + maxMoves) && !frozen) {
                                                 // The spawn chance is (3 + stage) in 8 per cycle.
                                                 // Example: stage 1 gives 4 in 8, and from stage 5 on
                                                 // it always spawns.
                                                 if (Math.abs(random.nextInt()) % 8 < 3 + stage) {
                                                     placeNewPiece();
                                                 }
                                                 if (score >= bonusScore) {
                                                     bonusScore += 2000;
                                                     messageTimer = 0;
                                                     isFirstRun = true;
                                                     bonusCount += 2;
                                                 }
                                                 if (phase == 0) {
                                                     // Each bonus lives 6 cycles and then its square is
                                                     // freed. Removing a type 14 bonus pushes nextBonusAt
                                                     // to 800 points past the current score.
                                                     for (int b = 0; b <= 1; b++) {
                                                         if (this.bonuses[b] != null) {
                                                             this.bonuses[b].state += 1;
                                                             if (this.bonuses[b].state > 5) {
                                                                 board[this.bonuses[b].yPos][this.bonuses[b].width] = 10;
                                                                 if (this.bonuses[b].xPos == 14) {
                                                                     nextBonusAt = score + 800;
                                                                 }
                                                                 this.bonuses[b] = null;
                                                             }
                                                         }
                                                     }
                                                     if (activePowerUp != null) { // powerup
                                                         activePowerUp.state += 1;
                                                         // A power-up lasts 1024 cycles unless the player
                                                         // dies first.
                                                         if (activePowerUp.state > 1024) {
                                                             board[activePowerUp.yPos][activePowerUp.width] = 10;
                                                             activePowerUp = null;
                                                         }
                                                     }
                                                     if (bonusTimer > 5) {
                                                         for (int b = 0; b < 1; b++) {
                                                             if (this.bonuses[b] == null) {
                                                                 if (score > nextBonusAt) {
                                                                     nextBonusAt = score + 800;
                                                                     // The row is 1 + |r % (boardRows - 3)|, that is 1 to
                                                                     // boardRows - 3. Example: boardRows 8 gives rows
                                                                     // 1..5. boardRows must be above 3, or the modulo
                                                                     // throws and the rest of the tick is lost. Only one
                                                                     // square is tried; when it is not free nothing is
                                                                     // placed, but nextBonusAt has already moved on.
                                                                     int yPos = 1 + Math.abs(random.nextInt() % (boardRows - 1 - 2));
                                                                     int width = Math.abs(random.nextInt() % boardCols); //look for free square
                                                                     if (board[yPos][width] == 10) { //10=libre
                                                                         this.bonuses[b] = new Movement(this, 14, yPos, width, 0);
                                                                         board[yPos][width] = (byte) this.bonuses[b].xPos;
                                                                     }
                                                                 }
                                                             }
                                                         }
                                                     }
                                                     // Every 1000 points a type 4 bonus is tried. The
                                                     // threshold advances even when the slot is busy or
                                                     // the square is taken.
                                                     if (score >= nextSpawnAt) {
                                                         nextSpawnAt += 1000;
                                                         for (int b = 0; b < 1; b++) {
                                                             if (this.bonuses[b] == null) {
                                                                 int yPos = 1 + Math.abs(random.nextInt() % (boardRows - 1 - 2)); //look for free square
                                                                 int width = Math.abs(random.nextInt() % boardCols); //look for free square
                                                                 if (board[yPos][width] == 10) { //10=libre
                                                                     this.bonuses[b] = new Movement(this, 4, yPos, width, 0);
                                                                     board[yPos][width] = (byte) this.bonuses[b].xPos;
                                                                 }
                                                             }
                                                         }
                                                     }
                                                     // livesLeft serves here as a cycle counter, so the
                                                     // following block runs on every sixth spawn cycle.
                                                     livesLeft++;
                                                     if (livesLeft == 6) {
                                                         livesLeft = 0;

                                                         for (int b = 0; b < 1; b++) {
                                                             if (this.bonuses[b] == null) {
                                                                 int yPos = 1 + Math.abs(random.nextInt() % (boardRows - 1 - 2)); //look for free square
                                                                 int width = Math.abs(random.nextInt() % boardCols); //look for free square
                                                                 if (board[yPos][width] == 10 && !frozen) { //10=libre
                                                                     // In levels 9-11 or 15 and up, with a type 0 player,
                                                                     // there is a one in two chance of type 6-8. Below
                                                                     // level 20 that type is bonusTimer % 3 + 6 (9 gives
                                                                     // 6, 10 gives 7); from level 20 it is random.
                                                                     // Otherwise a random entry of levelBonusTypes for
                                                                     // the level is used.
                                                                     if ((bonusTimer >= 9 && bonusTimer <= 11 || bonusTimer >= 15) && player.type == 0) {
                                                                         if (bonusTimer < 20) {
                                                                             if (Math.abs(random.nextInt() % 2) == 0) {
                                                                                 this.bonuses[b] = new Movement(this, bonusTimer % 3 + 6, yPos, width, 0);
                                                                             } else {
                                                                                 this.bonuses[b] = new Movement(this, levelBonusTypes[bonusTimer - 1][Math.abs(random.nextInt()) % levelBonusTypes[bonusTimer - 1].length], yPos, width, 0);
                                                                             }
                                                                         } else if (Math.abs(random.nextInt() % 2) == 0) {
                                                                             this.bonuses[b] = new Movement(this, Math.abs(random.nextInt() % 3) + 6, yPos, width, 0);
                                                                         } else {
                                                                             this.bonuses[b] = new Movement(this, levelBonusTypes[bonusTimer - 1][Math.abs(random.nextInt()) % levelBonusTypes[bonusTimer - 1].length], yPos, width, 0);
                                                                         }
                                                                     } else {
                                                                         this.bonuses[b] = new Movement(this, levelBonusTypes[bonusTimer - 1][Math.abs(random.nextInt()) % levelBonusTypes[bonusTimer - 1].length], yPos, width, 0);
                                                                     }
                                                                     board[yPos][width] = (byte) this.bonuses[b].xPos;
                                                                 }
                                                                 break;
                                                             }
                                                         }

                                                         // Power-ups appear only in levels 6-19 with none
                                                         // active, at a one in five chance. They go on row 1
                                                         // or 2, in column 0 to boardCols - 2.
                                                         if (bonusTimer > 5 && bonusTimer < 20 && activePowerUp == null) {
                                                             if (Math.abs(random.nextInt() % 5) == 0) {
                                                                 int yPos = 1 + Math.abs(random.nextInt() % 2);
                                                                 int width = Math.abs(random.nextInt() % (boardCols - 1));
                                                                 if (board[yPos][width] == 10) {
                                                                     activePowerUp = new Movement(this, 9, yPos, width, 0);
                                                                     board[yPos][width] = 9;
                                                                 }
                                                             }
                                                         }

                                                         if (!inputBlocked) {
                                                             System.gc();

                                                             // Empty enemy slots are refilled in levels 6-30.
                                                             // Lives: levels 20-21 give 1, 22-23 give 2, 24-25
                                                             // give 1-2 at random, and 12-14 and 26-30 give 1-3
                                                             // at random. The other levels give bonusTimer % 3 +
                                                             // 1, for example level 8 gives 3. Slot 1 never gets
                                                             // 3 lives in the 1-3 cases. The enemy is created
                                                             // only on a free square in rows 1-4, and it is
                                                             // stamped on the board at the start of the next
                                                             // cycle.
                                                             if (bonusTimer > 5 && bonusTimer <= 30) {
                                                                 for (byte i = 0; i < attackCount; i++) {
                                                                     if (enemies[i] == null) {
                                                                         if (bonusTimer > 11 && (bonusTimer < 15 || bonusTimer > 19)) {
                                                                             if (bonusTimer >= 20 && bonusTimer < 22) {
                                                                                 maxLives = 1;
                                                                             } else if (bonusTimer >= 22 && bonusTimer < 24) {
                                                                                 maxLives = 2;
                                                                             } else if (bonusTimer >= 24 && bonusTimer < 26) {
                                                                                 maxLives = 1 + Math.abs(random.nextInt() % 2);
                                                                             } else {
                                                                                 maxLives = 1 + Math.abs(random.nextInt() % 3); //jusqu 3 vies
                                                                                 if (i == 1 && maxLives == 3) {
                                                                                     maxLives = 2;
                                                                                 }
                                                                             }
                                                                         } else {
                                                                             maxLives = bonusTimer % 3 + 1;
                                                                             if (i == 1 && maxLives == 3) {
                                                                                 maxLives = 2;
                                                                             }
                                                                         }

                                                                         int yPos = 1 + Math.abs(random.nextInt() % 4);
                                                                         int width = Math.abs(random.nextInt() % boardCols);
                                                                         if (board[yPos][width] == 10) { //10=libre
                                                                             this.enemies[i] = new Blocker(this, yPos, width, maxLives, 0);
                                                                         }
                                                                     }
                                                                 }
                                                             }

                                                         }
                                                     }
                                                 }
                                             }
                                         } else if (player != null) {
                                             if (!isShielded) {
                                                 executeAiMove();
                                                 if (phase == 0) {
                                                     triggerBomb();
                                                 }
                                             }
                                         }
                                     }
                                 } else { //animation du curseur choix de placement
                                     // The placement cursor blinks through 10 frames, and
                                     // placement is allowed only on a free square.
                                     blinkFrame = (blinkFrame + 1) % 10;
                                     canMove = (board[cursorRow][cursorCol] == 10);
                                 }
                                 // A failure in stepAllPawns is ignored so the rest of the tick
                                 // still runs.
                                 if (inputBlocked) {
                                     try {
                                         stepAllPawns();
                                     } catch (Exception ex) {
                                     }
                                 }
                                 // Slides in progress. Each moves by maxMoves per tick and ends
                                 // once it passes 59 units: one row up for a straight move, plus
                                 // one column left or right for a diagonal.
                                 if (phase == 0) {
                                     for (byte k = 0; k < colScores.length; k++) {
                                         if (colScores[k] > -1) {
                                             if (cellFlags[k] == 1) {
                                                 if (inputBlocked) {
                                                     distanceMap[k] = distanceMap[k] + maxMoves;
                                                     attackMap[k] = attackMap[k] - maxMoves;
                                                     if (distanceMap[k] >= 60) {
                                                         distanceMap[k] = 0;
                                                         enemyCols[k]--;
                                                         cellFlags[k] = 0;
                                                         // A straight slide can take a piece to row -1, so
                                                         // the board is stamped only when the row is still
                                                         // valid.
                                                         if (enemyCols[k] > -1) {
                                                             board[enemyCols[k]][colScores[k]] = 20;
                                                         }
                                                     }
                                                 }
                                             } else if (cellFlags[k] == 2) {
                                                 if (inputBlocked) {
                                                     offsetX2[k] = offsetX2[k] - maxMoves;
                                                     distanceMap[k] = distanceMap[k] - maxMoves;
                                                     lastTimes[k] = lastTimes[k] - maxMoves;
                                                     attackMap[k] = attackMap[k] - maxMoves;
                                                     if (offsetX2[k] < -59) {
                                                         distanceMap[k] = 0;
                                                         offsetX2[k] = 0;
                                                         enemyCols[k]--;
                                                         colScores[k]--;
                                                         cellFlags[k] = 0;
                                                         board[enemyCols[k]][colScores[k]] = 20;
                                                         // Ending a diagonal slide puts the captured cell
                                                         // into state 10, which starts its vanish animation
                                                         // below. Each capture gives 50 points, and when
                                                         // captureCount reaches 0 the stage goes up and the
                                                         // game moves to phase 3.
                                                         if (cellStates[k] > -1) {
                                                             cells[cellStates[k]].state = 10;
                                                         }
                                                         cellStates[k] = -1;
                                                         lastTimes[k] = colScores[k] * tileSize;
                                                         attackMap[k] = enemyCols[k] * tileSize;
                                                         captureCount--;
                                                         score += 50;
                                                         playMessage();
                                                         if (captureCount < 1) {
                                                             stage++;
                                                             setState(3);
                                                         }
                                                     }
                                                 }
                                             } else if (cellFlags[k] == 3) {
                                                 if (inputBlocked) {
                                                     offsetX2[k] = offsetX2[k] + maxMoves;
                                                     distanceMap[k] = distanceMap[k] - maxMoves;
                                                     lastTimes[k] = lastTimes[k] + maxMoves;
                                                     attackMap[k] = attackMap[k] - maxMoves;
                                                     if (offsetX2[k] > 59) {
                                                         distanceMap[k] = 0;
                                                         offsetX2[k] = 0;
                                                         enemyCols[k]--;
                                                         colScores[k]++;
                                                         cellFlags[k] = 0;
                                                         board[enemyCols[k]][colScores[k]] = 20;
                                                         if (cellStates[k] > -1) {
                                                             cells[cellStates[k]].state = 10;
                                                         }
                                                         cellStates[k] = -1;
                                                         lastTimes[k] = colScores[k] * tileSize;
                                                         attackMap[k] = enemyCols[k] * tileSize;
                                                         captureCount--;
                                                         score += 50;
                                                         playMessage();
                                                         if (captureCount < 1) {
                                                             stage++;
                                                             setState(3);
                                                         }
                                                     }
                                                 }
                                             }

                                         }
                                     }
                                 }
                                 if (paused) {
                                     stepMovingPawns();
                                 }
                                 if (isShielded) {
                                     updatePlayer();
                                 }
                                 // A freeze lasts 300 ticks.
                                 if (frozen) {
                                     freezeTimer++;
                                     if (freezeTimer > 300) {
                                         frozen = false;
                                         freezeTimer = 0;
                                     }
                                 }
                                 // flashFrame steps every second tick, so a flash lasts about 20
                                 // ticks and leaves direction at 0.
                                 if (flashing) {
                                     counter++;
                                     if (counter % 2 == 0) {
                                         flashFrame++;
                                     }

                                     if (flashFrame > 9) {
                                         flashing = false;
                                         flashFrame = 0;
                                         direction = 0;
                                         counter = 0;
                                     }
                                 }
                                 if (isFirstRun || isVibrating) {
                                     messageTimer++;
                                     if (messageTimer > 20) {
                                         isFirstRun = false;
                                         isVibrating = false;
                                         messageTimer = 0;
                                     }
                                 }
                                 // animTick and direction are shared by the player, burst and
                                 // smoke animations, and each one running adds to animTick in the
                                 // same tick. A dying player (state 2) shows frames of 5 ticks
                                 // and, after frame 5, is removed and placement starts again.
                                 if (player != null && player.state == 1) {
                                     animTick++;
                                     direction = animTick >> 2;
                                 } else if (player != null && player.state == 2) {
                                     animTick++;
                                     direction = animTick / 5;
                                     if (direction > 5) {

                                         player = null;
                                         if (activePowerUp != null) {
                                             activePowerUp = null;
                                         }
                                         frozen = false;
                                         awaitingSelection = true;
                                         hasTarget = false;
                                         canMove = false;

                                     }
                                 }

                                 if (burstActive) {
                                     animTick++;
                                     direction = animTick;

                                     if (direction > 10) {
                                         burstActive = false;
                                         direction = -1;
                                     }
                                 }
                                 for (byte x0 = 0; x0 < attackCount; x0++) {
                                     if (enemies[x0] == null) {
                                         continue;
                                     }
                                     // Smoke shows frames of 4 ticks. After frame 9 the enemy slot
                                     // is freed and animTick is reset.
                                     if (enemies[x0].top == 1) { //smoke
                                         animTick++;
                                         direction = animTick >> 2;
                                         if (direction > 9) {
                                             direction = -1;
                                             animTick = 0;
                                             enemies[x0] = null;
                                         }
                                     }
                                 }

                                 // A cell in state 10 vanishes over 4 frames of 4 ticks. It then
                                 // becomes state 11 with row and col -1, so no later position test
                                 // matches it.
                                 for (int x = 0; x <= boardRows + 1; x++) {
                                     if (cells[x].state == 10) {
                                         cells[x].animCounter++;
                                         cells[x].frame = cells[x].animCounter >> 2;
                                         if (cells[x].frame > 3) {
                                             cells[x].state = 11;
                                             cells[x].animCounter = 0;
                                             cells[x].frame = -1;
                                             cells[x].row = -1;
                                             cells[x].col = -1;
                                         }
                                     }
                                 }
                                 // Bonus sprites loop: type 0 through 8 frames every 4 ticks, type
                                 // 4 through 6 frames every 5 ticks. Both slots share
                                 // scoreCounter.
                                 for (int b = 0; b <= 1; b++) {
                                     if (this.bonuses[b] != null) {
                                         switch (this.bonuses[b].xPos) {
                                             case 0:
                                                 scoreCounter++;
                                                 if (scoreCounter > 3) {
                                                     scoreCounter = 0;
                                                     this.bonuses[b].ticks += 1;
                                                     this.bonuses[b].ticks %= 8;
                                                 }
                                                 break;
                                             case 4:
                                                 scoreCounter++;
                                                 if (scoreCounter > 4) {
                                                     scoreCounter = 0;
                                                     this.bonuses[b].ticks += 1;
                                                     this.bonuses[b].ticks %= 6;
                                                 }
                                                 break;
                                         }
                                     }
                                 }
                                 if (attackReady) {
                                     updateEnemies();
                                 }
                             } catch (Exception ex) {
                                 ex.printStackTrace();
                             }

                             // These run after the try, so phase 15 and phase 13 keep timing even
                             // when the tick above threw.
                             if (phase == 15) {
                                 updateDeathAnim();
                             } else if (phase == 13) {
                                 animTick++;
                                 // Phase 13 ends after 300 ticks. It is cut to its last 10 ticks
                                 // when animFrame is 3 after tick 50, or when the player is gone.
                                 if (animTick > 300) {
                                     phase = 0;
                                     animTick = 0;
                                 } else if ((animFrame == 3 && animTick > 50) || (player == null && animFrame != 6)) {
                                     animFrame = 6;
                                     animTick = 290;
                                 }

                                 // effectFrame -1 means idle. Once started it counts 0..9 and
                                 // returns to -1.
                                 if (effectFrame > -1) {
                                     effectFrame++;
                                     if (effectFrame > 9) {
                                         effectFrame = -1;
                                     }
                                 }
                             }
                         }
                         // The command is consumed even when the game logic was skipped, so a key
                         // press never carries over to the next tick.
                         command = 0; //reset to waste command char
                         break;

                     // loadImages runs only when animTick passes exactly through 2.
                     case 1:
                         animTick++;
                         if (animTick == 2) {
                             loadImages();
                         }
                         break;

                     // On tick 20 gameState becomes 3 directly. gameState 3 has no case in this
                     // method, so game phases stop updating from then on.
                     case 2:
                         animTick++;
                         if (animTick == 20) {
                             isNewGame = bonusCount != 0;
                             gameState = 3;
                             setState(4);
                             checkHighScore();
                             animTick++;
                         }
                         break;

                     case 3:
                         animTick++;
                         if (animTick > 20) {
                             setState(4);
                         }
                         break;

                     // Level intro. For levels above 1 it walks levelLayouts of the level, one [x,
                     // y] entry every 10 ticks, then goes to phase 6. Example: 5 entries take
                     // about 50 ticks.
                     case 4:
                         animTick++;
                         blinkFrame++;
                         if (blinkFrame > 20) {
                             blinkFrame = 0;
                         }

                         if (bonusTimer - 1 > 0) { //si c'est un niveau predefini
                             if (animTick % 10 == 0) {
                                 freeCount++;
                             }
                             if (freeCount < levelLayouts[bonusTimer - 1].length) {
                                 fireX = (int) levelLayouts[bonusTimer - 1][freeCount][0];
                                 fireY = (int) levelLayouts[bonusTimer - 1][freeCount][1];
                             } else {
                                 setState(6);
                             }
                         } else {
                             // animTick is incremented a second time here, so level 1 waits about
                             // 60 ticks rather than 120.
                             animTick++;
                             if (animTick > 120) {
                                 setState(6);
                             }
                         }
                         break;

                     case 5:
                         animTick++;
                         if (animTick == 50) {
                             isNewGame = false;
                             gameState = 3;
                             checkHighScore();
                         }
                         break;

                     // Phase 6 waits for FIRE, consumes it and starts play.
                     case 6:
                         blinkFrame++;
                         if (blinkFrame > 20) {
                             blinkFrame = 0;
                         }
                         if (command == 5) {
                             command = 0;
                             setState(0);
                         }
                         break;

                     // After 100 ticks the round state is cleared and the level intro plays again
                     // with isNewGame set.
                     case 7:
                         animTick++;

                         if (animTick == 100) {
                             if (player != null) {
                                 player = null;
                             }
                             if (activePowerUp != null) {
                                 activePowerUp = null;
                             }
                             isFirstRun = false;
                             isVibrating = false;
                             messageTimer = 0;
                             frozen = false;
                             awaitingSelection = true;
                             hasTarget = false;
                             canMove = false;
                             isNewGame = true;
                             setState(4);
                         }
                         break;

                     // attackColumn is reused here as the wheel slot 0..35. hueAngle turns 10
                     // degrees per slot, so 36 slots make one full turn.
                     case 12: // roue de bonus
                         animTick++;
                         // While FIRE is pending, the wheel only waits: animTick keeps rising, and
                         // the result is applied once it passes 100.
                         if (command == 5) {
                             if (animTick > 100) {
                                 animTick = 0;
                                 command = 0;
                                 // Slots 2-13 give a message and 2 more bonusCount. Slots 14-25 go
                                 // to phase 13 and record the player's square as the first history
                                 // entry, so the player must exist. The remaining slots use the
                                 // spare if there is one; otherwise flags[2] = 3, which keeps
                                 // enemies from starting attacks while it is 1 or more.
                                 if (attackColumn >= 2 && attackColumn <= 13) {
                                     messageTimer = 0;
                                     isVibrating = true;
                                     bonusCount += 2;
                                     phase = 0;
                                 } else if (attackColumn >= 14 && attackColumn <= 25) {
                                     phase = 13;
                                     // The history arrays are allocated once with 10 entries and
                                     // reused on every later phase 13.
                                     if (historyCol == null) {
                                         historyCol = new byte[10];
                                         historyRow = new byte[10];
                                     }
                                     effectFrame = -1;
                                     attackColumn = 0;
                                     animFrame = 0;
                                     historyCol[attackColumn] = (byte) player.col;
                                     historyRow[attackColumn] = (byte) player.row;
                                 } else if (hasSpare) {
                                     useSpare();
                                 } else {
                                     flags[2] = 3;
                                     specialTimer = 0;
                                     actionLock = 1;
                                     phase = 0;
                                 }
                             }
                         } else if (animTick > 55) {
                             // Spin down. The wheel advances animFrame slots per tick. On the tick
                             // before animLimit, the next limit is set 8 to 15 ticks further on
                             // and the speed drops by one.
                             if (animTick < animLimit && animFrame > 0) {
                                 attackColumn = (attackColumn + animFrame) % 36;
                                 hueAngle = (hueAngle + animFrame * 10) % 360;
                                 if (animTick == animLimit - 1) {
                                     animLimit = animLimit + 8 + Math.abs(random.nextInt() % 8);
                                     animFrame--;
                                 }
                             } else if (animTick <= 120) {
                                 attackColumn = (attackColumn + 1) % 36;
                                 hueAngle = (hueAngle + 10) % 360;
                             } else if (hasSpare && attackColumn < 26) {
                                 if (Math.abs(random.nextInt() % 50) < 40) {
                                     attackColumn = (attackColumn + 1) % 36;
                                     hueAngle = (hueAngle + 10) % 360;
                                 } else {
                                     command = 5;
                                     animTick = 51;
                                 }
                             } else {
                                 command = 5;
                                 animTick = 51;
                             }
                         } else if (animTick > 50) {
                             animTick = 51;
                         }
                         updateWheel();
                         break;

                     // Phase 14 loads frames 1-10, one pair per tick. The old images are released
                     // first, so both pairs are never referenced at once. A failed load leaves
                     // that slot null. From frame 11 on, loadSprites runs on every tick.
                     case 14:
                         animFrame++;
                         if (animFrame < 11) {
                             // Starting from 0, outroTimer reaches 60 in 10 steps and hueAngle
                             // reaches 45 in 9.
                             if (outroTimer < 60) {
                                 outroTimer += 6;
                             }
                             if (hueAngle < 45) {
                                 hueAngle += 5;
                             }
                             try {
                                 animImages[0] = null;
                                 animImages[1] = null;

                                 animImages[0] = Image.createImage("/res/anim0/tile" + animFrame + ".png");
                                 animImages[1] = Image.createImage("/res/anim1/tile" + animFrame + ".png");
                             } catch (Exception ex) {
                             }
                         } else {
                             loadSprites();
                         }
                         updateCamera();
                         break;

                     default:
                         break;
                 }
                 break;

         default:
                 break;
      }
   }
}
