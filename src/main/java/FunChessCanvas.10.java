import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game canvas where board cells hold byte codes, the player's piece slides toward the cursor cell
 * and picks up what it lands on, and enemies attack it.
 */
public class FunChessCanvas extends GameCanvas implements Runnable, CommandListener {
    public FunChessMidlet midlet;
    public Thread gameThread;
    public int counter;
    public boolean flashing;
    public boolean playerCaptured;
    public boolean selected;
    public boolean pieceCan;
    private static int timerAnim;
    private static boolean soundOn;
    private static int boardOffset;
    public byte phase = 0;
    private Image[] pieceImages2;
    public int canvasWidth2;
    public int canvasHeight2;
    public Image[] fontImages;
    public Image backgroundImage3;
    public Image gameOverImage;
    public Image hudImage3;
    public int freezeTimer2;
    public int actionTimer;
    public int actionLock = 0;
    public String fontChars;
    public int tileSize;
    public int nrRow;
    public int nrCol;
    public int difficulty2;
    public Random random;
    public int captureCount;
    public int stage;
    public int lives;
    public int score;
    public int cursorX;
    public int cursorY;
    public int offy;
    public int offx;
    public int enemyOffY;
    public int enemyOffX;
    public int pieceY;
    public int pieceX;
    public int pieceMode;
    public boolean pieceMoving;
    public boolean select;
    public boolean cursorCan;
    public boolean moveFinished;
    public boolean attackReady;
    public boolean freeze;
    public int[] modes;
    public Cell[] cells;
    public Bonus[] bonuses;
    public Soldier player;
    public Enemies[] enemies;
    public byte[][] board;
    public byte[][] rodData;
    private int indexBomb;
    private int framesX;
    private int frameCount;
    public int hueAngle;
    private byte enemyCount;

    private static final byte TOKEN = 11;
    private static final byte RED_TOKEN = 9;
    /**
     * COIN has the same value as TILES_EMPTY. A collected token or red token therefore leaves a
     * cell that canMove and the sliding pieces treat as empty.
     */
    private static final byte COIN = 10;

    private static final byte GET_TOKEN = 12;

    private static final byte ENEMY = 13;

    /**
     * Board codes: 0 to 8 and 14 are bonuses, 9 is RED_TOKEN, 10 is TILES_EMPTY and COIN, 11 is
     * TOKEN, 12 is GET_TOKEN and 13 is ENEMY. canMove never accepts a cell holding 20 as a target.
     */
    public final static byte TILES_EMPTY = 10;

    /**
     * Enemies with top 2 are attacking. The checks below may clear attackReady; while it stays set
     * the enemy slides toward the player, and once it is cleared the enemy is parked on the board.
     */
    public final void updateEnemies() {
        for (byte b = 0; b < this.enemyCount; b = (byte) (b + 1)) {
            if (this.enemies[b] != null && this.player != null) {
                if (this.enemies[b].top == 2) {
                    // The one-cell margin keeps every row ± 1 and col ± 1 lookup inside the board.
                    // An enemy on the edge, or any enemy while actionLock is set, skips the
                    // blocking checks and keeps the current attackReady.
                    if (this.enemies[b].row + 1 < this.nrRow && this.enemies[b].col + 1 < this.nrCol && this.enemies[b].row - 1 > -1 && this.enemies[b].col - 1 > -1 && this.actionLock == 0) {
                        // straight line of attack blocked by a token
                        switch (this.enemies[b].left) {
                            // left 1 attacks along rows and columns, 2 along diagonals, and 3
                            // along both, which is why 3 appears in both switches.
                            case 1:
                            case 3:
                                if (this.enemies[b].col == this.player.col) {
                                    if (this.enemies[b].row < this.player.row) {
                                        if (this.board[this.enemies[b].row + 1][this.enemies[b].col] == TOKEN ||
                                                this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                            this.attackReady = false;
                                        break;
                                    }
                                    if (this.board[this.enemies[b].row - 1][this.enemies[b].col] == TOKEN ||
                                            this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                        this.attackReady = false;
                                    break;
                                }
                                if (this.enemies[b].row != this.player.row)
                                    break;
                                if (this.enemies[b].col < this.player.col) {
                                    if (this.board[this.enemies[b].row][this.enemies[b].col + 1] == TOKEN ||
                                            this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                        this.attackReady = false;
                                    break;
                                }
                                if (this.board[this.enemies[b].row][this.enemies[b].col - 1] == TOKEN ||
                                        this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                    this.attackReady = false;
                                break;
                            default:
                                break;
                        }
                        // diagonal line of attack blocked by a token
                        if (!this.attackReady)
                            switch (this.enemies[b].left) {
                                case 2:
                                case 3:
                                    if (this.enemies[b].row > this.player.row) {
                                        if (this.enemies[b].col > this.player.col) {
                                            if (this.board[this.enemies[b].row - 1][this.enemies[b].col - 1] == TOKEN ||
                                                    this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                                this.attackReady = false;
                                            break;
                                        }
                                        if (this.board[this.enemies[b].row - 1][this.enemies[b].col + 1] == TOKEN ||
                                                this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                            this.attackReady = false;
                                        break;
                                    }
                                    if (this.enemies[b].col < this.player.col) {
                                        if (this.enemies[b].col > this.player.col) {
                                            if (this.board[this.enemies[b].row + 1][this.enemies[b].col - 1] == TOKEN ||
                                                    this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                                this.attackReady = false;
                                            break;
                                        }
                                        if (this.board[this.enemies[b].row + 1][this.enemies[b].col + 1] == TOKEN ||
                                                this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                            this.attackReady = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                    }
                    if (this.attackReady) {
                        this.pieceMoving = false;
                        // Each axis steps 30 pixels per frame, and both may step in the same
                        // frame, so the enemy can travel diagonally. enemyOffY and enemyOffX are
                        // shared by all enemies. Example: with tileSize 30 the enemy moves one
                        // cell per frame; with 60, one cell per two frames.
                        if (this.player.row > this.enemies[b].row) {
                            this.enemyOffY += 30;
                            if (this.enemyOffY >= this.tileSize) {
                                this.enemyOffY = 0;
                                this.enemies[b].row++;
                            }
                        } else if (this.player.row < this.enemies[b].row) {
                            this.enemyOffY -= 30;
                            if (this.enemyOffY <= -this.tileSize) {
                                this.enemyOffY = 0;
                                this.enemies[b].row--;
                            }
                        }
                        if (this.player.col > this.enemies[b].col) {
                            this.enemyOffX += 30;
                            if (this.enemyOffX >= this.tileSize) {
                                this.enemyOffX = 0;
                                this.enemies[b].col++;
                            }
                        } else if (this.player.col < this.enemies[b].col) {
                            this.enemyOffX -= 30;
                            if (this.enemyOffX <= -this.tileSize) {
                                this.enemyOffX = 0;
                                this.enemies[b].col--;
                            }
                        }
                    }
                    if (!this.attackReady) {
                        // A blocked attacker is written back onto the board as ENEMY with top 0,
                        // which is the only state updatePlayer lets the player capture.
                        this.board[this.enemies[b].row][this.enemies[b].col] = ENEMY;
                        this.enemies[b].top = 0;
                        this.player.left = 0;
                    } else if (this.enemies[b].row == this.player.row && this.enemies[b].col == this.player.col) {
                        // the enemy has reached the player
                        this.board[this.enemies[b].row][this.enemies[b].col] = ENEMY;
                        this.enemies[b].top = 0;
                        // Same convention as updatePlayer: cursorX takes the row and cursorY the
                        // column.
                        this.cursorX = this.enemies[b].row;
                        this.cursorY = this.enemies[b].col;
                        this.playerCaptured = true;
                        this.pieceMode = -1;
                        this.attackReady = false;
                        // With player null, the remaining enemies in this loop and updatePlayer
                        // skip all work while it stays null.
                        this.player = null;
                        this.select = true;
                        this.cursorCan = false;
                        // A positive modes[2] spares both the life and the vibration.
                        if (this.modes[2] < 1) {
                            this.lives--;
                            vibrate();
                        }
                        timerAnim = 0;
                        this.pieceMode = -1;
                        if (this.lives == 0)
                            setState(2);
                        this.cursorCan = false;
                    }
                }
            }
        }
    }

    /**
     * Advances the player's piece one frame toward the cursor cell and, on arrival, applies
     * whatever the cell holds. cursorX is the target row and cursorY the target column. Does
     * nothing while player is null.
     */
    public final void updatePlayer() {
        if (this.player != null) {
            // player.originY selects the movement. Mode 0 moves one axis at a time, columns first,
            // at player.timer pixels per frame, tracing the L of canMove mode 0. Modes 1 to 3 move
            // both axes together at nrRow + 1 pixels per frame. Example: with tileSize 24 and
            // timer 4, a cell takes 6 frames.
            switch (this.player.originY) {
                case 0:
                    if (this.cursorY > this.player.col) {
                        this.offx += this.player.timer;
                        // offx counts pixels into the next cell. On reaching tileSize it resets to
                        // 0, the column advances, and pieceY is recomputed from the column (pieceX
                        // from the row plus boardOffset).
                        if (this.offx >= this.tileSize) {
                            this.offx = 0;
                            this.player.col++;
                            this.pieceY = this.player.col * this.tileSize;
                        }
                        break;
                    }
                    if (this.cursorY < this.player.col) {
                        this.offx -= this.player.timer;
                        if (this.offx <= -this.tileSize) {
                            this.offx = 0;
                            this.player.col--;
                            this.pieceY = this.player.col * this.tileSize;
                        }
                        break;
                    }
                    if (this.cursorX > this.player.row) {
                        this.offy += this.player.timer;
                        if (this.offy >= this.tileSize) {
                            this.offy = 0;
                            this.player.row++;
                            this.pieceX = boardOffset + this.player.row * this.tileSize;
                        }
                        break;
                    }
                    if (this.cursorX < this.player.row) {
                        this.offy -= this.player.timer;
                        if (this.offy <= -this.tileSize) {
                            this.offy = 0;
                            this.player.row--;
                            this.pieceX = boardOffset + this.player.row * this.tileSize;
                        }
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    if (this.cursorX > this.player.row) {
                        this.offy += this.nrRow + 1;
                        if (this.offy >= this.tileSize) {
                            this.offy = 0;
                            this.player.row++;
                            this.pieceX = boardOffset + this.player.row * this.tileSize;
                        }
                    } else if (this.cursorX < this.player.row) {
                        this.offy -= this.nrRow + 1;
                        if (this.offy <= -this.tileSize) {
                            this.offy = 0;
                            this.player.row--;
                            this.pieceX = boardOffset + this.player.row * this.tileSize;
                        }
                    }
                    if (this.cursorY > this.player.col) {
                        this.offx += this.nrRow + 1;
                        if (this.offx >= this.tileSize) {
                            this.offx = 0;
                            this.player.col++;
                            this.pieceY = this.player.col * this.tileSize;
                        }
                    } else if (this.cursorY < this.player.col) {
                        this.offx -= this.nrRow + 1;
                        if (this.offx <= -this.tileSize) {
                            this.offx = 0;
                            this.player.col--;
                            this.pieceY = this.player.col * this.tileSize;
                        }
                    }
                    // stop on the first cell that is not empty
                    if (this.board[this.player.row][this.player.col] != TILES_EMPTY) {
                        // Retargeting the cursor to the current cell makes the arrival check below
                        // fire on this same frame. A slide therefore ends on a token, enemy or
                        // bonus instead of passing over it.
                        this.cursorX = this.player.row;
                        this.cursorY = this.player.col;
                    }
                    break;
                default:
                    break;
            }  //switch
            // On arrival, active power-ups count down once per finished move. This happens before
            // the cell is examined, so a power-up picked up here keeps its full count for the next
            // move.
            if (this.cursorX == this.player.row && this.cursorY == this.player.col) {
                // count down the active power-ups
                for (int i = 0; i <= 3; i++) {
                    // When a count reaches zero: modes[0] takes 2 back off player.timer, modes[1]
                    // ends the freeze, and modes[3] returns the piece to mode 0. modes[2] has no
                    // end action because updateEnemies only reads it; while it is above zero, a
                    // capture costs no life.
                    if (this.modes[i] > 0 && --this.modes[i] == 0)
                        switch (i) {
                            case 0:
                                this.player.timer -= 2;
                                break;
                            case 1:
                                this.freeze = false;
                                break;
                            case 3:
                                this.player.originY = 0;
                                break;
                            default:
                                break;
                        }
                }
                this.pieceMoving = false;
                this.player.row = this.cursorX;
                this.player.col = this.cursorY;
                // The board lookups below need a row of 0 or more. A negative row skips every
                // pickup but still marks the move finished.
                if (this.player.row > -1) {
                    if (this.board[this.player.row][this.player.col] == TOKEN) {
                        // Scans cells 0 to nrRow + 1, so cells must hold at least nrRow + 2
                        // entries. When captureCount drops below 1, the stage advances and
                        // setState(3) is called.
                        for (int i = 0; i <= this.nrRow + 1; i++) {
                            if (this.cells[i].index == this.player.row && this.cells[i].value == this.player.col) {
                                onPickup();
                                this.board[this.player.row][this.player.col] = GET_TOKEN;
                                this.cells[i].type = COIN;
                                this.score += 100;
                                this.captureCount--;
                                if (this.captureCount < 1) {
                                    this.stage++;
                                    setState(3);
                                }
                            }
                        }
                    } else if (this.board[this.player.row][this.player.col] == ENEMY) {
                        for (byte b = 0; b < this.enemyCount; b = (byte) (b + 1)) {
                            // Only a waiting enemy (top 0) can be taken, and top 1 marks it as
                            // captured. The break stops at the first match, so one move takes at
                            // most one enemy.
                            if (this.enemies[b] != null && this.enemies[b].top == 0 && this.enemies[b].row == this.player.row && this.enemies[b].col == this.player.col) {
                                onPickup();
                                this.enemies[b].top = 1;
                                this.pieceMode = -1;
                                this.score += 250;
                                this.board[this.player.row][this.player.col] = GET_TOKEN;
                                break;
                            }
                        }
                    } else if (this.board[this.player.row][this.player.col] == RED_TOKEN) {
                        onPickup();
                        this.board[this.player.row][this.player.col] = COIN;
                        this.player.left = 2;
                        this.pieceMode = 1;
                        this.lives--;
                        this.cursorCan = false;
                        vibrate();
                        if (this.lives == 0)
                            setState(2);
                        this.cursorCan = false;
                    } else {
                        // The cell is overwritten with GET_TOKEN at the end of each pass. At most
                        // one pass therefore finds a bonus value and applies its effect.
                        for (int i = 0; i <= 1; i++) {
                            if (this.bonuses[i] != null) {
                                // Values 0 to 8 play the pickup effect; value 14 does not and
                                // starts phase 12 instead.
                                if (this.board[this.player.row][this.player.col] < RED_TOKEN)
                                    onPickup();
                                // Every bonus sets this slot's speed to 1, resets difficulty2 and
                                // actionTimer, and sets actionLock. While actionLock is set,
                                // updateEnemies skips its line-of-sight checks.
                                switch (this.board[this.player.row][this.player.col]) {
                                    case 0:
                                        this.score += 500;
                                        this.difficulty2 = 0;
                                        this.bonuses[i].speed = 1;
                                        this.actionLock = 1;
                                        break;
                                    case 1:
                                        this.modes[2] = 1;
                                        this.difficulty2 = 0;
                                        this.bonuses[i].speed = 1;
                                        this.actionLock = 1;
                                        break;
                                    case 2:
                                        this.modes[1] = 3;
                                        this.freeze = true;
                                        this.freezeTimer2 = 0;
                                        this.difficulty2 = 0;
                                        this.bonuses[i].speed = 1;
                                        this.actionLock = 1;
                                        break;
                                    case 3:
                                        this.difficulty2 = 0;
                                        this.bonuses[i].speed = 1;
                                        this.actionLock = 1;
                                        // take every token the current piece can reach
                                        for (int ii = 0; ii < this.nrRow - 2; ii++)
                                            for (int jj = 0; jj < this.nrCol; jj++) {
                                                // Marks every cell the current piece could reach
                                                // from here, in rows below nrRow - 2. Reachable
                                                // cells get TOKEN in rodData and the rest get COIN.
                                                // Any token on a reachable cell is collected at
                                                // once. The cells scan needs at least 10 entries.
                                                if (canMove(this.player.originY, ii, jj)) {
                                                    for (int j = 0; j < 10; j++) {
                                                        if (this.cells[j] != null && this.cells[j].index == ii && this.cells[j].value == jj &&
                                                                this.board[this.cells[j].index][this.cells[j].value] == TOKEN) {
                                                            this.board[this.cells[j].index][this.cells[j].value] = COIN;
                                                            this.cells[j].type = COIN;
                                                            onPickup();
                                                        }
                                                    }
                                                    this.rodData[ii][jj] = TOKEN;
                                                    this.flashing = true;
                                                } else {
                                                    this.rodData[ii][jj] = COIN;
                                                }
                                            }
                                        break;
                                    case 4:
                                        this.modes[2] = 3;
                                        this.difficulty2 = 0;
                                        this.bonuses[i].speed = 1;
                                        this.actionLock = 1;
                                        break;
                                    case 5:
                                        this.lives++;
                                        this.difficulty2 = 0;
                                        this.bonuses[i].speed = 1;
                                        this.actionLock = 1;
                                        break;
                                    case 6:
                                        this.player.originY = 1;
                                        this.modes[3] = 3;
                                        this.difficulty2 = 0;
                                        this.bonuses[i].speed = 1;
                                        this.actionLock = 1;
                                        break;
                                    case 7:
                                        this.player.originY = 2;
                                        this.modes[3] = 3;
                                        this.difficulty2 = 0;
                                        this.bonuses[i].speed = 1;
                                        this.actionLock = 1;
                                        break;
                                    case 8:
                                        this.player.originY = 3;
                                        this.difficulty2 = 0;
                                        this.bonuses[i].speed = 1;
                                        this.actionLock = 1;
                                        this.modes[3] = 3;
                                        break;
                                    case 14:
                                        this.difficulty2 = 0;
                                        this.bonuses[i].speed = 1;
                                        this.actionLock = 1;
                                        this.phase = 12;
                                        this.frameCount = 100;
                                        this.framesX = 4;
                                        // nextInt() % 8 lies in -7..7, so the abs is 0..7 and
                                        // indexBomb is one of 0, 4, ..., 28. Example: indexBomb 8
                                        // gives hueAngle (310 + 80) % 360 = 30.
                                        this.indexBomb = (byte) (Math.abs(this.random.nextInt() % 8) * this.framesX);
                                        timerAnim = 0;
                                        this.hueAngle = (310 + this.indexBomb * 10) % 360;
                                        break;
                                    default:
                                        break;
                                }
                                this.actionTimer = 0;
                            }
                            this.board[this.player.row][this.player.col] = GET_TOKEN;
                        }
                    }
                }
                this.moveFinished = true;
            }
        }
    }

    /**
     * Tells whether the player's piece in the given mode could move to (row, col). Mode 0 is the
     * L-shaped jump, 1 is straight lines, 2 is diagonals and 3 is both. Only the cells strictly
     * between must be TILES_EMPTY; the target may hold anything except 20. row and col must be on
     * the board and player non-null. The player's own cell counts as reachable in modes 1 to 3.
     */
    public final boolean canMove(int mode, int row, int col) {
        if (this.board[row][col] == 20)
            return false;
        int i = row;
        int j = col;
        switch (mode) {
            case 0:
                if (Math.abs(i - this.player.row) == 1 && Math.abs(j - this.player.col) == 2)
                    return true;
                if (Math.abs(i - this.player.row) == 2 && Math.abs(j - this.player.col) == 1)
                    return true;
                break;
            case 1:
                if (i == this.player.row) {
                    if (j > this.player.col) {
                        for (int ii = this.player.col + 1; ii < j; ii++) {
                            if (this.board[i][ii] != TILES_EMPTY)
                                return false;
                        }
                    } else
                        for (int ii = j + 1; ii < this.player.col; ii++) {
                            if (this.board[i][ii] != TILES_EMPTY)
                                return false;
                        }
                    return true;
                }
                if (j == this.player.col) {
                    if (i > this.player.row) {
                        for (int ii = this.player.row + 1; ii < i; ii++) {
                            if (this.board[ii][j] != TILES_EMPTY)
                                return false;
                        }
                    } else {
                        for (int ii = i + 1; ii < this.player.row; ii++) {
                            if (this.board[ii][j] != TILES_EMPTY)
                                return false;
                        }
                    }
                    return true;
                }
                break;
            case 2:
                if (Math.abs(this.player.row - i) == Math.abs(this.player.col - j)) {
                    if (i < this.player.row) {
                        if (j < this.player.col) {
                            // On a diagonal both indices reach the target together, so the loop
                            // stops one cell short of it. For a neighbouring cell the loop never
                            // runs and the move is allowed.
                            for (int ii = this.player.row - 1, jj = this.player.col - 1; ii > i || jj > j; jj--) {
                                if (this.board[ii][jj] != TILES_EMPTY)
                                    return false;
                                ii--;
                            }
                            return true;
                        }
                        for (int ii = this.player.row - 1, jj = this.player.col + 1; ii > i || jj < j; jj++) {
                            if (this.board[ii][jj] != TILES_EMPTY)
                                return false;
                            ii--;
                        }
                        return true;
                    }
                    if (j < this.player.col) {
                        for (int jj = this.player.col - 1, ii = this.player.row + 1; ii < i || jj > j; jj--) {
                            if (this.board[ii][jj] != TILES_EMPTY)
                                return false;
                            ii++;
                        }
                    } else
                        for (int jj = this.player.col + 1, ii = this.player.row + 1; ii < i || jj < j; jj++) {
                            if (this.board[ii][jj] != TILES_EMPTY)
                                return false;
                            ii++;
                        }
                    return true;
                }
                break;
            case 3:
                if (Math.abs(this.player.row - i) == Math.abs(this.player.col - j)) {
                    if (i < this.player.row) {
                        if (j < this.player.col) {
                            for (int ii = this.player.row - 1, jj = this.player.col - 1; ii > i || jj > j; jj--) {
                                if (this.board[ii][jj] != TILES_EMPTY)
                                    return false;
                                ii--;
                            }
                            return true;
                        }
                        for (int ii = this.player.row - 1, jj = this.player.col + 1; ii > i || jj < j; jj++) {
                            if (this.board[ii][jj] != TILES_EMPTY)
                                return false;
                            ii--;
                        }
                        return true;
                    }
                    if (j < this.player.col) {
                        for (int jj = this.player.col - 1, ii = this.player.row + 1; ii < i || jj > j; jj--) {
                            if (this.board[ii][jj] != TILES_EMPTY)
                                return false;
                            ii++;
                        }
                    } else
                        for (int jj = this.player.col + 1, ii = this.player.row + 1; ii < i || jj < j; jj++) {
                            if (this.board[ii][jj] != TILES_EMPTY)
                                return false;
                            ii++;
                        }
                    return true;
                }
                if (i == this.player.row || j == this.player.col) {
                    if (i == this.player.row) {
                        if (j > this.player.col) {
                            for (int ii = this.player.col + 1; ii < j; ii++) {
                                if (this.board[i][ii] != TILES_EMPTY)
                                    return false;
                            }
                        } else
                            for (int ii = j + 1; ii < this.player.col; ii++) {
                                if (this.board[i][ii] != TILES_EMPTY)
                                    return false;
                            }
                    } else if (j == this.player.col) {
                        if (i > this.player.row) {
                            for (int ii = this.player.row + 1; ii < i; ii++) {
                                if (this.board[ii][j] != TILES_EMPTY)
                                    return false;
                            }
                        } else {
                            for (int ii = i + 1; ii < this.player.row; ii++) {
                                if (this.board[ii][j] != TILES_EMPTY)
                                    return false;
                            }
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Draws text from a font strip in which glyph n starts 18 × n pixels from the left. Each glyph
     * is 18 × 21 and advances the pen 18 pixels. Example: charIndex 3 draws the strip at offx - 54
     * so that glyph lands at offx.
     */
    public final void drawText(String text, Graphics g, int x, int y, int font) {
        int offx = x;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // The clip is restored for every character because clipRect intersects with the
            // current clip. Without this, each glyph would also be cut by the previous glyph's
            // box.
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            int charIndex;
            switch (chars[index]) {
                // A newline moves down 11 pixels and back to x, and a space advances 3. Characters
                // outside '!' to 'z', or absent from fontChars, draw nothing and do not advance.
                case 10:
                    y += 11;
                    offx = x;
                    break;
                case 32:
                    offx += 3;
                    break;
                default:
                    if (chars[index] > ' ' && chars[index] < '{') {
                        charIndex = this.fontChars.indexOf(chars[index]);
                        if (charIndex != -1 && charIndex < this.fontChars.length()) {
                            // show only this glyph of the font strip
                            g.clipRect(offx, y, 18, 21);
                            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                            g.drawImage(this.fontImages[font], offx - charIndex * 18, y, 20);
                            offx += 18;
                        }
                    }
                    break;
            }  //switch
        }  //for

        // The clip is reset to the whole canvas, not to the clip held on entry.
        g.setClip(0, 0, this.canvasWidth2, this.canvasHeight2);
    }
}
