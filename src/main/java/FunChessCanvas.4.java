import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public class FunChessCanvas extends GameCanvas implements Runnable, CommandListener {
    public FunChessMidlet midlet;
    public Thread gameThread;
    public int explosionFrame;
    public int counter;
    public boolean canMove;
    public boolean soundOn;
    public boolean running;
    public boolean paused;
    private Graphics graphics;
    private static int screenWidth;
    private static int screenHeight;
    private static int animTick;
    private static boolean isNewGame;
    private static int boardOriginX;
    private static int menuTop;
    private static Image splashImage;
    private static Image backgroundImage;
    private static Image[] iconImages;
    public byte phase = 0;
    private static Image heartImage;
    public Image backgroundImage2;
    private Image[] pieceImages;
    private Image[] effectFrames;
    public int canvasWidth2;
    public int canvasHeight2;
    public int boardOffset;
    public int offsetY2;
    public boolean isFirstRun;
    public int levelIndex;
    public Image enemyPawnImage;
    public Image highlightImage;
    public Image cursorImage3;
    public Image cursorImage3Fallback;
    public Image hudImage2;
    public Image dungeonIcon;
    public Image arrowOnImage;
    public Image arrowOffImage;
    public Image cornerImage;
    public Image bandImage;
    public Image hudImage3Alt;
    public Image[] attackImages;
    public Image[] enemyImages;
    public Image[] pieceImages2;
    public Image[] badgeImages;
    public Image boardImage2;
    public Image backgroundImage3;
    public Image gameOverImage;
    public Image checkImage;
    public Image levelTextImage;
    public Image leftArrow;
    public Image boardImage3;
    public Image hudImage3;
    public Image arrowBadge;
    public Image arrowImage;
    public Image bottomBandImage;
    public Image enemyBaseImage;
    public Image altPawnImage;
    public Image arrowImage2;
    public Image gameTitle;
    public Image cellImage;
    public Image bombImage;
    public Image[] soldierAnimFrames;
    public int actionTimer;
    public int actionLock = 0;
    public int freezeTimer2;
    public int tileSize;
    public int backgroundStep;
    public int boardRows;
    public int boardCols;
    public int clipX2;
    public final short[][][] levelLayouts;
    public int bonusTimer;
    public int captureCount;
    public int freezeTimer;
    public int stageNumber;
    public int enemyRow;
    public int score;
    public int cursorRow;
    public int cursorCol;
    public int hintOffsetY;
    public int colProgress;
    public int enemyOffsetY;
    public int enemyOffsetX;
    public int hintX;
    public int hintY;
    public int direction;
    public boolean isShielded;
    public boolean awaitingSelection;
    public boolean cursorActive;
    public boolean attackReady;
    public boolean useAltPawnImage;
    public int[] flags;
    public int fireX;
    public int fireY;
    public BoardCell[] cells;
    public Movement[] bonuses;
    public Movement activePowerUp;
    public Soldier player;
    public Tile[] enemies;
    public byte[][] boardLayout;
    private Sprite cursorSprite;
    private Sprite[] enemySprites;
    private Image rankImage;
    private Image dotImage;
    private Image frameImage;
    private Sprite[] arrowSprites;
    private Sprite cursorSprite2;
    private int bombIndex;
    private byte[] historyCol;
    private byte[] historyRow;
    private byte attackColumn;
    private Image[] blinkFrames;
    private Image[] animImages;
    private Image backdropImage;
    private Image backImage;
    private int[][] scoreGrid;
    private int[][] distanceGrid;
    private int clipX;
    private int clipY;
    public int hueAngle;
    public int outroTimer;
    public boolean isVibrating;
    private Image arrowBadgeImage;
    private Image frameImage2;
    private int[] colScores;
    private int[] lastTimes;
    private int[] attackMap;
    private byte attackCount;
    private byte bishopStep;
    private Image hudImage;

    // Draws the screen that belongs to the current phase.
    private void paintScreen2() {
        // Phases 0, 12 and 13 share the board screen; 12 and 13 add their overlays after the
        // common part.
        switch (phase) {
            case 0:
            case 12:
            case 13:
                graphics.translate(boardOffset, offsetY2);
                graphics.setColor(0);
                graphics.fillRect(0, 0, canvasWidth2, canvasHeight2);

                // The clip keeps the 4x5 tiled backdrop inside the board band, boardRows * 60
                // pixels high from menuTop.
                graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                for (int i = 0; i <= 3; i++) {
                    for (int j = 0; j <= 4; j++) {
                        graphics.drawImage(badgeImages[0], i * backgroundStep, menuTop + j * backgroundStep, 20);
                    }
                }
                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                // Anchor 24 is TOP|RIGHT, so the corner image ends 12 pixels from the right edge.
                // Anchor 20 elsewhere is TOP|LEFT, and 3 is HCENTER|VCENTER.
                graphics.drawImage(cornerImage, canvasWidth2 - 12, 2, 24);

                // cells must hold at least boardRows + 2 entries. Types below 10 draw as pawns,
                // type 10 draws its animated highlight only while canMove is false, and larger
                // types draw nothing.
                for (int i = 0; i <= boardRows + 1; i++) {
                    graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                    switch (cells[i].type) {
                        default:
                            if (cells[i].type < 10) {
                                // useAltPawnImage swaps only the picture; the position still
                                // includes each cell's offsetX/offsetY, which lets pawns slide
                                // between squares.
                                if (useAltPawnImage) {
                                    graphics.drawImage(altPawnImage,
                                            cells[i].col * tileSize + cells[i].offsetX,
                                            menuTop + cells[i].row * tileSize + cells[i].offsetY, 20);
                                } else {
                                    graphics.drawImage(enemyPawnImage,
                                            cells[i].col * tileSize + cells[i].offsetX,
                                            menuTop + cells[i].row * tileSize + cells[i].offsetY, 20);
                                }
                            } else if (cells[i].type == 10 && canMove == false) {
                                // Frame strip: the 61x61 clipRect window shows frame
                                // cells[i].frame of highlightImage, because the image is shifted
                                // left by frame * 61. For example, frame 2 shifts it by 122.
                                graphics.clipRect(cells[i].col * tileSize - 6,
                                        menuTop + cells[i].row * tileSize - 10, 61, 61);
                                graphics.drawImage(highlightImage,
                                        cells[i].col * tileSize - cells[i].frame * 61 - 6,
                                        menuTop + cells[i].row * tileSize - 10, 20);
                            }
                            break;
                    }
                }

                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                graphics.drawImage(bottomBandImage, 0, canvasHeight2 - bottomBandImage.getHeight(), 20);
                drawLargeText(enemyRow + "", graphics, 45, canvasHeight2 - 30, 0);
                drawLargeText(score + "", graphics, 98, canvasHeight2 - 30, 0);
                drawLargeText(captureCount + "", graphics, canvasWidth2 - 105, canvasHeight2 - 30, 0);
                graphics.drawImage(hudImage3, 192, canvasHeight2 - 35, 20);

                if (bishopStep > 0) {
                    graphics.drawImage(frameImage2, canvasWidth2 - 47, canvasHeight2 - 42, 20);
                }

                for (int i = 0; i <= 1; i++) {
                    // State 2 hides a bonus icon while its label effect below may still be
                    // running. Kinds 6 to 8 get bombImage underneath their icon.
                    if (bonuses[i] != null && bonuses[i].state != 2) {
                        switch (bonuses[i].kind) {
                            case 3:
                                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                                break;
                            case 6:
                            case 7:
                            case 8:
                                graphics.drawImage(bombImage,
                                        bonuses[i].col * tileSize, menuTop + bonuses[i].row * tileSize, 20);
                                break;
                        }
                        graphics.drawImage(attackImages[bonuses[i].kind],
                                bonuses[i].col * tileSize, menuTop + bonuses[i].row * tileSize, 20);
                        graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                    }
                }

                for (int i = 0; i <= 1; i++) {
                    if (bonuses[i] != null && bonuses[i].state >= 1) {
                        // Despite its name, labelY is an x position taken from the column;
                        // labelY_bottom is the y position from the row. Both assume 60-pixel cells
                        // rather than tileSize.
                        int labelY = bonuses[i].col * 60 - 10;
                        int labelY_bottom = bonuses[i].row * 60 - 12;
                        int labelX = labelY;

                        graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                        switch (bonuses[i].kind) {
                            case 0:
                            case 3:
                            case 5:
                                // Labels near the left edge move 40 px right. Labels in column 4
                                // or higher move left by their own width plus 10 so they stay on
                                // screen.
                                if (cursorCol == 0) {
                                    labelX = labelY + 40;
                                } else if (cursorCol >= 4) {
                                    labelX = labelY - (effectFrames[bonuses[i].kind].getWidth() + 10);
                                }
                                // Rising the label by actionTimer inside a 24-pixel-high clip
                                // makes it scroll upward and get cut at the band's top edge.
                                graphics.setClip(labelX, labelY_bottom - actionTimer, canvasWidth2, 24);
                                graphics.drawImage(effectFrames[bonuses[i].kind], labelX, labelY_bottom - actionTimer, 20);
                                break;
                            case 1:
                            case 4:
                                if (cursorCol != 0 && cursorCol >= 4) {
                                    effectFrames[bonuses[i].kind].getWidth();
                                }
                                graphics.setClip(25, labelY_bottom - actionTimer, canvasWidth2, 24);
                                graphics.drawImage(effectFrames[bonuses[i].kind], 25, labelY_bottom - actionTimer, 20);
                                break;
                            case 2:
                                if (cursorCol == 0) {
                                    labelX = labelY + 40;
                                } else if (cursorCol >= 4) {
                                    labelX = labelY - (effectFrames[bonuses[i].kind].getWidth() + 10);
                                }
                                graphics.setClip(labelX - 10, labelY_bottom - actionTimer, canvasWidth2, 24);
                                graphics.drawImage(effectFrames[bonuses[i].kind], labelX - 10, labelY_bottom - actionTimer, 20);
                                break;
                        }
                        graphics.setClip(0, 0, canvasWidth2, canvasHeight2);

                        // Each copy shows frame clipX2 of a horizontal strip. The clip is one
                        // 84x69 window and the image is shifted left by clipX2 * 84, e.g. frame 3
                        // shifts it by 252. The four copies sit at slightly different offsets
                        // around the cell.
                        graphics.setClip(labelY + 10, labelY_bottom + 10, 84, 69);
                        graphics.drawImage(cellImage, labelY + 10 - clipX2 * 84, labelY_bottom + 10, 20);

                        graphics.setClip(labelY + 18, labelY_bottom + 10, 84, 69);
                        graphics.drawImage(cellImage, labelY + 18 - clipX2 * 84, labelY_bottom + 10, 20);

                        graphics.setClip(labelY - 10, labelY_bottom - 10, 84, 69);
                        graphics.drawImage(cellImage, labelY - 10 - clipX2 * 84, labelY_bottom - 10, 20);

                        graphics.setClip(labelY - 15, labelY_bottom - 10, 84, 69);
                        graphics.drawImage(cellImage, labelY - 15 - clipX2 * 84, labelY_bottom - 10, 20);

                        // This draw loop also advances the effect: animTick, actionTimer and
                        // clipX2 change on every repaint, so the effect's speed follows the
                        // repaint rate. actionTimer is shared, so with both slots active it rises
                        // by 4 per frame.
                        animTick++;
                        actionTimer += 2;
                        // clipX2 selects the 84-pixel frame of cellImage. Past 7 the bonus icon
                        // above stops drawing (state 2). Once clipX2 reaches 15, the timers are
                        // cleared and the slot is freed; clipX2 itself is not reset here.
                        if (clipX2 < 15) {
                            if (animTick % 1 == 0) clipX2++;
                            if (clipX2 > 7) {
                                bonuses[i].state = 2;
                            }
                        } else {
                            actionTimer = 0;
                            actionLock = 0;
                            bonuses[i] = null;
                        }
                    }
                }

                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                if (isFirstRun) {
                    graphics.drawImage(heartImage,
                            canvasWidth2 - heartImage.getWidth() >> 1,
                            (canvasHeight2 >> 1) - levelIndex * 2, 20);
                }
                if (isVibrating) {
                    graphics.drawImage(backImage,
                            canvasWidth2 - backImage.getWidth() >> 1,
                            (canvasHeight2 >> 1) - levelIndex * 2, 20);
                }
                if (activePowerUp != null) {
                    graphics.drawImage(attackImages[9], activePowerUp.col * tileSize,
                            menuTop + activePowerUp.row * tileSize, 20);
                }
                for (byte i = 0; i < colScores.length; i++) {
                    // Badges at -60 or further left are fully off screen and skipped. colScores,
                    // lastTimes and attackMap must share one length.
                    if (lastTimes[i] > -60) {
                        graphics.drawImage(arrowBadgeImage, lastTimes[i], attackMap[i], 20);
                    }
                }

                if (player != null) {
                    // While a selection is pending the player piece is not drawn at all.
                    if (awaitingSelection) {
                    } else if (player.state == 1) {
                        graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                        graphics.clipRect(player.col * tileSize - 6, menuTop + player.row * tileSize - 10, 61, 61);

                        graphics.drawImage(highlightImage, player.col * tileSize - direction * 61 - 6,
                                menuTop + player.row * tileSize - 10, 20);
                        graphics.setClip(0, menuTop + player.row * tileSize - direction * 2, canvasWidth2, 24);
                        // From column 4 on, the effect label is placed 150 px left of the piece so
                        // it does not run off the right edge.
                        if (player.col > 3) {
                            graphics.drawImage(effectFrames[6], -150 + player.col * tileSize,
                                    menuTop + player.row * tileSize - direction * 2, 20);
                        } else {
                            graphics.drawImage(effectFrames[6], player.col * tileSize + 40,
                                    menuTop + player.row * tileSize - direction * 2, 20);
                        }
                        graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                    } else if (player.state == 2) {
                        // soldierAnimFrames is drawn twice in one 60x60 clip: once in place and
                        // once shifted by (direction + 1) * 60, which shows a further frame of the
                        // strip.
                        graphics.setClip(player.col * tileSize, -10 + menuTop + player.row * tileSize, 60, 60);
                        graphics.drawImage(soldierAnimFrames[player.level], player.col * tileSize,
                                -10 + menuTop + player.row * tileSize, 20);
                        graphics.drawImage(soldierAnimFrames[player.level], player.col * tileSize - (direction + 1) * 60,
                                -10 + menuTop + player.row * tileSize, 20);
                        graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                        if (player.col > 3) {
                            graphics.drawImage(effectFrames[6], -150 + player.col * tileSize,
                                    menuTop + player.row * tileSize - direction * 2, 20);
                        } else {
                            graphics.drawImage(effectFrames[6], player.col * tileSize + 40,
                                    menuTop + player.row * tileSize - direction * 2, 20);
                        }
                    } else if (isShielded) {
                        if (flags[0] == 0) {
                            if (player.level > 0) {
                                graphics.drawImage(bombImage, hintX + colProgress, hintY + hintOffsetY, 20);
                            }
                            if (flags[2] > 0) {
                                graphics.drawImage(arrowImage2, hintX + colProgress, hintY + hintOffsetY, 20);
                            }
                            graphics.drawImage(pieceImages2[player.level], hintX + colProgress, hintY + hintOffsetY, 20);
                        } else {
                            graphics.drawImage(attackImages[10], hintX + colProgress, hintY + hintOffsetY, 20);
                        }
                    } else if (flags[0] == 0) {
                        if (player.level > 0) {
                            graphics.drawImage(bombImage, player.col * tileSize,
                                    menuTop + player.row * tileSize, 20);
                        }
                        if (flags[2] > 0) {
                            graphics.drawImage(arrowImage2, player.col * tileSize,
                                    menuTop + player.row * tileSize, 20);
                        }
                        graphics.drawImage(pieceImages2[player.level], player.col * tileSize,
                                menuTop + player.row * tileSize, 20);
                    } else {
                        graphics.drawImage(attackImages[10], player.col * tileSize,
                                menuTop + player.row * tileSize, 20);
                    }
                }

                if (canMove) {
                    for (int i = 0; i < boardRows; i++) {
                        for (int j = 0; j < boardCols; j++) {
                            // Board squares holding 11 show explosionFrame of backgroundImage2, a
                            // strip of 76x68 frames; frame n shifts the image left by n * 76.
                            if (boardLayout[i][j] == 11) {
                                graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                                graphics.clipRect(j * tileSize - 6, menuTop + i * tileSize - 10, 76, 68);
                                graphics.drawImage(backgroundImage2, j * tileSize - explosionFrame * 76 - 6, menuTop + i * tileSize - 10, 20);
                            }
                        }
                    }
                }

                // Only the first attackCount slots are scanned, so enemies must be at least that
                // long; null slots are skipped.
                for (byte i = 0; i < attackCount; i++) {
                    if (enemies[i] != null) {
                        if (enemies[i].state == 1) {
                            graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                            graphics.clipRect(enemies[i].col * tileSize - 6, menuTop + enemies[i].row * tileSize - 10, 61, 61);
                            graphics.drawImage(highlightImage, enemies[i].col * tileSize - direction * 61 - 6,
                                    menuTop + enemies[i].row * tileSize - 10, 20);
                            // clipRect intersects with the current clip, so the second and third
                            // highlight copies are cut to the overlap of their window with the
                            // earlier ones. They are not given fresh 61x61 windows.
                            graphics.clipRect(enemies[i].col * tileSize - 10, menuTop + enemies[i].row * tileSize - 10, 61, 61);
                            graphics.drawImage(highlightImage, enemies[i].col * tileSize - direction * 61 - 10,
                                    menuTop + enemies[i].row * tileSize - 10, 20);
                            graphics.clipRect(enemies[i].col * tileSize + 10, menuTop + enemies[i].row * tileSize - 5, 61, 61);
                            graphics.drawImage(highlightImage, enemies[i].col * tileSize - direction * 61 + 10,
                                    menuTop + enemies[i].row * tileSize - 5, 20);
                            graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                        } else if (enemies[i].state == 2) {
                            graphics.setClip(0, menuTop, canvasWidth2, canvasHeight2);
                            if (attackReady) {
                                graphics.drawImage(enemyBaseImage, enemies[i].col * tileSize + enemyOffsetX,
                                        menuTop + enemies[i].row * tileSize + enemyOffsetY, 20);
                                // Enemy kinds start at 1; kind k draws enemyImages[k - 1], so kind
                                // 0 would index -1.
                                graphics.drawImage(enemyImages[enemies[i].kind - 1],
                                        enemies[i].col * tileSize + enemyOffsetX,
                                        menuTop + enemies[i].row * tileSize + enemyOffsetY, 20);
                            } else {
                                graphics.drawImage(enemyBaseImage, enemies[i].col * tileSize, menuTop + enemies[i].row * tileSize, 20);
                                graphics.drawImage(enemyImages[enemies[i].kind - 1], enemies[i].col * tileSize, menuTop + enemies[i].row * tileSize, 20);
                            }
                        } else {
                            graphics.setClip(0, menuTop, canvasWidth2, canvasHeight2);
                            graphics.drawImage(enemyBaseImage, enemies[i].col * tileSize, menuTop + enemies[i].row * tileSize, 20);
                            graphics.drawImage(enemyImages[enemies[i].kind - 1], enemies[i].col * tileSize, menuTop + enemies[i].row * tileSize, 20);
                        }
                    }

                    // The selection marker goes on the enemy at index bombIndex only while no
                    // player piece exists and selection is pending.
                    if (player == null && soundOn && enemies[i] != null && awaitingSelection && i == this.bombIndex) {
                        graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                        graphics.clipRect(enemies[i].col * tileSize - 6, menuTop + enemies[i].row * tileSize - 10, 61, 61);
                        graphics.drawImage(highlightImage, enemies[i].col * tileSize - direction * 61 - 6,
                                menuTop + enemies[i].row * tileSize - 10, 20);
                        graphics.setClip(0, menuTop + enemies[i].row * tileSize - direction * 2, canvasWidth2, 24);
                        if (enemies[i].col > 3) {
                            graphics.drawImage(effectFrames[6], -150 + enemies[i].col * tileSize,
                                    menuTop + enemies[i].row * tileSize - direction * 2, 20);
                        } else {
                            graphics.drawImage(effectFrames[6], enemies[i].col * tileSize,
                                    menuTop + enemies[i].row * tileSize - direction * 2, 20);
                        }
                        graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                    }
                }

                if (cursorActive) {
                    graphics.drawImage(cursorImage3, cursorCol * tileSize, menuTop + cursorRow * tileSize, 20);
                } else {
                    graphics.drawImage(cursorImage3Fallback, cursorCol * tileSize, menuTop + cursorRow * tileSize, 20);
                }

                // Badge window is 47 pixels high and centred. For bonusTimer 12 to 14, the image
                // is raised by (bonusTimer % 11) * 47, showing the next 47-pixel frame down: 12
                // shows the second frame, 14 the fourth.
                if (awaitingSelection && freezeTimer2 < 5 && isNewGame == false) {
                    if (bonusTimer > 11 && bonusTimer < 15) {
                        graphics.setClip(canvasWidth2 - this.arrowBadge.getWidth() >> 1,
                                canvasHeight2 - 47 >> 1, canvasWidth2, 47);
                        graphics.drawImage(this.arrowBadge,
                                canvasWidth2 - this.arrowBadge.getWidth() >> 1,
                                (canvasHeight2 - 47 >> 1) - bonusTimer % 11 * 47, 20);
                    } else {
                        // Painting with any other bonusTimer also clears cursorActive, so this
                        // branch changes state that the cursor drawing reads on the next frame.
                        cursorActive = false;
                        graphics.setClip(canvasWidth2 - this.arrowBadge.getWidth() >> 1,
                                canvasHeight2 - 47 >> 1, canvasWidth2, 47);
                        graphics.drawImage(this.arrowBadge,
                                canvasWidth2 - this.arrowBadge.getWidth() >> 1,
                                canvasHeight2 - 47 >> 1, 20);
                    }
                }

                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);

                // Overlays for phases 12 and 13 are drawn last so they cover the board, pieces and
                // cursor.
                switch (phase) {
                    case 12:
                        if (animTick > 50) {
                            // Transforms are reset first so the case below starts from the
                            // unrotated sprite.
                            cursorSprite.setTransform(0);
                            enemySprites[0].setTransform(0);
                            enemySprites[2].setTransform(0);
                            // bombIndex / 9 picks a quarter turn and bombIndex mod 9 the frame.
                            // Transforms 0, 5, 3 and 6 are MIDP's none, rotate 90, rotate 180 and
                            // rotate 270. For example, bombIndex 20 gives case 2: frame 2 rotated
                            // 180. From 36 upward no case matches, so the transform stays reset to
                            // 0 and the frame is left as it was.
                            switch (bombIndex / 9) {
                                case 0:
                                    cursorSprite.setFrame(bombIndex);
                                    enemySprites[0].setFrame(bombIndex);
                                    enemySprites[2].setFrame(bombIndex);
                                    break;
                                case 1:
                                    cursorSprite.setTransform(5);
                                    cursorSprite.setFrame(bombIndex - 9);
                                    enemySprites[0].setTransform(5);
                                    enemySprites[0].setFrame(bombIndex - 9);
                                    enemySprites[2].setTransform(5);
                                    enemySprites[2].setFrame(bombIndex - 9);
                                    break;
                                case 2:
                                    cursorSprite.setTransform(3);
                                    cursorSprite.setFrame(bombIndex - 18);
                                    enemySprites[0].setTransform(3);
                                    enemySprites[0].setFrame(bombIndex - 18);
                                    enemySprites[2].setTransform(3);
                                    enemySprites[2].setFrame(bombIndex - 18);
                                    break;
                                case 3:
                                    cursorSprite.setTransform(6);
                                    cursorSprite.setFrame(bombIndex - 27);
                                    enemySprites[0].setTransform(6);
                                    enemySprites[0].setFrame(bombIndex - 27);
                                    enemySprites[2].setTransform(6);
                                    enemySprites[2].setFrame(bombIndex - 27);
                                    break;
                            }
                            // The rotating frames are drawn only after animTick exceeds 50.
                            cursorSprite.setPosition((screenWidth >> 1) - 105, (screenHeight >> 1) - 105);
                            cursorSprite.paint(graphics);
                            // three sprites orbit the centre, 120 degrees apart
                            double angle0 = Math.toRadians(hueAngle);
                            // Orbit of radius 64 around (181, 321), with each sprite centred on
                            // its point. At hueAngle 0, sprite 0 sits at (245, 321) and sprite 1,
                            // at 120 degrees, at about (149, 376).
                            double x0 = 181.0 + (64.0 * Math.cos(angle0));
                            double y0 = 321.0 + (64.0 * Math.sin(angle0));
                            enemySprites[0].setPosition(
                                    (int) x0 - (enemySprites[0].getWidth() >> 1),
                                    (int) y0 - (enemySprites[0].getHeight() >> 1)
                            );
                            enemySprites[0].paint(graphics);

                            double angle1 = Math.toRadians((hueAngle + 120) % 360);
                            double x1 = 181.0 + (64.0 * Math.cos(angle1));
                            double y1 = 321.0 + (64.0 * Math.sin(angle1));
                            enemySprites[1].setPosition(
                                    (int) x1 - (enemySprites[1].getWidth() >> 1),
                                    (int) y1 - (enemySprites[1].getHeight() >> 1)
                            );
                            enemySprites[1].paint(graphics);

                            double angle2 = Math.toRadians((hueAngle + 240) % 360);
                            double x2 = 181.0 + (64.0 * Math.cos(angle2));
                            double y2 = 321.0 + (64.0 * Math.sin(angle2));
                            enemySprites[2].setPosition(
                                    (int) x2 - (enemySprites[2].getWidth() >> 1),
                                    (int) y2 - (enemySprites[2].getHeight() >> 1)
                            );
                            enemySprites[2].paint(graphics);

                            graphics.drawImage(frameImage, (screenWidth >> 1) - 105, (screenHeight >> 1) - 105, 20);
                            graphics.drawImage(dotImage, screenWidth - 274 >> 1, screenHeight - 274 >> 1, 20);
                            graphics.drawImage(rankImage, 142, 165, 20);
                        }
                        break;
                    case 13:
                        graphics.setColor(0xFF0000);
                        // arrows along the recorded path, one per step
                        for (byte k = 1; k <= this.bombIndex; k++) {
                            int x = boardOriginX + historyCol[k - 1] * tileSize + (tileSize >> 1);
                            int y = menuTop + historyRow[k - 1] * tileSize + (tileSize >> 1);
                            Sprite arrowSprite;
                            // A smaller row means an upward step; equal rows go to the lower
                            // branches. Within each direction, a column change of exactly one
                            // picks one arrow sprite and any other change picks the other.
                            // Transforms 5, 3 and 6 turn the sprite 90, 180 and 270 degrees.
                            if (historyRow[k] < historyRow[k - 1]) {
                                if (historyCol[k] > historyCol[k - 1]) {
                                    if (historyCol[k - 1] + 1 == historyCol[k]) {
                                        arrowSprites[0].setTransform(0);
                                        arrowSprites[0].setPosition(x - 20, y - 140);
                                        arrowSprite = arrowSprites[0];
                                    } else {
                                        arrowSprites[1].setTransform(0);
                                        arrowSprites[1].setPosition(x, y - 90);
                                        arrowSprite = arrowSprites[1];
                                    }
                                } else if (historyCol[k - 1] - 1 == historyCol[k]) {
                                    arrowSprites[1].setTransform(0);
                                    arrowSprites[1].setTransform(6);
                                    arrowSprites[1].setPosition(x - 90, y - arrowSprites[1].getHeight());
                                    arrowSprite = arrowSprites[1];
                                } else {
                                    arrowSprites[0].setTransform(0);
                                    arrowSprites[0].setTransform(6);
                                    arrowSprites[0].setPosition(x - 140, y - 95);
                                    arrowSprite = arrowSprites[0];
                                }
                            } else if (historyCol[k] > historyCol[k - 1]) {
                                if (historyCol[k - 1] + 1 == historyCol[k]) {
                                    arrowSprites[1].setTransform(0);
                                    arrowSprites[1].setTransform(5);
                                    arrowSprites[1].setPosition(x - 25, y);
                                    arrowSprite = arrowSprites[1];
                                } else {
                                    arrowSprites[0].setTransform(0);
                                    arrowSprites[0].setTransform(5);
                                    arrowSprites[0].setPosition(x - 10, y - 20);
                                    arrowSprite = arrowSprites[0];
                                }
                            } else if (historyCol[k - 1] - 1 == historyCol[k]) {
                                arrowSprites[0].setTransform(0);
                                arrowSprites[0].setTransform(3);
                                arrowSprites[0].setPosition(x - 96, y - 20);
                                arrowSprite = arrowSprites[0];
                            } else {
                                arrowSprites[1].setTransform(0);
                                arrowSprites[1].setTransform(3);
                                arrowSprites[1].setPosition(x - arrowSprites[1].getWidth(), y - 27);
                                arrowSprite = arrowSprites[1];
                            }
                            arrowSprite.paint(graphics);
                        }
                        // attackColumn -1 shows the animated cursor sprite centred on the last
                        // recorded square. Any other value is used as a frame index into the
                        // 76-pixel strip of backgroundImage2.
                        if (attackColumn == -1) {
                            int pathX = boardOriginX + historyCol[bombIndex] * tileSize + (tileSize >> 1);
                            int pathY = menuTop + historyRow[bombIndex] * tileSize + (tileSize >> 1);
                            cursorSprite2.setPosition(pathX - (cursorSprite2.getWidth() >> 1),
                                    pathY - (cursorSprite2.getHeight() >> 1));
                            cursorSprite2.nextFrame();
                            cursorSprite2.paint(graphics);
                        } else {
                            graphics.setClip(0, menuTop, canvasWidth2, canvasHeight2);
                            graphics.clipRect(historyCol[bombIndex] * tileSize - 6,
                                    menuTop + historyRow[bombIndex] * tileSize - 10, 76, 68);
                            graphics.drawImage(backgroundImage2,
                                    historyCol[bombIndex] * tileSize - attackColumn * 76 - 6,
                                    menuTop + historyRow[bombIndex] * tileSize - 10, 20);
                        }
                        break;
                }
                graphics.setClip(0, menuTop, canvasWidth2, canvasHeight2);
                graphics.drawImage(hudImage2, 10, 10, 20);
                drawSmallText(bonusTimer + "", graphics, 75, 10);
                break;

            case 2:
            case 7:
                graphics.setColor(0xC80000);
                graphics.fillRect(0, 0, canvasWidth2, canvasHeight2);
                graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                for (int i = 0; i <= 3; i++) {
                    for (int j = 0; j <= 4; j++) {
                        graphics.drawImage(badgeImages[0], i * backgroundStep, menuTop + j * backgroundStep, 20);
                    }
                }
                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                graphics.drawImage(cornerImage, canvasWidth2 - 12, 2, 24);
                graphics.drawImage(bandImage, canvasWidth2 - bandImage.getWidth() >> 1, canvasHeight2 - bandImage.getHeight() >> 1, 20);
                switch (phase) {
                    case 7:
                        graphics.drawImage(levelTextImage, canvasWidth2 - 298 >> 1, (canvasHeight2 >> 1) - 30, 20);
                        graphics.drawImage(checkImage, canvasWidth2 - checkImage.getWidth() >> 1, 334, 20);
                        drawNumberText((stageNumber - 1) + "", graphics, 142, 286, 1);
                        break;
                    default:
                        graphics.drawImage(backgroundImage3, canvasWidth2 - backgroundImage3.getWidth() >> 1, 313, 20);
                        break;
                }
                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                break;

            case 3:
                graphics.setColor(0xC80000);
                graphics.fillRect(0, 0, canvasWidth2, canvasHeight2);
                graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                for (int i = 0; i <= 3; i++) {
                    for (int j = 0; j <= 4; j++) {
                        graphics.drawImage(badgeImages[0], i * backgroundStep, menuTop + j * backgroundStep, 20);
                    }
                }
                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                graphics.drawImage(cornerImage, canvasWidth2 - 12, 2, 24);
                graphics.drawImage(bandImage, canvasWidth2 >> 1, canvasHeight2 >> 1, 3);
                graphics.drawImage(boardImage2, canvasWidth2 - boardImage2.getWidth() >> 1, 313, 20);
                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                break;

            case 4:
                graphics.translate(boardOffset, offsetY2);
                graphics.drawImage(backgroundImage, 0, 0, 20);
                graphics.drawImage(boardImage3, 23, 40, 20);
                for (int i = 0; i <= 29; i++) {
                    // Marker i of the 30 layouts sits at that layout's last point. The first
                    // bonusTimer - 1 markers are lit: with bonusTimer 5, markers 0 to 3 are lit.
                    if (i < bonusTimer - 1) {
                        graphics.drawImage(this.arrowOnImage, levelLayouts[i][levelLayouts[i].length - 1][0] - 2, -3 + levelLayouts[i][levelLayouts[i].length - 1][1], 3);
                    } else {
                        graphics.drawImage(arrowOffImage, levelLayouts[i][levelLayouts[i].length - 1][0] - 2, -3 + levelLayouts[i][levelLayouts[i].length - 1][1], 3);
                    }
                }
                // blinks: hidden on every 16th tick
                if (animTick % 16 != 0) {
                    graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                    graphics.drawImage(dungeonIcon, fireX, fireY - 10, 3);
                }
                graphics.translate(-boardOffset, -offsetY2);
                break;

            case 5:
                graphics.setColor(0xC80000);
                graphics.fillRect(0, 0, canvasWidth2, canvasHeight2);
                graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                for (int i = 0; i <= 3; i++) {
                    for (int j = 0; j <= 4; j++) {
                        graphics.drawImage(badgeImages[0], i * backgroundStep, menuTop + j * backgroundStep, 20);
                    }
                }
                graphics.drawImage(bandImage, canvasWidth2 >> 1, canvasHeight2 >> 1, 3);
                graphics.drawImage(backgroundImage3, canvasWidth2 - backgroundImage3.getWidth() >> 1, 313, 20);
                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                break;

            case 6:
                graphics.drawImage(backgroundImage, 0, 0, 20);
                graphics.drawImage(boardImage3, 23, 40, 20);
                for (int i = 0; i <= 29; i++) {
                    if (i < bonusTimer - 1) {
                        graphics.drawImage(this.arrowOnImage, levelLayouts[i][levelLayouts[i].length - 1][0] - 2, -3 + levelLayouts[i][levelLayouts[i].length - 1][1], 3);
                    } else {
                        graphics.drawImage(arrowOffImage, levelLayouts[i][levelLayouts[i].length - 1][0] - 2, -3 + levelLayouts[i][levelLayouts[i].length - 1][1], 3);
                    }
                }
                // Once freezeTimer2 passes 10 it keeps increasing on each paint, so the icon never
                // reappears in this phase by that path.
                if (freezeTimer2 <= 10) {
                    graphics.drawImage(dungeonIcon, fireX, fireY - 10, 3);
                } else {
                    freezeTimer2++;
                }
                graphics.drawImage(hudImage3Alt, canvasWidth2 - hudImage3Alt.getWidth() >> 1, (canvasHeight2 - hudImage3Alt.getHeight() >> 1) - 5, 20);
                graphics.drawImage(gameTitle, (canvasWidth2 - gameTitle.getWidth() >> 1) - 30, (canvasHeight2 >> 1) - 129, 20);
                drawNumberText(bonusTimer + "", graphics, 207, (canvasHeight2 >> 1) - 129, 1);
                graphics.drawImage(leftArrow, canvasWidth2 - leftArrow.getWidth() >> 1, (canvasHeight2 >> 1) - 89, 20);
                drawNumberText(captureCount + "", graphics, 110, (canvasHeight2 >> 1) - 89, 1);
                // Phase 6 shows freezeTimer - 1 and phase 7 shows stageNumber - 1.
                drawNumberText((freezeTimer - 1) + "", graphics, 147, (canvasHeight2 >> 1) + 30, 1);
                graphics.drawImage(arrowImage, canvasWidth2 - arrowImage.getWidth() >> 1, (canvasHeight2 >> 1) + 103, 20);
                break;

            case 11:
                graphics.setColor(0xC80000);
                graphics.fillRect(0, 0, canvasWidth2, canvasHeight2);
                graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                for (int i = 0; i <= 3; i++) {
                    for (int j = 0; j <= 4; j++) {
                        graphics.drawImage(badgeImages[0], i * backgroundStep, menuTop + j * backgroundStep, 20);
                    }
                }
                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                graphics.drawImage(cornerImage, canvasWidth2 - 12, 2, 24);
                graphics.drawImage(bandImage, canvasWidth2 >> 1, canvasHeight2 >> 1, 3);
                graphics.drawImage(gameOverImage, canvasWidth2 - gameOverImage.getWidth() >> 1, 300, 20);
                graphics.drawImage(arrowImage, canvasWidth2 - arrowImage.getWidth() >> 1, 330, 20);
                graphics.drawImage(bottomBandImage, 0, canvasHeight2 - bottomBandImage.getHeight(), 20);
                drawLargeText(enemyRow + "", graphics, 45, canvasHeight2 - 30, 0);
                drawLargeText(score + "", graphics, 98, canvasHeight2 - 30, 0);
                drawLargeText(captureCount + "", graphics, canvasWidth2 - 105, canvasHeight2 - 30, 0);
                graphics.drawImage(hudImage3, 192, canvasHeight2 - 35, 20);
                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                break;

            case 14:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(backdropImage, 0, 0, 20);
                graphics.drawImage(backdropImage, 120, 0, 20);
                graphics.drawImage(backdropImage, 240, 0, 20);
                graphics.drawImage(cornerImage, canvasWidth2 - 12, 2, 24);

                // board rotated by hueAngle around its centre and tilted by outroTimer
                double originX = 0.0;
                double originY = 0.0;
                double angle = Math.toRadians(hueAngle);
                // Pivot is the board centre. (60 * boardCols) / 2 is computed in int before
                // widening, so an odd product loses half a pixel.
                double pivotX = originX + (60 * boardCols) / 2;
                double pivotY = originY + (60 * boardRows) / 2;

                for (int j = 0; j < (boardRows * boardCols); j++) {
                    double srcX = originX + (j % boardCols * 60);
                    double srcY = originY + (j / boardCols * 60);
                    // Standard 2D rotation of each square about the pivot by hueAngle.
                    double dstX = pivotX + Math.cos(angle) * (srcX - pivotX) - Math.sin(angle) * (srcY - pivotY);
                    double dstY = pivotY + Math.sin(angle) * (srcX - pivotX) + Math.cos(angle) * (srcY - pivotY);
                    // Tilt squashes heights toward the pivot by cos(outroTimer): 60 halves them
                    // and 90 flattens the board to a line.
                    double perspY = pivotY + Math.cos(Math.toRadians(outroTimer)) * (dstY - pivotY);
                    // (j + j / boardCols) % 2 flips the checker colour at each row start. With
                    // boardCols 6, square 6 begins row 1 with tile 1.
                    graphics.drawImage(animImages[(j + j / boardCols) % 2], (int) dstX, (int) perspY, 20);
                }

                for (int i = 0; i <= boardRows + 1; i++) {
                    if (cells[i].type < 10) {
                        double cellX = originX + (cells[i].col * tileSize + cells[i].offsetX);
                        double cellY = originY + (cells[i].row * tileSize + cells[i].offsetY);
                        double dstX = pivotX + Math.cos(angle) * (cellX - pivotX) - Math.sin(angle) * (cellY - pivotY);
                        double dstY = pivotY + Math.sin(angle) * (cellX - pivotX) + Math.cos(angle) * (cellY - pivotY);
                        double perspY = pivotY + Math.cos(Math.toRadians(outroTimer)) * (dstY - pivotY);
                        // Pieces also drift right by hueAngle / 2 and up by outroTimer / 2, so
                        // they lift off the turning board.
                        graphics.drawImage(enemyPawnImage, (int) dstX + (hueAngle >> 1), (int) perspY - (outroTimer >> 1), 20);
                    }
                }

                if (player != null) {
                    double cellX = originX + (boardOriginX + player.col * tileSize);
                    double cellY = originY + (menuTop + player.row * tileSize);
                    double dstX = pivotX + Math.cos(angle) * (cellX - pivotX) - Math.sin(angle) * (cellY - pivotY);
                    double dstY = pivotY + Math.sin(angle) * (cellX - pivotX) + Math.cos(angle) * (cellY - pivotY);
                    double perspY = pivotY + Math.cos(Math.toRadians(outroTimer)) * (dstY - pivotY);
                    graphics.drawImage(pieceImages2[player.level], (int) dstX + (hueAngle >> 1), (int) perspY - (outroTimer >> 1), 20);
                }

                graphics.drawImage(hudImage2, 10, 10, 20);
                drawSmallText(bonusTimer + "", graphics, 75, 10);
                break;

            case 15:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(backdropImage, 0, 0, 20);
                graphics.drawImage(backdropImage, 120, 0, 20);
                graphics.drawImage(backdropImage, 240, 0, 20);
                graphics.drawImage(cornerImage, canvasWidth2 - 12, 2, 24);

                // After translating by (-clipX, -clipY), the clip is set in translated
                // coordinates, so it still covers the real screen from its top-left. The
                // translation is undone right after paintBoard.
                graphics.translate(-clipX, -clipY);
                graphics.setClip(clipX, clipY, screenWidth, screenHeight);

                for (byte i = 0; i < boardRows; i++) {
                    for (byte j = 0; j < boardCols; j++) {
                        if (i % 2 == 0) {
                            // Even rows start with blinkFrames[1] and odd rows with
                            // blinkFrames[0], giving a checkerboard. scoreGrid and distanceGrid
                            // supply each square's x and y.
                            graphics.drawImage(blinkFrames[(j % 2 + 1) % 2], scoreGrid[i][j], distanceGrid[i][j], 20);
                        } else {
                            graphics.drawImage(blinkFrames[j % 2], scoreGrid[i][j], distanceGrid[i][j], 20);
                        }
                    }
                }

                paintBoard();
                graphics.translate(clipX, clipY);
                if (awaitingSelection) {
                    if (freezeTimer2 < 5) {
                        if (!isNewGame) {
                            graphics.drawImage(hudImage, canvasWidth2 >> 1, canvasHeight2 >> 1, 3);
                        }
                    }
                }

                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(bottomBandImage, 0, canvasHeight2 - bottomBandImage.getHeight(), 20);
                drawLargeText(enemyRow + "", graphics, 45, canvasHeight2 - 30, 0);
                drawLargeText(score + "", graphics, 98, canvasHeight2 - 30, 0);
                drawLargeText(captureCount + "", graphics, canvasWidth2 - 105, canvasHeight2 - 30, 0);
                graphics.drawImage(hudImage3, 192, canvasHeight2 - 35, 20);
                drawCorners(graphics);
                break;
        }

        // The clip is reset so the overlay below is not cut by a board clip left by a phase.
        graphics.setClip(0, 0, canvasWidth2, canvasHeight2);

        // The new-game overlay covers every phase except 4 and 6.
        if (isNewGame && phase != 4 && phase != 6) {
            graphics.drawImage(bandImage, canvasWidth2 >> 1, canvasHeight2 >> 1, 3);
            graphics.drawImage(gameOverImage, canvasWidth2 - gameOverImage.getWidth() >> 1, 300, 20);
            graphics.drawImage(arrowImage, canvasWidth2 - arrowImage.getWidth() >> 1, 330, 20);
        }
    }
}
