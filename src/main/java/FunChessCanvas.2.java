import java.util.Random;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Layout sizes, offsets and several images are static, so every instance of this canvas shares
 * them.
 */
public class FunChessCanvas extends GameCanvas implements Runnable, CommandListener {
    private static final int TEXT_COLOR = 0xFFFFFF;
    public FunChessMidlet midlet;
    public int flashFrame;
    public int counter;
    public boolean flashing;
    public boolean soundOn;
    public boolean paused;
    public boolean running;
    public String[] menuLabels = new String[15];
    public Command backCommand;
    private Graphics g;
    private static int screenWidth;
    private static int screenHeight;
    private static int canvasWidth;
    private static int canvasHeight;
    private static int offsetX;
    private static int offsetY;
    private static byte gameState;
    private static int animTick;
    private static boolean isNewGame;
    private static int boardOriginX;
    private static int menuTop;
    private static Image imgOverlay;
    private static Image splashImage;
    private static Image backgroundImage;
    private static Image[] iconImages;
    public byte phase = 0;
    private static Image[] pieceImages;
    public Image backgroundImage2;
    public Image backButton;
    private Image[] pieceImages2;
    private Image[] boardImages;
    private Image[] effectFrames;
    public int canvasHeight2;
    public int boardOffset;
    public Image enemyPawnImage;
    public Image highlightImage;
    public Image bombImage;
    public Image cursorImage3;
    public Image[] fontImages;
    public Image hudImage2;
    public Image dungeonIcon;
    public Image arrowOnImage;
    public Image arrowOffImage;
    public Image cornerImage;
    public Image bandImage;
    public Image menuImage2;
    public Image[] attackImages;
    public Image[] enemyImages;
    public Image[] pieceSprites;
    public Image[] badgeImages;
    public Image boardImage2;
    public Image backgroundImage3;
    public Image gameOverImage;
    public Image hudImage3;
    public Image arrowImage;
    public Image leftArrow;
    public Image boardImage3;
    public Image bishopImage2;
    public Image cellImage;
    public Image checkImage;
    public Image bottomBandImage;
    public Image arrowImage2;
    public Image altTileImage;
    public Image capImage;
    public Image gameTitle;
    public Image flashImage;
    public Image menuImage;
    public Image[] bannerFrames;
    public int freeCount;
    public int boardRows;
    public int boardCols;
    public int difficulty;
    public int bonusTimer;
    public byte command;
    public Random random;
    public int captureCount;
    public int freezeTimer;
    public int bombTimer;
    public int stage;
    public int playerCol;
    public int enemyRow;
    public int cursorRow;
    public int cursorCol;
    public int comboCounter;
    public int direction;
    public boolean frozen;
    public int[] flags;
    public PieceSpawner[] cells;
    public Movement[] bonuses;
    public Movement activePowerUp;
    public Soldier player;
    public Blocker[] enemies;
    public byte[][] board;
    private Sprite[] enemySprites;
    public boolean hasSpare;
    private int[] enemyCols;
    private int[] colScores;
    private int[] lastTimes;
    private int[] attackMap;
    private int[] offsetX2;
    private int[] distanceMap;
    private byte attackCount;
    private byte hudTimer;
    private byte bishopStep;
    private byte maxRow;
    private byte[] cellFlags;
    private byte[] cellStates;

    /**
     * Switches the game phase by id. Ids 1, 8, 9, 10 and unknown ids do nothing.
     */
    public final void setState(int stateId) {
        byte b;
        FunChessCanvas funChessCanvas;
        switch (stateId) {
            case 0:
                boardOriginX = 0;
                menuTop = 0;
                this.running = false;
                if (this.player != null) {
                    // levels 12 to 14 rebuild the player instead of just resetting it
                    if (this.bonusTimer >= 12 && this.bonusTimer <= 14) {
                        this.player = null;
                        System.out.println(" reset game level ");
                        // Example: level 12 builds the Soldier with 1, and level 14 with 3.
                        this.player = new Soldier(this, this.cursorRow, this.cursorCol, 0, 1 + (this.bonusTimer % 12), this.difficulty);
                    } else {
                        this.player.originY = 0;
                    }
                }
                animTick = 0;
                playBackgroundMusic();
                this.phase = 0;
                // Passes key code 53 to keyPressed once the reset is done.
                keyPressed(53);
                return;
            case 1:
            case 8:
            case 9:
            case 10:
            default:
                return;
            case 2:
                animTick = 0;
                b = 2;
                funChessCanvas = this;
                funChessCanvas.phase = b;
                return;
            case 3:
                animTick = 0;
                this.frozen = false;
                // phase is tested before it is overwritten below, so only a move out of phase 15
                // clamps the player to row 9.
                if (this.phase == 15 && this.player != null && this.player.row > 9) {
                    this.player.row = 9;
                }
                this.phase = 3;
                return;
            case 4:
                this.flashing = false;
                this.flashFrame = 0;
                this.direction = 0;
                this.counter = 0;
                this.freeCount = 0;
                this.comboCounter = 0;
                this.freezeTimer = 0;
                // Rows run 0..boardRows inclusive, so board needs boardRows+1 rows and cells needs
                // boardRows+2 entries; the extra entry is reset below.
                for (int i = 0; i <= this.boardRows; i++) {
                    for (int i2 = 0; i2 <= this.boardCols - 1; i2++) {
                        this.board[i][i2] = 10;
                    }
                    // Type 11 with value and index -1 marks a spawner as free, which is what
                    // placeNewPiece searches for.
                    this.cells[i].type = 11;
                    this.cells[i].value = -1;
                    this.cells[i].index = -1;
                }
                // The player's cell is marked after the clear above; placed before that loop, it
                // would be overwritten with 10.
                if (this.player != null) {
                    this.player.originX = 0;
                    this.board[this.player.row][this.player.col] = 12;
                    this.cursorRow = this.player.row;
                    this.cursorCol = this.player.col;
                }
                this.cells[this.boardRows + 1].type = 11;
                this.cells[this.boardRows + 1].value = -1;
                this.cells[this.boardRows + 1].index = -1;
                this.enemies[0] = null;
                this.enemies[1] = null;
                this.enemies[2] = null;
                this.attackCount = 1;
                if (this.activePowerUp != null) {
                    this.activePowerUp = null;
                }
                // Runs after every spawner has been freed, so it picks from all columns and fills
                // cells[0].
                placeNewPiece();
                for (int i3 = 0; i3 <= 2; i3++) {
                    this.flags[i3] = 0;
                    if (i3 < 2) {
                        this.bonuses[i3] = null;
                    }
                }
                // There are four stages per playerCol: stage 5 wraps to 1 and advances playerCol.
                if (this.stage > 4) {
                    this.stage = 1;
                    this.playerCol++;
                }
                // The level number is (playerCol-1)*4+stage, so playerCol 3 with stage 2 gives 10.
                // Anything beyond 30 goes to state 5.
                if (((this.playerCol - 1) * 4) + this.stage > 30) {
                    setState(5);
                } else if (this.enemyRow == 0) {
                    isNewGame = false;
                    setState(2);
                } else {
                    this.bonusTimer = ((this.playerCol - 1) * 4) + this.stage;
                    // midlet.level only ever rises here, so it keeps the highest level reached.
                    if (this.bonusTimer > this.midlet.level) {
                        this.midlet.level = this.bonusTimer;
                    }
                    int bombTime;
                    if (this.bonusTimer <= 10) {
                        this.captureCount = 15;
                        this.freezeTimer = 10;
                        bombTime = 10;
                    } else if (this.bonusTimer <= 20) {
                        this.captureCount = 20;
                        this.freezeTimer = 25;
                        bombTime = 25;
                    } else {
                        this.captureCount = 25;
                        this.freezeTimer = 40;
                        bombTime = 40;
                    }
                    this.bombTimer = bombTime;
                    this.phase = 4;
                }
                // Uses bonusTimer as it stands, and only the branch above recomputes it. Levels
                // 16, 17 and 28 and up get two attacks; all others keep the 1 set earlier.
                if (this.bonusTimer > 15 && this.bonusTimer < 18 || this.bonusTimer > 27) {
                    this.attackCount = 2;
                }
                this.hasSpare = false;
                // Above level 10, captureCount grows by 10: level 11 needs 30, level 21 needs 35,
                // and level 10 stays at 15.
                if (this.bonusTimer > 10) {
                    this.hasSpare = true;
                    this.captureCount += 10;
                }
                this.hudTimer = 3;
                // These per-column arrays are sized from boardCols on the first reset only and are
                // reused afterwards, so boardCols must not grow between resets.
                if (this.colScores == null) {
                    this.enemyCols = new int[this.boardCols];
                    this.colScores = new int[this.boardCols];
                    this.lastTimes = new int[this.boardCols];
                    this.attackMap = new int[this.boardCols];
                    this.offsetX2 = new int[this.boardCols];
                    this.distanceMap = new int[this.boardCols];
                    this.cellFlags = new byte[this.boardCols];
                    this.cellStates = new byte[this.boardCols];
                }
                // bishopStep and maxRow both start at the column count.
                this.bishopStep = (byte) this.boardCols;
                this.maxRow = this.bishopStep;
                for (int b2 = 0; b2 < this.colScores.length; b2++) {
                    this.colScores[b2] = -1;
                    this.lastTimes[b2] = -60;
                    this.cellFlags[b2] = 0;
                    this.cellStates[b2] = -1;
                }
                try {
                    if (this.hasSpare) {
                        Image createImage = Image.createImage("/res/wheelBlox.png");
                        // The strip is cut into nine frames of equal width. Sprite throws if the
                        // image width is not a multiple of nine.
                        this.enemySprites[0] = new Sprite(createImage, createImage.getWidth() / 9, createImage.getHeight());
                        return;
                    }
                    Image createImage2 = Image.createImage("/res/wheelShield.png");
                    this.enemySprites[0] = new Sprite(createImage2, createImage2.getWidth() / 9, createImage2.getHeight());
                    return;
                } catch (Exception e) {
                    return;
                }
            case 5:
                animTick = 0;
                b = 5;
                funChessCanvas = this;
                funChessCanvas.phase = b;
                return;
            case 6:
                // State 6 also clears the pending command.
                this.command = 0;
                b = 6;
                funChessCanvas = this;
                funChessCanvas.phase = b;
                return;
            case 7:
                animTick = 0;
                funChessCanvas = this;
                b = 7;
                funChessCanvas.phase = b;
                return;
            case 11:
                animTick = 0;
                b = 11;
                funChessCanvas = this;
                funChessCanvas.phase = b;
                return;
        }
    }

    // Gives the first free spawner a random column, preferring columns no waiting spawner holds.
    public final void placeNewPiece() {
        // Both column lists have ten slots indexed by column, so a boardCols above 10 would
        // overrun them.
        int[] iArr = new int[10];
        int i = 0;
        int[] iArr2 = new int[10];
        for (int i2 = 0; i2 < this.boardCols; i2++) {
            iArr[i2] = i2;
            iArr2[i2] = i2;
        }
        for (int i3 = 0; i3 <= this.boardRows + 1; i3++) {
            if (this.cells[i3].type == 11) {
                // Columns already claimed by a waiting spawner (index -1 with a column set) are
                // struck out, so a new piece avoids them.
                for (int i4 = 0; i4 <= this.boardRows + 1; i4++) {
                    if (this.cells[i4].index == -1 && this.cells[i4].value != -1) {
                        iArr[this.cells[i4].value] = -1;
                    }
                }
                int i6 = 0;
                for (int i7 = 0; i7 < this.boardCols; i7++) {
                    if (iArr[i7] != -1) {
                        iArr2[i6] = iArr[i7];
                        i6++;
                    }
                }
                this.cells[i3].index = -1;
                if (i6 == 0) {
                    // When every column is held, any column may repeat. The remainder of nextInt()
                    // lies in -(boardCols-1)..boardCols-1, so Math.abs maps it into
                    // 0..boardCols-1.
                    this.cells[i3].value = Math.abs(this.random.nextInt() % this.boardCols);
                } else {
                    // Example: boardCols 5 with waiting spawners on columns 1 and 3 leaves {0, 2,
                    // 4}, and i6 is 3.
                    this.cells[i3].value = iArr2[Math.abs(this.random.nextInt() % i6)];
                }
                this.cells[i3].type = 0;
                this.cells[i3].count = 0;
                this.cells[i3].flags = 0;
                this.cells[i3].step = 0;
                this.cells[i3].lastIndex = -1;
                // One spawner is filled per call; if no spawner has type 11, nothing changes.
                return;
            }
        }
    }

    /**
     * Loads resources on a separate thread, so the caller returns at once.
     */
    private void loadImages() {
        new Thread(new Runnable() {
            private final FunChessCanvas canvas;

            {
                canvas = FunChessCanvas.this;
            }

            public final void run() {
                try {
                    FunChessCanvas.setEffectFrames(canvas, new Image[7]);
                    for (int i = 0; i < FunChessCanvas.getEffectFrames(canvas).length; i++) {
                        // File names run from pointText_00 to pointText_06, one for each slot of
                        // the seven-entry array.
                        FunChessCanvas.getEffectFrames(canvas)[i] = Image.createImage(new StringBuffer().append("/res/pointText_0").append(i).append(".png").toString());
                    }
                    FunChessCanvas.setMenuImage(Image.createImage("/res/num-bs.png"));
                    canvas.backgroundImage2 = Image.createImage("/res/explode.png");
                    FunChessCanvas.setIconImage(Image.createImage("/res/on.png"));
                    FunChessCanvas.setTitleImage(Image.createImage("/res/off.png"));
                    FunChessCanvas.setButtonImage(Image.createImage("/res/sound.png"));
                    FunChessCanvas.setCursorImage(Image.createImage("/res/vibration.png"));
                    FunChessCanvas.setLogoImage(Image.createImage("/res/on-off-bans.png"));
                    canvas.backButton = Image.createImage("/res/hometop1.png");
                    Image.createImage("/res/hometop2.png");
                    FunChessCanvas.setBgImage(Image.createImage("/res/splash.png"));
                    FunChessCanvas.setBoardImage(Image.createImage("/res/splashBg.png"));
                    FunChessCanvas.setPieceImage(Image.createImage("/res/bg.png"));
                    FunChessCanvas.setFrameImages(new Image[2]);
                    FunChessCanvas.getFrameImages()[0] = Image.createImage("/res/scroll.png");
                    FunChessCanvas.getFrameImages()[1] = Image.createImage("/res/scrollHighscore.png");
                    FunChessCanvas.setSplashImage(Image.createImage("/res/menutitle.png"));
                    FunChessCanvas.setPieceImages(new Image[2]);
                    FunChessCanvas.getPieceImages()[0] = Image.createImage("/res/menutext0.png");
                    FunChessCanvas.getPieceImages()[1] = Image.createImage("/res/menutext1.png");
                    canvas.boardImage3 = Image.createImage("/res/levelmap.png");
                    Image.createImage("/res/numbers.png");
                    canvas.bandImage = Image.createImage("/res/band.png");
                    FunChessCanvas.setTileImages(canvas, new Image[2]);
                    FunChessCanvas.getTileImages(canvas)[0] = Image.createImage("/res/font0.png");
                    FunChessCanvas.getTileImages(canvas)[1] = Image.createImage("/res/font1.png");
                    FunChessCanvas.setPieceSheet(canvas, Image.createImage("/res/logo1.png"));
                    FunChessCanvas.setPieceFrames(canvas, new Image[2]);
                    FunChessCanvas.getPieceFrames(canvas)[0] = Image.createImage("/res/textGameType0.png");
                    FunChessCanvas.getPieceFrames(canvas)[1] = Image.createImage("/res/textGameType1.png");
                    canvas.arrowOnImage = Image.createImage("/res/button.png");
                    canvas.arrowOffImage = Image.createImage("/res/button1.png");
                    canvas.bannerFrames = new Image[4];
                    canvas.bannerFrames[0] = Image.createImage("/res/drown.png");
                    canvas.bannerFrames[1] = Image.createImage("/res/drown1.png");
                    canvas.bannerFrames[2] = Image.createImage("/res/drown2.png");
                    canvas.bannerFrames[3] = Image.createImage("/res/drown3.png");
                    canvas.menuImage = Image.createImage("/res/playerStar.png");
                    canvas.capImage = Image.createImage("/res/sheildhorse.png");
                    canvas.arrowImage2 = Image.createImage("/res/redwe.png");
                    canvas.altTileImage = Image.createImage("/res/freezre-bot.png");
                    canvas.bottomBandImage = Image.createImage("/res/bottomband.png");
                    canvas.gameTitle = Image.createImage("/res/levelinfo.png");
                    canvas.fontImages = new Image[3];
                    canvas.fontImages[0] = Image.createImage("/res/numbers.png");
                    canvas.fontImages[1] = Image.createImage("/res/numbers1.png");
                    canvas.fontImages[2] = Image.createImage("/res/numbers2.png");
                    canvas.flashImage = Image.createImage("/res/staranimation.png");
                    Image.createImage("/res/pointText.png");
                    canvas.pieceSprites = new Image[4];
                    canvas.pieceSprites[0] = Image.createImage("/res/phorse.png");
                    canvas.pieceSprites[1] = Image.createImage("/res/pcastle.png");
                    canvas.pieceSprites[2] = Image.createImage("/res/pbishop.png");
                    canvas.pieceSprites[3] = Image.createImage("/res/pqueen.png");
                    canvas.badgeImages = new Image[1];
                    canvas.badgeImages[0] = Image.createImage("/res/0.png");
                    FunChessCanvas.setBoardTile(canvas, Image.createImage("/res/pwr1.png"));
                    FunChessCanvas.setSelectTile(canvas, Image.createImage("/res/pwr2.png"));
                    FunChessCanvas.setMoveTile(canvas, Image.createImage("/res/playerPawnIconHelp.png"));
                    FunChessCanvas.setCaptureTile(canvas, Image.createImage("/res/fireRollingBallIcon.png"));
                    canvas.enemyPawnImage = Image.createImage("/res/Epawn.png");
                    canvas.enemyImages = new Image[3];
                    canvas.enemyImages[0] = Image.createImage("/res/Ecastle.png");
                    canvas.enemyImages[1] = Image.createImage("/res/Ebishop.png");
                    canvas.enemyImages[2] = Image.createImage("/res/Equeen.png");
                    canvas.attackImages = new Image[15];
                    canvas.attackImages[0] = Image.createImage("/res/points.png");
                    canvas.attackImages[1] = Image.createImage("/res/alchohol.png");
                    canvas.attackImages[2] = Image.createImage("/res/freeze.png");
                    canvas.attackImages[3] = Image.createImage("/res/bomb.png");
                    canvas.attackImages[4] = Image.createImage("/res/shield-sprite.png");
                    canvas.attackImages[5] = Image.createImage("/res/life.png");
                    canvas.attackImages[6] = Image.createImage("/res/castleIcon.png");
                    canvas.attackImages[7] = Image.createImage("/res/bishopIcon.png");
                    canvas.attackImages[8] = Image.createImage("/res/queenIcon.png");
                    canvas.attackImages[9] = Image.createImage("/res/crack.png");
                    canvas.attackImages[10] = Image.createImage("/res/fasten.png");
                    canvas.attackImages[11] = Image.createImage("/res/drown.png");
                    // Slots 12 and 13 stay null here.
                    canvas.attackImages[14] = Image.createImage("/res/wheel.png");
                    canvas.leftArrow = Image.createImage("/res/targetinfo.png");
                    canvas.highlightImage = Image.createImage("/res/blast0.png");
                    canvas.bombImage = Image.createImage("/res/select1.png");
                    canvas.cursorImage3 = Image.createImage("/res/select0.png");
                    Image.createImage("/res/numbers.png");
                    canvas.boardImage2 = Image.createImage("/res/levelcompleted.png");
                    canvas.cellImage = Image.createImage("/res/touchForPr.png");
                    canvas.checkImage = Image.createImage("/res/touchtocontinue.png");
                    Image.createImage("/res/hometop1.png");
                    Image.createImage("/res/hometop2.png");
                    canvas.bishopImage2 = Image.createImage("/res/homeIcon.png");
                    canvas.backgroundImage3 = Image.createImage("/res/gameover.png");
                    canvas.gameOverImage = Image.createImage("/res/gamepaused.png");
                    canvas.hudImage3 = Image.createImage("/res/tryagain.png");
                    canvas.arrowImage = Image.createImage("/res/whyTryAgain.png");
                    canvas.cornerImage = Image.createImage("/res/text.png");
                    canvas.dungeonIcon = Image.createImage("/res/player.png");
                    canvas.menuImage2 = Image.createImage("/res/band1.png");
                    Image.createImage("/res/lifeicon.png");
                    // Sprite needs the image width and height to be multiples of 210; otherwise it
                    // throws, and the rest of the load stops.
                    FunChessCanvas.setCursorSprite(canvas, new Sprite(Image.createImage("/res/bigwheelanim.png"), 210, 210));
                    FunChessCanvas.setShadowImage(canvas, Image.createImage("/res/selector.png"));
                    FunChessCanvas.setDotImage(canvas, Image.createImage("/res/bigwheel.png"));
                    FunChessCanvas.setFrameImage(canvas, Image.createImage("/res/wheelshadow.png"));
                    FunChessCanvas.setPieceSprites(canvas, new Sprite[3]);
                    Image createImage = Image.createImage("/res/wheelShield.png");
                    FunChessCanvas.getPieceSprites(canvas)[0] = new Sprite(createImage, createImage.getWidth() / 9, createImage.getHeight());
                    Image createImage2 = Image.createImage("/res/pwr1.png");
                    FunChessCanvas.getPieceSprites(canvas)[1] = new Sprite(createImage2);
                    Image createImage3 = Image.createImage("/res/wheelLife.png");
                    FunChessCanvas.getPieceSprites(canvas)[2] = new Sprite(createImage3, createImage3.getWidth() / 9, createImage3.getHeight());
                    FunChessCanvas.setBackImage(canvas, Image.createImage("/res/wheelLifeText.png"));
                    FunChessCanvas.setEnemySprites(canvas, new Sprite[2]);
                    FunChessCanvas.getEnemySprites(canvas)[0] = new Sprite(Image.createImage("/res/fireBombBeam0.png"));
                    FunChessCanvas.getEnemySprites(canvas)[1] = new Sprite(Image.createImage("/res/fireBombBeam1.png"));
                    Image createImage4 = Image.createImage("/res/fireBomb.png");
                    // The bomb strip holds seven equal frames, so its width must be a multiple of
                    // seven.
                    FunChessCanvas.setPlayerSprite(canvas, new Sprite(createImage4, createImage4.getWidth() / 7, createImage4.getHeight()));
                    FunChessCanvas.setOverlayImage(canvas, Image.createImage("/res/ppawn.png"));
                    FunChessCanvas.setIconsImage(canvas, Image.createImage("/res/ppawnIcon.png"));
                    canvas.hudImage2 = Image.createImage("/res/levelText.png");
                    FunChessCanvas.setNumberImages(canvas, new Image[2]);
                    FunChessCanvas.getNumberImages(canvas)[0] = Image.createImage("/res/moreGames0.png");
                    FunChessCanvas.getNumberImages(canvas)[1] = Image.createImage("/res/moreGames1.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not loading finished. An exception stops at the failing image,
                // leaving it and every later image null, and the screen still switches to 2.
                FunChessCanvas.setScreen(canvas, (byte) 2);
            }
        }).start();
    }

    public void paint(Graphics graphics) {
        // Any width other than the stored screenWidth is treated as landscape, and only the
        // warning text is drawn.
        if (getWidth() != screenWidth) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(TEXT_COLOR);
            graphics.drawString("Landscape view is not supported.", (getWidth() - graphics.getFont().stringWidth("Landscape view is not supported.")) >> 1, getHeight() >> 1, 20);
            graphics.drawString("Please switch back to Portrait view", (getWidth() - graphics.getFont().stringWidth("Please switch back to Portrait view")) >> 1, (getHeight() >> 1) + 30, 20);
            return;
        }
        // The helpers below draw through this field, so they only work while paint is running.
        this.g = graphics;
        graphics.setColor(0);
        // This clear comes before translate, so the black fill covers the whole canvas, including
        // margins outside the offset game area.
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        graphics.translate(offsetX, offsetY);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Values outside 0..4 leave only the black background.
        switch (gameState) {
            case 0:
                paintSplash();
                return;
            case 1:
                paintLoading();
                return;
            case 2:
                paintGameOver();
                return;
            case 3:
                paintScreen();
                return;
            case 4:
                paintScreen2();
                return;
            default:
                return;
        }
    }

    private void paintSplash() {
        this.g.setColor(TEXT_COLOR);
        this.g.fillRect(0, 0, screenWidth, screenHeight);
        // Anchor 3 (HCENTER|VCENTER) centres the image on the screen midpoint.
        this.g.drawImage(imgOverlay, screenWidth >> 1, screenHeight >> 1, 3);
    }

    private void paintLoading() {
        this.g.setColor(TEXT_COLOR);
        this.g.fillRect(0, 0, screenWidth, screenHeight);
        this.g.drawImage(imgOverlay, screenWidth >> 1, screenHeight >> 1, 3);
        this.g.setColor(0);
        // Anchor 17 (TOP|HCENTER) centres the text on x, with its top 60 pixels above the bottom.
        this.g.drawString("Loading...", screenWidth >> 1, screenHeight - 60, 17);
    }

    private void paintGameOver() {
        this.g.setColor(TEXT_COLOR);
        this.g.fillRect(0, 0, screenWidth, screenHeight);
        // Anchor 20 (TOP|LEFT) pins the image to the top-left corner of the game area.
        this.g.drawImage(splashImage, 0, 0, 20);
    }
}
