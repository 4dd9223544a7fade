import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Main game canvas of the chess game.
 */
public class FunChessCanvas extends GameCanvas implements Runnable, CommandListener {

    public FunChessMidlet midlet;
    public Thread thread;
    public int mode;
    public boolean paused;
    private static int animTick;
    private static Image[] iconImages;
    private static Image bgImage;
    private Image[] pieceImages;
    public int counter;
    public Image hudImage3;
    public int boardRows;
    public int boardCols;
    public byte command;
    public Random random;
    public int enemyRow;
    public int direction;
    public boolean awaitingSelection;
    public boolean blocked;
    public boolean canMove;
    public boolean hasTarget;
    public Soldier player;
    public byte[][] board;
    private int animFrame2;
    // animations
    private byte animPiece;
    private byte animating;
    private Sprite[] animations;
    private Sprite cursorSprite3;
    public int flashTimer;
    public int hopColumn;
    public int hopTick;
    private int dragStartX;
    private int boardX;
    private int boardY;
    private int cellType;
    private int fallTick;

    private void tick() {
        cursorSprite3.nextFrame();
        // falling piece: moves one cell down every three steps
        if (boardY > -1) {
            // Counts 60, 40, 20, 0, so the cell changes every third step. The equality test needs
            // fallTick to start at a multiple of 20.
            fallTick = (fallTick - 20);
            if (fallTick == 0) {
                cellType = cellType - 1;
                fallTick = 60;
                if (cellType < 0) {
                    boardY = -1;
                    dragStartX = -1;
                }
            }

            if (boardY > -1) {
                // The offset is three quarters of fallTick, so 60 gives 45, 40 gives 30 and 20
                // gives 15. This slides the piece toward the next cell.
                dragStartX = (tileToScreenX(cellType - 1, boardY) - ((fallTick >> 1) + (fallTick >> 2)) + 14);
                // The offset is about fallTick/2.4, so 60 gives 20+5=25, 40 gives 13+3=16 and 20
                // gives 6+1=7.
                boardX = (tileToScreenY(cellType - 1, boardY) - 30 + (fallTick / 3 + fallTick / 12) + 20);
            }
            // Adds 2 at fallTick 60, 1 at 40 and 0 at 20, so the cell tested tracks the drawn
            // position.
            checkEnemyHit(cellType + fallTick / 30, boardY);
        }
        // hopping piece: advances one row every six steps
        if (hopColumn > -1) {
            hopTick = hopTick + 10;
            // Six steps of 10 make one row. The equality test needs hopTick to stay a multiple of
            // 10.
            if (hopTick == 60) {
                flashTimer++;
                hopTick = 0;
                // flashTimer is the hop's current row, and the hop ends once it passes the last
                // row.
                if (flashTimer > (boardRows - 1)) {
                    hopColumn = -1;
                }
            }
            if (player != null) {
                if (player.originX == 0) {
                    // A hop landing on the player's cell switches the player to state 3 and marks
                    // that board cell with 10.
                    if (flashTimer == player.row && hopColumn == player.col) {
                        player.originX = 3;
                        direction = 0;
                        animTick = 0;
                        board[player.row][player.col] = 10;
                        vibrate();
                    }
                } else if (player.originX == 3) {
                    animTick++;
                    direction++;
                    // The state 3 sequence lasts six steps, then the player is cleared. When
                    // enemyRow reaches 0, the state changes to 2.
                    if (direction > 5) {
                        direction = 0;
                        paused = false;
                        blocked = false;
                        awaitingSelection = true;
                        hasTarget = false;
                        player = null;
                        canMove = false;
                        enemyRow = (enemyRow - 1);
                        if (enemyRow == 0) {
                            setState(2);
                        }
                    }
                }
            }
        }
        if (player != null) {
            if (player.originX == 0) {
                animTick++;
                if (hopColumn == -1) {
                    // A new hop starts only when none is active, once every 64 ticks.
                    if ((animTick & 63) == 0) {
                        // The absolute value of nextInt() % 3 is 0 to 2, so the hop lands up to
                        // two columns right of the player and is clamped to the last column.
                        hopColumn = player.col + Math.abs(random.nextInt() % 3);
                        if (hopColumn < 0) {
                            hopColumn = 0;
                        } else if (hopColumn > boardCols - 1) {
                            hopColumn = boardCols - 1;
                        }
                        flashTimer = 0;
                        hopTick = 0;
                    }
                }
                if (animating == 1) {
                    // Pieces 10 and 11 play sprites 0 and 1 backward. Frames advance two per step,
                    // and the hit check runs only when the move finishes.
                    if (animPiece > 9) {
                        animFrame2 = animFrame2 - 2;
                        if (animFrame2 <= 0) {
                            animFrame2 = 0;
                            animating = 0;
                            checkEnemyHit(player.row, player.col);
                        }
                    } else {
                        animFrame2 = animFrame2 + 2;
                        if (animFrame2 >= animations[animPiece].getRawFrameCount() - 1) {
                            animFrame2 = animations[animPiece].getRawFrameCount() - 1;
                            animating = 0;
                            checkEnemyHit(player.row, player.col);
                        }
                    }
                    animations[(animPiece % 10)].setFrame(animFrame2);
                } else {
                    if (command != 0) {
                        // Input is ignored while blocked, or unless a selection or target is
                        // pending.
                        if ((awaitingSelection || hasTarget) && !blocked) {
                            switch (command) {
                                case 1:
                                    if (player.row > 0) {
                                        // Up and left reuse the down and right sprites, starting
                                        // from their last frame.
                                        animPiece = 10;
                                        animFrame2 = animations[(animPiece % 10)].getRawFrameCount() - 1;
                                        movePlayer();
                                    }
                                    break;
                                case 2:
                                    if (player.row < boardRows - 1) {
                                        animPiece = 0;
                                        animFrame2 = 0;
                                        movePlayer();
                                    }
                                    break;
                                case 3:
                                    if (player.col > 0) {
                                        animPiece = 11;
                                        animFrame2 = animations[(animPiece % 10)].getRawFrameCount() - 1;
                                        movePlayer();
                                    }
                                    break;
                                case 4:
                                    if (player.col < boardCols - 1) {
                                        animPiece = 1;
                                        animFrame2 = 0;
                                        movePlayer();
                                    }
                                    break;
                                case 5:
                                    // cycle the current animation, wrapping around
                                    if (animPiece > 9) {
                                        animFrame2 = animFrame2 - 1;
                                        if (animFrame2 < 0) {
                                            animFrame2 = animations[(animPiece % 10)].getRawFrameCount() - 1;
                                        }
                                    } else {
                                        animFrame2 = animFrame2 + 1;
                                        if (animFrame2 > animations[(animPiece % 10)].getRawFrameCount() - 1) {
                                            animFrame2 = 0;
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The frame is reapplied even when the command was ignored.
                        animations[(animPiece % 10)].setFrame(animFrame2);
                    }
                }
            }
        }

        updateCamera();
    }

}
