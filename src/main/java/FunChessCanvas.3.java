import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

// Main game canvas. These routines draw the menu and title screens, the board with its
// pieces and effects, and the heads-up display.
public class FunChessCanvas extends GameCanvas implements Runnable, CommandListener {

    public FunChessMidlet midlet;
    public int counter;
    public boolean flashing;
    public String menuLabels[] = new String[15];
    public int menuValues[] = new int[15];
    private Graphics graphics;
    private static int canvasWidth;
    private static int canvasHeight;
    private static byte menuState;
    private static int itemCount;
    private static int selectedIndex;
    private static int scrollY;
    private static boolean isNewGame;
    private static int boardOriginX;
    private static int menuTop;
    private static int menuItemSpacing;
    private static int menuItemHeight;
    private static int itemWidth;
    private static Image extraImage;
    private static Image overlayImage;
    private static Image backgroundImage;
    private static Image boardImage;
    private static Image[] iconImages;
    private static Image background;
    private static Image bgImage;
    private static Image bishopImage;
    private static Image cursorImage;
    private static Image imgPointer;
    private Image boardTile;
    private Image enemyImage;
    private Image dungeonImage;
    private Image captureTile;
    private static Image menuCornerImage;
    private static Image[] pieceImages;
    private static Image heartImage;
    public Image backButton;
    private Image[] frameImages;
    private Image cursorImage2;
    private Image[] boardImages;
    public byte[] cursorPosition = {1, 1};
    public int canvasWidth2;
    public int canvasHeight2;
    public boolean isFirstRun;
    public int levelIndex;
    public Image enemyPawnImage;
    public Image highlightImage;
    public Image hudImage2;
    public Image[] attackImages;
    public Image[] badgeImages;
    public Image altTileImage;
    public int boardRows;
    public int bonusTimer;
    public int direction;
    public boolean frozen;
    public Cell[] cells;
    public Player player;
    private int cameraTargetX;
    private int cameraTargetY;
    private int clipX;
    private int clipY;
    private byte animPiece;
    private Sprite[] animations;
    private Sprite cursorSprite3;
    public int flashTimer;
    public int hopColumn;
    public int hopTick;
    private int dragStartX;
    private int boardX;
    private int boardY;
    private int cellSize;
    private Image blastImage;
    private byte hudTimer;
    private Image[] bannerImages;

    /**
     * menuState picks the screen. Every case resets the clip to the full canvas before drawing the
     * back button or corner image, because earlier steps leave it narrowed.
     */
    private void paintScreen()
    {
        // Each frame starts from white, so an unlisted menuState shows a blank screen.
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        switch(menuState)
        {
        default:
            break;
        case 2:
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            // 0x14 is Graphics.TOP | Graphics.LEFT.
            graphics.drawImage(backgroundImage, 0, 0, 0x14);
            // Shift binds looser than minus, so this is (canvasWidth - width) / 2, which centres
            // the image. The 20-pixel clip at y 120, with the image drawn at y 60, shows only the
            // band 60 to 80 pixels into the image.
            graphics.setClip(canvasWidth - pieceImages[0].getWidth() >> 1, 120, canvasWidth, 20);
            graphics.drawImage(pieceImages[0], canvasWidth - pieceImages[0].getWidth() >> 1, 60, 0x14);
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            // The pointer sits 10 pixels above the row it marks. The rows are at 260 and 320, 60
            // apart.
            graphics.drawImage(imgPointer, canvasWidth2 - imgPointer.getWidth() >> 1, 250 + selectedIndex * 60, 0x14);
            // The translate shifts both option rows 10 pixels right, and it must be undone before
            // the back button is drawn.
            graphics.translate(10, 0);
            // A value of 1 shows the background image beside the row. Any other value shows
            // bgImage.
            if(cursorPosition[0] == 1)
            {
                graphics.drawImage(bishopImage, 65, 260, 0x14);
                graphics.drawImage(background, 40 + (cursorImage.getWidth() + 25), 260, 0x14);
            } else
            {
                graphics.drawImage(bishopImage, 65, 260, 0x14);
                graphics.drawImage(bgImage, 40 + (cursorImage.getWidth() + 25), 260, 0x14);
            }
            if(cursorPosition[1] == 1)
            {
                graphics.drawImage(cursorImage, 58, 320, 0x14);
                graphics.drawImage(background, 42 + (cursorImage.getWidth() + 25), 320, 0x14);
            } else
            {
                graphics.drawImage(cursorImage, 58, 320, 0x14);
                graphics.drawImage(bgImage, 42 + (cursorImage.getWidth() + 25), 320, 0x14);
            }
            graphics.translate(-10, 0);
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(backButton, 20, canvasHeight2 - 100, 0x14);
            break;

        case 1:
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(backgroundImage, 0, 0, 0x14);
            graphics.setColor(0xaa7623);
            graphics.fillRect(330, 180, 2, 265);
            graphics.setColor(0);
            graphics.drawImage(iconImages[1], 321, scrollY, 0x14);
            graphics.setClip(canvasWidth - pieceImages[0].getWidth() >> 1, 120, canvasWidth, 20);
            // Here the image sits at y 80, so the 20-pixel band starts 40 pixels in.
            graphics.drawImage(pieceImages[0], canvasWidth - pieceImages[0].getWidth() >> 1, 80, 0x14);

            // selectedIndex is a pixel scroll offset on this screen. The clip keeps rows inside
            // the 180 to 460 band.
            for(int j = 0; j < 15; j++)
            {
                graphics.setClip(0, 180, canvasWidth, 280);
                drawText(menuLabels[j], graphics, 80, 180 - selectedIndex + j * menuItemSpacing, 1, canvasWidth, 0);
                graphics.setClip(0, 180, canvasWidth, 280);
                drawText((new StringBuffer()).append("").append(menuValues[j]).toString(), graphics, 260, 180 - selectedIndex + j * menuItemSpacing, 1, canvasWidth, 2);
            }

            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(backButton, 20, canvasHeight2 - 100, 0x14);
            break;

        case 3:
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(backgroundImage, 0, 0, 0x14);
            graphics.setColor(0xaa7623);
            graphics.fillRect(330, 105, 2, 380);
            graphics.setColor(0);
            graphics.drawImage(iconImages[0], 321, scrollY, 0x14);
            graphics.setClip((canvasWidth - pieceImages[0].getWidth() >> 1) + 15, 60, canvasWidth, 20);
            graphics.drawImage(pieceImages[0], (canvasWidth - pieceImages[0].getWidth() >> 1) + 35, -20, 0x14);

            graphics.setClip(0, 100, canvasWidth, 390);
            // Help content is laid out on a tall virtual page and scrolled by selectedIndex in
            // pixels. The clip limits it to y 100 to 490.
            drawText(helpTexts[0], graphics, 30, 100 - selectedIndex, 1, canvasWidth - 70, 1);
            drawText(helpTexts[1], graphics, 30, 140 - selectedIndex, 1, canvasWidth - 70, 1);

            drawText(helpTexts[2], graphics, 30, 763 - selectedIndex, 1, canvasWidth - 70, 1);
            drawText(helpTexts[3], graphics, 30, 813 - selectedIndex, 1, canvasWidth - 70, 1);
            drawText(helpTexts[4], graphics, 30, 863 - selectedIndex, 1, canvasWidth - 70, 1);

            graphics.drawImage(dungeonImage, 27, 928 - selectedIndex, 0x14);
            drawText(helpTexts[5], graphics, 90, 928 - selectedIndex, 1, canvasWidth2 - 150, 0);
            graphics.drawImage(captureTile, 27, 1113 - selectedIndex, 0x14);
            drawText(helpTexts[6], graphics, 90, 1113 - selectedIndex, 1, canvasWidth2 - 150, 0);

            for(int k = 0; k < 14; k++)
            {
                graphics.setClip(0, 100, canvasWidth2, 390);
                // Entries 11 to 13 read helpTexts[20] to [22], so helpTexts[18] and [19] are
                // skipped here.
                drawText(k <= 10 ? helpTexts[7 + k] : helpTexts[9 + k], graphics, 90, 1198 - selectedIndex + k * 75, 1, canvasWidth2 - 150, 0);
                graphics.setClip(0, 100, canvasWidth2, 390);
                Graphics g = graphics;
                Image image = null;
                // byte0 is the icon's x position. It is 15 unless an entry overrides it.
                byte byte0 = 15;
                int l;
                if(k == 0)
                {
                    // Icons sit one 75-pixel row below the top of their entry's text, raised 13
                    // pixels here.
                    l = 1198 - selectedIndex + (k + 1) * 75 + 7 - 20;
                    byte0 = 17;
                    g = graphics;
                    image = attackImages[0];
                } else
                if(k == 1)
                {
                    l = 1198 - selectedIndex + (k + 1) * 75 + 7 - 20;
                    byte0 = 17;
                    g = graphics;
                    image = attackImages[1];
                } else
                if(k == 2)
                {
                    l = 1198 - selectedIndex + (k + 1) * 75 + 8 - 20;
                    g = graphics;
                    image = attackImages[2];
                } else
                if(k == 3)
                {
                    l = 1198 - selectedIndex + (k + 1) * 75 + 7 - 20;
                    byte0 = 20;
                    g = graphics;
                    image = attackImages[3];
                } else
                if(k == 4)
                {
                    l = 1198 - selectedIndex + (k + 1) * 75 + 3;
                    g = graphics;
                    image = attackImages[4];
                } else
                if(k == 5)
                {
                    g = graphics;
                    image = attackImages[5];
                    l = (1198 - selectedIndex) + (k + 1) * 75;
                } else
                if(k == 6)
                {
                    // clipRect intersects with the current clip. Both the badge and the icon drawn
                    // after it are confined to this 60x60 square until the next entry resets the
                    // clip.
                    graphics.clipRect(15, 1198 - selectedIndex + (k + 1) * 75, 60, 60);
                    graphics.drawImage(badgeImages[0], 15, 1198 - selectedIndex + (k + 1) * 75, 0x14);
                    graphics.clipRect(15, 1198 - selectedIndex + (k + 1) * 75, 60, 60);
                    g = graphics;
                    image = attackImages[9];
                    l = (1198 - selectedIndex) + (k + 1) * 75;
                } else
                if(k == 7)
                {
                    g = graphics;
                    image = attackImages[7];
                    l = (1198 - selectedIndex) + (k + 1) * 75;
                } else
                if(k == 8)
                {
                    g = graphics;
                    image = attackImages[6];
                    l = (1198 - selectedIndex) + (k + 1) * 75;
                } else
                if(k == 9)
                {
                    g = graphics;
                    image = attackImages[8];
                    l = (1198 - selectedIndex) + (k + 1) * 75;
                } else
                if(k == 10)
                {
                    g = graphics;
                    image = attackImages[14];
                    l = (1198 - selectedIndex) + (k + 1) * 75;
                } else
                if(k == 11)
                {
                    graphics.clipRect(0, 0, canvasWidth2, canvasHeight2);
                    g = graphics;
                    image = boardTile;
                    l = (1198 - selectedIndex) + (k + 1) * 75;
                } else
                if(k == 12)
                {
                    g = graphics;
                    image = enemyImage;
                    l = 1198 - selectedIndex + (k + 1) * 75 + 70;
                } else
                {
                    // Entry 13 gets text but no icon.
                    continue;
                }
                g.drawImage(image, byte0, l, 0x14);
            }

            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(backButton, 20, canvasHeight2 - 100, 0x14);
            break;

        case 4:
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(backgroundImage, 0, 0, 0x14);
            graphics.setClip((canvasWidth - pieceImages[0].getWidth() >> 1) + 15, 120, canvasWidth, 20);
            graphics.drawImage(pieceImages[0], (canvasWidth - pieceImages[0].getWidth() >> 1) + 35, 20, 0x14);
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            drawText("Version 2.0", graphics, 0, 200, 1, canvasWidth, 1);
            drawText("Developed by", graphics, 0, 230, 1, canvasWidth, 1);
            // Anchor 3 is HCENTER | VCENTER, which centres the image 40 pixels below mid-screen.
            graphics.drawImage(cursorImage2, canvasWidth >> 1, (canvasHeight >> 1) + 40, 3);
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(backButton, 20, canvasHeight2 - 100, 0x14);
            break;

        case 0:
            graphics.drawImage(boardImage, 0, 0, 0x14);
            Image bannerImage;
            // Selecting item 10 switches to the second banner.
            if(selectedIndex == 10)
                bannerImage = bannerImages[1];
            else
                bannerImage = bannerImages[0];
            graphics.drawImage(bannerImage, canvasWidth2 - 185 >> 1, canvasHeight2 - 60, 0x14);

            graphics.setColor(0);
            // The bar steps 50 pixels per item, independent of menuItemSpacing.
            graphics.fillRect(0, menuTop - 10 + selectedIndex * 50, 300, 40);
            for(int i = 0; i < itemCount; i++)
                if(selectedIndex == i)
                {
                    // Each item is clipped to its own slot, and the strip image is shifted so that
                    // row i of the strip falls in it. With spacing 50 and height 40, item 2 draws
                    // the strip at menuTop + 20 and shows the band 80 to 120 pixels in. When
                    // isNewGame is false the shift is one row more, so the strip's first row is
                    // skipped.
                    graphics.setClip(boardOriginX, menuTop + i * menuItemSpacing, itemWidth, menuItemHeight);
                    if(!isNewGame)
                        graphics.drawImage(pieceImages[1], boardOriginX, menuTop + (i * menuItemSpacing - (i + 1) * menuItemHeight), 0x14);
                    else
                        graphics.drawImage(pieceImages[1], boardOriginX, menuTop + (i * menuItemSpacing - i * menuItemHeight), 0x14);
                } else
                {
                    graphics.setClip(boardOriginX, menuTop + i * menuItemSpacing, itemWidth, menuItemHeight);
                    if(!isNewGame)
                        graphics.drawImage(pieceImages[0], boardOriginX, menuTop + (i * menuItemSpacing - (i + 1) * menuItemHeight), 0x14);
                    else
                        graphics.drawImage(pieceImages[0], boardOriginX, menuTop + (i * menuItemSpacing - i * menuItemHeight), 0x14);
                }

            graphics.setClip(0, 0, canvasWidth, canvasHeight);

            // 0x28 is BOTTOM | RIGHT, which pins the corner image to the right edge, 40 pixels
            // above the bottom.
            graphics.drawImage(menuCornerImage, canvasWidth, canvasHeight - 40, 0x28);
            break;

        case 6:
            graphics.drawImage(boardImage, 0, 0, 0x14);
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.setColor(0);
            // A selectedIndex of -1 leaves no item highlighted.
            if(selectedIndex != -1)
                graphics.fillRect(0, menuTop - 10 + selectedIndex * menuItemSpacing, 300, menuItemSpacing);

            int k1 = 0;
            for(int k = 0; k < itemCount; k++)
            {
                int l1 = menuTop;
                if(selectedIndex == k)
                {
                    graphics.setClip(boardOriginX - 5, l1 + k * menuItemSpacing, itemWidth, menuItemHeight);
                    graphics.drawImage(boardImages[1], boardOriginX - 5, l1 + k * menuItemSpacing - k * menuItemHeight, 0x14);
                    continue;
                }
                graphics.setClip(boardOriginX - 5, l1 + k * menuItemSpacing, itemWidth, menuItemHeight);
                graphics.drawImage(boardImages[0], boardOriginX - 5, l1 + k * menuItemSpacing - k * menuItemHeight, 0x14);
            }

            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(menuCornerImage, canvasWidth, canvasHeight - 40, 0x28);
            graphics.setColor(0xb20404);
            graphics.fillRect(0, canvasHeight2 - 40, canvasWidth2, 40);
            break;
        }
    }

    /**
     * Draws cells, markers and the player in two passes, so things past the player's position
     * overlap it.
     */
    private void paintBoard()
    {
        byte byte0 = 0;
        byte byte1 = 0;
        boolean flag = false;
        boolean flag1 = false;
        // Cells at or before the player's position are drawn beneath the player
        for(int i = 0; i <= boardRows + 1; i++)
        {
            if(player != null)
            {
                // The loop reads cells[0] through cells[boardRows + 1], so cells must hold at
                // least boardRows + 2 entries. This test and the one in the second pass are
                // complements. With a player present, each cell is drawn in exactly one pass:
                // under the player when both index and value are at or below its row and column,
                // over it otherwise. With no player, every cell is drawn here and the second pass
                // is skipped.
                if(cells[i].index > player.row || cells[i].value > player.col)
                    continue;
            }
            graphics.setClip(clipX, clipY + menuTop, canvasWidth2, boardRows * 60);
            if(cells[i].type >= 10)
            {
            	if (cells[i].type == 10 && !flashing){
                int j = tileToScreenX(cells[i].index, cells[i].value) + 15;
                int i1 = tileToScreenY(cells[i].index, cells[i].value) - 30;
                graphics.clipRect(j + 5, i1 + 5, 61, 61);
                // highlightImage is a row of 61-pixel frames. Shifting it left by 61 * lastIndex
                // puts that frame in the 61x61 clip. For lastIndex 2 the image starts 122 pixels
                // left, showing the third frame.
                graphics.drawImage(highlightImage, j - 61 * cells[i].lastIndex + 5, i1 + 5, 0x14);
                }
            } else
            {
                int k = tileToScreenX(cells[i].index, cells[i].value) + 15;
                int i2 = tileToScreenY(cells[i].index, cells[i].value) - 30;
                // Type 3 shifts right by one and a half times count. For example, count 10 gives
                // 15 pixels.
                if(cells[i].type == 3)
                    k += cells[i].count + (cells[i].count >> 1);
                else
                if(cells[i].type == 4)
                {
                    // Moves the piece down by about three quarters of flags. For example, flags 8
                    // gives 2 + 4 = 6 pixels.
                    i2 += (cells[i].flags >> 2) + (cells[i].flags >> 1);
                } else
                {
                    // Slides the piece along the board diagonal, with truncation: left by about
                    // 0.75 * flags and down by about 0.41 * flags. For example, flags 12 gives 9
                    // left and 5 down.
                    k -= (cells[i].flags >> 1) + (cells[i].flags >> 2);
                    i2 += cells[i].flags / 3 + cells[i].flags / 12;
                }
                if(frozen)
                    graphics.drawImage(altTileImage, k, i2, 0x14);
                else
                    graphics.drawImage(enemyPawnImage, k, i2, 0x14);
            }
        }

        graphics.setClip(clipX, clipY, canvasWidth2, canvasHeight2);
        // The hop marker goes under the player only when its tile is at or before the player's.
        // flag records this so the later check does not draw it twice. Its offset from hopTick
        // follows the same diagonal as the cell slide.
        if(hopColumn > -1 && player != null && flashTimer <= player.row && hopColumn <= player.col)
        {
            // cursorSprite3 is shared by every marker, so each use sets its transform before its
            // position.
            cursorSprite3.setTransform(0);
            ((Layer) (cursorSprite3)).setPosition(tileToScreenX(flashTimer, hopColumn + 1) - ((hopTick >> 1) + (hopTick >> 2)) - 7, tileToScreenY(flashTimer, hopColumn + 1) - 30 + (hopTick / 3 + hopTick / 12) - 13);
            cursorSprite3.paint(graphics);
            flag = true;
        }
        // Same before-or-after rule, keyed on cellSize and boardY. flag1 prevents a second draw.
        if(boardY > -1 && player != null && cellSize <= player.row && boardY <= player.col)
        {
            cursorSprite3.setTransform(0);
            // Transform 3 is Sprite.TRANS_ROT180, so this marker is drawn upside down.
            cursorSprite3.setTransform(3);
            ((Layer) (cursorSprite3)).setPosition(dragStartX, boardX);
            cursorSprite3.paint(graphics);
            flag1 = true;
        }
        if(player != null)
        {
            if(player.kind == 1)
            {
                graphics.setClip(clipX, clipY, canvasWidth2, canvasHeight2);
                // blastImage is a row of 165-pixel frames shown through a 165x165 window. The
                // 330-pixel shift shows the third frame.
                graphics.clipRect(cameraTargetX - 80, cameraTargetY - 60, 165, 165);
                graphics.drawImage(blastImage, (cameraTargetX - 330) - 80, cameraTargetY - 60, 0x14);
                graphics.setClip(clipX, clipY, canvasWidth2, canvasHeight2);
            } else
            if(player.kind == 3)
            {
                graphics.setClip(clipX, clipY, canvasWidth2, canvasHeight2);
                graphics.clipRect(cameraTargetX - 80, cameraTargetY - 60, 165, 165);
                // Here direction picks the frame. For example, direction 1 shifts by 165 to show
                // the second frame.
                graphics.drawImage(blastImage, (cameraTargetX - direction * 165) - 80, cameraTargetY - 60, 0x14);
                graphics.setClip(clipX, clipY, canvasWidth2, canvasHeight2);
            } else
            {
                // The modulo keeps the index within the first ten animations as long as animPiece
                // is not negative.
                animations[animPiece % 10].paint(graphics);
            }
        }
        if(hopColumn > -1 && !flag)
        {
            cursorSprite3.setTransform(0);
            ((Layer) (cursorSprite3)).setPosition(tileToScreenX(flashTimer, hopColumn + 1) - ((hopTick >> 1) + (hopTick >> 2)) - 7, tileToScreenY(flashTimer, hopColumn + 1) - 30 + (hopTick / 3 + hopTick / 12) - 13);
            cursorSprite3.paint(graphics);
        }
        if(boardY > -1 && !flag1)
        {
            cursorSprite3.setTransform(0);
            cursorSprite3.setTransform(3);
            ((Layer) (cursorSprite3)).setPosition(dragStartX, boardX);
            cursorSprite3.paint(graphics);
        }
        // Cells beyond the player's position are drawn over the player
        if(player != null)
        {
            for(int iter = 0; iter <= boardRows + 1; iter++)
            {
                graphics.setClip(clipX, clipY + menuTop, canvasWidth2, boardRows * 60);
                // Cells with index -1 are never drawn in this pass.
                if(cells[iter].index > -1)
                {
                    if(cells[iter].index <= player.row && cells[iter].value <= player.col)
                        continue;
                    if(cells[iter].type >= 10)
                    {
                    	if (cells[iter].type == 10 && !flashing){
                        int l = tileToScreenX(cells[iter].index, cells[iter].value) + 15;
                        int j2 = tileToScreenY(cells[iter].index, cells[iter].value) - 30;
                        graphics.clipRect(l + 5, j2 + 5, 61, 61);
	                    graphics.drawImage(highlightImage, l - 61 * cells[iter].lastIndex + 5, j2 + 5, 0x14);
                    	}
                    } else
                    {
                        int i3 = tileToScreenX(cells[iter].index, cells[iter].value) + 15;
                        int j3 = tileToScreenY(cells[iter].index, cells[iter].value) - 30;
                        if(cells[iter].type == 3)
                        {
                            i3 += cells[iter].count + (cells[iter].count >> 1);
                        } else
                        {
                            if(cells[iter].type == 4)
                            {
                                j3 += (cells[iter].flags >> 2) + (cells[iter].flags >> 1);
                            } else
                            {
                                i3 -= (cells[iter].flags >> 1) + (cells[iter].flags >> 2);
                                j3 += cells[iter].flags / 3 + cells[iter].flags / 12;
                            }
                        }
                        if(frozen)
                            graphics.drawImage(altTileImage, i3, j3, 0x14);
                        else
                            graphics.drawImage(enemyPawnImage, i3, j3, 0x14);
                    }
                }
            }

        }
    }

    private void paintHud(Graphics g)
    {
        g.setClip(0, 0, canvasWidth2, canvasHeight2);
        if(isFirstRun)
        {
            // The heart rises 2 pixels for each level.
            g.drawImage(heartImage, canvasWidth2 - heartImage.getWidth() >> 1, (canvasHeight2 >> 1) - levelIndex * 2, 0x14);
        }
        if(hudTimer > 0)
        {
            // The net position is 64 pixels from the right edge and 52 from the bottom.
            cursorSprite3.setTransform(0);
            ((Layer) (cursorSprite3)).setPosition(canvasWidth2 - 82 + 16 + 2, canvasHeight2 - 104 + 40 + 12);
            cursorSprite3.paint(g);
        }
        // The HUD draws the drag marker only while boardY is -1, and paintBoard draws it only when
        // boardY is above -1, so it never appears in both. The -10 + 10 cancels out: the marker is
        // centred on dragStartX and sits 27 pixels above boardX.
        if(boardY == -1 && dragStartX > -1)
        {
            cursorSprite3.setTransform(0);
            cursorSprite3.setTransform(3);
            ((Layer) (cursorSprite3)).setPosition((dragStartX - (((Layer) (cursorSprite3)).getWidth() >> 1)) - 10 + 10, boardX - 35 + 8);
            cursorSprite3.paint(g);
        }
        g.drawImage(hudImage2, 10, 10, 0x14);
        // Appending to "" turns the int into its decimal text.
        drawSmallText((new StringBuffer()).append("").append(bonusTimer).toString(), g, 75, 10);
    }

}
