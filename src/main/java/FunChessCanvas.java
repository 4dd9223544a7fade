import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

/**
 * Game screen that runs its loop on gameThread and takes soft-key commands as a CommandListener.
 * Most screen and layout fields are static, so every instance shares them and each new instance
 * resets them.
 */
public class FunChessCanvas extends GameCanvas implements Runnable, CommandListener {
  public FunChessMidlet midlet;
  public Thread gameThread;
  public int counter;
  public int bestCombo;
  public boolean running;
  public boolean paused;
  public boolean started;
  public boolean finished;
  public int tick;
  /**
   * These arrays run in parallel, 15 slots each: a label and its value share an index.
   */
  public String[] menuLabels = new String[15];
  public int[] menuValues = new int[15];
  public Command okCommand;
  public Command backCommand;
  public TextBox textBox;
  private Graphics graphics;
  private long frameStartMillis;
  private long frameTimeMillis;
  private static int screenWidth;
  private static int screenHeight;
  private static int canvasWidth;
  private static int canvasHeight;
  private static int offsetX;
  private static int offsetY;
  private static byte menuState;
  private static byte gameState;
  private static int animTick;
  private static int itemCount;
  private static int selectedIndex;
  private static int scrollY;
  private static boolean isNewGame;
  private static int boardOriginX;
  private static int menuTop;
  private static int menuItemSpacing;
  private static int menuItemHeight;
  private static int itemWidth;
  private static Image logoImage;
  private static Image splashImage;
  private static Image backgroundImage;
  private static Image boardImage;
  private static Image[] iconImages;
  public byte phase = 0;
  private static Image bgImage;
  private static Image bishopImage;
  private static Image cursorImage;
  private static Image fireImage;
  private static Image heartImage;
  private Image boardTile;
  private Image enemyImage;
  private Image dungeonImage;
  private Image captureTile;
  private static Image pointerImage;
  private static Image[] pieceImages;
  private static Image background;
  public Image backgroundImage2;
  public Image backButton;
  private Image[] pieceImages2;
  private Image cursorImage2;
  private Image[] boardImages;
  private Image[] effectFrames;
  public byte[] cursorPosition = {1, 1};
  private SoundPlayer inputHandler;
  public RecordStore recordStore;
  /**
   * Callers pick entries by position. "OK" and "BACK" sit at indices 18 and 19, between help
   * pages, so inserting or removing a string shifts every later index.
   */
  private static String[] helpTexts = {"ABOUT THE GAME",
      "Defend the player and your territory from the invading enemies.\n\nMove the player to capture the enemies. If the enemies attack the player, you lose one life.\n\nAs the level increases, apart from the pawns, you also have to save the player from the dungeon, fire balls, bishops, rooks and queens. \n\nIf you attack the pawn with the player, you gain 100 points. At the same time, if a pawn reaches your territory, you lose 100 points. Also, if you capture a star with the player, you gain 500 points. Whereas if you capture a bishop, a rook or a queen you gain 250 points.\n\nEach time you score 1000 points, you'll get a 'Shield icon' and Each time you score 2000 points, you'll get two life. If the number of pawns reaching your territory exceeds the given limit, you will have to play the level once again. So watch out!",
      "CONTROLS", "Touch on the square to place your player within the possible moves",
      "Press home button to pause the game and come back to menu",
      "Drag the pawns and place them on the last row of the board to attack the invading enemies. In each level, there are 12 pawns. But, you cannot place more than 6 pawns on the board.",
      "Drag the fireball and place it anywhere on the board to attack the enemies.", "POWER-UPS",
      "STAR increases 500 points.", "SHIELD gives protection from the attack for one moves.",
      "FREEZE immobilises all the pawns for a few second",
      "BOMB captures all the enemies within the possible moves.",
      "SHIELD gives protection from the attack for three moves.", "HEART gives an additional life.",
      "DUNGEON will take away a life",
      "If you capture the red colour bishop, the knight becomes bishop for a few seconds",
      "If you capture the red colour rook, the knight becomes rook for a few seconds",
      "If you capture the red colour queen, the knight becomes queen for a few seconds", "OK", "BACK",
      "WHEEL randomly gives you three POWERS-UPS to choose from.",
      "FIRE BOMB \u2013 A fire streak will destroy the enemies within the possible moves for three moves, whereas, the player will remain in the same position.",
      "\n\n\nBLOX  - Roll the blox over your enemies to destroy them."};
  public int canvasWidth2;
  public int canvasHeight2;
  public int boardOffset;
  public int offsetY2;
  public int lastPointerY;
  public int nextSpawnAt = 1000;
  public int nextBonusAt = 800;
  public int bonusScore = 2000;
  public boolean isFirstRun;
  public int levelIndex;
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
  public Image[] pieceSprites;
  public Image[] badgeImages;
  public Image[] enemyImages;
  public Image[] attackImages;
  public Image boardImage2;
  public Image backgroundImage3;
  public Image gameOverImage;
  public Image hudImage3;
  public Image arrowImage;
  public Image leftArrow;
  public Image boardImage3;
  public Image bishopImage2;
  public Image blinkImage;
  public Image cornerImage2;
  public Image capImage;
  public Image gameTitle;
  public Image flashImage;
  public Image checkImage;
  public Image altTileImage;
  public Image bottomBandImage;
  public Image arrowImage2;
  public Image[] hudFrames;
  public int animFrame2;
  public int animFrame3;
  public int actionLock = 0;
  public boolean canContinue;
  public int animFrame;
  public int colSpeedAccum;
  public String fontChars;
  public int tileSize;
  public int rowHeight;
  public int shakeDuration;
  public int boardCols;
  public int moveStep;
  public int speedStep;
  public int speedLimit;
  private String[] messages;
  public final short[][][] levelLayouts;
  public final byte[][] levelLayout;
  public int hintOffsetY;
  public byte command;
  public Random random;
  public int bonusTimer;
  public int comboCounter;
  public int bombTimer;
  public int stage;
  public int playerCol;
  public int enemyRow;
  public int hintRow;
  public int cursorRow;
  public int cursorCol;
  public int hintX;
  public int hintY;
  public int livesLeft;
  public int scoreCounter;
  public int fireX;
  public int fireY;
  public int pendingScore;
  public int captureCount;
  public int freezeTimer;
  public int direction;
  public boolean isShielded;
  public boolean inputBlocked;
  public boolean awaitingSelection;
  public boolean blocked;
  public boolean canMove;
  public boolean hasTarget;
  public boolean attackReady;
  public boolean frozen;
  private int hoverTileX;
  private int hoverTileY;
  public int[] flags;
  public int cameraTargetX;
  public int cameraTargetY;
  public PieceSpawner[] cells;
  public Movement[] bonuses;
  public Movement activePowerUp;
  public Soldier player;
  public Blocker[] enemies;
  public byte[][] board;
  public byte[][] boardLayout;
  private int dragStartX;
  private String currentText;
  private Sprite cursorSprite;
  private Sprite[] enemySprites;
  private Image rankImage;
  private Image dotImage;
  private Image frameImage;
  private Sprite[] arrowSprites;
  private Sprite cursorSprite2;
  private int bombIndex;
  private int fallTick;
  private int wheelIndex;
  private byte[] cellFlags;
  private byte[] cellStates;
  private byte mode;
  private Image[] blinkFrames;
  private Image[] animImages;
  private Image backdropImage;
  private Image backImage;
  private int[][] scoreGrid;
  private int[][] distanceGrid;
  private int cameraY;
  private int clipX;
  private int clipY;
  private int boardX;
  private int boardY;
  private int cellSize;
  private int animLimit;
  private byte startRowOffset;
  private byte startColOffset;
  private byte animPiece;
  private byte animating;
  private Sprite[] trailSprites;
  private Sprite ballSprite;
  private Sprite cursorSprite3;
  public int hueAngle;
  public int outroTimer;
  public int hopTick;
  public int hopColumn;
  public int flashFrame;
  public boolean isVibrating;
  public boolean soundOn;
  public boolean hasSpare;
  private int colProgress;
  private int freezeTimer2;
  private int actionTimer;
  private int dragOffsetX;
  private int dragOffsetY;
  private Image frameImage2;
  private Image blastImage;
  private Image arrowBadgeImage;
  private int[] attackMap;
  private int[] colScores;
  private int[] enemyCols;
  private int[] distanceMap;
  private int[] offsetX2;
  private int[] lastTimes;
  private byte attackCount;
  private byte hudTimer;
  private byte bishopStep;
  private byte maxRow;
  private byte[] moveOffsetsX;
  private byte[] moveOffsetsY;
  private Image menuImage;
  private Image[] bannerFrames;
  /**
   * Both rows hold the same 96 values.
   */
  public static final byte[][] moveCostTable = {{3, 6, 12, 10, 15, 12, 3, 6, 6, 6, 11, 3, 6, 3, 7, 9, 6, 9, 9, 10, 9, 9, 9, 9, 9, 3, 3, 9, 10, 10, 9, 18, 12, 11, 12, 12, 11, 10, 13, 12, 3, 8, 12, 9, 14, 12, 13, 11, 13, 13, 11, 11, 12, 12, 18, 12, 13, 11, 5, 7, 5, 8, 11, 4, 9, 9, 8, 9, 9, 7, 9, 9, 3, 5, 9, 3, 13, 9, 9, 9, 9, 6, 8, 5, 9, 10, 14, 9, 10, 9, 7, 3, 7, 11, 0, 0}, {3, 6, 12, 10, 15, 12, 3, 6, 6, 6, 11, 3, 6, 3, 7, 9, 6, 9, 9, 10, 9, 9, 9, 9, 9, 3, 3, 9, 10, 10, 9, 18, 12, 11, 12, 12, 11, 10, 13, 12, 3, 8, 12, 9, 14, 12, 13, 11, 13, 13, 11, 11, 12, 12, 18, 12, 13, 11, 5, 7, 5, 8, 11, 4, 9, 9, 8, 9, 9, 7, 9, 9, 3, 5, 9, 3, 13, 9, 9, 9, 9, 6, 8, 5, 9, 10, 14, 9, 10, 9, 7, 3, 7, 11, 0, 0}};
  public final byte[] glyphSizes;

  /**
   * Fixes the logical screen at 360x640, loads the level, scores and settings, shows screen 0, and
   * only then starts the loop thread.
   */
  public FunChessCanvas(FunChessMidlet midlet) {
    // Passing false keeps key events going to the usual key callbacks as well as to getKeyStates.
    super(false);
    short[] pathX = {112, 112, 112, 112, 180, 180, 180, 180, 180, 180, 147, 123, 100, 80, 48, 48, 48, 48, 48, 48};
    short[] pathY = {251, 235, 218, 202, 174, 145, 124, 100, 75, 44, 41, 41, 41, 41, 41, 73, 97, 123, 145, 175};
    this.colSpeedAccum = 0;
    this.fontChars = "0123456789";
    int[] bounceFrames = {0, 1, 2, 3, 4, 3, 2, 1};
    int[] pulseFrames = {0, 1, 2, 3, 2, 1};
    this.tileSize = 60;
    this.rowHeight = 120;
    this.shakeDuration = 12;
    this.boardCols = 6;
    this.moveStep = 4;
    this.speedStep = 10;
    // playBackgroundMusic reads index 1, so the order of these paths matters.
    this.messages = new String[]{"/res/gunshot.amr", "/res/bgm.amr"};
    // Each of the 31 segments begins at the last point of the one before it. For example, the
    // second ends at {175, 494} and the third starts there, so edits must keep adjacent segments
    // joined. The first entry is a single point.
    this.levelLayouts = new short[][][] {{{133, 513}}, {{133, 513}, {146, 510}, {159, 503}, {175, 494}}, {{175, 494}, {193, 498}, {206, 501}, {223, 497}}, {{223, 497}, {239, 491}, {243, 476}, {247, 455}}, {{247, 455}, {253, 439}, {268, 435}, {293, 433}}, {{293, 433}, {316, 440}, {330, 431}, {337, 409}}, {{337, 409}, {332, 396}, {326, 388}, {289, 376}, {273, 377}, {256, 381}}, {{256, 381}, {240, 397}, {232, 405}, {220, 410}}, {{220, 410}, {209, 428}, {200, 435}, {190, 439}, {177, 437}, {163, 424}}, {{163, 424}, {147, 427}, {134, 423}, {113, 412}}, {{113, 412}, {97, 413}, {84, 418}, {81, 432}, {72, 441}}, {{72, 441}, {52, 444}, {48, 432}, {46, 412}}, {{46, 412}, {46, 399}, {46, 389}, {46, 371}}, {{46, 371}, {39, 361}, {32, 352}, {39, 336}, {84, 336}, {99, 336}, {113, 327}}, {{113, 327}, {120, 316}, {120, 304}, {129, 289}}, {{129, 289}, {143, 298}, {151, 304}, {166, 304}}, {{166, 304}, {179, 318}, {194, 324}, {211, 321}}, {{211, 321}, {220, 312}, {223, 287}}, {{223, 287}, {232, 278}, {244, 276}, {260, 271}}, {{260, 271}, {277, 283}, {291, 282}, {295, 272}, {294, 255}}, {{294, 255}, {278, 251}, {266, 251}, {251, 251}, {236, 246}}, {{236, 246}, {222, 254}, {209, 256}, {157, 236}}, {{157, 236}, {150, 227}, {143, 218}, {134, 211}, {121, 198}}, {{121, 198}, {107, 198}, {95, 197}, {74, 188}}, {{74, 188}, {75, 177}, {86, 170}, {107, 158}}, {{107, 158}, {126, 161}, {140, 162}, {156, 160}}, {{156, 160}, {169, 173}, {179, 180}, {198, 180}}, {{198, 180}, {216, 186}, {230, 185}, {244, 183}, {259, 177}}, {{259, 177}, {280, 179}, {298, 177}, {309, 167}, {295, 146}}, {{295, 146}, {280, 148}, {267, 146}, {253, 143}, {249, 123}}, {{249, 123}, {248, 112}, {233, 104}}};
    this.levelLayout = new byte[][] {{1, 0, 2, 3}, {1, 0, 2, 5}, {1, 3, 2, 5}, {1, 0, 2, 5}, {1, 3, 2, 5}, {1, 0, 2, 5}, {1, 3, 2, 5}, {1, 0, 2, 5}, {3, 3, 1, 0, 2, 5, 3}, {3, 3, 1, 0, 2, 5, 3}, {1, 0, 2, 5}, {1, 0, 2, 5}, {1, 0, 2, 5}, {3, 3, 1, 0, 2, 5, 3}, {1, 0, 2, 5, 3}, {1, 3, 2, 5, 3}, {1, 0, 2, 5, 3}, {1, 3, 2, 5, 3}, {1, 0, 2, 5, 3}, {1, 0, 2, 5, 3}, {1, 2, 2, 5, 3}, {1, 3, 2, 5, 3}, {1, 1, 2, 5, 3}, {1, 0, 2, 5, 3}, {1, 5, 2, 5, 3}, {1, 3, 2, 5, 3}, {1, 5, 2, 5, 3}, {1, 0, 2, 5, 3}, {1, 2, 2, 5, 3}, {1, 3, 2, 5, 3}};
    this.command = 0;
    this.stage = 1;
    this.playerCol = 1;
    this.enemyRow = 1;
    this.cursorRow = 3;
    this.cursorCol = 3;
    this.direction = -1;
    this.awaitingSelection = true;
    this.hoverTileX = 3;
    this.hoverTileY = 3;
    this.enemies = new Blocker[3];
    // The board is 13 rows of boardCols (6) columns, and every cell starts at 10. boardLayout
    // below has the same shape and values, so the two must be resized together.
    this.board = new byte[][] {{10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}};
    this.boardLayout = new byte[][] {{10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}};
    this.bombIndex = 0;
    this.startRowOffset = 86;
    this.startColOffset = 44;
    this.attackCount = 1;

    this.glyphSizes = new byte[] {18, 20, 18, 20};

    this.midlet = midlet;
    this.setFullScreenMode(true);
    canvasWidth = 360;
    canvasHeight = 640;
    screenWidth = 360;
    screenHeight = 640;
    this.canvasWidth2 = screenWidth;
    this.canvasHeight2 = screenHeight;
    // Subtraction binds tighter than the shift, so this is (canvasWidth - screenWidth) / 2, the
    // margin that centres the screen. With 360 and 360 it is 0, and offsetY is 0 the same way for
    // 640 and 640.
    offsetX = canvasWidth - screenWidth >> 1;
    offsetY = canvasHeight - screenHeight >> 1;
    this.boardOffset = offsetX;
    this.offsetY2 = offsetY;
    // A missing logo only prints a stack trace. logoImage stays null and construction continues.
    try {
      logoImage = Image.createImage("/res/nwmLogo.png");
    } catch (Exception e) {
      Exception error = e;
      e.printStackTrace();
    }

    this.inputHandler = new SoundPlayer(this);
    this.loadLevel();
    this.loadHighScores();
    this.loadSettings();
    this.setScreen((byte) 0);
    // The thread is started last, so run() sees every field set above.
    this.gameThread = new Thread(this);
    this.gameThread.start();
  }

  // Switches the top-level screen and resets its counters.
  private void setScreen(byte screen) {
    gameState = screen;
    switch (screen) {
      case 0:
        animTick = 0;
        return;
      case 1:
        animTick = 0;
        // This is the only path that loads images, and menu states 0 and 6 depend on it.
        this.loadImages();
        return;
      case 2:
        animTick = 0;
        return;
      case 3:
        // setMenuState(0) does not reset selectedIndex. Without this line, an index carried over
        // from another menu (up to 76 in state 3) would survive into a five- or six-item menu.
        selectedIndex = 0;
        this.setMenuState((byte) 0);
        return;
      // Screen 4 only resets menuTop and leaves animTick unchanged.
      case 4:
        menuTop = 0;
        break;
      default:
        break;
    }
  }

  /**
   * Sets up one menu sub-screen: item count, spacing and, where given, the top edge and starting
   * selection. States 4 and 5 change nothing but menuState.
   */
  private void setMenuState(byte state) {
    menuState = state;
    switch (menuState) {
      case 0:
        boardOriginX = 10;
        // With the extra item, the list starts 53 pixels higher (261 instead of 314) and holds six
        // entries instead of five.
        menuTop = isNewGame ? 261 : 314;
        itemCount = isNewGame ? 6 : 5;
        menuItemSpacing = 50;
        // This reads pieceImages, which only loadImages fills. Menu state 0 must therefore not be
        // entered before screen 1 has run, or this line throws a NullPointerException.
        itemWidth = pieceImages[0].getWidth();
        // The image height is split into seven equal rows, so a 700-pixel-tall image gives
        // 100-pixel items.
        menuItemHeight = pieceImages[0].getHeight() / 7;
        return;
      case 1:
        scrollY = 180;
        selectedIndex = 0;
        menuItemSpacing = 40;
        itemCount = 9;
        return;
      case 2:
        itemCount = 2;
        selectedIndex = 0;
        return;
      case 3:
        itemCount = 77;
        selectedIndex = 0;
        scrollY = 103;
        return;
      case 4:
        return;
      case 5:
        return;
      case 6:
        // -1 lies outside 0..itemCount-1, so no item starts selected.
        selectedIndex = -1;
        itemCount = 2;
        // State 6 has the same dependency on loaded images as state 0. Here boardImages is split
        // into two rows, so a 200-pixel image gives 100-pixel items.
        itemWidth = boardImages[0].getWidth();
        menuItemHeight = boardImages[0].getHeight() / 2;
        boardOriginX = 10;
        menuTop = 314;
        menuItemSpacing = 100;
        break;
      default:
        break;
    }
  }

  /**
   * Plays the second path in messages and then sets it looping.
   */
  public final void playBackgroundMusic() {
    this.inputHandler.play(messages[1], 1);
    this.inputHandler.loop();
  }

}
