import java.util.Random;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public class FunChessCanvas extends GameCanvas implements Runnable, CommandListener {
    public FunChessMidlet midlet;
    public Thread gameThread;
    public int frameCounter;
    public boolean paused;
    public boolean running;
    public int lastPointerY;
    private static int screenWidth;
    private static byte menuState;
    private static byte gameState;
    private static int animTick;
    private static int itemCount;
    private static int selectedIndex;
    private static boolean isNewGame;
    private static int menuTop;
    private static int menuItemSpacing;
    private static int menuItemHeight;
    private static Image backgroundImage;
    private static Image[] menuImages;
    public byte phase = 0;
    private static Image titleImage;
    private static Image cursorImage;
    private Image[] pieceImages;
    private InputHandler inputHandler;
    public int canvasWidth2;
    public int canvasHeight2;
    public int nextSpawnAt = 1000;
    public int nextBonusAt = 800;
    public int bonusScore = 2000;
    public boolean isFirstRun;
    public int levelIndex;
    public Image boardImage;
    public int freezeTimer2;
    public boolean canContinue;
    public int freeCount;
    public int tileSize;
    public int boardRows;
    public int boardCols;
    public final short[][][] levelLayouts;
    public int currentLevel;
    public byte command;
    public Random random;
    public int captureCount;
    public int stage;
    public int playerCol;
    public int enemyRow;
    public int score;
    public int selectedRow;
    public int selectedCol;
    public int direction;
    public boolean awaitingSelection;
    public boolean blocked;
    public boolean canMove;
    public boolean hasTarget;
    public boolean frozen;
    private int cursorRow;
    private int cursorCol;
    public int[] flags;
    public int fireX;
    public int fireY;
    public PieceSpawner[] cells;
    public Movement[] bonuses;
    public Movement activePowerUp;
    public PlayerPiece player;
    public Enemy[] enemies;
    public byte[][] board;
    private int bombIndex;
    private int animFrame;
    private byte[] historyCol;
    private byte[] historyRow;
    private byte attackColumn;
    private Image[] blinkFrames;
    private int[][] scoreGrid;
    private int[][] distanceGrid;
    private int clipX;
    private int clipY;
    private Sprite ballSprite;
    public boolean isVibrating;
    public boolean canMove2;
    private int dragStartX;
    private int boardX;
    private int boardY;
    private int[] colScores;
    private int[] lastTimes;
    private int[] attackMap;
    private byte attackCount;
    private byte hudTimer;
    private byte bishopStep;

    public void pointerPressed(int x, int y) {
        // Touches and keys are ignored whenever the canvas width differs from screenWidth.
        if (getWidth() != screenWidth)
            return;

        // Cleared on every touch, so only a tap on the continue area leaves it true.
        canContinue = false;

        if (gameState == 2) {
            keyPressed(53);
            return;
        }
        if (gameState == 3) {
            switch (menuState) {
                case 0:
                    if (x > 206 && y > 600) {
                        keyPressed(-7);
                        return;
                    }
                    // The centred button is 185 pixels wide, so with a canvas width of 360 its
                    // left edge is (360 - 185) >> 1 = 87 and its right edge 272.
                    if (x > (canvasWidth2 - 185) >> 1 && x < ((canvasWidth2 - 185) >> 1) + 185 && y > canvasHeight2 - 80 && y < canvasHeight2 - 80 + 60) {
                        selectedIndex = 10;
                        return;
                    }
                    for (int i2 = 0; i2 < itemCount; i2++) {
                        // The item index is the offset below menuTop divided by the spacing, e.g.
                        // with menuTop 100 and spacing 50 a tap at y 160 gives 1; taps in the gap
                        // below an item change nothing.
                        if (y > menuTop + i2 * menuItemSpacing && y < menuTop + i2 * menuItemSpacing + menuItemHeight && x > 0 && x < 220 && selectedIndex != (y - menuTop) / menuItemSpacing) {
                            selectedIndex = (y - menuTop) / menuItemSpacing;
                        }
                    }
                    return;
                case 1:
                    // The back button covers x 18 to 77 in a 60-pixel band that starts 110 pixels
                    // above the bottom, and acts like key -7.
                    if (x >= 18 && x < 78 && y > canvasHeight2 - 110 && y < canvasHeight2 - 110 + 60) {
                        keyPressed(-7);
                        return;
                    }
                    lastPointerY = y;
                    return;
                case 2:
                    if (x >= 18 && x < 78 && y > canvasHeight2 - 110 && y < canvasHeight2 - 110 + 60) {
                        keyPressed(-7);
                        return;
                    }
                    for (int i3 = 0; i3 < 2; i3++) {
                        // Two rows 60 pixels apart starting at y 260, each 40 tall; y 330 lies in
                        // the second row and gives (330 - 260) / 60 = 1.
                        if (y > 260 + i3 * 60 && y < 260 + i3 * 60 + 40 && x > 20 && x < 340 && selectedIndex != (y - 260) / 60) {
                            selectedIndex = (y - 260) / 60;
                        }
                    }
                    return;
                case 3:
                    if (x >= 18 && x < 78 && y > canvasHeight2 - 110 && y < canvasHeight2 - 110 + 60) {
                        keyPressed(-7);
                        return;
                    }
                    lastPointerY = y;
                    return;
                case 4:
                    if (x >= 18 && x < 78 && y > canvasHeight2 - 110 && y < canvasHeight2 - 110 + 60) {
                        keyPressed(-7);
                        return;
                    }
                    break;
                case 6:
                    for (int i4 = 0; i4 < itemCount; i4++) {
                        if (y > menuTop + i4 * menuItemSpacing && y < menuTop + i4 * menuItemSpacing + menuItemHeight && x > 0 && x < 220 && selectedIndex != (y - menuTop) / menuItemSpacing) {
                            selectedIndex = (y - menuTop) / menuItemSpacing;
                        }
                    }
                    break;
            }
            return;
        }
        if (gameState == 4) {
            if (isNewGame) {
                keyPressed(-6);
                return;
            }
            switch (phase) {
                case 0:
                    // The continue area is x 193 to 223 within the bottom 35 pixels.
                    if (x > 192 && x < 224 && y > canvasHeight2 - 35) {
                        canContinue = true;
                        return;
                    }

                    // Tap on the bottom-right button: store it in the first free slot
                    if (player != null && bishopStep > 0 && x > canvasWidth2 - 60 && y > canvasHeight2 - 40) {
                        // The tap position goes into the first slot whose colScores is -1; if none
                        // is free the position is dropped, but bishopStep is still used up.
                        for (byte i5 = 0; i5 < colScores.length; i5 = (byte) (i5 + 1)) {
                            if (colScores[i5] == -1) {
                                lastTimes[i5] = x;
                                attackMap[i5] = y;
                                break;
                            }
                        }
                        bishopStep--;
                        return;
                    }

                    // Normal piece selection / move on the board grid
                    if (y <= menuTop || y >= (boardRows - 2) * 60) {
                        break;
                    }
                    canMove = false;
                    if ((awaitingSelection || hasTarget) && !blocked) {
                        // The row counts from menuTop and the column from the left edge, e.g. with
                        // menuTop 92 and tileSize 60 a tap at x 130, y 212 selects row 2, column
                        // 2.
                        cursorRow = (y - menuTop) / tileSize;
                        cursorCol = x / tileSize;
                        selectedRow = cursorRow;
                        selectedCol = cursorCol;
                        try {
                            if (awaitingSelection && board[selectedRow][selectedCol] == 10) {
                                canMove = true;
                            } else {
                                canMove = isValidMove(player.originY, selectedRow, selectedCol);
                            }
                        } catch (Exception ex) {
                            // If isValidMove throws, the move is allowed only when the tapped cell
                            // holds 10, the same rule used while awaitingSelection.
                            canMove = board[selectedRow][selectedCol] == 10;
                        }
                    }
                    // command 5 is set even when no selection was made, matching what key 53 sets
                    // during play.
                    command = 5;
                    return;
                case 2:
                    // Taps are ignored until animTick passes 20, so the end screen cannot be
                    // skipped at once.
                    if (animTick > 20) {
                        // isNewGame becomes true only when enemyRow is nonzero.
                        isNewGame = enemyRow != 0;
                        setState(4);
                        checkHighScore();
                        return;
                    }
                    return;
                case 7:
                    // After animTick passes 10 the round state is cleared and play returns to
                    // state 4 with a fresh selection.
                    if (animTick > 10) {
                        if (player != null) {
                            player = null;
                        }
                        if (activePowerUp != null) {
                            activePowerUp = null;
                        }
                        isFirstRun = false;
                        isVibrating = false;
                        levelIndex = 0;
                        frozen = false;
                        awaitingSelection = true;
                        hasTarget = false;
                        canMove = false;
                        isNewGame = true;
                        setState(4);
                        return;
                    }
                    break;
                case 12:
                    // A tap inside the box x 231 to 324, y 401 to 494 before animTick reaches 55
                    // with no pending command jumps animTick to 56.
                    if (animTick >= 55 || command != 0 ||
                            x <= 230 || x >= 325 || y <= 400 || y >= 495) {
                        break;
                    }

                    else {
                        animTick = 56;
                        return;
                    }

                case 13:
                    // At most three knight moves are accepted per round.
                    if (animFrame < 3) {
                        cursorRow = (y - menuTop) / tileSize;
                        cursorCol = x / tileSize;
                        // Only a knight's move from the last visited square counts
                        boolean knightMove = ((Math.abs(cursorRow - historyRow[bombIndex]) == 1 &&
                                Math.abs(cursorCol - historyCol[bombIndex]) == 2) ||
                                (Math.abs(cursorRow - historyRow[bombIndex]) == 2 &&
                                        Math.abs(cursorCol - historyCol[bombIndex]) == 1));
                        if (knightMove) {
                            // bombIndex is advanced before the write, so the history arrays need
                            // room for one entry more than the number of accepted moves, which
                            // animFrame caps at three.
                            historyCol[++bombIndex] = (byte) cursorCol;
                            historyRow[bombIndex] = (byte) cursorRow;
                            for (int i8 = 0; i8 < cells.length; i8++) {
                                if (cells[i8] != null) {
                                    PieceSpawner spawner = cells[i8];
                                    // The step is flags / 30 with integer division, so a spawner
                                    // whose flags are 45 moves one row per knight move and one
                                    // below 30 never moves.
                                    int newIndex = cells[i8].index + cells[i8].flags / 30;
                                    spawner.index = newIndex;
                                    if (newIndex == cursorRow && cells[i8].value == cursorCol) {
                                        playMessage();
                                        board[cursorRow][cursorCol] = 10;
                                        cells[i8].type = 10;
                                        score += 100;
                                        captureCount--;
                                        // Clearing the last capture advances the stage and leaves
                                        // play through state 3.
                                        if (captureCount < 1) {
                                            stage++;
                                            setState(3);
                                        }
                                        knightMove = false;
                                        // Breaking here leaves the remaining spawners unadvanced
                                        // for this move, and the enemy check below is skipped
                                        // because knightMove is now false.
                                        break;
                                    }
                                }
                            }
                            if (knightMove) {
                                for (int i9 = 0; i9 < attackCount; i9 = (byte) (i9 + 1)) {
                                    // Each enemy scores only once, since top is set to 1 and only
                                    // enemies with top 0 match.
                                    if (enemies[i9] != null && enemies[i9].row == cursorRow &&
                                            enemies[i9].col == cursorCol &&
                                            enemies[i9] != null && enemies[i9].top == 0) {
                                        playMessage();
                                        enemies[i9].top = 1;
                                        direction = -1;
                                        score += 250;
                                        board[cursorRow][cursorCol] = 10;
                                    }
                                }
                            }
                            animFrame++;
                            attackColumn = 0;
                            return;
                        }
                        return;
                    }
                    return;
                case 15:
                    if (x > 192 && x < 224 && y > canvasHeight2 - 35) {
                        canContinue = true;
                        return;
                    }

                    canMove2 = false;
                    if (player != null) {
                        canMove2 = true;
                        // The bottom-right button works only while hudTimer is above zero and
                        // boardY is -1, and each use takes one from hudTimer.
                        if (hudTimer > 0 && boardY == -1 && x > canvasWidth2 - 60 && y > canvasHeight2 - 40) {
                            dragStartX = x;
                            boardX = y;
                            hudTimer = (byte) (hudTimer - 1);
                            return;
                        }
                        break;
                    } else {
                        ballSprite.setPosition(x, y);
                        for (byte b = 0; b < boardRows; b = (byte) (b + 1)) {
                            for (byte b2 = 0; b2 < boardCols; b2 = (byte) (b2 + 1)) {
                                // Columns alternate between the two blink frames by parity, and
                                // the cell positions are shifted by clipX and clipY before the
                                // pixel-level collision test.
                                if (ballSprite.collidesWith(blinkFrames[b2 % 2], scoreGrid[b][b2] - clipX,
                                        distanceGrid[b][b2] - clipY, true)) {
                                    cursorRow = b;
                                    cursorCol = b2;
                                    if (board[cursorRow][cursorCol] == 10) {
                                        placePiece();
                                        loadSprites();
                                    }
                                    // This break leaves only the column loop, so later rows are
                                    // still tested and the last hit row wins.
                                    break;
                                }
                            }
                        }
                        return;
                    }
                // Any other phase treats a tap as key 5.
                default:
                    keyPressed(53);
                    return;
            }
        }
    }

    public void keyPressed(int key) {
        if (getWidth() != screenWidth)
            return;

        switch (key) {
            case -7:
                switch (gameState) {
                    case 3:
                        FunChessCanvas canvas = this;
                        switch (menuState) {
                            case 0:
                                break;
                            case 1:
                                // With isNewGame false the main menu starts one entry later, so
                                // the visible index is one below the action index that key 53 maps
                                // it to.
                                if (isNewGame)
                                    selectedIndex = 2;
                                else
                                    selectedIndex = 1;
                                setMenuState((byte) 0);
                                return;
                            case 2:
                                if (isNewGame)
                                    selectedIndex = 3;
                                else
                                    selectedIndex = 2;
                                setMenuState((byte) 0);
                                return;
                            case 3:
                                if (isNewGame)
                                    selectedIndex = 4;
                                else
                                    selectedIndex = 3;
                                setMenuState((byte) 0);
                                return;
                            case 4:
                                if (isNewGame)
                                    selectedIndex = 5;
                                else
                                    selectedIndex = 4;
                                setMenuState((byte) 0);
                                return;
                            case 5:
                                break;
                            default:
                                return;
                        }
                        // Only menu states 0 and 5 reach here, and this ends the application.
                        canvas.stopGameThread();
                        return;
                    case 4:
                        command = -7;
                        // During play the soft key also closes the input handler after posting
                        // command -7.
                        this.inputHandler.close();
                        return;
                    default:
                        return;
                }
            case -6:
                if (gameState == 4) {
                    command = -6;
                    return;
                }
                return;
            // 42 is the MIDP star key; in phase 15 it returns to phase 0 and writes 12 into the
            // player's board cell.
            case 42:
                if (phase == 0) {
                    resetLevel();
                } else if (phase == 15) {
                    phase = 0;
                    if (player != null)
                        board[player.row][player.col] = 12;
                }
                command = 0;
                return;
            case 48:
                return;
            case 49:
                if (gameState == 4) {
                    command = 11;
                    return;
                }
                return;
            case 50:
                switch (gameState) {
                    case 3:
                        int b = menuState;
                        switch (b) {
                            case 0:
                                // Up wraps here, e.g. with itemCount 6 index 0 becomes (0 - 1 + 6)
                                // % 6 = 5; itemCount must be above zero or the modulo throws.
                                b = (byte) ((selectedIndex - 1 + itemCount) % itemCount);
                                break;
                            case 1:
                                // In this menu up stops at index 0 instead of wrapping.
                                b = selectedIndex - (selectedIndex > 0 ? 1 : 0);
                                break;
                            case 2:
                                b = (byte) ((selectedIndex - 1 + itemCount) % itemCount);
                                break;
                            case 3:
                                b = selectedIndex - (selectedIndex > 0 ? 1 : 0);
                                break;
                            case 4:
                                return;
                            default:
                                // b still holds menuState here, so only menu 6 moves the
                                // selection.
                                switch (b) {
                                    case 6:
                                        b = selectedIndex - (selectedIndex > 0 ? 1 : 0);
                                        break;
                                    default:
                                        return;
                                }
                        }
                        selectedIndex = b;
                        return;
                    case 4:
                        if (gameState != 4)
                            return;
                        command = 1;
                        return;
                    default:
                        return;
                }
            case 51:
                if (gameState == 4) {
                    command = 13;
                    return;
                }
                return;
            case 52:
                if (gameState == 4) {
                    command = 3;
                    return;
                }
                return;
            case 53:
                switch (gameState) {
                    case 2:
                        if (animTick > 10) {
                            setScreen((byte) 3);
                            return;
                        }
                        return;
                    case 3:
                        switch (menuState) {
                            case 0:
                                // Converts the visible index into the action index; the cases
                                // below assume the full list where 0 is the first entry.
                                selectedIndex = isNewGame ? selectedIndex : selectedIndex + 1;
                                switch (selectedIndex) {
                                    case 0:
                                        if (running) {
                                            startLevel(currentLevel);
                                            return;
                                        }
                                        playBackgroundMusic();
                                        showMainMenu();
                                        return;
                                    case 1:
                                        isNewGame = false;
                                        setMenuState((byte) 6);
                                        return;
                                    case 2:
                                        setMenuState((byte) 1);
                                        return;
                                    case 3:
                                        setMenuState((byte) 2);
                                        return;
                                    case 4:
                                        setMenuState((byte) 3);
                                        return;
                                    case 5:
                                        setMenuState((byte) 4);
                                        return;
                                    default:
                                        return;
                                }
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            default:
                                return;
                            case 6:
                                switch (selectedIndex) {
                                    case 0:
                                        this.enemyRow = 50;
                                        break;
                                    case 1:
                                        this.enemyRow = 40;
                                        break;
                                    default:
                                        return;
                                }
                                playerCol = 1;
                                stage = 1;
                                score = 0;
                                // Always 1 here, since playerCol and stage were both just set to
                                // 1.
                                currentLevel = ((playerCol - 1) * 4) + stage;
                                // The fire position comes from the first entry of the level's
                                // layout, so each layout needs at least one pair.
                                fireX = levelLayouts[currentLevel - 1][0][0];
                                fireY = levelLayouts[currentLevel - 1][0][1];
                                player = null;
                                // startLevel runs before the spawn and bonus thresholds are reset,
                                // so it must not depend on them.
                                startLevel(currentLevel);
                                nextSpawnAt = 1000;
                                nextBonusAt = 800;
                                bonusScore = 2000;
                                awaitingSelection = true;
                                canMove = false;
                                return;
                        }
                    // Reached only when gameState is 4, since every menu branch above returns.
                    case 4:
                        if (gameState != 4)
                            return;
                        command = 5;
                        return;
                    default:
                        return;
                }
            case 54:
                if (gameState == 4) {
                    command = 4;
                    return;
                }
                return;
            case 55:
                if (gameState == 4) {
                    command = 17;
                    return;
                }
                return;
            case 56:
                switch (gameState) {
                    case 3:
                        int b3 = menuState;
                        switch (b3) {
                            case 0:
                                // Down wraps to index 0 after the last item; in menus 1, 3 and 6
                                // it stops at itemCount - 1 instead.
                                b3 = (byte) ((selectedIndex + 1) % itemCount);
                                break;
                            case 1:
                                b3 = selectedIndex + (selectedIndex < itemCount - 1 ? 1 : 0);
                                break;
                            case 2:
                                b3 = (byte) ((selectedIndex + 1) % itemCount);
                                break;
                            case 3:
                                b3 = selectedIndex + (selectedIndex < itemCount - 1 ? 1 : 0);
                                break;
                            case 4:
                                return;
                            case 5:
                            default:
                                switch (b3) {
                                    case 6:
                                        b3 = selectedIndex + (selectedIndex < itemCount - 1 ? 1 : 0);
                                        break;
                                    default:
                                        return;
                                }
                        }
                        selectedIndex = b3;
                        return;
                    case 4:
                        if (gameState != 4)
                            return;
                        command = 2;
                        return;
                    default:
                        return;
                }
            case 57:
                if (gameState == 4) {
                    command = 19;
                    return;
                }
                return;
            default:
                // Maps the standard MIDP game actions onto the numeric keys: UP to 2, LEFT to 4,
                // RIGHT to 6, DOWN to 8 and FIRE to 5.
                int key2 = getGameAction(key);
                switch (key2) {
                    case 1:
                        keyPressed(50);
                        return;
                    case 2:
                        keyPressed(52);
                        return;
                    case 5:
                        keyPressed(54);
                        return;
                    case 6:
                        keyPressed(56);
                        return;
                    case 7:
                    default:
                        return;
                    case 8:
                        keyPressed(53);
                        return;
                }
        }
    }

    private void startLevel(int level) {
        // Levels come in groups of four: playerCol is the group and stage the position in it, e.g.
        // level 6 gives playerCol (6 + 3) / 4 = 2 and stage 6 - 4 = 2.
        if (level < 5) {
            playerCol = 1;
            stage = level;
        } else {
            FunChessCanvas canvas = this;
            playerCol = (level + 3) / 4;
            canvas.stage = level - ((playerCol - 1) * 4);
        }
        player = null;
        awaitingSelection = true;
        frozen = false;
        freezeTimer2 = 0;
        // Sized boardRows + 2 so the loop below can fill indexes 0 to boardRows + 1.
        cells = new PieceSpawner[boardRows + 2];
        bonuses = new Movement[2];
        // The flags array is kept across levels and only zeroed.
        if (flags == null)
            flags = new int[4];
        flags[0] = 0;
        flags[1] = 0;
        flags[2] = 0;
        flags[3] = 0;
        selectedRow = 3;
        selectedCol = 3;
        menuTop = 92;
        random = new Random();
        for (int i = 0; i <= boardRows + 1; i++) {
            if (cells[i] == null) {
                cells[i] = new PieceSpawner(this);
            }
        }
        freeCount = 0;
        animTick = 0;
        // phase 4 is stored before setState receives it, so both start the level in the same
        // phase.
        phase = 4;
        setState(phase);
        setScreen((byte) 4);
    }

    private void stopGameThread() {
        // The thread reference is dropped before the application exits.
        gameThread = null;
        exitApp();
    }
}
