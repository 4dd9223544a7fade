/*
 * Runs a touch-driven, chess-style board game on a MIDP GameCanvas. The constructor restores saved
 * data and starts one thread, whose run loop calls updateGame and repaint about every 20 ms. Touch
 * and key handlers mostly store a pending command code or a hover square, and the next updateGame
 * tick consumes it, so methods work together through shared fields rather than arguments.
 * gameState selects splash, loading, intro, menu or game. Inside the game, phase selects board
 * play, level map, result screens, bonus wheel, knight path or the isometric blox mode. The byte
 * grid board is the common record that pawns, enemies, player, own pawns and bonuses stamp and
 * read.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Implements Runnable so the constructor can hand itself to the game thread, and CommandListener
 * so that commandAction receives the Ok and Exit commands of the name-entry TextBox that
 * checkHighScore may show.
 */
public class FunChessCanvas extends GameCanvas implements Runnable, CommandListener {
  /**
   * The owning MIDlet. Its disp is used for vibration and for switching between the canvas and the
   * TextBox, its level field keeps the highest level reached, and its exit ends the application.
   */
  public FunChessMidlet midlet;
  /**
   * run keeps looping only while the thread running it is this one. stopGameThread and shutdown
   * set it to null, which ends the loop after the current frame.
   */
  public Thread gameThread;
  /**
   * Counts ticks of the bomb flash. flashFrame moves on every second tick, so the ten explosion
   * frames take about 20 ticks.
   */
  public int flashTick;
  /**
   * Centre x of the blox camera. updateCamera moves it toward cameraTargetX in steps of 6 and
   * derives clipX from it.
   */
  public int cameraX;
  /**
   * Set by loadLevel when a saved record was read, and cleared by setState(0). While true, the
   * first main-menu entry rebuilds the saved level through startLevel(level); once play has
   * started, the same entry only resumes the running game.
   */
  public boolean running;
  /**
   * Set on every executeAiMove call; while true, updateGame runs stepMovingPawns each tick.
   * Cleared when a pawn's diagonal capture of the player lands, and at the end of the blox blast
   * sequence.
   */
  public boolean paused;
  public boolean started;
  public boolean finished;
  public int tick;
  /**
   * Names and scores of the 15-place table, kept in descending order by insertHighScore. Index i
   * maps to record i + 1 of the HighScores store.
   */
  public String[] highScoreNames = new String[15];
  public int[] highScores = new int[15];
  /**
   * Created by showNameInput and set back to null by commandAction, which identifies the pressed
   * command by comparing references with these two fields.
   */
  public Command okCommand;
  public Command backCommand;
  public TextBox textBox;
  /**
   * The Graphics of the current paint call, stored so that paintScreen, paintBoard and
   * paintScreen2 can draw without a parameter. It is only meaningful while paint is running.
   */
  private Graphics graphics;
  /**
   * Time at the start of the current loop pass. run subtracts it to get frameTimeMillis and then
   * sleeps the rest of a 20 ms frame.
   */
  private long frameStartMillis;
  private long frameTimeMillis;
  /**
   * Logical and physical sizes are both fixed at 360 by 640 in the constructor. offsetX and
   * offsetY therefore come out as 0, and the translate calls that use them shift nothing.
   */
  private static int screenWidth;
  private static int screenHeight;
  private static int canvasWidth;
  private static int canvasHeight;
  private static int offsetX;
  private static int offsetY;
  /**
   * Menu sub-screen while gameState is 3. The values are 0 main list, 1 high-score list, 2 sound
   * and vibration toggles, 3 help text, 4 version and logo, and 6 the two game types. paintScreen
   * draws nothing extra for 5.
   */
  private static byte menuState;
  /**
   * Top-level screen: 0 logo splash, 1 logo with a loading caption while images load, 2 splash
   * picture, 3 menus, 4 the game. Both paint and updateGame dispatch on it.
   */
  private static byte gameState;
  /**
   * Shared static frame counter. setScreen and many phases reset it, and it serves as the timer of
   * whichever animation is running. When two effects run at once, each increments it, so it
   * advances faster.
   */
  private static int animTick;
  /**
   * Number of selectable rows in the current menu. Key navigation wraps or clamps against it, and
   * the row hit tests loop over it.
   */
  private static int itemCount;
  /**
   * The highlighted menu row. In the high-score and help screens it is instead the scroll offset
   * in pixels, up to 300 and 1830. In the main menu the value 10 marks the bottom banner.
   */
  private static int selectedIndex;
  /** The highlighted item when the current touch began. */
  private int pressedIndex;
  /**
   * Top y of the scroll-bar thumb. Its range is 180 to 446 minus the thumb height in the
   * high-score list, and 103 to 484 minus the thumb height in the help page.
   */
  private static int scrollY;
  /**
   * When true, the main menu gets a sixth, first entry that returns to the game, and during play
   * the paused overlay is painted and a touch only clears the flag. When false, the menu shows
   * five entries and a chosen row is shifted by one before it is acted on.
   */
  private static boolean isNewGame;
  /**
   * Left x of the menu labels (10). It is also the x origin of the knight-path arrows in phase 13,
   * where setState(0) has made it 0.
   */
  private static int boardOriginX;
  /**
   * y of the first menu row in the menus, and the board's top edge in the game. setScreen(4) sets
   * it to 0, so board rows start at y 0 during play.
   */
  private static int menuTop;
  /**
   * Vertical distance between menu rows: 50 in the main menu, 40 in the high-score list and 100 on
   * the game-type screen.
   */
  private static int menuItemSpacing;
  /**
   * Height of one label in the stacked label image. A row's clip window is this tall, and touches
   * must land inside that band to hit the row.
   */
  private static int menuItemHeight;
  /**
   * Width of the label image, used as the width of each row's clip window.
   */
  private static int itemWidth;
  private static Image logoImage;
  private static Image splashImage;
  private static Image backgroundImage;
  private static Image splashBgImage;
  private static Image[] scrollImages;
  /**
   * Sub-state inside gameState 4: 0 board play, 2 game over, 3 level complete, 4 map walk, 5 after
   * the last level, 6 level info, 7 retry, 11 paused picture, 12 bonus wheel, 13 knight path, 14
   * tilt into blox, 15 blox.
   */
  public byte phase = 0;
  private static Image offImage;
  private static Image soundImage;
  private static Image vibrationImage;
  private static Image onOffBandImage;
  private static Image heartImage;
  private Image pwr1Image;
  private Image pwr2Image;
  private Image pawnHelpIcon;
  private Image fireBallHelpIcon;
  private static Image menuTitleImage;
  private static Image[] menuTextImages;
  private static Image onImage;
  public Image explodeImage;
  public Image backButton;
  private Image[] fontStrips;
  private Image makerLogoImage;
  private Image[] gameTypeImages;
  private Image[] pointTextImages;
  /**
   * Two persisted toggles, stored as record 1 of the Settings store. [0] is the sound row and [1]
   * the vibration row, 1 meaning on; vibrate checks [1]. loadSettings may replace the whole array
   * with the stored bytes.
   */
  public byte[] settings = {1, 1};
  private SoundPlayer soundPlayer;
  /**
   * Reopened and closed by every load and save method. Between calls it refers to whichever store
   * was opened last.
   */
  public RecordStore recordStore;
  /**
   * Help screen strings. Indexes 0 to 6 head the page, the power-up rows use 7 to 17 and then 20
   * to 22, and 18 and 19 are not drawn by the help loop.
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
  /**
   * Instance copies of screenWidth and screenHeight, used by most of the drawing and hit tests.
   */
  public int canvasWidth2;
  public int canvasHeight2;
  /**
   * Translation applied before the game board and the level map are drawn; both it and offsetY2
   * are 0 here.
   */
  public int boardOffset;
  public int offsetY2;
  /**
   * Pointer y of the last press or drag in the scrolling screens. pointerDragged measures each
   * drag step from it.
   */
  public int lastPointerY;
  /**
   * Score at which the next shield bonus (kind 4) is offered. Each time the score reaches it, it
   * grows by 1000, whether or not the bonus could be placed.
   */
  public int nextShieldAt = 1000;
  /**
   * Above level 5, a wheel bonus (kind 14) may appear once the score exceeds this. It is then set
   * to score + 800, and set again when an uncollected wheel expires.
   */
  public int nextBonusAt = 800;
  /**
   * Score at which two lives are added; it then grows by 2000. loadLevel sets it to the saved
   * score plus 2000.
   */
  public int nextLivesAt = 2000;
  /**
   * While true, the heart picture is drawn. bonusRise lifts it by 2 pixels per tick, and after 21
   * ticks both this flag and wheelLivesShown clear.
   */
  public boolean livesBonusShown;
  /**
   * Ticks since a lives message appeared; paint raises the message by twice this value.
   */
  public int bonusRise;
  public Image enemyPawnImage;
  public Image pawnBlastImage;
  public Image select1Image;
  public Image select0Image;
  public Image[] fontImages;
  public Image levelTextImage;
  public Image mapPlayerIcon;
  public Image litMarkerImage;
  public Image unlitMarkerImage;
  public Image textImage;
  public Image bandImage;
  public Image band1Image;
  public Image[] pieceSprites;
  public Image[] badgeImages;
  public Image[] enemyImages;
  public Image[] bonusImages;
  public Image levelCompletedImage;
  public Image gameOverImage;
  public Image gamePausedImage;
  public Image tryAgainImage;
  public Image whyTryAgainImage;
  public Image targetInfoImage;
  public Image levelMapImage;
  public Image homeIcon;
  public Image touchForPrImage;
  public Image cornerImage2;
  public Image shieldKnightImage;
  public Image levelInfoImage;
  public Image starAnimationImage;
  public Image touchToContinueImage;
  public Image frozenPawnImage;
  public Image bottomBandImage;
  public Image redBackImage;
  public Image[] moreGamesImages;
  /**
   * Frame of the player's roll sprite in blox mode.
   */
  public int animFrame2;
  /**
   * Free-running counter in the map, level-info and placement phases. It wraps at 20, or at 9
   * during placement.
   */
  public int blinkFrame;
  /**
   * Set to 1 by bonus pickups and by the shield wheel prize. While it is nonzero, updateEnemies
   * skips its line checks. It is cleared when the pickup animation in paintScreen2 finishes.
   */
  public int actionLock = 0;
  /**
   * Set by a press on the home icon (x 193 to 223, bottom 35 pixels). A release in the same area
   * then sends key -7. Every new press first clears it.
   */
  public boolean canContinue;
  /**
   * Reused counter. It is the wheel speed in slots per tick during phase 12, the number of knight
   * steps taken in phase 13, and the tile picture number during the phase 14 tilt.
   */
  public int animFrame;
  /**
   * Index into mapPaths[level - 1] while the level map animates in phase 4.
   */
  public int mapStep;
  /**
   * Characters that the numeric drawText, drawLargeText and drawSmallText can draw. A character's
   * index here selects its glyph in the strip, so only digits appear.
   */
  public String fontChars;
  /**
   * Pixel size of one board square in the flat view. Touch handlers divide by it to get the row
   * and column.
   */
  public int tileSize;
  /**
   * Spacing of the 120-pixel background tiles. Four columns and five rows of badgeImages[0] cover
   * 480 by 600 pixels.
   */
  public int backgroundStep;
  /**
   * Number of play rows. board has one extra row (13) and cells holds boardRows + 2 spawners.
   * Touch and cursor keys only reach rows 0 to boardRows - 3, that is 0 to 9.
   */
  public int boardRows;
  public int boardCols;
  /**
   * Units per tick by which falls, slides and cycleClock advance. 60 units make one square, so a
   * fall takes 15 ticks at 4.
   */
  public int moveStep;
  /**
   * Passed to each new Soldier. In mode 0, updatePlayer moves the piece player.speed pixels per
   * tick, so 10 crosses a 60-pixel square in 6 ticks.
   */
  public int pieceSpeed;
  public int speedLimit;
  /**
   * [0] is the capture sound played by playCaptureSound; [1] is the looping background music.
   */
  private String[] soundFiles;
  /**
   * One path of [x, y] points per level, 30 in all. Phase 4 walks the map marker through the
   * current level's points. The first point is the start position, and the last point is where
   * that level's marker is drawn.
   */
  public final short[][][] mapPaths;
  /**
   * Bonus kinds per level, indexed by level - 1. One entry is picked uniformly, so a kind listed
   * twice is twice as likely.
   */
  public final byte[][] levelBonusKinds;
  public int slideOffsetY;
  /**
   * Pending input code set by the key and touch handlers. 1 to 4 move up, down, left and right, 5
   * fires or selects, and -6 and -7 come from those key codes. updateGame consumes it, and phases
   * 0, 13 and 15 reset it to 0 each tick.
   */
  public byte command;
  public Random random;
  /**
   * Current level, 1 to 30. setState(4) sets it to (stageGroup - 1) * 4 + stage when it prepares a
   * level.
   */
  public int level;
  /**
   * Clock of the board-play cycle; the timeline is traced in updateGame.
   */
  public int cycleClock;
  /**
   * Pawns allowed to reach the bottom at level start (10, 25 or 40). The retry screen shows this
   * value minus one.
   */
  public int pawnsAllowed;
  public int stage;
  public int stageGroup;
  /**
   * Remaining lives. Every place that decrements it calls setState(2) when it reaches 0.
   */
  public int lives;
  /**
   * Points, shown in the bottom band and saved by saveLevel. Pawns reaching the bottom rows cost
   * 100, floored at 0.
   */
  public int score;
  /**
   * Square the player is heading for, or the highlighted square. paintScreen2 draws select0Image
   * or select1Image on it.
   */
  public int cursorRow;
  public int cursorCol;
  /**
   * Pixel origin of the sliding player picture. slideOffsetX and slideOffsetY are added to it
   * while pieceSliding is set.
   */
  public int slideStartX;
  public int slideStartY;
  /**
   * Counts mid-cycle spawn points. At 6 it resets, and a random bonus, a dungeon or an enemy
   * refill may appear.
   */
  public int bonusCycle;
  /**
   * Animation counter shared by kind 0 and kind 4 bonuses. It advances their ticks every fourth or
   * fifth update.
   */
  public int scoreCounter;
  /**
   * Pixel position of the player icon on the level map, taken from mapPaths.
   */
  public int mapMarkerX;
  public int mapMarkerY;
  /**
   * Score waiting to enter the high-score table while the name TextBox is shown.
   */
  public int pendingScore;
  /**
   * Captures still needed to finish the level. Captures decrement it, and below 1 the stage
   * advances and setState(3) runs.
   */
  public int pawnsToTake;
  /**
   * Pawns that may still reach the bottom rows. Each arrival there decrements it, and at 0 phase 7
   * (retry) begins.
   */
  public int pawnsAllowedLeft;
  /**
   * Shared animation frame index. The blast, smoke, burst and drowning effects all write it, -1
   * meaning idle, and paint uses it to pick frames.
   */
  public int direction;
  /**
   * True while the player picture slides toward cursorRow, cursorCol. updatePlayer runs each tick
   * and clears it on arrival. While it is set, enemy attacks are not started and the player square
   * is not restamped.
   */
  public boolean pieceSliding;
  /**
   * Set by planAiMoves at each cycle end. While it is true, stepAllPawns and the own-pawn slides
   * advance and cycleClock climbs to 60. Either executeAiMove or the clock clears it.
   */
  public boolean inputBlocked;
  /**
   * True when no player piece is on the board. The next valid tap or fire press places one, and
   * paint shows the placement prompt.
   */
  public boolean awaitingSelection;
  /**
   * Set when a pawn starts a diagonal capture of the player. Further diagonal attacks are refused
   * until that slide ends.
   */
  public boolean blocked;
  /**
   * Whether the tapped or highlighted square is a legal target. updateGame and placePiece act only
   * when it is true.
   */
  public boolean canMove;
  /**
   * True once the player is placed and idle. It selects the highlight picture and allows move
   * selection.
   */
  public boolean hasTarget;
  /**
   * Set when an enemy may reach the player. updateEnemies then moves the attacker and clears the
   * flag when the attacker is blocked or arrives.
   */
  public boolean attackReady;
  /**
   * While true, pawns are drawn frozen and cycle ends move nothing. freezeClock ends it after 300
   * ticks, and powerUpCounts[1] ends it after three player moves.
   */
  public boolean frozen;
  /**
   * Square under the finger or keyboard cursor. A release must match it for placement, and the
   * cursor keys clamp it to rows 0 to 9.
   */
  private int hoverRow;
  private int hoverCol;
  /**
   * Per-move power-up counters, decremented each time the player reaches a target. When [0] ends
   * it takes 2 off speed, [1] ends the freeze, [2] is the shield count, and [3] returns the piece
   * to mode 0.
   */
  public int[] powerUpCounts;
  /**
   * Blox world point the camera follows: the centre of the player's tile, raised by 15 pixels.
   */
  public int cameraTargetX;
  public int cameraTargetY;
  /**
   * Pawn spawners, boardRows + 2 of them. States: 0 idle, 1 claimed, 2 falling, 3 and 4 diagonal
   * capture slides, 10 vanishing, 11 free. Row -1 means the pawn is above the board.
   */
  public PieceSpawner[] cells;
  /**
   * Two bonus slots. The spawning code only fills slot 0, and slot 0's kind is restamped on the
   * board at each cycle end.
   */
  public Movement[] bonuses;
  /**
   * The dungeon square (kind 9) in levels 6 to 19. It is stamped as 9 on the board and removed
   * once its age passes 1024.
   */
  public Movement activePowerUp;
  /**
   * The player piece; null before placement and after it is taken. Most board methods read its
   * row, col, kind and state.
   */
  public Soldier player;
  /**
   * Up to three enemy slots, of which the first attackCount are used. States: 0 waiting, 1 smoke
   * after capture, 2 attacking. kind 1 to 3 also selects enemyImages[kind - 1].
   */
  public Blocker[] enemies;
  /**
   * 13 by 6 square codes, all initially 10 (empty). Every object on the board writes its code
   * here, and readers test these codes rather than walking the object lists.
   */
  public byte[][] board;
  /**
   * Bomb reach map written by updatePlayer. 11 marks a square the current piece could reach, which
   * the flash animation draws over; 10 marks the rest.
   */
  public byte[][] boardLayout;
  /**
   * Screen position of the fireball while it is dragged or rolling. It is -1 when no ball is in
   * hand and is set to -canvasWidth2 on release.
   */
  private int ballDragX;
  /**
   * Name typed in the TextBox; insertHighScore stores it with pendingScore.
   */
  private String currentText;
  private Sprite bigWheelSprite;
  private Sprite[] wheelPrizeSprites;
  private Image selectorImage;
  private Image bigWheelImage;
  private Image wheelShadowImage;
  private Sprite[] fireBeamSprites;
  private Sprite fireBombSprite;
  /**
   * Reused index: the attacking enemy slot, the wheel slot 0 to 35 during phase 12, and the last
   * filled knight-path entry during phase 13.
   */
  private int bombIndex;
  /**
   * Countdown of the rolling fireball. It starts at 60 and falls by 20 per tick; at 0 the ball
   * moves one row up and the countdown restarts at 60.
   */
  private int ballRollTick;
  private int wheelIndex;
  /**
   * Per own pawn: 0 idle, 1 sliding straight up, 2 capturing up-left, 3 capturing up-right.
   */
  private byte[] ownPawnSlides;
  /**
   * Index into cells of the pawn being captured, or -1. planAiMoves will not move a pawn that is
   * targeted.
   */
  private byte[] ownPawnTargets;
  /**
   * Explosion frame in phase 13. -1 shows the moving fire bomb and 0 to 9 the explosion strip;
   * updateGame counts it up and resets it to -1 after 9.
   */
  private byte effectFrame;
  /**
   * The two alternating blox tile pictures. They are used for drawing and as masks in the
   * pixel-level touch tests.
   */
  private Image[] bloxTileImages;
  /**
   * The two tile pictures of the current phase 14 tilt frame; they are reloaded on each frame.
   */
  private Image[] tiltImages;
  private Image bloxBackgroundImage;
  private Image wheelLifeTextImage;
  /**
   * tileToScreenX and tileToScreenY precomputed for every square. loadSprites fills them once, and
   * they are used for drawing and for the pixel hit tests.
   */
  private int[][] tileScreenX;
  private int[][] tileScreenY;
  private int cameraY;
  /**
   * Top-left of the blox view in world pixels. updateCamera clamps it to 0..440 horizontally and
   * 0..160 vertically.
   */
  private int clipX;
  private int clipY;
  private int ballDragY;
  /**
   * Column of the rolling fireball, or -1 when none is rolling; ballRow is its row.
   */
  private int ballCol;
  private int ballRow;
  /**
   * Tick at which the wheel's speed drops by one. Each drop moves it on by 8 to 15 ticks.
   */
  private int animLimit;
  /**
   * Blox tile size in pixels. The halves, 43 and 22, are the per-square steps used by
   * tileToScreenX and tileToScreenY.
   */
  private byte bloxTileWidth;
  private byte bloxTileHeight;
  /**
   * Roll direction: 0 down (row + 1), 1 right (col + 1), 10 up and 11 left. animPiece % 10 picks
   * the rollSprites entry, and 10 and 11 play those strips backward.
   */
  private byte animPiece;
  /**
   * -1 right after loadSprites, 1 while a roll is playing, 0 when idle.
   */
  private byte animating;
  private Sprite[] rollSprites;
  private Sprite ballSprite;
  private Sprite fireBallSprite;
  /**
   * Angle in degrees. It is the wheel rotation in phase 12, at 10 degrees per slot, and the board
   * turn in phase 14, up to 45.
   */
  public int hueAngle;
  /**
   * Tilt in degrees during phase 14, raised by 6 per frame up to 60. The board's vertical extent
   * is scaled by its cosine.
   */
  public int outroTimer;
  /**
   * Falling hop in blox mode: hopColumn is -1 when there is none, hopRow is its row, and hopTick
   * (0 to 50) is its progress inside a row.
   */
  public int hopTick;
  public int hopColumn;
  public int flashFrame;
  /**
   * Shows the wheel-life message; it is cleared together with livesBonusShown.
   */
  public boolean wheelLivesShown;
  public boolean soundOn;
  /**
   * True above level 10. The wheel's outer slots then start blox mode instead of giving a shield,
   * and prize sprite 0 shows the blox picture.
   */
  public boolean hasSpare;
  /**
   * Pixel offset of the sliding player from slideStartX. It resets to 0 each time a full square is
   * crossed.
   */
  private int slideOffsetX;
  /**
   * Ticks since a freeze began; the freeze ends when it passes 300. It also hides the placement
   * prompt from 5 on, and in phase 6 hides the map icon once it passes 10.
   */
  private int freezeClock;
  /**
   * Pixels the pickup label has risen, 2 per painted frame.
   */
  private int actionTimer;
  private int dragOffsetX;
  private int dragOffsetY;
  private Image ownPawnIcon;
  private Image blastImage;
  private Image ownPawnImage;
  /**
   * Own-pawn slots, boardCols of them: pixel position, square and slide progress. ownPawnCols -1
   * means the slot has no square; with ownPawnX above -60 it is the pawn being dragged.
   */
  private int[] ownPawnY;
  private int[] ownPawnCols;
  private int[] ownPawnRows;
  private int[] ownPawnSlideY;
  private int[] ownPawnSlideX;
  private int[] ownPawnX;
  /**
   * How many of the three enemy slots are used; setState(4) chooses it for each level.
   */
  private byte attackCount;
  /**
   * Fireballs left in blox mode. There are 3 per level; one is taken when a drag starts and given
   * back when a drop misses every tile.
   */
  private byte fireBalls;
  /**
   * Own pawns the player can still drag onto the board; the icon shows while it is above 0. A pawn
   * that leaves the top returns one while ownPawnRefills is above 0.
   */
  private byte ownPawnsInHand;
  private byte ownPawnRefills;
  private byte[] moveOffsetsX;
  private byte[] moveOffsetsY;
  private Image playerStarImage;
  private Image[] drownFrames;
  /**
   * Per-font advance widths in pixels, indexed by character code minus 33. drawText uses them to
   * measure lines and to size each glyph's clip. Both rows are identical.
   */
  public static final byte[][] moveCostTable = {{3, 6, 12, 10, 15, 12, 3, 6, 6, 6, 11, 3, 6, 3, 7, 9, 6, 9, 9, 10, 9, 9, 9, 9, 9, 3, 3, 9, 10, 10, 9, 18, 12, 11, 12, 12, 11, 10, 13, 12, 3, 8, 12, 9, 14, 12, 13, 11, 13, 13, 11, 11, 12, 12, 18, 12, 13, 11, 5, 7, 5, 8, 11, 4, 9, 9, 8, 9, 9, 7, 9, 9, 3, 5, 9, 3, 13, 9, 9, 9, 9, 6, 8, 5, 9, 10, 14, 9, 10, 9, 7, 3, 7, 11, 0, 0}, {3, 6, 12, 10, 15, 12, 3, 6, 6, 6, 11, 3, 6, 3, 7, 9, 6, 9, 9, 10, 9, 9, 9, 9, 9, 3, 3, 9, 10, 10, 9, 18, 12, 11, 12, 12, 11, 10, 13, 12, 3, 8, 12, 9, 14, 12, 13, 11, 13, 13, 11, 11, 12, 12, 18, 12, 13, 11, 5, 7, 5, 8, 11, 4, 9, 9, 8, 9, 9, 7, 9, 9, 3, 5, 9, 3, 13, 9, 9, 9, 9, 6, 8, 5, 9, 10, 14, 9, 10, 9, 7, 3, 7, 11, 0, 0}};
  /**
   * Two values per font. [font*2] is the width of one column of the font strip, and [font*2+1] is
   * the glyph height, which is also the line step.
   */
  public final byte[] glyphSizes;
  public boolean flashing;
  public boolean burstActive;
  public int hopRow;
  public int enemyOffsetY;
  public int enemyOffsetX;
  public byte[] historyCol;
  public byte[] historyRow;
  public boolean canMove2;
  private Image placePlayerImage;
  public int enemyKind;
  public int clipX2;
  /**
   * White, used for the splash backgrounds and the orientation message.
   */
  private static final int TEXT_COLOR = 0xFFFFFF;
  /**
   * Board code of an enemy pawn; own pawns use 20.
   */
  private static final byte PAWN = 11;
  private static final byte DUNGEON = 9;
  /**
   * COIN has the same value as TILES_EMPTY. A dungeon stepped on, or a pawn that the bomb takes,
   * therefore leaves a cell that canMove and the sliding pieces treat as empty.
   */
  private static final byte COIN = 10;

  /**
   * Board code of the player's square, stamped on each move and at each cycle end.
   */
  private static final byte PLAYER = 12;

  /**
   * Board code of an enemy square, restamped at cycle ends and when an attack stops.
   */
  private static final byte ENEMY = 13;

  /**
   * Board codes: 0 to 8 and 14 are bonuses, 9 is DUNGEON, 10 is TILES_EMPTY and COIN, 11 is
   * PAWN, 12 is PLAYER and 13 is ENEMY. canMove never accepts a cell holding 20 as a target.
   */
  public final static byte TILES_EMPTY = 10;


  /**
   * Sets the defaults, fixes the 360 by 640 layout, loads the logo, restores progress, scores and
   * settings, shows the logo screen and starts the game thread. mapPaths must be assigned before
   * loadLevel, which reads it. The thread starts last, so it only sees fields that are already
   * set.
   */
  public FunChessCanvas(FunChessMidlet midlet) {
    // false keeps key events delivered to keyPressed instead of suppressing them.
    super(false);
    this.mapStep = 0;
    this.fontChars = "0123456789";
    this.tileSize = 60;
    this.backgroundStep = 120;
    this.boardRows = 12;
    this.boardCols = 6;
    this.moveStep = 4;
    this.pieceSpeed = 10;
    this.soundFiles = new String[]{"/res/gunshot.amr", "/res/bgm.amr"};
    this.mapPaths = new short[][][] {{{133, 513}}, {{133, 513}, {146, 510}, {159, 503}, {175, 494}}, {{175, 494}, {193, 498}, {206, 501}, {223, 497}}, {{223, 497}, {239, 491}, {243, 476}, {247, 455}}, {{247, 455}, {253, 439}, {268, 435}, {293, 433}}, {{293, 433}, {316, 440}, {330, 431}, {337, 409}}, {{337, 409}, {332, 396}, {326, 388}, {289, 376}, {273, 377}, {256, 381}}, {{256, 381}, {240, 397}, {232, 405}, {220, 410}}, {{220, 410}, {209, 428}, {200, 435}, {190, 439}, {177, 437}, {163, 424}}, {{163, 424}, {147, 427}, {134, 423}, {113, 412}}, {{113, 412}, {97, 413}, {84, 418}, {81, 432}, {72, 441}}, {{72, 441}, {52, 444}, {48, 432}, {46, 412}}, {{46, 412}, {46, 399}, {46, 389}, {46, 371}}, {{46, 371}, {39, 361}, {32, 352}, {39, 336}, {84, 336}, {99, 336}, {113, 327}}, {{113, 327}, {120, 316}, {120, 304}, {129, 289}}, {{129, 289}, {143, 298}, {151, 304}, {166, 304}}, {{166, 304}, {179, 318}, {194, 324}, {211, 321}}, {{211, 321}, {220, 312}, {223, 287}}, {{223, 287}, {232, 278}, {244, 276}, {260, 271}}, {{260, 271}, {277, 283}, {291, 282}, {295, 272}, {294, 255}}, {{294, 255}, {278, 251}, {266, 251}, {251, 251}, {236, 246}}, {{236, 246}, {222, 254}, {209, 256}, {157, 236}}, {{157, 236}, {150, 227}, {143, 218}, {134, 211}, {121, 198}}, {{121, 198}, {107, 198}, {95, 197}, {74, 188}}, {{74, 188}, {75, 177}, {86, 170}, {107, 158}}, {{107, 158}, {126, 161}, {140, 162}, {156, 160}}, {{156, 160}, {169, 173}, {179, 180}, {198, 180}}, {{198, 180}, {216, 186}, {230, 185}, {244, 183}, {259, 177}}, {{259, 177}, {280, 179}, {298, 177}, {309, 167}, {295, 146}}, {{295, 146}, {280, 148}, {267, 146}, {253, 143}, {249, 123}}, {{249, 123}, {248, 112}, {233, 104}}};
    this.levelBonusKinds = new byte[][] {{1, 0, 2, 3}, {1, 0, 2, 5}, {1, 3, 2, 5}, {1, 0, 2, 5}, {1, 3, 2, 5}, {1, 0, 2, 5}, {1, 3, 2, 5}, {1, 0, 2, 5}, {3, 3, 1, 0, 2, 5, 3}, {3, 3, 1, 0, 2, 5, 3}, {1, 0, 2, 5}, {1, 0, 2, 5}, {1, 0, 2, 5}, {3, 3, 1, 0, 2, 5, 3}, {1, 0, 2, 5, 3}, {1, 3, 2, 5, 3}, {1, 0, 2, 5, 3}, {1, 3, 2, 5, 3}, {1, 0, 2, 5, 3}, {1, 0, 2, 5, 3}, {1, 2, 2, 5, 3}, {1, 3, 2, 5, 3}, {1, 1, 2, 5, 3}, {1, 0, 2, 5, 3}, {1, 5, 2, 5, 3}, {1, 3, 2, 5, 3}, {1, 5, 2, 5, 3}, {1, 0, 2, 5, 3}, {1, 2, 2, 5, 3}, {1, 3, 2, 5, 3}};
    this.command = 0;
    this.stage = 1;
    this.stageGroup = 1;
    this.lives = 1;
    this.cursorRow = 3;
    this.cursorCol = 3;
    this.direction = -1;
    this.awaitingSelection = true;
    this.hoverRow = 3;
    this.hoverCol = 3;
    // Three enemy slots; attackCount decides how many are used.
    this.enemies = new Blocker[3];
    // 13 rows of 6, one more than boardRows. setState(4) clears rows 0 to boardRows of it.
    this.board = new byte[][] {{10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}};
    this.boardLayout = new byte[][] {{10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}, {10, 10, 10, 10, 10, 10}};
    this.bombIndex = 0;
    this.bloxTileWidth = 86;
    this.bloxTileHeight = 44;
    this.attackCount = 1;

    this.glyphSizes = new byte[] {18, 20, 18, 20};

    this.midlet = midlet;
    this.setFullScreenMode(true);
    // Both sizes are fixed, so the offsets below are (360 - 360) >> 1 = 0.
    canvasWidth = 360;
    canvasHeight = 640;
    screenWidth = 360;
    screenHeight = 640;
    this.canvasWidth2 = screenWidth;
    this.canvasHeight2 = screenHeight;
    offsetX = canvasWidth - screenWidth >> 1;
    offsetY = canvasHeight - screenHeight >> 1;
    this.boardOffset = offsetX;
    this.offsetY2 = offsetY;
    // A failure to load the logo is only printed, and construction goes on.
    try {
      logoImage = Image.createImage("/res/nwmLogo.png");
    } catch (Exception e) {
      Exception error = e;
      e.printStackTrace();
    }

    // Created before loadLevel and before the thread, since music and capture sounds go through
    // it.
    this.soundPlayer = new SoundPlayer(this);
    // loadLevel sets running, isNewGame, level and the map marker from the saved record, or writes
    // a first record if there is none.
    this.loadLevel();
    this.loadHighScores();
    this.loadSettings();
    // Starts on the logo screen; updateGame moves on to loading after 10 ticks.
    this.setScreen((byte) 0);
    // The loop thread runs run(), which keeps going while gameThread still refers to this thread.
    this.gameThread = new Thread(this);
    this.gameThread.start();
  }

  // Switches the top-level screen and resets its counters.
  private void setScreen(byte screen) {
    // paint and updateGame read gameState on the next frame, so the switch below only prepares
    // counters and resources.
    gameState = screen;
    switch (screen) {
      case 0:
        animTick = 0;
        return;
      case 1:
        animTick = 0;
        // Starts the background image loader. When it finishes, it calls changeStateOf(2), which
        // moves on to screen 2.
        this.loadImages();
        return;
      case 2:
        animTick = 0;
        return;
      case 3:
        selectedIndex = 0;
        // Menu state 0 reads menuTextImages, so this case must only run after the loader has
        // finished.
        this.setMenuState((byte) 0);
        return;
      case 4:
        // This runs after startLevel set menuTop to 92, so the board's top ends up at y 0 during
        // play.
        menuTop = 0;
        break;
      default:
        break;
    }
  }

  private void setMenuState(byte state) {
    // Enters a menu sub-screen and sets its layout: first-row y, row count, spacing and label
    // size.
    menuState = state;
    switch (menuState) {
      case 0:
        boardOriginX = 10;
        // The extra resume entry needs room, so the list starts 53 pixels higher when isNewGame is
        // true.
        menuTop = isNewGame ? 261 : 314;
        itemCount = isNewGame ? 6 : 5;
        menuItemSpacing = 50;
        // This reads menuTextImages, which only loadImages fills. Menu state 0 must therefore not be
        // entered before screen 1 has run, or this line throws a NullPointerException.
        itemWidth = menuTextImages[0].getWidth();
        // The label image stacks seven labels of equal height, and each row shows one slice of it.
        menuItemHeight = menuTextImages[0].getHeight() / 7;
        return;
      case 1:
        // High-score screen: the thumb starts at the top of its track, the offset is 0, and rows
        // are 40 apart.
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
        // Key navigation clamps the help scroll offset to 0..76 with this count, while dragging
        // allows up to 1830.
        itemCount = 77;
        selectedIndex = 0;
        scrollY = 103;
        return;
      case 4:
        return;
      case 5:
        return;
      case 6:
        selectedIndex = -1;
        itemCount = 2;
        // State 6 has the same dependency on loaded images as state 0. Here gameTypeImages is split
        // into two rows, so a 200-pixel image gives 100-pixel items.
        itemWidth = gameTypeImages[0].getWidth();
        menuItemHeight = gameTypeImages[0].getHeight() / 2;
        boardOriginX = 10;
        menuTop = 314;
        menuItemSpacing = 100;
        break;
      default:
        break;
    }
  }

  /**
   * Plays the second path in soundFiles and then sets it looping.
   */
  public final void playBackgroundMusic() {
    // Loads soundFiles[1] with 1 as the second argument before looping it; playCaptureSound loads
    // with 0.
    this.soundPlayer.load(soundFiles[1], 1);
    this.soundPlayer.loop();
  }

  /**
   * Called by the sound player when the looping music or the capture sound has ended; the capture
   * sound closed the music's player, so the music is started again.
   */
  public final void onSoundEnd() {
    // Restarts the music whichever sound ended.
    playBackgroundMusic();
  }

    public final void setState(int stateId) {
        // Applies a game phase for stateId. Most cases only reset animTick and set phase. Case 0
        // starts play after the level intro, and case 4 prepares the level given by stage and
        // stageGroup.
        switch (stateId) {
            case 0:
                // Play uses the board's own origin, so the menu layout values are cleared.
                boardOriginX = 0;
                menuTop = 0;
                // Clearing running makes the first main-menu entry resume this game instead of
                // reloading the saved level.
                this.running = false;
                if (this.player != null) {
                    // levels 12 to 14 rebuild the player instead of just resetting it
                    if (this.level >= 12 && this.level <= 14) {
                        this.player = null;
                        System.out.println(" reset game level ");
                        // The fifth argument is 1 + level % 12, which is 1 to 3 for levels 12 to
                        // 14; placePiece uses the same value.
                        this.player = new Soldier(this, this.cursorRow, this.cursorCol, 0, 1 + (this.level % 12), this.pieceSpeed);
                    } else {
                        this.player.kind = 0;
                    }
                }
                animTick = 0;
                // The music restarts at each level start.
                playBackgroundMusic();
                this.phase = 0;
                // In the game screen, key 53 posts command 5, as a fire press would, for the next
                // tick.
                keyPressed(53);
                return;
            case 1:
            case 8:
            case 9:
            case 10:
            default:
                return;
            case 2:
                // Phase 2 is the game-over screen. Touches are ignored there until animTick passes
                // 20.
                animTick = 0;
                this.phase = 2;
                return;
            case 3:
                animTick = 0;
                // A freeze does not carry over into the level-complete screen.
                this.frozen = false;
                // Blox mode allows rows up to 11, but board play only reaches rows 0 to 9, so a
                // player coming from phase 15 is pulled back to row 9.
                if (this.phase == 15 && this.player != null && this.player.row > 9) {
                    this.player.row = 9;
                }
                this.phase = 3;
                return;
            case 4:
                // Level setup: clear the effects, board, spawners, enemies and bonuses, then pick
                // the level and its limits.
                this.flashing = false;
                this.flashFrame = 0;
                this.direction = 0;
                this.flashTick = 0;
                this.mapStep = 0;
                this.cycleClock = 0;
                this.pawnsAllowedLeft = 0;
                // i runs up to boardRows inclusive, so all 13 board rows and spawners 0 to 12 are
                // reset; the last spawner is reset separately below.
                for (int i = 0; i <= this.boardRows; i++) {
                    for (int i2 = 0; i2 <= this.boardCols - 1; i2++) {
                        this.board[i][i2] = TILES_EMPTY;
                    }
                    // State 11 with row -1 marks a spawner as free, which is what
                    // placeNewPiece searches for.
                    this.cells[i].state = 11;
                    this.cells[i].col = -1;
                    this.cells[i].row = -1;
                }
                if (this.player != null) {
                    this.player.state = 0;
                    // A player kept from the previous level is restamped on the cleared board, and
                    // the cursor is moved onto it.
                    this.board[this.player.row][this.player.col] = PLAYER;
                    this.cursorRow = this.player.row;
                    this.cursorCol = this.player.col;
                }
                this.cells[this.boardRows + 1].state = 11;
                this.cells[this.boardRows + 1].col = -1;
                this.cells[this.boardRows + 1].row = -1;
                this.enemies[0] = null;
                this.enemies[1] = null;
                this.enemies[2] = null;
                this.attackCount = 1;
                if (this.activePowerUp != null) {
                    this.activePowerUp = null;
                }
                // Starts exactly one pawn above the board.
                placeNewPiece();
                for (int i3 = 0; i3 <= 2; i3++) {
                    // Counters 0 to 2 are zeroed; powerUpCounts[3] keeps its value.
                    this.powerUpCounts[i3] = 0;
                    if (i3 < 2) {
                        this.bonuses[i3] = null;
                    }
                }
                // There are four stages per stageGroup: stage 5 wraps to 1 and advances stageGroup.
                if (this.stage > 4) {
                    this.stage = 1;
                    this.stageGroup++;
                }
                // The level number is (stageGroup-1)*4+stage, so stageGroup 3 with stage 2 gives 10.
                // Anything beyond 30 goes to state 5.
                if (((this.stageGroup - 1) * 4) + this.stage > 30) {
                    setState(5);
                } else if (this.lives == 0) {
                    isNewGame = false;
                    setState(2);
                } else {
                    this.level = ((this.stageGroup - 1) * 4) + this.stage;
                    // The MIDlet keeps the highest level reached.
                    if (this.level > this.midlet.level) {
                        this.midlet.level = this.level;
                    }
                    int allowed;
                    // Example: level 7 gives pawnsToTake 15 and pawnsAllowedLeft 10, and level 20
                    // gives 20 and 25 before the increase below.
                    if (this.level <= 10) {
                        this.pawnsToTake = 15;
                        this.pawnsAllowedLeft = 10;
                        allowed = 10;
                    } else if (this.level <= 20) {
                        this.pawnsToTake = 20;
                        this.pawnsAllowedLeft = 25;
                        allowed = 25;
                    } else {
                        this.pawnsToTake = 25;
                        this.pawnsAllowedLeft = 40;
                        allowed = 40;
                    }
                    this.pawnsAllowed = allowed;
                    // Phase 4 walks the level map before play starts.
                    this.phase = 4;
                }
                // Uses level as it stands, and only the branch above recomputes it. Levels
                // 16, 17 and 28 and up get two attacks; all others keep the 1 set earlier.
                if (this.level > 15 && this.level < 18 || this.level > 27) {
                    this.attackCount = 2;
                }
                this.hasSpare = false;
                // Above level 10, pawnsToTake grows by 10: level 11 needs 30, level 21 needs 35,
                // and level 10 stays at 15.
                if (this.level > 10) {
                    this.hasSpare = true;
                    this.pawnsToTake += 10;
                }
                // Three fireballs per level for blox mode.
                this.fireBalls = 3;
                // The own-pawn arrays are created once, sized to boardCols, and reused by later
                // levels.
                if (this.ownPawnCols == null) {
                    this.ownPawnRows = new int[this.boardCols];
                    this.ownPawnCols = new int[this.boardCols];
                    this.ownPawnX = new int[this.boardCols];
                    this.ownPawnY = new int[this.boardCols];
                    this.ownPawnSlideX = new int[this.boardCols];
                    this.ownPawnSlideY = new int[this.boardCols];
                    this.ownPawnSlides = new byte[this.boardCols];
                    this.ownPawnTargets = new byte[this.boardCols];
                }
                // ownPawnsInHand and ownPawnRefills both start at the column count.
                this.ownPawnsInHand = (byte) this.boardCols;
                this.ownPawnRefills = this.ownPawnsInHand;
                for (int b2 = 0; b2 < this.ownPawnCols.length; b2++) {
                    this.ownPawnCols[b2] = -1;
                    // -60 puts every own pawn off screen, which also marks that none is being
                    // dragged.
                    this.ownPawnX[b2] = -60;
                    this.ownPawnSlides[b2] = 0;
                    this.ownPawnTargets[b2] = -1;
                }
                try {
                    // Prize sprite 0 becomes the blox prize when the outer wheel slots start blox
                    // mode, and the shield prize otherwise. Both images hold nine frames side by
                    // side.
                    if (this.hasSpare) {
                        Image createImage = Image.createImage("/res/wheelBlox.png");
                        this.wheelPrizeSprites[0] = new Sprite(createImage, createImage.getWidth() / 9, createImage.getHeight());
                        return;
                    }
                    Image createImage2 = Image.createImage("/res/wheelShield.png");
                    this.wheelPrizeSprites[0] = new Sprite(createImage2, createImage2.getWidth() / 9, createImage2.getHeight());
                    return;
                } catch (Exception e) {
                    // A failed load keeps the previous prize sprite.
                    return;
                }
            case 5:
                animTick = 0;
                // Phase 5 follows the last level; updateGame returns to the menu after 50 ticks.
                this.phase = 5;
                return;
            case 6:
                // Phase 6 shows the level info and waits for command 5, so any pending command is
                // cleared first.
                this.command = 0;
                this.phase = 6;
                return;
            case 7:
                animTick = 0;
                // Phase 7 is the retry screen shown after too many pawns got through.
                this.phase = 7;
                return;
            case 11:
                animTick = 0;
                // Phase 11 is drawn as the paused screen.
                this.phase = 11;
                return;
        }
    }

    // Gives the first free spawner a random column, preferring columns no waiting spawner holds.
    public final void placeNewPiece() {
        // Both arrays hold up to 10 columns, so boardCols must stay at most 10. iArr starts as
        // 0..boardCols - 1, and iArr2 receives the columns that remain unclaimed.
        int[] iArr = new int[10];
        int i = 0;
        int[] iArr2 = new int[10];
        for (int i2 = 0; i2 < this.boardCols; i2++) {
            iArr[i2] = i2;
            iArr2[i2] = i2;
        }
        // Only the first spawner in state 11 is used; if none is free, nothing happens.
        for (int i3 = 0; i3 <= this.boardRows + 1; i3++) {
            if (this.cells[i3].state == 11) {
                // Columns already claimed by a waiting spawner (row -1 with a column set) are
                // struck out, so a new piece avoids them.
                for (int i4 = 0; i4 <= this.boardRows + 1; i4++) {
                    if (this.cells[i4].row == -1 && this.cells[i4].col != -1) {
                        iArr[this.cells[i4].col] = -1;
                    }
                }
                // Example: with columns 1 and 4 claimed, iArr2 becomes 0, 2, 3, 5 and i6 is 4.
                int i6 = 0;
                for (int i7 = 0; i7 < this.boardCols; i7++) {
                    if (iArr[i7] != -1) {
                        iArr2[i6] = iArr[i7];
                        i6++;
                    }
                }
                // Row -1 keeps the new pawn above the board until planAiMoves lets it fall into
                // row 0.
                this.cells[i3].row = -1;
                // If every column is claimed, any column may be chosen. Math.abs of nextInt() % n
                // lies in 0..n - 1.
                if (i6 == 0) {
                    this.cells[i3].col = Math.abs(this.random.nextInt() % this.boardCols);
                } else {
                    this.cells[i3].col = iArr2[Math.abs(this.random.nextInt() % i6)];
                }
                // State 0 makes the pawn idle, so the next cycle end may start its fall; the
                // progress counters and the vanish frame are cleared.
                this.cells[i3].state = 0;
                this.cells[i3].slideProgress = 0;
                this.cells[i3].fallProgress = 0;
                this.cells[i3].vanishTick = 0;
                this.cells[i3].vanishFrame = -1;
                return;
            }
        }
    }

    /**
     * Loads every menu and game image on a separate thread so the loading screen keeps painting,
     * then switches to screen 2. All loads share one try, so a failure skips the rest and the
     * switch still happens.
     */
    private void loadImages() {
        new Thread(new Runnable() {
            private final FunChessCanvas canvas;

            {
                // The canvas passed to the static accessors below.
                canvas = FunChessCanvas.this;
            }

            public final void run() {
                try {
                    // Seven point labels, pointText_00 to pointText_06. paintScreen2 picks them by
                    // bonus kind, and index 6 for the capture label.
                    FunChessCanvas.setPointTextImages(canvas, new Image[7]);
                    for (int i = 0; i < FunChessCanvas.getPointTextImages(canvas).length; i++) {
                        FunChessCanvas.getPointTextImages(canvas)[i] = Image.createImage(new StringBuffer().append("/res/pointText_0").append(i).append(".png").toString());
                    }
                    FunChessCanvas.setHeartImage(Image.createImage("/res/num-bs.png"));
                    canvas.explodeImage = Image.createImage("/res/explode.png");
                    FunChessCanvas.setOnImage(Image.createImage("/res/on.png"));
                    FunChessCanvas.setOffImage(Image.createImage("/res/off.png"));
                    FunChessCanvas.setSoundImage(Image.createImage("/res/sound.png"));
                    FunChessCanvas.setVibrationImage(Image.createImage("/res/vibration.png"));
                    FunChessCanvas.setOnOffBandImage(Image.createImage("/res/on-off-bans.png"));
                    canvas.backButton = Image.createImage("/res/hometop1.png");
                    Image.createImage("/res/hometop2.png");
                    FunChessCanvas.setSplashImage(Image.createImage("/res/splash.png"));
                    FunChessCanvas.setSplashBgImage(Image.createImage("/res/splashBg.png"));
                    FunChessCanvas.setBackgroundImage(Image.createImage("/res/bg.png"));
                    FunChessCanvas.setScrollImages(new Image[2]);
                    FunChessCanvas.getScrollImages()[0] = Image.createImage("/res/scroll.png");
                    FunChessCanvas.getScrollImages()[1] = Image.createImage("/res/scrollHighscore.png");
                    FunChessCanvas.setMenuTitleImage(Image.createImage("/res/menutitle.png"));
                    // Index 0 holds the plain labels and index 1 the highlighted ones; both stack
                    // the labels vertically.
                    FunChessCanvas.setMenuTextImages(new Image[2]);
                    FunChessCanvas.getMenuTextImages()[0] = Image.createImage("/res/menutext0.png");
                    FunChessCanvas.getMenuTextImages()[1] = Image.createImage("/res/menutext1.png");
                    canvas.levelMapImage = Image.createImage("/res/levelmap.png");
                    Image.createImage("/res/numbers.png");
                    canvas.bandImage = Image.createImage("/res/band.png");
                    FunChessCanvas.setFontStrips(canvas, new Image[2]);
                    FunChessCanvas.getFontStrips(canvas)[0] = Image.createImage("/res/font0.png");
                    FunChessCanvas.getFontStrips(canvas)[1] = Image.createImage("/res/font1.png");
                    FunChessCanvas.setMakerLogoImage(canvas, Image.createImage("/res/logo1.png"));
                    FunChessCanvas.setGameTypeImages(canvas, new Image[2]);
                    FunChessCanvas.getGameTypeImages(canvas)[0] = Image.createImage("/res/textGameType0.png");
                    FunChessCanvas.getGameTypeImages(canvas)[1] = Image.createImage("/res/textGameType1.png");
                    canvas.litMarkerImage = Image.createImage("/res/button.png");
                    canvas.unlitMarkerImage = Image.createImage("/res/button1.png");
                    canvas.drownFrames = new Image[4];
                    canvas.drownFrames[0] = Image.createImage("/res/drown.png");
                    canvas.drownFrames[1] = Image.createImage("/res/drown1.png");
                    canvas.drownFrames[2] = Image.createImage("/res/drown2.png");
                    canvas.drownFrames[3] = Image.createImage("/res/drown3.png");
                    canvas.playerStarImage = Image.createImage("/res/playerStar.png");
                    canvas.shieldKnightImage = Image.createImage("/res/sheildhorse.png");
                    canvas.redBackImage = Image.createImage("/res/redwe.png");
                    canvas.frozenPawnImage = Image.createImage("/res/freezre-bot.png");
                    canvas.bottomBandImage = Image.createImage("/res/bottomband.png");
                    canvas.levelInfoImage = Image.createImage("/res/levelinfo.png");
                    // Digit strips: 0 and 1 are used by drawLargeText and the numeric drawText,
                    // and 2 by drawSmallText.
                    canvas.fontImages = new Image[3];
                    canvas.fontImages[0] = Image.createImage("/res/numbers.png");
                    canvas.fontImages[1] = Image.createImage("/res/numbers1.png");
                    canvas.fontImages[2] = Image.createImage("/res/numbers2.png");
                    canvas.starAnimationImage = Image.createImage("/res/staranimation.png");
                    Image.createImage("/res/pointText.png");
                    // Indexed by player.kind, 0 to 3.
                    canvas.pieceSprites = new Image[4];
                    canvas.pieceSprites[0] = Image.createImage("/res/phorse.png");
                    canvas.pieceSprites[1] = Image.createImage("/res/pcastle.png");
                    canvas.pieceSprites[2] = Image.createImage("/res/pbishop.png");
                    canvas.pieceSprites[3] = Image.createImage("/res/pqueen.png");
                    canvas.badgeImages = new Image[1];
                    canvas.badgeImages[0] = Image.createImage("/res/0.png");
                    FunChessCanvas.setPwr1Image(canvas, Image.createImage("/res/pwr1.png"));
                    FunChessCanvas.setPwr2Image(canvas, Image.createImage("/res/pwr2.png"));
                    FunChessCanvas.setPawnHelpIcon(canvas, Image.createImage("/res/playerPawnIconHelp.png"));
                    FunChessCanvas.setFireBallHelpIcon(canvas, Image.createImage("/res/fireRollingBallIcon.png"));
                    canvas.enemyPawnImage = Image.createImage("/res/Epawn.png");
                    // Indexed by enemy kind minus 1.
                    canvas.enemyImages = new Image[3];
                    canvas.enemyImages[0] = Image.createImage("/res/Ecastle.png");
                    canvas.enemyImages[1] = Image.createImage("/res/Ebishop.png");
                    canvas.enemyImages[2] = Image.createImage("/res/Equeen.png");
                    // Indexed by bonus kind: 0 to 8, 9 dungeon, 10 the player picture shown while
                    // powerUpCounts[0] is active, 11 and 14. Entries 12 and 13 stay null, matching
                    // the PLAYER and ENEMY codes.
                    canvas.bonusImages = new Image[15];
                    canvas.bonusImages[0] = Image.createImage("/res/points.png");
                    canvas.bonusImages[1] = Image.createImage("/res/alchohol.png");
                    canvas.bonusImages[2] = Image.createImage("/res/freeze.png");
                    canvas.bonusImages[3] = Image.createImage("/res/bomb.png");
                    canvas.bonusImages[4] = Image.createImage("/res/shield-sprite.png");
                    canvas.bonusImages[5] = Image.createImage("/res/life.png");
                    canvas.bonusImages[6] = Image.createImage("/res/castleIcon.png");
                    canvas.bonusImages[7] = Image.createImage("/res/bishopIcon.png");
                    canvas.bonusImages[8] = Image.createImage("/res/queenIcon.png");
                    canvas.bonusImages[9] = Image.createImage("/res/crack.png");
                    canvas.bonusImages[10] = Image.createImage("/res/fasten.png");
                    canvas.bonusImages[11] = Image.createImage("/res/drown.png");
                    canvas.bonusImages[14] = Image.createImage("/res/wheel.png");
                    canvas.targetInfoImage = Image.createImage("/res/targetinfo.png");
                    canvas.pawnBlastImage = Image.createImage("/res/blast0.png");
                    canvas.select1Image = Image.createImage("/res/select1.png");
                    canvas.select0Image = Image.createImage("/res/select0.png");
                    Image.createImage("/res/numbers.png");
                    canvas.levelCompletedImage = Image.createImage("/res/levelcompleted.png");
                    canvas.touchForPrImage = Image.createImage("/res/touchForPr.png");
                    canvas.touchToContinueImage = Image.createImage("/res/touchtocontinue.png");
                    Image.createImage("/res/hometop1.png");
                    Image.createImage("/res/hometop2.png");
                    canvas.homeIcon = Image.createImage("/res/homeIcon.png");
                    canvas.gameOverImage = Image.createImage("/res/gameover.png");
                    canvas.gamePausedImage = Image.createImage("/res/gamepaused.png");
                    canvas.tryAgainImage = Image.createImage("/res/tryagain.png");
                    canvas.whyTryAgainImage = Image.createImage("/res/whyTryAgain.png");
                    canvas.textImage = Image.createImage("/res/text.png");
                    canvas.mapPlayerIcon = Image.createImage("/res/player.png");
                    canvas.band1Image = Image.createImage("/res/band1.png");
                    Image.createImage("/res/lifeicon.png");
                    // Each wheel frame is 210 by 210 pixels.
                    FunChessCanvas.setBigWheelSprite(canvas, new Sprite(Image.createImage("/res/bigwheelanim.png"), 210, 210));
                    FunChessCanvas.setSelectorImage(canvas, Image.createImage("/res/selector.png"));
                    FunChessCanvas.setBigWheelImage(canvas, Image.createImage("/res/bigwheel.png"));
                    FunChessCanvas.setWheelShadowImage(canvas, Image.createImage("/res/wheelshadow.png"));
                    FunChessCanvas.setWheelPrizeSprites(canvas, new Sprite[3]);
                    Image createImage = Image.createImage("/res/wheelShield.png");
                    // Nine frames side by side, one per 10 degrees of a quarter turn; paintScreen2
                    // rotates the sprite for the other quarters.
                    FunChessCanvas.getWheelPrizeSprites(canvas)[0] = new Sprite(createImage, createImage.getWidth() / 9, createImage.getHeight());
                    Image createImage2 = Image.createImage("/res/pwr1.png");
                    FunChessCanvas.getWheelPrizeSprites(canvas)[1] = new Sprite(createImage2);
                    Image createImage3 = Image.createImage("/res/wheelLife.png");
                    FunChessCanvas.getWheelPrizeSprites(canvas)[2] = new Sprite(createImage3, createImage3.getWidth() / 9, createImage3.getHeight());
                    FunChessCanvas.setWheelLifeTextImage(canvas, Image.createImage("/res/wheelLifeText.png"));
                    FunChessCanvas.setFireBeamSprites(canvas, new Sprite[2]);
                    FunChessCanvas.getFireBeamSprites(canvas)[0] = new Sprite(Image.createImage("/res/fireBombBeam0.png"));
                    FunChessCanvas.getFireBeamSprites(canvas)[1] = new Sprite(Image.createImage("/res/fireBombBeam1.png"));
                    Image createImage4 = Image.createImage("/res/fireBomb.png");
                    // Seven frames, advanced once per paint in phase 13.
                    FunChessCanvas.setFireBombSprite(canvas, new Sprite(createImage4, createImage4.getWidth() / 7, createImage4.getHeight()));
                    FunChessCanvas.setOwnPawnImage(canvas, Image.createImage("/res/ppawn.png"));
                    FunChessCanvas.setOwnPawnIcon(canvas, Image.createImage("/res/ppawnIcon.png"));
                    canvas.levelTextImage = Image.createImage("/res/levelText.png");
                    FunChessCanvas.setMoreGamesImages(canvas, new Image[2]);
                    FunChessCanvas.getMoreGamesImages(canvas)[0] = Image.createImage("/res/moreGames0.png");
                    FunChessCanvas.getMoreGamesImages(canvas)[1] = Image.createImage("/res/moreGames1.png");
                } catch (Exception e) {
                    // The error is printed and the remaining images of this pass stay unset.
                    e.printStackTrace();
                }
                // Runs even after a failed load, so the game always leaves the loading screen.
                FunChessCanvas.changeStateOf(canvas, (byte) 2);
            }
        }).start();
    }

    public void paint(Graphics graphics) {
        // Any width other than 360 is treated as a rotated screen, and only a message is drawn;
        // the input handlers ignore events in that case too.
        if (getWidth() != screenWidth) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(TEXT_COLOR);
            graphics.drawString("Landscape view is not supported.", (getWidth() - graphics.getFont().stringWidth("Landscape view is not supported.")) >> 1, getHeight() >> 1, 20);
            graphics.drawString("Please switch back to Portrait view", (getWidth() - graphics.getFont().stringWidth("Please switch back to Portrait view")) >> 1, (getHeight() >> 1) + 30, 20);
            return;
        }
        // Stored for the paint helpers that take no Graphics argument.
        this.graphics = graphics;
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        // The offsets are 0, so this translation leaves the origin in place.
        graphics.translate(offsetX, offsetY);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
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
        this.graphics.setColor(TEXT_COLOR);
        this.graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Anchor 3 centres the logo both horizontally and vertically.
        this.graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, 3);
    }

    private void paintLoading() {
        this.graphics.setColor(TEXT_COLOR);
        this.graphics.fillRect(0, 0, screenWidth, screenHeight);
        this.graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, 3);
        this.graphics.setColor(0);
        // Anchor 17 centres the caption horizontally with its top at y 580.
        this.graphics.drawString("Loading...", screenWidth >> 1, screenHeight - 60, 17);
    }

    private void paintGameOver() {
        this.graphics.setColor(TEXT_COLOR);
        this.graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Screen 2 shows the full-screen splash picture from the top-left corner.
        this.graphics.drawImage(splashImage, 0, 0, 20);
    }
    private void paintScreen()
    {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, canvasWidth, canvasHeight);
        // Each sub-screen draws its own background, title, content and back button; the back
        // button sits over the touch area that the handlers check.
        switch(menuState)
        {
        default:
            break;
        case 2:
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(backgroundImage, 0, 0, 0x14);
            // The 20-pixel clip from y 120, with the label image placed at y 60, shows image rows
            // 60 to 79 as this screen's title. The other sub-screens use other offsets to show
            // other 20-pixel slices.
            graphics.setClip(canvasWidth - menuTextImages[0].getWidth() >> 1, 120, canvasWidth, 20);
            graphics.drawImage(menuTextImages[0], canvasWidth - menuTextImages[0].getWidth() >> 1, 60, 0x14);
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            // The dark band marks the selected row: y 250 for sound and y 310 for vibration.
            graphics.drawImage(onOffBandImage, canvasWidth2 - onOffBandImage.getWidth() >> 1, 250 + selectedIndex * 60, 0x14);
            graphics.translate(10, 0);
            // A value of 1 shows onImage beside the row. Any other value shows offImage.
            if(settings[0] == 1)
            {
                // The state picture sits at x equal to the vibration picture's width plus 65, so
                // both rows line up.
                graphics.drawImage(soundImage, 65, 260, 0x14);
                graphics.drawImage(onImage, 40 + (vibrationImage.getWidth() + 25), 260, 0x14);
            } else
            {
                graphics.drawImage(soundImage, 65, 260, 0x14);
                graphics.drawImage(offImage, 40 + (vibrationImage.getWidth() + 25), 260, 0x14);
            }
            if(settings[1] == 1)
            {
                graphics.drawImage(vibrationImage, 58, 320, 0x14);
                graphics.drawImage(onImage, 42 + (vibrationImage.getWidth() + 25), 320, 0x14);
            } else
            {
                graphics.drawImage(vibrationImage, 58, 320, 0x14);
                graphics.drawImage(offImage, 42 + (vibrationImage.getWidth() + 25), 320, 0x14);
            }
            graphics.translate(-10, 0);
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            // The back button at (20, 540) covers the touch area x 18 to 77, y 531 to 589.
            graphics.drawImage(backButton, 20, canvasHeight2 - 100, 0x14);
            break;

        case 1:
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(backgroundImage, 0, 0, 0x14);
            graphics.setColor(0xaa7623);
            // A thin bar forms the scroll track, with the thumb drawn at scrollY.
            graphics.fillRect(330, 180, 2, 265);
            graphics.setColor(0);
            graphics.drawImage(scrollImages[1], 321, scrollY, 0x14);
            graphics.setClip(canvasWidth - menuTextImages[0].getWidth() >> 1, 120, canvasWidth, 20);
            // The image at y 80 in a clip from y 120 shows rows 40 to 59 of the label image.
            graphics.drawImage(menuTextImages[0], canvasWidth - menuTextImages[0].getWidth() >> 1, 80, 0x14);

            for(int j = 0; j < 15; j++)
            {
                // The clip limits the list to y 180 to 460. Each row moves up by the scroll offset
                // held in selectedIndex, and 15 rows at 40 pixels give a 600-pixel list.
                graphics.setClip(0, 180, canvasWidth, 280);
                drawText(highScoreNames[j], graphics, 80, 180 - selectedIndex + j * menuItemSpacing, 1, canvasWidth, 0);
                graphics.setClip(0, 180, canvasWidth, 280);
                // Align 2 right-aligns the score so that it ends at x 260.
                drawText((new StringBuffer()).append("").append(highScores[j]).toString(), graphics, 260, 180 - selectedIndex + j * menuItemSpacing, 1, canvasWidth, 2);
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
            graphics.drawImage(scrollImages[0], 321, scrollY, 0x14);
            // A clip from y 60 with the image at y -20 shows image rows 80 to 99 as the title.
            graphics.setClip((canvasWidth - menuTextImages[0].getWidth() >> 1) + 15, 60, canvasWidth, 20);
            graphics.drawImage(menuTextImages[0], (canvasWidth - menuTextImages[0].getWidth() >> 1) + 35, -20, 0x14);

            graphics.setClip(0, 100, canvasWidth, 390);
            // Every part of the page has a fixed y and moves up by the scroll offset in
            // selectedIndex; the clip keeps it inside y 100 to 490.
            drawText(helpTexts[0], graphics, 30, 100 - selectedIndex, 1, canvasWidth - 70, 1);
            drawText(helpTexts[1], graphics, 30, 140 - selectedIndex, 1, canvasWidth - 70, 1);

            drawText(helpTexts[2], graphics, 30, 763 - selectedIndex, 1, canvasWidth - 70, 1);
            drawText(helpTexts[3], graphics, 30, 813 - selectedIndex, 1, canvasWidth - 70, 1);
            drawText(helpTexts[4], graphics, 30, 863 - selectedIndex, 1, canvasWidth - 70, 1);

            // The own-pawn and fireball icons and texts sit 185 pixels apart.
            graphics.drawImage(pawnHelpIcon, 27, 928 - selectedIndex, 0x14);
            drawText(helpTexts[5], graphics, 90, 928 - selectedIndex, 1, canvasWidth2 - 150, 0);
            graphics.drawImage(fireBallHelpIcon, 27, 1113 - selectedIndex, 0x14);
            drawText(helpTexts[6], graphics, 90, 1113 - selectedIndex, 1, canvasWidth2 - 150, 0);

            // Fourteen power-up rows, 75 pixels apart from y 1198. Each icon sits one row below
            // the start of its text, at (k + 1) * 75.
            for(int k = 0; k < 14; k++)
            {
                graphics.setClip(0, 100, canvasWidth2, 390);
                // k up to 10 uses strings 7 to 17, and k from 11 uses 20 to 22, skipping 18 and
                // 19.
                drawText(k <= 10 ? helpTexts[7 + k] : helpTexts[9 + k], graphics, 90, 1198 - selectedIndex + k * 75, 1, canvasWidth2 - 150, 0);
                graphics.setClip(0, 100, canvasWidth2, 390);
                Graphics g = graphics;
                Image image = null;
                // Icon x is 15 by default; a few icons use 17 or 20.
                byte byte0 = 15;
                int l;
                if(k == 0)
                {
                    l = 1198 - selectedIndex + (k + 1) * 75 + 7 - 20;
                    byte0 = 17;
                    g = graphics;
                    image = bonusImages[0];
                } else
                if(k == 1)
                {
                    l = 1198 - selectedIndex + (k + 1) * 75 + 7 - 20;
                    byte0 = 17;
                    g = graphics;
                    image = bonusImages[1];
                } else
                if(k == 2)
                {
                    l = 1198 - selectedIndex + (k + 1) * 75 + 8 - 20;
                    g = graphics;
                    image = bonusImages[2];
                } else
                if(k == 3)
                {
                    l = 1198 - selectedIndex + (k + 1) * 75 + 7 - 20;
                    byte0 = 20;
                    g = graphics;
                    image = bonusImages[3];
                } else
                if(k == 4)
                {
                    l = 1198 - selectedIndex + (k + 1) * 75 + 3;
                    g = graphics;
                    image = bonusImages[4];
                } else
                if(k == 5)
                {
                    g = graphics;
                    image = bonusImages[5];
                    l = (1198 - selectedIndex) + (k + 1) * 75;
                } else
                if(k == 6)
                {
                    // Draws the badge tile behind the dungeon icon, clipped to a 60-pixel square.
                    graphics.clipRect(15, 1198 - selectedIndex + (k + 1) * 75, 60, 60);
                    graphics.drawImage(badgeImages[0], 15, 1198 - selectedIndex + (k + 1) * 75, 0x14);
                    graphics.clipRect(15, 1198 - selectedIndex + (k + 1) * 75, 60, 60);
                    g = graphics;
                    image = bonusImages[9];
                    l = (1198 - selectedIndex) + (k + 1) * 75;
                } else
                if(k == 7)
                {
                    g = graphics;
                    image = bonusImages[7];
                    l = (1198 - selectedIndex) + (k + 1) * 75;
                } else
                if(k == 8)
                {
                    g = graphics;
                    image = bonusImages[6];
                    l = (1198 - selectedIndex) + (k + 1) * 75;
                } else
                if(k == 9)
                {
                    g = graphics;
                    image = bonusImages[8];
                    l = (1198 - selectedIndex) + (k + 1) * 75;
                } else
                if(k == 10)
                {
                    g = graphics;
                    image = bonusImages[14];
                    l = (1198 - selectedIndex) + (k + 1) * 75;
                } else
                if(k == 11)
                {
                    graphics.clipRect(0, 0, canvasWidth2, canvasHeight2);
                    g = graphics;
                    image = pwr1Image;
                    l = (1198 - selectedIndex) + (k + 1) * 75;
                } else
                if(k == 12)
                {
                    g = graphics;
                    image = pwr2Image;
                    l = 1198 - selectedIndex + (k + 1) * 75 + 70;
                } else
                {
                    // The last row, k 13, has text but no icon.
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
            graphics.setClip((canvasWidth - menuTextImages[0].getWidth() >> 1) + 15, 120, canvasWidth, 20);
            graphics.drawImage(menuTextImages[0], (canvasWidth - menuTextImages[0].getWidth() >> 1) + 35, 20, 0x14);
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            drawText("Version 2.0", graphics, 0, 200, 1, canvasWidth, 1);
            drawText("Developed by", graphics, 0, 230, 1, canvasWidth, 1);
            graphics.drawImage(makerLogoImage, canvasWidth >> 1, (canvasHeight >> 1) + 40, 3);
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(backButton, 20, canvasHeight2 - 100, 0x14);
            break;

        case 0:
            graphics.drawImage(splashBgImage, 0, 0, 0x14);
            Image bannerImage;
            if(selectedIndex == 10)
                bannerImage = moreGamesImages[1];
            else
                bannerImage = moreGamesImages[0];
            // The banner uses its highlighted picture only while selectedIndex is 10.
            graphics.drawImage(bannerImage, canvasWidth2 - 185 >> 1, canvasHeight2 - 60, 0x14);

            graphics.setColor(0);
            // Black bar behind the highlighted row, 50 pixels per row.
            graphics.fillRect(0, menuTop - 10 + selectedIndex * 50, 300, 40);
            for(int i = 0; i < itemCount; i++)
                if(selectedIndex == i)
                {
                    // The clip is one label high at the row's y, and the label image is shifted so
                    // that its (i+1)-th label, or its i-th when isNewGame, lands in the window.
                    // Example: row 0 without isNewGame draws the image at menuTop -
                    // menuItemHeight, showing label 1.
                    graphics.setClip(boardOriginX, menuTop + i * menuItemSpacing, itemWidth, menuItemHeight);
                    if(!isNewGame)
                        graphics.drawImage(menuTextImages[1], boardOriginX, menuTop + (i * menuItemSpacing - (i + 1) * menuItemHeight), 0x14);
                    else
                        graphics.drawImage(menuTextImages[1], boardOriginX, menuTop + (i * menuItemSpacing - i * menuItemHeight), 0x14);
                } else
                {
                    graphics.setClip(boardOriginX, menuTop + i * menuItemSpacing, itemWidth, menuItemHeight);
                    if(!isNewGame)
                        graphics.drawImage(menuTextImages[0], boardOriginX, menuTop + (i * menuItemSpacing - (i + 1) * menuItemHeight), 0x14);
                    else
                        graphics.drawImage(menuTextImages[0], boardOriginX, menuTop + (i * menuItemSpacing - i * menuItemHeight), 0x14);
                }

            graphics.setClip(0, 0, canvasWidth, canvasHeight);

            // Anchor 0x28 (bottom and right) pins the title to the lower-right corner.
            graphics.drawImage(menuTitleImage, canvasWidth, canvasHeight - 40, 0x28);
            break;

        case 6:
            graphics.drawImage(splashBgImage, 0, 0, 0x14);
            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.setColor(0);
            // No bar is drawn while selectedIndex is -1, the value setMenuState gives this screen.
            if(selectedIndex != -1)
                graphics.fillRect(0, menuTop - 10 + selectedIndex * menuItemSpacing, 300, menuItemSpacing);

            int k1 = 0;
            for(int k = 0; k < itemCount; k++)
            {
                int l1 = menuTop;
                if(selectedIndex == k)
                {
                    graphics.setClip(boardOriginX - 5, l1 + k * menuItemSpacing, itemWidth, menuItemHeight);
                    // Row k shows slice k of the two-row image: the highlighted copy for the
                    // selected row and the plain copy for the other.
                    graphics.drawImage(gameTypeImages[1], boardOriginX - 5, l1 + k * menuItemSpacing - k * menuItemHeight, 0x14);
                    continue;
                }
                graphics.setClip(boardOriginX - 5, l1 + k * menuItemSpacing, itemWidth, menuItemHeight);
                graphics.drawImage(gameTypeImages[0], boardOriginX - 5, l1 + k * menuItemSpacing - k * menuItemHeight, 0x14);
            }

            graphics.setClip(0, 0, canvasWidth, canvasHeight);
            graphics.drawImage(menuTitleImage, canvasWidth, canvasHeight - 40, 0x28);
            graphics.setColor(0xb20404);
            // A red strip along the bottom 40 pixels.
            graphics.fillRect(0, canvasHeight2 - 40, canvasWidth2, 40);
            break;
        }
    }

    private void paintBoard()
    {
        // Draws the isometric blox board contents: pawns, the hop marker, the rolling fireball and
        // the player. Objects whose row and column are both at or before the player's are drawn
        // under the player.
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
                // under the player when both its row and column are at or below the player's,
                // over it otherwise. With no player, every cell is drawn here and the second pass
                // is skipped.
                if(cells[i].row > player.row || cells[i].col > player.col)
                    continue;
            }
            // The clip is the view's width and boardRows * 60 pixels tall from clipY + menuTop, in
            // world coordinates after paintScreen2's camera translation.
            graphics.setClip(clipX, clipY + menuTop, canvasWidth2, boardRows * 60);
            // State 10 shows the pawn's vanish frame; 11 and above draw nothing.
            if(cells[i].state >= 10)
            {
            	if (cells[i].state == 10 && !flashing){
                // Sprites are placed 15 pixels right of and 30 pixels above the tile's corner.
                int j = tileToScreenX(cells[i].row, cells[i].col) + 15;
                int i1 = tileToScreenY(cells[i].row, cells[i].col) - 30;
                graphics.clipRect(j + 5, i1 + 5, 61, 61);
                // pawnBlastImage is a row of 61-pixel frames. Shifting it left by 61 * vanishFrame
                // puts that frame in the 61x61 clip. For vanishFrame 2 the image starts 122 pixels
                // left, showing the third frame.
                graphics.drawImage(pawnBlastImage, j - 61 * cells[i].vanishFrame + 5, i1 + 5, 0x14);
                }
            } else
            {
                int k = tileToScreenX(cells[i].row, cells[i].col) + 15;
                int i2 = tileToScreenY(cells[i].row, cells[i].col) - 30;
                // State 3 shifts right by one and a half times slideProgress. For example, 10 gives
                // 15 pixels.
                if(cells[i].state == 3)
                    k += cells[i].slideProgress + (cells[i].slideProgress >> 1);
                else
                if(cells[i].state == 4)
                {
                    // Moves the piece down by about three quarters of fallProgress. For example, 8
                    // gives 2 + 4 = 6 pixels.
                    i2 += (cells[i].fallProgress >> 2) + (cells[i].fallProgress >> 1);
                } else
                {
                    // Slides the piece along the board diagonal, with truncation: left by about
                    // 0.75 * fallProgress and down by about 0.41 * it. For example, 12 gives 9
                    // left and 5 down.
                    k -= (cells[i].fallProgress >> 1) + (cells[i].fallProgress >> 2);
                    i2 += cells[i].fallProgress / 3 + cells[i].fallProgress / 12;
                }
                if(frozen)
                    graphics.drawImage(frozenPawnImage, k, i2, 0x14);
                else
                    graphics.drawImage(enemyPawnImage, k, i2, 0x14);
            }
        }

        graphics.setClip(clipX, clipY, canvasWidth2, canvasHeight2);
        // The hop marker is drawn here only when it is on or before the player's square; flag
        // stops the second draw further down.
        if(hopColumn > -1 && player != null && hopRow <= player.row && hopColumn <= player.col)
        {
            // fireBallSprite is shared by every marker, so each use sets its transform before its
            // position.
            fireBallSprite.setTransform(0);
            // Between rows the hop slides three quarters of hopTick to the left and about hopTick
            // / 2.4 down. Example: at hopTick 50 it has moved 37 left and 20 down, close to one
            // row's 43 and 22.
            fireBallSprite.setPosition(tileToScreenX(hopRow, hopColumn + 1) - ((hopTick >> 1) + (hopTick >> 2)) - 7, tileToScreenY(hopRow, hopColumn + 1) - 30 + (hopTick / 3 + hopTick / 12) - 13);
            fireBallSprite.paint(graphics);
            flag = true;
        }
        // Same before-or-after rule, keyed on ballRow and ballCol. flag1 prevents a second draw.
        if(ballCol > -1 && player != null && ballRow <= player.row && ballCol <= player.col)
        {
            fireBallSprite.setTransform(0);
            // Transform 3 is Sprite.TRANS_ROT180, which turns the ball for the player's fireball.
            fireBallSprite.setTransform(3);
            fireBallSprite.setPosition(ballDragX, ballDragY);
            fireBallSprite.paint(graphics);
            flag1 = true;
        }
        if(player != null)
        {
            // State 1 shows the blast strip's third 165-pixel frame (x offset 330) around the
            // player's target point.
            if(player.state == 1)
            {
                graphics.setClip(clipX, clipY, canvasWidth2, canvasHeight2);
                graphics.clipRect(cameraTargetX - 80, cameraTargetY - 60, 165, 165);
                graphics.drawImage(blastImage, (cameraTargetX - 330) - 80, cameraTargetY - 60, 0x14);
                graphics.setClip(clipX, clipY, canvasWidth2, canvasHeight2);
            } else
            if(player.state == 3)
            {
                graphics.setClip(clipX, clipY, canvasWidth2, canvasHeight2);
                graphics.clipRect(cameraTargetX - 80, cameraTargetY - 60, 165, 165);
                // State 3 steps through the blast strip by direction, 0 to 5, one 165-pixel frame
                // each.
                graphics.drawImage(blastImage, (cameraTargetX - direction * 165) - 80, cameraTargetY - 60, 0x14);
                graphics.setClip(clipX, clipY, canvasWidth2, canvasHeight2);
            } else
            {
                // Otherwise the roll sprite positioned by movePlayer is drawn.
                rollSprites[animPiece % 10].paint(graphics);
            }
        }
        // Drawn here when it was not drawn before the player, including when no player exists.
        if(hopColumn > -1 && !flag)
        {
            fireBallSprite.setTransform(0);
            fireBallSprite.setPosition(tileToScreenX(hopRow, hopColumn + 1) - ((hopTick >> 1) + (hopTick >> 2)) - 7, tileToScreenY(hopRow, hopColumn + 1) - 30 + (hopTick / 3 + hopTick / 12) - 13);
            fireBallSprite.paint(graphics);
        }
        if(ballCol > -1 && !flag1)
        {
            fireBallSprite.setTransform(0);
            fireBallSprite.setTransform(3);
            fireBallSprite.setPosition(ballDragX, ballDragY);
            fireBallSprite.paint(graphics);
        }
        // Cells beyond the player's position are drawn over the player
        if(player != null)
        {
            for(int iter = 0; iter <= boardRows + 1; iter++)
            {
                graphics.setClip(clipX, clipY + menuTop, canvasWidth2, boardRows * 60);
                // Cells with row -1 are never drawn in this pass.
                if(cells[iter].row > -1)
                {
                    if(cells[iter].row <= player.row && cells[iter].col <= player.col)
                        continue;
                    if(cells[iter].state >= 10)
                    {
                    	if (cells[iter].state == 10 && !flashing){
                        int l = tileToScreenX(cells[iter].row, cells[iter].col) + 15;
                        int j2 = tileToScreenY(cells[iter].row, cells[iter].col) - 30;
                        graphics.clipRect(l + 5, j2 + 5, 61, 61);
	                    graphics.drawImage(pawnBlastImage, l - 61 * cells[iter].vanishFrame + 5, j2 + 5, 0x14);
                    	}
                    } else
                    {
                        int i3 = tileToScreenX(cells[iter].row, cells[iter].col) + 15;
                        int j3 = tileToScreenY(cells[iter].row, cells[iter].col) - 30;
                        if(cells[iter].state == 3)
                        {
                            i3 += cells[iter].slideProgress + (cells[iter].slideProgress >> 1);
                        } else
                        {
                            if(cells[iter].state == 4)
                            {
                                j3 += (cells[iter].fallProgress >> 2) + (cells[iter].fallProgress >> 1);
                            } else
                            {
                                i3 -= (cells[iter].fallProgress >> 1) + (cells[iter].fallProgress >> 2);
                                j3 += cells[iter].fallProgress / 3 + cells[iter].fallProgress / 12;
                            }
                        }
                        if(frozen)
                            graphics.drawImage(frozenPawnImage, i3, j3, 0x14);
                        else
                            graphics.drawImage(enemyPawnImage, i3, j3, 0x14);
                    }
                }
            }

        }
    }

    private void paintHud(Graphics g)
    {
        // Draws the blox-mode overlays: the heart message, the fireball supply button, the ball
        // being dragged and the level number.
        g.setClip(0, 0, canvasWidth2, canvasHeight2);
        if(livesBonusShown)
        {
            // Centred horizontally and lifted 2 pixels per tick of bonusRise.
            g.drawImage(heartImage, canvasWidth2 - heartImage.getWidth() >> 1, (canvasHeight2 >> 1) - bonusRise * 2, 0x14);
        }
        if(fireBalls > 0)
        {
            fireBallSprite.setTransform(0);
            // The supply button sits in the bottom-right corner, over the press area of
            // pointerPressed.
            fireBallSprite.setPosition(canvasWidth2 - 82 + 16 + 2, canvasHeight2 - 104 + 40 + 12);
            fireBallSprite.paint(g);
        }
        // The HUD draws the drag marker only while ballCol is -1, and paintBoard draws it only when
        // ballCol is above -1, so it never appears in both. The -10 + 10 cancels out: the marker is
        // centred on ballDragX and sits 27 pixels above ballDragY.
        if(ballCol == -1 && ballDragX > -1)
        {
            fireBallSprite.setTransform(0);
            fireBallSprite.setTransform(3);
            fireBallSprite.setPosition((ballDragX - (fireBallSprite.getWidth() >> 1)) - 10 + 10, ballDragY - 35 + 8);
            fireBallSprite.paint(g);
        }
        g.drawImage(levelTextImage, 10, 10, 0x14);
        // The level number goes through drawSmallText, which only draws digits.
        drawSmallText((new StringBuffer()).append("").append(level).toString(), g, 75, 10);
    }

    // Draws the screen that belongs to the current phase.
    private void paintScreen2() {
        // Phases 0, 12 and 13 share the board view; 12 and 13 add the wheel or the knight path on
        // top of it.
        switch (phase) {
            case 0:
            case 12:
            case 13:
                graphics.translate(boardOffset, offsetY2);
                graphics.setColor(0);
                graphics.fillRect(0, 0, canvasWidth2, canvasHeight2);

                graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                // 4 by 5 background tiles of 120 pixels cover the board area.
                for (int i = 0; i <= 3; i++) {
                    for (int j = 0; j <= 4; j++) {
                        graphics.drawImage(badgeImages[0], i * backgroundStep, menuTop + j * backgroundStep, 20);
                    }
                }
                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                // Anchor 24 (top and right) pins textImage to the top-right corner.
                graphics.drawImage(textImage, canvasWidth2 - 12, 2, 24);

                // cells must hold at least boardRows + 2 entries. States below 10 draw as pawns,
                // state 10 draws its animated highlight only while flashing is false, and larger
                // states draw nothing.
                for (int i = 0; i <= boardRows + 1; i++) {
                    graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                    switch (cells[i].state) {
                        default:
                            if (cells[i].state < 10) {
                                // frozen swaps only the picture; the position still
                                // includes each cell's slideProgress/fallProgress, which lets pawns slide
                                // between squares.
                                if (frozen) {
                                    graphics.drawImage(frozenPawnImage,
                                            cells[i].col * tileSize + cells[i].slideProgress,
                                            menuTop + cells[i].row * tileSize + cells[i].fallProgress, 20);
                                } else {
                                    graphics.drawImage(enemyPawnImage,
                                            cells[i].col * tileSize + cells[i].slideProgress,
                                            menuTop + cells[i].row * tileSize + cells[i].fallProgress, 20);
                                }
                            } else if (cells[i].state == 10 && flashing == false) {
                                // Frame strip: the 61x61 clipRect window shows frame
                                // cells[i].vanishFrame of pawnBlastImage, because the image is shifted
                                // left by frame * 61. For example, frame 2 shifts it by 122.
                                graphics.clipRect(cells[i].col * tileSize - 6,
                                        menuTop + cells[i].row * tileSize - 10, 61, 61);
                                graphics.drawImage(pawnBlastImage,
                                        cells[i].col * tileSize - cells[i].vanishFrame * 61 - 6,
                                        menuTop + cells[i].row * tileSize - 10, 20);
                            }
                            break;
                    }
                }

                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                graphics.drawImage(bottomBandImage, 0, canvasHeight2 - bottomBandImage.getHeight(), 20);
                // The bottom band shows lives, score and captures still needed.
                drawLargeText(lives + "", graphics, 45, canvasHeight2 - 30, 0);
                drawLargeText(score + "", graphics, 98, canvasHeight2 - 30, 0);
                drawLargeText(pawnsToTake + "", graphics, canvasWidth2 - 105, canvasHeight2 - 30, 0);
                // The home icon sits at x 192, matching the touch test for x 193 to 223.
                graphics.drawImage(homeIcon, 192, canvasHeight2 - 35, 20);

                if (ownPawnsInHand > 0) {
                    graphics.drawImage(ownPawnIcon, canvasWidth2 - 47, canvasHeight2 - 42, 20);
                }

                for (int i = 0; i <= 1; i++) {
                    // State 2 hides a bonus icon while its label effect below may still be
                    // running. Kinds 6 to 8 get redBackImage underneath their icon.
                    if (bonuses[i] != null && bonuses[i].pickupState != 2) {
                        switch (bonuses[i].kind) {
                            // Kind 3 only resets the clip before drawing.
                            case 3:
                                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                                break;
                            case 6:
                            case 7:
                            case 8:
                                graphics.drawImage(redBackImage,
                                        bonuses[i].col * tileSize, menuTop + bonuses[i].row * tileSize, 20);
                                break;
                        }
                        graphics.drawImage(bonusImages[bonuses[i].kind],
                                bonuses[i].col * tileSize, menuTop + bonuses[i].row * tileSize, 20);
                        graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                    }
                }

                // Draws the pickup labels of slots whose pickupState is 1 or 2.
                for (int i = 0; i <= 1; i++) {
                    if (bonuses[i] != null && bonuses[i].pickupState >= 1) {
                        // labelY, from the column, positions horizontally, and labelY_bottom, from
                        // the row, vertically.
                        int labelY = bonuses[i].col * 60 - 10;
                        int labelY_bottom = bonuses[i].row * 60 - 12;
                        int labelX = labelY;

                        graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                        switch (bonuses[i].kind) {
                            case 0:
                            case 3:
                            case 5:
                                // Labels switch side near the edges: 40 pixels to the right in
                                // column 0, and to the left by their width plus 10 from column 4
                                // on.
                                if (cursorCol == 0) {
                                    labelX = labelY + 40;
                                } else if (cursorCol >= 4) {
                                    labelX = labelY - (pointTextImages[bonuses[i].kind].getWidth() + 10);
                                }
                                // The label rises actionTimer pixels inside a 24-pixel clip.
                                graphics.setClip(labelX, labelY_bottom - actionTimer, canvasWidth2, 24);
                                graphics.drawImage(pointTextImages[bonuses[i].kind], labelX, labelY_bottom - actionTimer, 20);
                                break;
                            case 1:
                            case 4:
                                if (cursorCol != 0 && cursorCol >= 4) {
                                    pointTextImages[bonuses[i].kind].getWidth();
                                }
                                graphics.setClip(25, labelY_bottom - actionTimer, canvasWidth2, 24);
                                graphics.drawImage(pointTextImages[bonuses[i].kind], 25, labelY_bottom - actionTimer, 20);
                                break;
                            case 2:
                                if (cursorCol == 0) {
                                    labelX = labelY + 40;
                                } else if (cursorCol >= 4) {
                                    labelX = labelY - (pointTextImages[bonuses[i].kind].getWidth() + 10);
                                }
                                graphics.setClip(labelX - 10, labelY_bottom - actionTimer, canvasWidth2, 24);
                                graphics.drawImage(pointTextImages[bonuses[i].kind], labelX - 10, labelY_bottom - actionTimer, 20);
                                break;
                        }
                        graphics.setClip(0, 0, canvasWidth2, canvasHeight2);

                        // Four copies of the 84 by 69 star frame clipX2 surround the square.
                        graphics.setClip(labelY + 10, labelY_bottom + 10, 84, 69);
                        graphics.drawImage(starAnimationImage, labelY + 10 - clipX2 * 84, labelY_bottom + 10, 20);

                        graphics.setClip(labelY + 18, labelY_bottom + 10, 84, 69);
                        graphics.drawImage(starAnimationImage, labelY + 18 - clipX2 * 84, labelY_bottom + 10, 20);

                        graphics.setClip(labelY - 10, labelY_bottom - 10, 84, 69);
                        graphics.drawImage(starAnimationImage, labelY - 10 - clipX2 * 84, labelY_bottom - 10, 20);

                        graphics.setClip(labelY - 15, labelY_bottom - 10, 84, 69);
                        graphics.drawImage(starAnimationImage, labelY - 15 - clipX2 * 84, labelY_bottom - 10, 20);

                        // These counters advance during paint, so the label effect runs at the
                        // repaint rate rather than the update rate.
                        animTick++;
                        actionTimer += 2;
                        // clipX2 selects the 84-pixel frame of starAnimationImage. Past 7 the bonus icon
                        // above stops drawing (state 2). Once clipX2 reaches 15, the timers are
                        // cleared and the slot is freed; clipX2 itself is not reset here.
                        if (clipX2 < 15) {
                            // animTick % 1 is always 0, so clipX2 advances on every painted frame.
                            if (animTick % 1 == 0) clipX2++;
                            if (clipX2 > 7) {
                                bonuses[i].pickupState = 2;
                            }
                        } else {
                            actionTimer = 0;
                            actionLock = 0;
                            bonuses[i] = null;
                        }
                    }
                }

                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                if (livesBonusShown) {
                    graphics.drawImage(heartImage,
                            canvasWidth2 - heartImage.getWidth() >> 1,
                            (canvasHeight2 >> 1) - bonusRise * 2, 20);
                }
                if (wheelLivesShown) {
                    graphics.drawImage(wheelLifeTextImage,
                            canvasWidth2 - wheelLifeTextImage.getWidth() >> 1,
                            (canvasHeight2 >> 1) - bonusRise * 2, 20);
                }
                if (activePowerUp != null) {
                    graphics.drawImage(bonusImages[9], activePowerUp.col * tileSize,
                            menuTop + activePowerUp.row * tileSize, 20);
                }
                // Own pawns are drawn at their pixel positions, which include any slide in
                // progress.
                for (byte i = 0; i < ownPawnCols.length; i++) {
                    // Badges at -60 or further left are fully off screen and skipped. ownPawnCols,
                    // ownPawnX and ownPawnY must share one length.
                    if (ownPawnX[i] > -60) {
                        graphics.drawImage(ownPawnImage, ownPawnX[i], ownPawnY[i], 20);
                    }
                }

                if (player != null) {
                    if (awaitingSelection) {
                    } else if (player.state == 1) {
                        // State 1 (being taken by a pawn): blast frame direction of the 61-pixel
                        // strip, plus the capture label beside the square, to the left from column
                        // 4 on.
                        graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                        graphics.clipRect(player.col * tileSize - 6, menuTop + player.row * tileSize - 10, 61, 61);

                        graphics.drawImage(pawnBlastImage, player.col * tileSize - direction * 61 - 6,
                                menuTop + player.row * tileSize - 10, 20);
                        graphics.setClip(0, menuTop + player.row * tileSize - direction * 2, canvasWidth2, 24);
                        if (player.col > 3) {
                            graphics.drawImage(pointTextImages[6], -150 + player.col * tileSize,
                                    menuTop + player.row * tileSize - direction * 2, 20);
                        } else {
                            graphics.drawImage(pointTextImages[6], player.col * tileSize + 40,
                                    menuTop + player.row * tileSize - direction * 2, 20);
                        }
                        graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                    } else if (player.state == 2) {
                        // drownFrames is drawn twice in one 60x60 clip: once in place and
                        // once shifted by (direction + 1) * 60, which shows a further frame of the
                        // strip.
                        graphics.setClip(player.col * tileSize, -10 + menuTop + player.row * tileSize, 60, 60);
                        // drownFrames[player.kind] is drawn in a 60 by 60 window on the square.
                        graphics.drawImage(drownFrames[player.kind], player.col * tileSize,
                                -10 + menuTop + player.row * tileSize, 20);
                        graphics.drawImage(drownFrames[player.kind], player.col * tileSize - (direction + 1) * 60,
                                -10 + menuTop + player.row * tileSize, 20);
                        graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                        if (player.col > 3) {
                            graphics.drawImage(pointTextImages[6], -150 + player.col * tileSize,
                                    menuTop + player.row * tileSize - direction * 2, 20);
                        } else {
                            graphics.drawImage(pointTextImages[6], player.col * tileSize + 40,
                                    menuTop + player.row * tileSize - direction * 2, 20);
                        }
                    } else if (pieceSliding) {
                        // During a slide the picture follows slideStartX + slideOffsetX. While
                        // powerUpCounts[0] is above 0, bonusImages[10] replaces the piece picture.
                        if (powerUpCounts[0] == 0) {
                            if (player.kind > 0) {
                                // Kinds 1 to 3 get the red backing, and a shield adds the shield
                                // picture.
                                graphics.drawImage(redBackImage, slideStartX + slideOffsetX, slideStartY + slideOffsetY, 20);
                            }
                            if (powerUpCounts[2] > 0) {
                                graphics.drawImage(shieldKnightImage, slideStartX + slideOffsetX, slideStartY + slideOffsetY, 20);
                            }
                            graphics.drawImage(pieceSprites[player.kind], slideStartX + slideOffsetX, slideStartY + slideOffsetY, 20);
                        } else {
                            graphics.drawImage(bonusImages[10], slideStartX + slideOffsetX, slideStartY + slideOffsetY, 20);
                        }
                    } else if (powerUpCounts[0] == 0) {
                        if (player.kind > 0) {
                            graphics.drawImage(redBackImage, player.col * tileSize,
                                    menuTop + player.row * tileSize, 20);
                        }
                        if (powerUpCounts[2] > 0) {
                            graphics.drawImage(shieldKnightImage, player.col * tileSize,
                                    menuTop + player.row * tileSize, 20);
                        }
                        graphics.drawImage(pieceSprites[player.kind], player.col * tileSize,
                                menuTop + player.row * tileSize, 20);
                    } else {
                        graphics.drawImage(bonusImages[10], player.col * tileSize,
                                menuTop + player.row * tileSize, 20);
                    }
                }

                // The bomb flash is drawn only on grid squares whose boardLayout holds 11.
                if (flashing) {
                    for (int i = 0; i < boardRows; i++) {
                        for (int j = 0; j < boardCols; j++) {
                            // Board squares holding 11 show flashFrame of explodeImage, a
                            // strip of 76x68 frames; frame n shifts the image left by n * 76.
                            if (boardLayout[i][j] == 11) {
                                graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                                graphics.clipRect(j * tileSize - 6, menuTop + i * tileSize - 10, 76, 68);
                                graphics.drawImage(explodeImage, j * tileSize - flashFrame * 76 - 6, menuTop + i * tileSize - 10, 20);
                            }
                        }
                    }
                }

                // Enemies: state 1 shows three offset blast frames, state 2 is drawn shifted by
                // enemyOffsetX and enemyOffsetY while attackReady, and others sit on their square
                // over the star picture.
                for (byte i = 0; i < attackCount; i++) {
                    if (enemies[i] != null) {
                        if (enemies[i].state == 1) {
                            graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                            graphics.clipRect(enemies[i].col * tileSize - 6, menuTop + enemies[i].row * tileSize - 10, 61, 61);
                            graphics.drawImage(pawnBlastImage, enemies[i].col * tileSize - direction * 61 - 6,
                                    menuTop + enemies[i].row * tileSize - 10, 20);
                            graphics.clipRect(enemies[i].col * tileSize - 10, menuTop + enemies[i].row * tileSize - 10, 61, 61);
                            graphics.drawImage(pawnBlastImage, enemies[i].col * tileSize - direction * 61 - 10,
                                    menuTop + enemies[i].row * tileSize - 10, 20);
                            graphics.clipRect(enemies[i].col * tileSize + 10, menuTop + enemies[i].row * tileSize - 5, 61, 61);
                            graphics.drawImage(pawnBlastImage, enemies[i].col * tileSize - direction * 61 + 10,
                                    menuTop + enemies[i].row * tileSize - 5, 20);
                            graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                        } else if (enemies[i].state == 2) {
                            graphics.setClip(0, menuTop, canvasWidth2, canvasHeight2);
                            if (attackReady) {
                                graphics.drawImage(playerStarImage, enemies[i].col * tileSize + enemyOffsetX,
                                        menuTop + enemies[i].row * tileSize + enemyOffsetY, 20);
                                graphics.drawImage(enemyImages[enemies[i].kind - 1],
                                        enemies[i].col * tileSize + enemyOffsetX,
                                        menuTop + enemies[i].row * tileSize + enemyOffsetY, 20);
                            } else {
                                graphics.drawImage(playerStarImage, enemies[i].col * tileSize, menuTop + enemies[i].row * tileSize, 20);
                                graphics.drawImage(enemyImages[enemies[i].kind - 1], enemies[i].col * tileSize, menuTop + enemies[i].row * tileSize, 20);
                            }
                        } else {
                            graphics.setClip(0, menuTop, canvasWidth2, canvasHeight2);
                            graphics.drawImage(playerStarImage, enemies[i].col * tileSize, menuTop + enemies[i].row * tileSize, 20);
                            graphics.drawImage(enemyImages[enemies[i].kind - 1], enemies[i].col * tileSize, menuTop + enemies[i].row * tileSize, 20);
                        }
                    }

                    if (player == null && burstActive && enemies[i] != null && awaitingSelection && i == this.bombIndex) {
                        graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                        graphics.clipRect(enemies[i].col * tileSize - 6, menuTop + enemies[i].row * tileSize - 10, 61, 61);
                        graphics.drawImage(pawnBlastImage, enemies[i].col * tileSize - direction * 61 - 6,
                                menuTop + enemies[i].row * tileSize - 10, 20);
                        graphics.setClip(0, menuTop + enemies[i].row * tileSize - direction * 2, canvasWidth2, 24);
                        if (enemies[i].col > 3) {
                            graphics.drawImage(pointTextImages[6], -150 + enemies[i].col * tileSize,
                                    menuTop + enemies[i].row * tileSize - direction * 2, 20);
                        } else {
                            graphics.drawImage(pointTextImages[6], enemies[i].col * tileSize + 40,
                                    menuTop + enemies[i].row * tileSize - direction * 2, 20);
                        }
                        graphics.setClip(0, menuTop, canvasWidth2, boardRows * 60);
                    }
                }

                if (hasTarget) {
                    graphics.drawImage(select0Image, cursorCol * tileSize, menuTop + cursorRow * tileSize, 20);
                } else {
                    graphics.drawImage(select1Image, cursorCol * tileSize, menuTop + cursorRow * tileSize, 20);
                }

                // Badge window is 47 pixels high and centred. For level 12 to 14, the image
                // is raised by (level % 11) * 47, showing the next 47-pixel frame down: 12
                // shows the second frame, 14 the fourth.
                if (awaitingSelection && freezeClock < 5 && isNewGame == false) {
                    if (level > 11 && level < 15) {
                        graphics.setClip(canvasWidth2 - this.touchForPrImage.getWidth() >> 1,
                                canvasHeight2 - 47 >> 1, canvasWidth2, 47);
                        graphics.drawImage(this.touchForPrImage,
                                canvasWidth2 - this.touchForPrImage.getWidth() >> 1,
                                (canvasHeight2 - 47 >> 1) - level % 11 * 47, 20);
                    } else {
                        // Painting with any other level also clears hasTarget, which is
                        // already false while a square for the piece is awaited.
                        hasTarget = false;
                        graphics.setClip(canvasWidth2 - this.touchForPrImage.getWidth() >> 1,
                                canvasHeight2 - 47 >> 1, canvasWidth2, 47);
                        graphics.drawImage(this.touchForPrImage,
                                canvasWidth2 - this.touchForPrImage.getWidth() >> 1,
                                canvasHeight2 - 47 >> 1, 20);
                    }
                }

                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);

                switch (phase) {
                    case 12:
                        if (animTick > 50) {
                            bigWheelSprite.setTransform(0);
                            wheelPrizeSprites[0].setTransform(0);
                            wheelPrizeSprites[2].setTransform(0);
                            switch (bombIndex / 9) {
                                case 0:
                                    bigWheelSprite.setFrame(bombIndex);
                                    wheelPrizeSprites[0].setFrame(bombIndex);
                                    wheelPrizeSprites[2].setFrame(bombIndex);
                                    break;
                                case 1:
                                    bigWheelSprite.setTransform(5);
                                    bigWheelSprite.setFrame(bombIndex - 9);
                                    wheelPrizeSprites[0].setTransform(5);
                                    wheelPrizeSprites[0].setFrame(bombIndex - 9);
                                    wheelPrizeSprites[2].setTransform(5);
                                    wheelPrizeSprites[2].setFrame(bombIndex - 9);
                                    break;
                                case 2:
                                    bigWheelSprite.setTransform(3);
                                    bigWheelSprite.setFrame(bombIndex - 18);
                                    wheelPrizeSprites[0].setTransform(3);
                                    wheelPrizeSprites[0].setFrame(bombIndex - 18);
                                    wheelPrizeSprites[2].setTransform(3);
                                    wheelPrizeSprites[2].setFrame(bombIndex - 18);
                                    break;
                                case 3:
                                    bigWheelSprite.setTransform(6);
                                    bigWheelSprite.setFrame(bombIndex - 27);
                                    wheelPrizeSprites[0].setTransform(6);
                                    wheelPrizeSprites[0].setFrame(bombIndex - 27);
                                    wheelPrizeSprites[2].setTransform(6);
                                    wheelPrizeSprites[2].setFrame(bombIndex - 27);
                                    break;
                            }
                            bigWheelSprite.setPosition((screenWidth >> 1) - 105, (screenHeight >> 1) - 105);
                            bigWheelSprite.paint(graphics);
                            // three sprites orbit the centre, 120 degrees apart
                            double angle0 = Math.toRadians(hueAngle);
                            double x0 = 181.0 + (64.0 * Math.cos(angle0));
                            double y0 = 321.0 + (64.0 * Math.sin(angle0));
                            wheelPrizeSprites[0].setPosition(
                                    (int) x0 - (wheelPrizeSprites[0].getWidth() >> 1),
                                    (int) y0 - (wheelPrizeSprites[0].getHeight() >> 1)
                            );
                            wheelPrizeSprites[0].paint(graphics);

                            double angle1 = Math.toRadians((hueAngle + 120) % 360);
                            double x1 = 181.0 + (64.0 * Math.cos(angle1));
                            double y1 = 321.0 + (64.0 * Math.sin(angle1));
                            wheelPrizeSprites[1].setPosition(
                                    (int) x1 - (wheelPrizeSprites[1].getWidth() >> 1),
                                    (int) y1 - (wheelPrizeSprites[1].getHeight() >> 1)
                            );
                            wheelPrizeSprites[1].paint(graphics);

                            double angle2 = Math.toRadians((hueAngle + 240) % 360);
                            double x2 = 181.0 + (64.0 * Math.cos(angle2));
                            double y2 = 321.0 + (64.0 * Math.sin(angle2));
                            wheelPrizeSprites[2].setPosition(
                                    (int) x2 - (wheelPrizeSprites[2].getWidth() >> 1),
                                    (int) y2 - (wheelPrizeSprites[2].getHeight() >> 1)
                            );
                            wheelPrizeSprites[2].paint(graphics);

                            graphics.drawImage(wheelShadowImage, (screenWidth >> 1) - 105, (screenHeight >> 1) - 105, 20);
                            graphics.drawImage(bigWheelImage, screenWidth - 274 >> 1, screenHeight - 274 >> 1, 20);
                            graphics.drawImage(selectorImage, 142, 165, 20);
                        }
                        break;
                    case 13:
                        graphics.setColor(0xFF0000);
                        // arrows along the recorded path, one per step
                        for (byte k = 1; k <= this.bombIndex; k++) {
                            int x = boardOriginX + historyCol[k - 1] * tileSize + (tileSize >> 1);
                            int y = menuTop + historyRow[k - 1] * tileSize + (tileSize >> 1);
                            Sprite arrowSprite;
                            if (historyRow[k] < historyRow[k - 1]) {
                                if (historyCol[k] > historyCol[k - 1]) {
                                    if (historyCol[k - 1] + 1 == historyCol[k]) {
                                        fireBeamSprites[0].setTransform(0);
                                        fireBeamSprites[0].setPosition(x - 20, y - 140);
                                        arrowSprite = fireBeamSprites[0];
                                    } else {
                                        fireBeamSprites[1].setTransform(0);
                                        fireBeamSprites[1].setPosition(x, y - 90);
                                        arrowSprite = fireBeamSprites[1];
                                    }
                                } else if (historyCol[k - 1] - 1 == historyCol[k]) {
                                    fireBeamSprites[1].setTransform(0);
                                    fireBeamSprites[1].setTransform(6);
                                    fireBeamSprites[1].setPosition(x - 90, y - fireBeamSprites[1].getHeight());
                                    arrowSprite = fireBeamSprites[1];
                                } else {
                                    fireBeamSprites[0].setTransform(0);
                                    fireBeamSprites[0].setTransform(6);
                                    fireBeamSprites[0].setPosition(x - 140, y - 95);
                                    arrowSprite = fireBeamSprites[0];
                                }
                            } else if (historyCol[k] > historyCol[k - 1]) {
                                if (historyCol[k - 1] + 1 == historyCol[k]) {
                                    fireBeamSprites[1].setTransform(0);
                                    fireBeamSprites[1].setTransform(5);
                                    fireBeamSprites[1].setPosition(x - 25, y);
                                    arrowSprite = fireBeamSprites[1];
                                } else {
                                    fireBeamSprites[0].setTransform(0);
                                    fireBeamSprites[0].setTransform(5);
                                    fireBeamSprites[0].setPosition(x - 10, y - 20);
                                    arrowSprite = fireBeamSprites[0];
                                }
                            } else if (historyCol[k - 1] - 1 == historyCol[k]) {
                                fireBeamSprites[0].setTransform(0);
                                fireBeamSprites[0].setTransform(3);
                                fireBeamSprites[0].setPosition(x - 96, y - 20);
                                arrowSprite = fireBeamSprites[0];
                            } else {
                                fireBeamSprites[1].setTransform(0);
                                fireBeamSprites[1].setTransform(3);
                                fireBeamSprites[1].setPosition(x - fireBeamSprites[1].getWidth(), y - 27);
                                arrowSprite = fireBeamSprites[1];
                            }
                            arrowSprite.paint(graphics);
                        }
                        // effectFrame -1 shows the animated cursor sprite centred on the last
                        // recorded square. Any other value is used as a frame index into the
                        // 76-pixel strip of explodeImage.
                        if (effectFrame == -1) {
                            int pathX = boardOriginX + historyCol[bombIndex] * tileSize + (tileSize >> 1);
                            int pathY = menuTop + historyRow[bombIndex] * tileSize + (tileSize >> 1);
                            fireBombSprite.setPosition(pathX - (fireBombSprite.getWidth() >> 1),
                                    pathY - (fireBombSprite.getHeight() >> 1));
                            fireBombSprite.nextFrame();
                            fireBombSprite.paint(graphics);
                        } else {
                            graphics.setClip(0, menuTop, canvasWidth2, canvasHeight2);
                            graphics.clipRect(historyCol[bombIndex] * tileSize - 6,
                                    menuTop + historyRow[bombIndex] * tileSize - 10, 76, 68);
                            graphics.drawImage(explodeImage,
                                    historyCol[bombIndex] * tileSize - effectFrame * 76 - 6,
                                    menuTop + historyRow[bombIndex] * tileSize - 10, 20);
                        }
                        break;
                }
                graphics.setClip(0, menuTop, canvasWidth2, canvasHeight2);
                graphics.drawImage(levelTextImage, 10, 10, 20);
                drawSmallText(level + "", graphics, 75, 10);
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
                graphics.drawImage(textImage, canvasWidth2 - 12, 2, 24);
                graphics.drawImage(bandImage, canvasWidth2 - bandImage.getWidth() >> 1, canvasHeight2 - bandImage.getHeight() >> 1, 20);
                switch (phase) {
                    case 7:
                        graphics.drawImage(whyTryAgainImage, canvasWidth2 - 298 >> 1, (canvasHeight2 >> 1) - 30, 20);
                        graphics.drawImage(tryAgainImage, canvasWidth2 - tryAgainImage.getWidth() >> 1, 334, 20);
                        drawText((pawnsAllowed - 1) + "", graphics, 142, 286, 1);
                        break;
                    default:
                        graphics.drawImage(gameOverImage, canvasWidth2 - gameOverImage.getWidth() >> 1, 313, 20);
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
                graphics.drawImage(textImage, canvasWidth2 - 12, 2, 24);
                graphics.drawImage(bandImage, canvasWidth2 >> 1, canvasHeight2 >> 1, 3);
                graphics.drawImage(levelCompletedImage, canvasWidth2 - levelCompletedImage.getWidth() >> 1, 313, 20);
                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                break;

            case 4:
                graphics.translate(boardOffset, offsetY2);
                graphics.drawImage(backgroundImage, 0, 0, 20);
                graphics.drawImage(levelMapImage, 23, 40, 20);
                for (int i = 0; i <= 29; i++) {
                    // Marker i of the 30 layouts sits at that layout's last point. The first
                    // level - 1 markers are lit: with level 5, markers 0 to 3 are lit.
                    if (i < level - 1) {
                        graphics.drawImage(this.litMarkerImage, mapPaths[i][mapPaths[i].length - 1][0] - 2, -3 + mapPaths[i][mapPaths[i].length - 1][1], 3);
                    } else {
                        graphics.drawImage(unlitMarkerImage, mapPaths[i][mapPaths[i].length - 1][0] - 2, -3 + mapPaths[i][mapPaths[i].length - 1][1], 3);
                    }
                }
                // blinks: hidden on every 16th tick
                if (animTick % 16 != 0) {
                    graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                    graphics.drawImage(mapPlayerIcon, mapMarkerX, mapMarkerY - 10, 3);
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
                graphics.drawImage(gameOverImage, canvasWidth2 - gameOverImage.getWidth() >> 1, 313, 20);
                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                break;

            case 6:
                graphics.drawImage(backgroundImage, 0, 0, 20);
                graphics.drawImage(levelMapImage, 23, 40, 20);
                for (int i = 0; i <= 29; i++) {
                    if (i < level - 1) {
                        graphics.drawImage(this.litMarkerImage, mapPaths[i][mapPaths[i].length - 1][0] - 2, -3 + mapPaths[i][mapPaths[i].length - 1][1], 3);
                    } else {
                        graphics.drawImage(unlitMarkerImage, mapPaths[i][mapPaths[i].length - 1][0] - 2, -3 + mapPaths[i][mapPaths[i].length - 1][1], 3);
                    }
                }
                // Once freezeClock passes 10 it keeps increasing on each paint, so the icon never
                // reappears in this phase by that path.
                if (freezeClock <= 10) {
                    graphics.drawImage(mapPlayerIcon, mapMarkerX, mapMarkerY - 10, 3);
                } else {
                    freezeClock++;
                }
                graphics.drawImage(band1Image, canvasWidth2 - band1Image.getWidth() >> 1, (canvasHeight2 - band1Image.getHeight() >> 1) - 5, 20);
                graphics.drawImage(levelInfoImage, (canvasWidth2 - levelInfoImage.getWidth() >> 1) - 30, (canvasHeight2 >> 1) - 129, 20);
                drawText(level + "", graphics, 207, (canvasHeight2 >> 1) - 129, 1);
                graphics.drawImage(targetInfoImage, canvasWidth2 - targetInfoImage.getWidth() >> 1, (canvasHeight2 >> 1) - 89, 20);
                drawText(pawnsToTake + "", graphics, 110, (canvasHeight2 >> 1) - 89, 1);
                // Phase 6 shows pawnsAllowedLeft - 1 and phase 7 shows pawnsAllowed - 1.
                drawText((pawnsAllowedLeft - 1) + "", graphics, 147, (canvasHeight2 >> 1) + 30, 1);
                graphics.drawImage(touchToContinueImage, canvasWidth2 - touchToContinueImage.getWidth() >> 1, (canvasHeight2 >> 1) + 103, 20);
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
                graphics.drawImage(textImage, canvasWidth2 - 12, 2, 24);
                graphics.drawImage(bandImage, canvasWidth2 >> 1, canvasHeight2 >> 1, 3);
                graphics.drawImage(gamePausedImage, canvasWidth2 - gamePausedImage.getWidth() >> 1, 300, 20);
                graphics.drawImage(touchToContinueImage, canvasWidth2 - touchToContinueImage.getWidth() >> 1, 330, 20);
                graphics.drawImage(bottomBandImage, 0, canvasHeight2 - bottomBandImage.getHeight(), 20);
                drawLargeText(lives + "", graphics, 45, canvasHeight2 - 30, 0);
                drawLargeText(score + "", graphics, 98, canvasHeight2 - 30, 0);
                drawLargeText(pawnsToTake + "", graphics, canvasWidth2 - 105, canvasHeight2 - 30, 0);
                graphics.drawImage(homeIcon, 192, canvasHeight2 - 35, 20);
                graphics.setClip(0, 0, canvasWidth2, canvasHeight2);
                break;

            case 14:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(bloxBackgroundImage, 0, 0, 20);
                graphics.drawImage(bloxBackgroundImage, 120, 0, 20);
                graphics.drawImage(bloxBackgroundImage, 240, 0, 20);
                graphics.drawImage(textImage, canvasWidth2 - 12, 2, 24);

                // board rotated by hueAngle around its centre and tilted by outroTimer
                double originX = 0.0;
                double originY = 0.0;
                double angle = Math.toRadians(hueAngle);
                double pivotX = originX + (60 * boardCols) / 2;
                double pivotY = originY + (60 * boardRows) / 2;

                for (int j = 0; j < (boardRows * boardCols); j++) {
                    double srcX = originX + (j % boardCols * 60);
                    double srcY = originY + (j / boardCols * 60);
                    double dstX = pivotX + Math.cos(angle) * (srcX - pivotX) - Math.sin(angle) * (srcY - pivotY);
                    double dstY = pivotY + Math.sin(angle) * (srcX - pivotX) + Math.cos(angle) * (srcY - pivotY);
                    double perspY = pivotY + Math.cos(Math.toRadians(outroTimer)) * (dstY - pivotY);
                    graphics.drawImage(tiltImages[(j + j / boardCols) % 2], (int) dstX, (int) perspY, 20);
                }

                for (int i = 0; i <= boardRows + 1; i++) {
                    if (cells[i].state < 10) {
                        double cellX = originX + (cells[i].col * tileSize + cells[i].slideProgress);
                        double cellY = originY + (cells[i].row * tileSize + cells[i].fallProgress);
                        double dstX = pivotX + Math.cos(angle) * (cellX - pivotX) - Math.sin(angle) * (cellY - pivotY);
                        double dstY = pivotY + Math.sin(angle) * (cellX - pivotX) + Math.cos(angle) * (cellY - pivotY);
                        double perspY = pivotY + Math.cos(Math.toRadians(outroTimer)) * (dstY - pivotY);
                        graphics.drawImage(enemyPawnImage, (int) dstX + (hueAngle >> 1), (int) perspY - (outroTimer >> 1), 20);
                    }
                }

                if (player != null) {
                    double cellX = originX + (player.col * tileSize);
                    double cellY = originY + (player.row * tileSize);
                    double dstX = pivotX + Math.cos(angle) * (cellX - pivotX) - Math.sin(angle) * (cellY - pivotY);
                    double dstY = pivotY + Math.sin(angle) * (cellX - pivotX) + Math.cos(angle) * (cellY - pivotY);
                    double perspY = pivotY + Math.cos(Math.toRadians(outroTimer)) * (dstY - pivotY);
                    graphics.drawImage(pieceSprites[player.kind], (int) dstX + (hueAngle >> 1), (int) perspY - (outroTimer >> 1), 20);
                }

                graphics.drawImage(levelTextImage, 10, 10, 20);
                drawSmallText(level + "", graphics, 75, 10);
                break;

            case 15:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.drawImage(bloxBackgroundImage, 0, 0, 20);
                graphics.drawImage(bloxBackgroundImage, 120, 0, 20);
                graphics.drawImage(bloxBackgroundImage, 240, 0, 20);
                graphics.drawImage(textImage, canvasWidth2 - 12, 2, 24);

                graphics.translate(-clipX, -clipY);
                graphics.setClip(clipX, clipY, screenWidth, screenHeight);

                for (byte i = 0; i < boardRows; i++) {
                    for (byte j = 0; j < boardCols; j++) {
                        if (i % 2 == 0) {
                            // Even rows start with bloxTileImages[1] and odd rows with
                            // bloxTileImages[0], giving a checkerboard. tileScreenX and tileScreenY
                            // supply each square's x and y.
                            graphics.drawImage(bloxTileImages[(j % 2 + 1) % 2], tileScreenX[i][j], tileScreenY[i][j], 20);
                        } else {
                            graphics.drawImage(bloxTileImages[j % 2], tileScreenX[i][j], tileScreenY[i][j], 20);
                        }
                    }
                }

                paintBoard();
                graphics.translate(clipX, clipY);
                if (awaitingSelection) {
                    if (freezeClock < 5) {
                        if (!isNewGame) {
                            graphics.drawImage(placePlayerImage, canvasWidth2 >> 1, canvasHeight2 >> 1, 3);
                        }
                    }
                }

                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(bottomBandImage, 0, canvasHeight2 - bottomBandImage.getHeight(), 20);
                drawLargeText(lives + "", graphics, 45, canvasHeight2 - 30, 0);
                drawLargeText(score + "", graphics, 98, canvasHeight2 - 30, 0);
                drawLargeText(pawnsToTake + "", graphics, canvasWidth2 - 105, canvasHeight2 - 30, 0);
                graphics.drawImage(homeIcon, 192, canvasHeight2 - 35, 20);
                paintHud(graphics);
                break;
        }

        graphics.setClip(0, 0, canvasWidth2, canvasHeight2);

        if (isNewGame && phase != 4 && phase != 6) {
            graphics.drawImage(bandImage, canvasWidth2 >> 1, canvasHeight2 >> 1, 3);
            graphics.drawImage(gamePausedImage, canvasWidth2 - gamePausedImage.getWidth() >> 1, 300, 20);
            graphics.drawImage(touchToContinueImage, canvasWidth2 - touchToContinueImage.getWidth() >> 1, 330, 20);
        }
    }
    public void pointerPressed(int x, int y) {
        if (getWidth() != screenWidth)
            return;

        canContinue = false;

        if (gameState == 2) {
            keyPressed(53);
            return;
        }
        if (gameState == 3) {
            pressedIndex = selectedIndex;
            switch (menuState) {
                case 0:
                    if (x > 206 && y > 600) {
                        keyPressed(-7);
                        return;
                    }
                    if (x > (canvasWidth2 - 185) >> 1 && x < ((canvasWidth2 - 185) >> 1) + 185 && y > canvasHeight2 - 80 && y < canvasHeight2 - 80 + 60) {
                        selectedIndex = 10;
                        return;
                    }
                    for (int i2 = 0; i2 < itemCount; i2++) {
                        if (y > menuTop + i2 * menuItemSpacing && y < menuTop + i2 * menuItemSpacing + menuItemHeight && x > 0 && x < 220 && selectedIndex != (y - menuTop) / menuItemSpacing) {
                            selectedIndex = (y - menuTop) / menuItemSpacing;
                        }
                    }
                    return;
                case 1:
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
                    if (x > 192 && x < 224 && y > canvasHeight2 - 35) {
                        canContinue = true;
                        return;
                    }

                    // Tap on the bottom-right button: store it in the first free slot
                    if (player != null && ownPawnsInHand > 0 && x > canvasWidth2 - 60 && y > canvasHeight2 - 40) {
                        // The tap position goes into the first slot whose ownPawnCols is -1; if none
                        // is free the position is dropped, but ownPawnsInHand is still used up.
                        for (byte i5 = 0; i5 < ownPawnCols.length; i5 = (byte) (i5 + 1)) {
                            if (ownPawnCols[i5] == -1) {
                                ownPawnX[i5] = x;
                                ownPawnY[i5] = y;
                                break;
                            }
                        }
                        ownPawnsInHand--;
                        return;
                    }

                    // Normal piece selection / move on the board grid
                    if (y <= menuTop || y >= (boardRows - 2) * 60) {
                        break;
                    }
                    canMove = false;
                    if ((awaitingSelection || hasTarget) && !blocked) {
                        hoverRow = (y - menuTop) / tileSize;
                        hoverCol = x / tileSize;
                        cursorRow = hoverRow;
                        cursorCol = hoverCol;
                        try {
                            if (awaitingSelection && board[cursorRow][cursorCol] == TILES_EMPTY) {
                                canMove = true;
                            } else {
                                canMove = canMove(player.kind, cursorRow, cursorCol);
                            }
                        } catch (Exception ex) {
                            // If canMove throws, the move is allowed only when the tapped cell
                            // holds 10, the same rule used while awaitingSelection.
                            canMove = board[cursorRow][cursorCol] == TILES_EMPTY;
                        }
                    }
                    command = 5;
                    return;
                case 2:
                    if (animTick > 20) {
                        // isNewGame becomes true only when lives is nonzero.
                        isNewGame = lives != 0;
                        setState(4);
                        checkHighScore();
                        return;
                    }
                    return;
                case 7:
                    if (animTick > 10) {
                        if (player != null) {
                            player = null;
                        }
                        if (activePowerUp != null) {
                            activePowerUp = null;
                        }
                        livesBonusShown = false;
                        wheelLivesShown = false;
                        bonusRise = 0;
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
                    if (animTick >= 55 || command != 0 ||
                            x <= 230 || x >= 325 || y <= 400 || y >= 495) {
                        break;
                    }

                    else {
                        animTick = 56;
                        return;
                    }

                case 13:
                    if (animFrame < 3) {
                        hoverRow = (y - menuTop) / tileSize;
                        hoverCol = x / tileSize;
                        // Only a knight's move from the last visited square counts
                        boolean knightMove = ((Math.abs(hoverRow - historyRow[bombIndex]) == 1 &&
                                Math.abs(hoverCol - historyCol[bombIndex]) == 2) ||
                                (Math.abs(hoverRow - historyRow[bombIndex]) == 2 &&
                                        Math.abs(hoverCol - historyCol[bombIndex]) == 1));
                        if (knightMove) {
                            historyCol[++bombIndex] = (byte) hoverCol;
                            historyRow[bombIndex] = (byte) hoverRow;
                            for (int i8 = 0; i8 < cells.length; i8++) {
                                if (cells[i8] != null) {
                                    PieceSpawner spawner = cells[i8];
                                    // The step is fallProgress / 30 with integer division, so a spawner
                                    // whose fallProgress is 45 moves one row per knight move and one
                                    // below 30 never moves.
                                    int newIndex = cells[i8].row + cells[i8].fallProgress / 30;
                                    spawner.row = newIndex;
                                    if (newIndex == hoverRow && cells[i8].col == hoverCol) {
                                        playCaptureSound();
                                        board[hoverRow][hoverCol] = TILES_EMPTY;
                                        cells[i8].state = 10;
                                        score += 100;
                                        pawnsToTake--;
                                        if (pawnsToTake < 1) {
                                            stage++;
                                            setState(3);
                                        }
                                        knightMove = false;
                                        break;
                                    }
                                }
                            }
                            if (knightMove) {
                                for (int i9 = 0; i9 < attackCount; i9 = (byte) (i9 + 1)) {
                                    // Each enemy scores only once, since state is set to 1 and only
                                    // enemies with state 0 match.
                                    if (enemies[i9] != null && enemies[i9].row == hoverRow &&
                                            enemies[i9].col == hoverCol &&
                                            enemies[i9] != null && enemies[i9].state == 0) {
                                        playCaptureSound();
                                        enemies[i9].state = 1;
                                        direction = -1;
                                        score += 250;
                                        board[hoverRow][hoverCol] = TILES_EMPTY;
                                    }
                                }
                            }
                            animFrame++;
                            effectFrame = 0;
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
                        // The bottom-right button works only while fireBalls is above zero and
                        // ballCol is -1, and each use takes one from fireBalls.
                        if (fireBalls > 0 && ballCol == -1 && x > canvasWidth2 - 60 && y > canvasHeight2 - 40) {
                            ballDragX = x;
                            ballDragY = y;
                            fireBalls = (byte) (fireBalls - 1);
                            return;
                        }
                        break;
                    } else {
                        ballSprite.setPosition(x, y);
                        for (byte b = 0; b < boardRows; b = (byte) (b + 1)) {
                            for (byte b2 = 0; b2 < boardCols; b2 = (byte) (b2 + 1)) {
                                if (ballSprite.collidesWith(bloxTileImages[b2 % 2], tileScreenX[b][b2] - clipX,
                                        tileScreenY[b][b2] - clipY, true)) {
                                    hoverRow = b;
                                    hoverCol = b2;
                                    if (board[hoverRow][hoverCol] == TILES_EMPTY) {
                                        placePiece();
                                        loadSprites();
                                    }
                                    break;
                                }
                            }
                        }
                        return;
                    }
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
                        switch (menuState) {
                            case 0:
                                break;
                            case 1:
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
                        stopGameThread();
                        return;
                    case 4:
                        command = -7;
                        // During play the soft key also closes the sound player after posting
                        // command -7.
                        this.soundPlayer.close();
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
            case 42:
                if (phase == 0) {
                    startBlox();
                } else if (phase == 15) {
                    phase = 0;
                    if (player != null)
                        board[player.row][player.col] = PLAYER;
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
                                b = (byte) ((selectedIndex - 1 + itemCount) % itemCount);
                                break;
                            case 1:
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
                                selectedIndex = isNewGame ? selectedIndex : selectedIndex + 1;
                                switch (selectedIndex) {
                                    case 0:
                                        if (running) {
                                            startLevel(level);
                                            return;
                                        }
                                        playBackgroundMusic();
                                        resumeGame();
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
                                        this.lives = 50;
                                        break;
                                    case 1:
                                        this.lives = 40;
                                        break;
                                    default:
                                        return;
                                }
                                stageGroup = 1;
                                stage = 1;
                                score = 0;
                                // Always 1 here, since stageGroup and stage were both just set to
                                // 1.
                                level = ((stageGroup - 1) * 4) + stage;
                                mapMarkerX = mapPaths[level - 1][0][0];
                                mapMarkerY = mapPaths[level - 1][0][1];
                                player = null;
                                startLevel(level);
                                nextShieldAt = 1000;
                                nextBonusAt = 800;
                                nextLivesAt = 2000;
                                awaitingSelection = true;
                                canMove = false;
                                return;
                        }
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
        // Levels come in groups of four: stageGroup is the group and stage the position in it, e.g.
        // level 6 gives stageGroup (6 + 3) / 4 = 2 and stage 6 - 4 = 2.
        if (level < 5) {
            stageGroup = 1;
            stage = level;
        } else {
            stageGroup = (level + 3) / 4;
            stage = level - ((stageGroup - 1) * 4);
        }
        player = null;
        awaitingSelection = true;
        frozen = false;
        freezeClock = 0;
        cells = new PieceSpawner[boardRows + 2];
        bonuses = new Movement[2];
        // The powerUpCounts array is kept across levels and only zeroed.
        if (powerUpCounts == null)
            powerUpCounts = new int[4];
        powerUpCounts[0] = 0;
        powerUpCounts[1] = 0;
        powerUpCounts[2] = 0;
        powerUpCounts[3] = 0;
        cursorRow = 3;
        cursorCol = 3;
        menuTop = 92;
        random = new Random();
        for (int i = 0; i <= boardRows + 1; i++) {
            if (cells[i] == null) {
                cells[i] = new PieceSpawner(this);
            }
        }
        mapStep = 0;
        animTick = 0;
        phase = 4;
        setState(phase);
        setScreen((byte) 4);
    }

    private void stopGameThread() {
        gameThread = null;
        shutdown();
    }
	public void pointerReleased (int px, int py)
	{
		if (getWidth () != screenWidth)
			return;
		if (gameState == 2)
		{
			return;
		}

		if (gameState == 3)
		{
			switch (menuState)
			{
				case 0:
				{
					// release on the bottom banner opens the publisher page
					if ((px > (canvasWidth2 - 185) >> 1
							&& px < ((canvasWidth2 - 185) >> 1) + 185)
							&& (py > canvasHeight2 - 80
							&& py < canvasHeight2 - 80
							+ 60)) {
						if (selectedIndex == 10){
							try{
							((MIDlet)midlet).platformRequest("http://publisher.example/games");
								} catch (Exception e){
							}

						selectedIndex = 0;
						return;
						}
						break;
					}

					for (int i = 0; i < itemCount; i++)
					{
						if (py > menuTop + i * menuItemSpacing
								&& py < menuTop + i * menuItemSpacing + menuItemHeight
								&& px > 0 && px < 220)
						{
							// A release only activates the item that was highlighted before the
							// touch began, so the first touch highlights and a second release on
							// the same row selects. The row is (py - menuTop) / menuItemSpacing.
							if (pressedIndex == (py - menuTop) / menuItemSpacing)
								keyPressed (KEY_NUM5);
						}
					}
					if (selectedIndex == 10){
					selectedIndex = 0;
						return;
						}

					break;
				}

				case 2:
				{
					for (int i = 0; i < 2; i++)
					{
						if (py > 260 + i * 60
								&& py < 260 + i * 60 + 40
								&& px > 20 && px < 340)
						{
							if (pressedIndex == (py - 260) / 60)
							{
								settings[selectedIndex] = (byte) (1 - settings[selectedIndex]);
								saveSettings ();
							}
						}
					}
					break;
				}

				case 6:
				{
					for (int i = 0; i < itemCount; i++)
					{
						if (py > menuTop + i * menuItemSpacing
								&& py < menuTop + i * menuItemSpacing + menuItemHeight
								&& px > 0 && px < 220)
						{
							if (pressedIndex == (py - menuTop) / menuItemSpacing)
								keyPressed (KEY_NUM5);
						}
					}
					break;

				}
			}
			return;
		}

		if (gameState == 4)
		{
			switch (phase)
			{
				case 0:
				{
					boolean done = false;
					for (byte i = 0; i < ownPawnCols.length; i++)
					{
						if (ownPawnCols[i]==-1 && ownPawnX[i] > -60)
						{
							ownPawnX[i] = -60;
							ownPawnCols[i] = -1;
							if (py < canvasHeight2 - 40)
							{
								ownPawnRows[i] = boardRows-1-2;
								ownPawnCols[i] = px / tileSize;
								boolean found = true;
								// a column already taken in that row blocks the drop
								for (byte i2 = 0; i2 < ownPawnCols.length; i2++)
								{
									if(ownPawnCols[i2]>-1)
										if (i2 != i &&
											(ownPawnRows[i2] == ownPawnRows[i]) &&
											(ownPawnCols[i2] == ownPawnCols[i]))
									{
										found = false;
										break;
									}
								}
								if(found)
								{
									// A drop succeeds only when no other active slot holds the
									// same cell and the cell holds 10. Every failed drop adds one
									// to ownPawnsInHand and frees the slot.
									if (board[ownPawnRows[i]][ownPawnCols[i]] == TILES_EMPTY)
									{
										board[ownPawnRows[i]][ownPawnCols[i]] = 20;
										ownPawnX[i] = ownPawnCols[i]*tileSize;
										ownPawnY[i] = ownPawnRows[i]*tileSize;
									}
									else
									{
										ownPawnsInHand++;
										ownPawnCols[i] = -1;
										ownPawnRows[i] = -1;
									}
								}
								else
								{
									ownPawnsInHand++;
									ownPawnCols[i] = -1;
									ownPawnRows[i] = -1;
								}
								done = true;
								break;
							}
							else
							{
								ownPawnsInHand++;
								ownPawnCols[i] = -1;
								ownPawnRows[i] = -1;
								done = true;
								break;
							}
						}
					}
					if (!done)
					{
						if (canContinue)
						{
							if (px > 192 && px < 192+32 && py > canvasHeight2 - 35)
							{
								keyPressed(-7);
								canContinue = false;
								return;
							}
						}
						// hoverRow is compared with the touched row and hoverCol with the
						// touched column, so the release must land on the hovered tile.
						if ((py > menuTop && py < (boardRows-2) * 60))
						{
							if ((awaitingSelection || hasTarget) && !blocked)
							{
								if (hoverRow == (py - menuTop) / tileSize && hoverCol == px / tileSize)
								{
									command = 5;
									placePiece ();
									return;
								}
							}
						}
					}
					break;
				}

				case 6:
				{
					keyPressed(KEY_NUM5);
					return;
				}

				case 15:
				if (canContinue)
				{
					if (px > 192 && px < 192+32 && py > canvasHeight2 - 35)
					{
						keyPressed(-7);
						canContinue = false;
						return;
					}
				}
				// drop the dragged ball on the tile it touches
				if (ballCol == -1 && ballDragX > -1)
				{
					ballDragX = -canvasWidth2;
					ballSprite.setPosition(px, py);
					boolean found = false;
					for (byte i = 0; i < boardRows; i++)
					{
						for (byte i2 = 0; i2 < boardCols; i2++)
						{
							// Tiles are tested at their precomputed screen positions minus the
							// camera clip, using the alternating tile images. ballCol receives the
							// column and ballRow the row.
							if (ballSprite.collidesWith(bloxTileImages[i2%2], tileScreenX[i][i2]-clipX, tileScreenY[i][i2]-clipY, true))
							{
								ballCol = i2;
								ballRow = i;
								ballRollTick = 60;
								found = true;
								break;
							}
						}
					}
					if (!found)
					{
						// A drop that touches no tile counts one miss in fireBalls and returns the
						// drag state to -1.
						fireBalls++;
						ballCol = -1;
						ballDragX = -1;
					}
					return;
				}

				if (player == null || !canMove2)
					return;

				// the quadrant around the player picks the move direction
				if (px > (cameraTargetX - clipX) && py > (cameraTargetY - clipY))
				{
					command = 4;
				}
				else if (px < (cameraTargetX - clipX) && py > (cameraTargetY - clipY))
				{
					command = 2;
				}
				else if (px < (cameraTargetX - clipX) && py < (cameraTargetY - clipY))
				{
					command = 3;
				}
				else if (px > (cameraTargetX - clipX) && py < (cameraTargetY - clipY))
				{
					command = 1;
				}
				break;
			}

		}
	}

	public final void placePiece()
	{

		if (awaitingSelection)
		{
			cursorRow = hoverRow;
			cursorCol = hoverCol;

			if (canMove)
			{
				awaitingSelection = false;
				canMove = false;
				hasTarget = true;

				animTick = 0;
				direction = -1;

				int r = 0;
				if (level >= 12 && level <= 14)
				r = 1+(level%12);
				player = new Soldier(this,cursorRow, cursorCol, 0, r,pieceSpeed);
			}
		}

	}

	public void pointerDragged (int px, int py)
	{
		if (getWidth () != screenWidth)
			return;

		if (gameState == 3)
		{
			switch (menuState)
			{
				case 0:
					for (int i = 0; i < itemCount; i++)
					{
						if (py > menuTop + i * menuItemSpacing
								&& py < menuTop + i * menuItemSpacing + menuItemHeight
								&& px > 0 && px < 220)
							{
								if (selectedIndex != (py - menuTop) / menuItemSpacing)
								selectedIndex = (py - menuTop) / menuItemSpacing;
							}
					}
					return;

				case 1:
					if (px >= 18 && px < 18 + 60
							&& py > canvasHeight2 - 110 && py < canvasHeight2 - 110 + 60)
					{
						keyPressed (-7);
						return;
					}
					if (py > 180 && py < 446)
					{
						// dragging on the scroll bar moves the bar, elsewhere the list
						if (px > 310)
						{
							scrollY += (py - lastPointerY);
							if (scrollY > 446 - scrollImages[1].getHeight ())
								scrollY = 446 - scrollImages[1].getHeight ();
							else if (scrollY < 180)
								scrollY = 180;
							selectedIndex = (scrollY - 180) * 2;
						}
						else
						{
							selectedIndex += (lastPointerY - py);
							scrollY = 180 + selectedIndex / 2;
						}
						if (selectedIndex < 0)
							selectedIndex = 0;
						else if (selectedIndex > 300)
							selectedIndex = 300;
					}
					break;

				case 3:
					if (px >= 18 && px < 18 + 60
							&& py > canvasHeight2 - 110 && py < canvasHeight2 - 110 + 60)
					{
						keyPressed (-7);
						return;
					}
					if (py > 103 && py < 484)
					{
						if (px > 310)
						{
							scrollY += (py - lastPointerY);
							if (scrollY > 484 - scrollImages[0].getHeight ())
								scrollY = 484 - scrollImages[0].getHeight ();
							else if (scrollY < 103)
								scrollY = 103;
							selectedIndex = (scrollY - 103) * 6;
						}
						else
						{
							selectedIndex += (lastPointerY - py);
							scrollY = 103 + selectedIndex / 6;
						}
						if (selectedIndex < 0)
							selectedIndex = 0;
						else if (selectedIndex > 1830)
							selectedIndex = 1830;
					}
					break;

				default:
					return;
			}

			lastPointerY = py;
			return;
		}

		if (gameState == 4)
		{
			switch (phase)
			{
				case 0:
				for (byte i9 = 0; i9 < ownPawnCols.length; i9++)
				{
					if (ownPawnCols[i9] == -1 && ownPawnX[i9] > -60)
					{
						ownPawnX[i9] = px - 33;
						ownPawnY[i9] = py - 35;
						break;
					}
				}
				return;

				case 15:
				if (ballCol == -1 && ballDragX > -1)
				{
					// px is never negative, so a drag to the left edge stays active for the
					// release handler.
					ballDragX = px;
					ballDragY = py;
				}
				return;
			}

			return;
		}

	}

	private void resumeGame () {
		setScreen ((byte) 4);
	}

	public final void startBlox () {
		command = 0;
		if(tiltImages == null)
			tiltImages = new Image[2];
		hopColumn = -1;
		ballCol = -1;
		ballDragX = -1;
		animFrame = 0;
		outroTimer = 0;
		hueAngle = 0;
		phase = 14;

		try {

			tiltImages[0] = Image.createImage("/res/anim0/tile" + (animFrame) + ".png");
			tiltImages[1] = Image.createImage("/res/anim1/tile" + (animFrame) + ".png");

			if(bloxBackgroundImage == null)
				bloxBackgroundImage = Image.createImage("/res/jungleBloxBg.png");

		} catch (Exception e) { }

		if (player != null) {

			cameraTargetX = tileToScreenX (player.row , player.col) + (bloxTileWidth >> 1);
			cameraTargetY = tileToScreenY (player.row, player.col) + (bloxTileHeight >> 1) - 15;

			cameraX = canvasWidth2 >> 1;
			cameraY = canvasHeight2 >> 1;
		}
	}

	public final void loadSprites () {

		phase = 15;

		if (bloxTileImages == null)
		{
			bloxTileImages = new Image[2];
			try
			{
				bloxTileImages[0] = Image.createImage("/res/tile0.png");
				bloxTileImages[1] = Image.createImage("/res/tile1.png");
				blastImage = Image.createImage("/res/blastByEnemyFireBall.png");
				placePlayerImage = Image.createImage("/res/placeYouPlayer.png");
				ballSprite = new Sprite(Image.createImage(2, 2));

				rollSprites = new Sprite[2];
				Image image3 = Image.createImage("/res/down0.png");
				rollSprites[0] = new Sprite(image3, image3.getWidth()/6,image3.getHeight());
				image3 = Image.createImage("/res/right1.png");
				rollSprites[1] = new Sprite(image3, image3.getWidth()/6,image3.getHeight());
				image3 = Image.createImage("/res/fireRollingBall.png");
				fireBallSprite = new Sprite(image3,image3.getWidth()/12,image3.getHeight());
				// rolls forward through frames 0..10 and back again
				int[] seq = new int[] {
					0,
					1,
					2,
					3,
					4,
					5,
					6,
					7,
					8,
					9,
					10,
					9,
					8,
					7,
					6,
					5,
					4,
					3,
					2,
					1
				};
				fireBallSprite.setFrameSequence(seq);

			}
			catch (Exception e)
			{

			}

			tileScreenX = new int[boardRows][boardCols];
			tileScreenY = new int[boardRows][boardCols];

			for (int r = 0; r < boardRows; r++)
			{
				for (int c = 0; c < boardCols; c++)
				{
					tileScreenX[r][c] = tileToScreenX (r, c);
					tileScreenY[r][c] = tileToScreenY (r, c);
				}
			}

		}

		// clear items left on the board
		if (bonuses != null)
		{

			for (byte b = 0; b <= 1; b++)
			{
				if (bonuses[b] != null)
				{
					board[bonuses[b].row][bonuses[b].col] = TILES_EMPTY;
					bonuses[b] = null;
				}
			}
		}

		direction = -1;
		animTick = 0;
		if (activePowerUp != null) {
			board[activePowerUp.row][activePowerUp.col] = TILES_EMPTY;
			activePowerUp = null;
		}

		for (byte i = 0; i < attackCount; i++)
		{
			if (enemies[i] != null) {
				board[enemies[i].row][enemies[i].col] = TILES_EMPTY;
				enemies[i] = null;
			}
		}

		for (byte i2 = 0; i2 < ownPawnCols.length; i2++)
		{
			if (ownPawnCols[i2] > -1)
			{
				board[ownPawnRows[i2]][ownPawnCols[i2]] = TILES_EMPTY;
				ownPawnCols[i2] = -1;
				ownPawnX[i2] = -60;
			}
		}

		command = 0;

		if (player != null) {

			animPiece = 0;
			animFrame2 = 0;
			movePlayer ();
			rollSprites[animPiece % 10].setFrame (animFrame2);

		}

		animating = -1;
		updateCamera ();


	}



	public final void movePlayer () {

		// clear the old position
		board[player.row][player.col] = TILES_EMPTY;

		if(animPiece == 0)
		{
			rollSprites[animPiece % 10].setPosition (tileToScreenX (player.row - 1, player.col -2) -5,tileToScreenY (player.row - 1, player.col -1) - 18);
		}
		else
		if(animPiece == 10)
		{
			rollSprites[animPiece % 10].setPosition (tileToScreenX (player.row - 2, player.col -2) -5,tileToScreenY (player.row - 1, player.col -1) - 18);
		}
		else
		if(animPiece == 1)
		{
			rollSprites[animPiece % 10].setPosition (tileToScreenX (player.row - 1, player.col -1) -5,tileToScreenY (player.row - 1, player.col -1) - 18);
		}
		else
		if(animPiece == 11)
		{
			rollSprites[animPiece % 10].setPosition (tileToScreenX (player.row - 1, player.col -2) -5,tileToScreenY (player.row - 1, player.col -2) - 18);
		}

		if (command != 0) {

			switch(command)
			{
				case 1:
					player.row--;
					break;

				case 2:
					player.row++;
					break;

				case 3:
					player.col--;
					break;

				case 4:
					player.col++;
					break;
			}

		}

		board[player.row][player.col] = PLAYER;

		cameraTargetX = tileToScreenX (player.row, player.col) + (bloxTileWidth >> 1);
		cameraTargetY = tileToScreenY (player.row, player.col) + (bloxTileHeight >> 1) - 15;


		animating = 1;
	}

	/*
	* Calculates the X coordinate from the tile row and col
	*/
	public final int tileToScreenX (int row, int col) {
		return 442 - row * (bloxTileWidth >> 1) + col * (bloxTileWidth >> 1);	}

	/*
	* Calculates the Y coordinate from the tile row and col
	*/
	public final int tileToScreenY (int row, int col) {
		return 169 + row * (bloxTileHeight >> 1) + col * (bloxTileHeight >> 1);
	}


	/*
	* Moves the camera toward the player's target point in steps of 6
	* and keeps the view inside the 800-pixel board.
	*/
	public final void updateCamera () {

		if (Math.abs(cameraX - cameraTargetX) > 6)
			cameraX = (cameraX < cameraTargetX) ?
						cameraX + 6 :
						cameraX - 6;
		if (Math.abs(cameraY - cameraTargetY) > 6)
			cameraY = cameraY < cameraTargetY ?
					 cameraY + 6 :
					 cameraY - 6;
		clipX = cameraX < (screenWidth >> 1) ?
			0 :
			(cameraX > (800 - (screenWidth >> 1)) ?
			800 - screenWidth :
			cameraX - (screenWidth >> 1));
		clipY =
			cameraY < screenHeight >> 1 ?
			0 :
			(cameraY > (800 - (screenHeight >> 1)) ?
			800 - screenHeight :
			cameraY - (screenHeight >> 1));
	}

	private void checkEnemyHit(int row, int col) {
		int position = 0;

		for (int i = 0; i < cells.length; i++)
		{
			if (cells[i] != null)
			{
				// States 3 and 4 never match, and a matched cell is set to state 10 so it will not
				// match again.
				if (cells[i].row > -1 && cells[i].state !=3 && cells[i].state !=4)
				{

					position =
						cells[i].row						+ cells[i].fallProgress / 30;

					if (row == position
							&& cells[i].col == col)
					{

						cells[i].row = position;
						playCaptureSound();
						cells[i].state = 10;
						score += 100;
						pawnsToTake--;
						if (pawnsToTake < 1)
						{
							stage++;
							setState (3);
						}
					}
				}
			}
		}
	}

    private void updateBlox() {
        fireBallSprite.nextFrame();
        // falling piece: moves one cell down every three steps
        if (ballCol > -1) {
            // Counts 60, 40, 20, 0, so the cell changes every third step. The equality test needs
            // ballRollTick to start at a multiple of 20.
            ballRollTick = (ballRollTick - 20);
            if (ballRollTick == 0) {
                ballRow = ballRow - 1;
                ballRollTick = 60;
                if (ballRow < 0) {
                    ballCol = -1;
                    ballDragX = -1;
                }
            }

            if (ballCol > -1) {
                // The offset is three quarters of ballRollTick, so 60 gives 45, 40 gives 30 and 20
                // gives 15. This slides the piece toward the next cell.
                ballDragX = (tileToScreenX(ballRow - 1, ballCol) - ((ballRollTick >> 1) + (ballRollTick >> 2)) + 14);
                // The offset is about ballRollTick/2.4, so 60 gives 20+5=25, 40 gives 13+3=16 and 20
                // gives 6+1=7.
                ballDragY = (tileToScreenY(ballRow - 1, ballCol) - 30 + (ballRollTick / 3 + ballRollTick / 12) + 20);
            }
            // Adds 2 at ballRollTick 60, 1 at 40 and 0 at 20, so the cell tested tracks the drawn
            // position.
            checkEnemyHit(ballRow + ballRollTick / 30, ballCol);
        }
        // hopping piece: advances one row every six steps
        if (hopColumn > -1) {
            hopTick = hopTick + 10;
            if (hopTick == 60) {
                hopRow++;
                hopTick = 0;
                // hopRow is the hop's current row, and the hop ends once it passes the last
                // row.
                if (hopRow > (boardRows - 1)) {
                    hopColumn = -1;
                }
            }
        }
        if (player != null) {
            if (player.state == 0) {
                if (hopRow == player.row && hopColumn == player.col) {
                    player.state = 3;
                    direction = 0;
                    animTick = 0;
                    board[player.row][player.col] = TILES_EMPTY;
                    vibrate();
                }
            } else if (player.state == 3) {
                animTick++;
                direction++;
                // The state 3 sequence lasts six steps, then the player is cleared. When
                // lives reaches 0, the state changes to 2.
                if (direction > 5) {
                    direction = 0;
                    paused = false;
                    blocked = false;
                    awaitingSelection = true;
                    hasTarget = false;
                    player = null;
                    canMove = false;
                    lives = (lives - 1);
                    if (lives == 0) {
                        setState(2);
                    }
                }
            }
        }
        if (player != null) {
            if (player.state == 0) {
                animTick++;
                if (hopColumn == -1) {
                    if ((animTick & 63) == 0) {
                        hopColumn = player.col + Math.abs(random.nextInt() % 3);
                        if (hopColumn < 0) {
                            hopColumn = 0;
                        } else if (hopColumn > boardCols - 1) {
                            hopColumn = boardCols - 1;
                        }
                        hopRow = 0;
                        hopTick = 0;
                    }
                }
                if (animating == 1) {
                    if (animPiece > 9) {
                        animFrame2 = animFrame2 - 2;
                        if (animFrame2 <= 0) {
                            animFrame2 = 0;
                            animating = 0;
                            checkEnemyHit(player.row, player.col);
                        }
                    } else {
                        animFrame2 = animFrame2 + 2;
                        if (animFrame2 >= rollSprites[animPiece].getRawFrameCount() - 1) {
                            animFrame2 = rollSprites[animPiece].getRawFrameCount() - 1;
                            animating = 0;
                            checkEnemyHit(player.row, player.col);
                        }
                    }
                    rollSprites[(animPiece % 10)].setFrame(animFrame2);
                } else {
                    if (command != 0) {
                        if ((awaitingSelection || hasTarget) && !blocked) {
                            switch (command) {
                                case 1:
                                    if (player.row > 0) {
                                        animPiece = 10;
                                        animFrame2 = rollSprites[(animPiece % 10)].getRawFrameCount() - 1;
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
                                        animFrame2 = rollSprites[(animPiece % 10)].getRawFrameCount() - 1;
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
                                            animFrame2 = rollSprites[(animPiece % 10)].getRawFrameCount() - 1;
                                        }
                                    } else {
                                        animFrame2 = animFrame2 + 1;
                                        if (animFrame2 > rollSprites[(animPiece % 10)].getRawFrameCount() - 1) {
                                            animFrame2 = 0;
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        rollSprites[(animPiece % 10)].setFrame(animFrame2);
                    }
                }
            }
        }

        updateCamera();
    }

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
                     // The music loops from the main menu on.
                     playBackgroundMusic();
                     setScreen((byte) 3);
                 }
                 return;
         case 4: // GAME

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
                         if (!isNewGame) {
                             try {

                                 if (command != 0) {
                                     // The cursor keys (commands 1 to 4) move the hovered square
                                     // over the rows that a touch can reach.
                                     if (command >= 1 && command <= 4 && phase != 15) {
                                         hoverRow = Math.max(0, Math.min(boardRows - 3, hoverRow + (command == 1 ? -1 : command == 2 ? 1 : 0)));
                                         hoverCol = Math.max(0, Math.min(boardCols - 1, hoverCol + (command == 3 ? -1 : command == 4 ? 1 : 0)));
                                     }
                                     if (command == 5) { //FIRE
                                         if (awaitingSelection) {
                                             cursorRow = hoverRow;
                                             cursorCol = hoverCol;

                                             if (canMove) {
                                                awaitingSelection = false;
                                                canMove = false;
                                                hasTarget = true;
                                                animTick = 0;
                                                direction = -1;
                                                int powerUpType = 0;
                                                if (level >= 12 && level <= 14) {
                                                   powerUpType = 1 + level % 12;
                                                }

                                                player = new Soldier(this, cursorRow, cursorCol, 0, powerUpType, pieceSpeed);

                                             }
                                         } else if (canMove && player.state == 0) {
                                             pieceSliding = true;
                                             for (int i = 0; i <= boardRows + 1; i++) {
                                                 if (cursorRow == cells[i].row && cursorCol == cells[i].col) {
                                                     if (cells[i].state == 0) {
                                                         cells[i].state = 1;
                                                         break;
                                                     } else if (cells[i].state == 1) {
                                                         pieceSliding = false;
                                                         break;
                                                     }
                                                 }
                                             }
                                             if (pieceSliding) {
                                                 hasTarget = false;
                                                 canMove = false;
                                                 slideStartX = player.col * tileSize; //position initiale sur l'ecran
                                                 slideStartY = menuTop + player.row * tileSize;
                                                 board[player.row][player.col] = TILES_EMPTY;
                                             }
                                         }

                                     }
                                     if (player != null) {

                                         if (canMove(player.kind, hoverRow, hoverCol)) {
                                             cursorRow = hoverRow;
                                             cursorCol = hoverCol;
                                             canMove = canMove(player.kind, cursorRow, cursorCol);
                                         }
                                     } else {
                                         cursorRow = hoverRow;
                                         cursorCol = hoverCol;
                                     }
                                 }
                                 // Outside placement, cycleClock runs. While
                                 // inputBlocked is set it climbs until it passes 59, is then
                                 // pinned at 60 and inputBlocked is cleared. The sliding pieces
                                 // further down advance only while inputBlocked is still set.
                                 if (!awaitingSelection) {
                                     if (inputBlocked) {
                                         cycleClock += moveStep;
                                         if (cycleClock > 59) {
                                             inputBlocked = false;
                                             cycleClock = 60;
                                         }
                                     } else {
                                         cycleClock += moveStep;

                                         // End of a cycle. cycleClock rises by moveStep each
                                         // tick, and the cycle gets shorter by 4 per stage.
                                         // Example: stage 2 with moveStep 3 gives 129 - 8 + 3 =
                                         // 124. When the cycle ends, the board is restamped, every
                                         // idle piece chooses its next step and one enemy may
                                         // start an attack.
                                         if (cycleClock >= (129 - (stage << 2) + moveStep)) {
                                             cycleClock = 0;
                                             if (!frozen) {
                                                 // Enemies are restamped as 13. An idle enemy is
                                                 // always stamped. Any other enemy except smoke (state
                                                 // 1) is stamped only while the player is not
                                                 // shielded.
                                                 for (byte i = 0; i < attackCount; i++) {
                                                     if (enemies[i] == null) {
                                                         continue;
                                                     }
                                                     if (enemies[i] == null) {
                                                         continue;
                                                     }
                                                     if (enemies[i].state == 0 || (!pieceSliding && enemies[i].state != 1)) {
                                                         board[enemies[i].row][enemies[i].col] = ENEMY;
                                                     }
                                                 }

                                                 // Scan de la position des pièces
                                                 for (byte j = 0; j < ownPawnCols.length; j++) {
                                                     if (ownPawnCols[j] > -1) {

                                                         if (ownPawnSlides[j] == 0) {
                                                             board[ownPawnRows[j]][ownPawnCols[j]] = 20;
                                                             ownPawnX[j] = ownPawnCols[j] * tileSize;
                                                             ownPawnY[j] = ownPawnRows[j] * tileSize;
                                                         }
                                                     }
                                                 }
                                                 for (int b = 0; b < 1; b++) {
                                                     if (this.bonuses[b] != null) {
                                                         board[this.bonuses[b].row][this.bonuses[b].col] = (byte) this.bonuses[b].kind;
                                                     }
                                                 }

                                                 if (player != null) { //Joueur
                                                     if (!pieceSliding && player.state == 0) {
                                                         board[player.row][player.col] = PLAYER;
                                                     }
                                                 }
                                                 // Déplacement des pièces
                                                 if (phase == 0) {
                                                     for (byte k = 0; k < ownPawnCols.length; k++) {
                                                         if (ownPawnCols[k] > -1) {

                                                             if (ownPawnSlides[k] == 0) {
                                                                 boolean freezStop = false;

                                                                 if (player != null) {

                                                                     if (ownPawnRows[k] - 1 >= 0 && ownPawnCols[k] - 1 >= 0 && board[ownPawnRows[k] - 1][ownPawnCols[k] - 1] == PAWN) {
                                                                         ownPawnTargets[k] = -1;
                                                                         if (pieceSliding && 0 == ownPawnRows[k] - 1 && cursorCol == ownPawnCols[k] - 1) {
                                                                             freezStop = true;
                                                                             ownPawnSlides[k] = 0;
                                                                             board[ownPawnRows[k]][ownPawnCols[k]] = 20;
                                                                         } else { //pique diagonale
                                                                             for (byte l = 0; l <= boardRows + 1; l++) {
                                                                                 int cellRow = cells[l].row + (cells[l].fallProgress / 30);
                                                                                 if (ownPawnRows[k] - 1 == cellRow && ownPawnCols[k] - 1 == cells[l].col) {

                                                                                     // Only cells in state 0 or 2 can be taken. Taking
                                                                                     // one marks it 1, frees the piece's square and keeps
                                                                                     // the cell index in ownPawnTargets so it can be released
                                                                                     // when the slide ends.
                                                                                     if (cells[l].state == 0 || cells[l].state == 2) {
                                                                                         ownPawnSlides[k] = 2;
                                                                                         board[ownPawnRows[k]][ownPawnCols[k]] = TILES_EMPTY;
                                                                                         cells[l].state = 1;
                                                                                         ownPawnTargets[k] = l;

                                                                                     } else {
                                                                                         freezStop = true;
                                                                                     }
                                                                                     break;
                                                                                 }
                                                                             }
                                                                         }
                                                                     } else if (ownPawnRows[k] - 1 >= 0 && ownPawnCols[k] + 1 <= boardCols - 1 && board[ownPawnRows[k] - 1][ownPawnCols[k] + 1] == PAWN) {
                                                                         ownPawnTargets[k] = -1;

                                                                         if (pieceSliding && 0 == ownPawnRows[k] - 1 && cursorCol == ownPawnCols[k] + 1) {
                                                                             freezStop = true;
                                                                             ownPawnSlides[k] = 0;
                                                                             board[ownPawnRows[k]][ownPawnCols[k]] = 20;
                                                                         } else {
                                                                             for (byte l = 0; l <= boardRows + 1; l++) {
                                                                                 int cellRow = cells[l].row + (cells[l].fallProgress / 30);
                                                                                 if (ownPawnRows[k] - 1 == cellRow && ownPawnCols[k] + 1 == cells[l].col) {
                                                                                     if (cells[l].state == 0 || cells[l].state == 2) {
                                                                                         ownPawnSlides[k] = 3;
                                                                                         board[ownPawnRows[k]][ownPawnCols[k]] = TILES_EMPTY;
                                                                                         cells[l].state = 1;
                                                                                         ownPawnTargets[k] = l;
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

                                                                     if (freezStop == true) {
                                                                         if (ownPawnRows[k] - 2 >= 0) {

                                                                             if (board[ownPawnRows[k] - 2][ownPawnCols[k]] == TILES_EMPTY || board[ownPawnRows[k] - 2][ownPawnCols[k]] != PAWN) {
                                                                                 if (board[ownPawnRows[k] - 1][ownPawnCols[k]] == TILES_EMPTY) {

                                                                                     ownPawnSlides[k] = 1;
                                                                                     board[ownPawnRows[k]][ownPawnCols[k]] = TILES_EMPTY;
                                                                                     if (pieceSliding && cursorRow == ownPawnRows[k] - 1 && cursorCol == ownPawnCols[k]) {
                                                                                         ownPawnSlides[k] = 0;
                                                                                         board[ownPawnRows[k]][ownPawnCols[k]] = 20;
                                                                                     }
                                                                                 }
                                                                             }
                                                                         } else if (ownPawnRows[k] - 1 == 0) {
                                                                             if (board[ownPawnRows[k] - 1][ownPawnCols[k]] == TILES_EMPTY) {
                                                                                 ownPawnSlides[k] = 1;
                                                                                 board[ownPawnRows[k]][ownPawnCols[k]] = TILES_EMPTY;
                                                                                 if (pieceSliding && cursorRow == ownPawnRows[k] - 1 && cursorCol == ownPawnCols[k]) {
                                                                                     ownPawnSlides[k] = 0;
                                                                                     board[ownPawnRows[k]][ownPawnCols[k]] = 20;
                                                                                 }
                                                                             }
                                                                         } else { // la piece quitte le plateau
                                                                             if (ownPawnRefills > 0) {
                                                                                 ownPawnsInHand++;
                                                                             }
                                                                             ownPawnRefills--;
                                                                             board[ownPawnRows[k]][ownPawnCols[k]] = TILES_EMPTY;
                                                                             ownPawnCols[k] = -1;
                                                                             ownPawnX[k] = -60;
                                                                         }
                                                                     }

                                                                 }
                                                             }
                                                         }
                                                     }
                                                 }
                                                 // An enemy attacks only if it is idle (state 0), the
                                                 // player is idle and not shielded, powerUpCounts[2] is below
                                                 // 1 and canMove allows it. The break lets at most
                                                 // one enemy attack per cycle, and its index is kept
                                                 // in bombIndex.
                                                 planAiMoves();
                                                 if (phase == 0) {
                                                     for (byte i = 0; i < attackCount; i++) {
                                                         if (enemies[i] == null || blocked) {
                                                             continue;
                                                         }
                                                         if (!pieceSliding && enemies[i].state == 0 && player.state == 0 && powerUpCounts[2] < 1) {
                                                             attackReady = canMove(enemies[i].kind, enemies[i].row, enemies[i].col);
                                                         }
                                                         if (attackReady) { //attack
                                                             playCaptureSound();
                                                             board[enemies[i].row][enemies[i].col] = TILES_EMPTY;
                                                             enemies[i].state = 2;
                                                             bombIndex = i;
                                                             break;
                                                         }
                                                     }
                                                 }
                                             }
                                         } else if (cycleClock > (84 - (stage << 2))) { //difficulte selon niveau
                                             // The equality means this block runs only on the tick
                                             // where cycleClock lands exactly on 84 - 4*stage +
                                             // moveStep, so at most once per cycle. Example: stage
                                             // 1 with moveStep 4 gives 84, which is reached from 0
                                             // in steps of 4.
                                             if (cycleClock == (84 - (stage << 2) + moveStep) && !frozen) {
                                                 if (Math.abs(random.nextInt()) % 8 < 3 + stage) {
                                                     placeNewPiece();
                                                 }
                                                 if (score >= nextLivesAt) {
                                                     nextLivesAt += 2000;
                                                     bonusRise = 0;
                                                     livesBonusShown = true;
                                                     lives += 2;
                                                 }
                                                 if (phase == 0) {
                                                     for (int b = 0; b <= 1; b++) {
                                                         if (this.bonuses[b] != null) {
                                                             this.bonuses[b].age += 1;
                                                             if (this.bonuses[b].age > 5) {
                                                                 board[this.bonuses[b].row][this.bonuses[b].col] = TILES_EMPTY;
                                                                 if (this.bonuses[b].kind == 14) {
                                                                     nextBonusAt = score + 800;
                                                                 }
                                                                 this.bonuses[b] = null;
                                                             }
                                                         }
                                                     }
                                                     if (activePowerUp != null) { // powerup
                                                         activePowerUp.age += 1;
                                                         if (activePowerUp.age > 1024) {
                                                             board[activePowerUp.row][activePowerUp.col] = TILES_EMPTY;
                                                             activePowerUp = null;
                                                         }
                                                     }
                                                     if (level > 5) {
                                                         for (int b = 0; b < 1; b++) {
                                                             if (this.bonuses[b] == null) {
                                                                 if (score > nextBonusAt) {
                                                                     nextBonusAt = score + 800;
                                                                     int row = 1 + Math.abs(random.nextInt() % (boardRows - 1 - 2));
                                                                     int col = Math.abs(random.nextInt() % boardCols); //look for free square
                                                                     if (board[row][col] == TILES_EMPTY) {
                                                                         this.bonuses[b] = new Movement(this, 14, row, col, 0);
                                                                         board[row][col] = (byte) this.bonuses[b].kind;
                                                                     }
                                                                 }
                                                             }
                                                         }
                                                     }
                                                     if (score >= nextShieldAt) {
                                                         nextShieldAt += 1000;
                                                         for (int b = 0; b < 1; b++) {
                                                             if (this.bonuses[b] == null) {
                                                                 int row = 1 + Math.abs(random.nextInt() % (boardRows - 1 - 2)); //look for free square
                                                                 int col = Math.abs(random.nextInt() % boardCols); //look for free square
                                                                 if (board[row][col] == TILES_EMPTY) {
                                                                     this.bonuses[b] = new Movement(this, 4, row, col, 0);
                                                                     board[row][col] = (byte) this.bonuses[b].kind;
                                                                 }
                                                             }
                                                         }
                                                     }
                                                     // bonusCycle counts the spawn cycles, so the
                                                     // following block runs on every sixth spawn cycle.
                                                     bonusCycle++;
                                                     if (bonusCycle == 6) {
                                                         bonusCycle = 0;

                                                         for (int b = 0; b < 1; b++) {
                                                             if (this.bonuses[b] == null) {
                                                                 int row = 1 + Math.abs(random.nextInt() % (boardRows - 1 - 2)); //look for free square
                                                                 int col = Math.abs(random.nextInt() % boardCols); //look for free square
                                                                 if (board[row][col] == TILES_EMPTY && !frozen) {
                                                                     // In levels 9-11 or 15 and up, with a type 0 player,
                                                                     // there is a one in two chance of type 6-8. Below
                                                                     // level 20 that type is level % 3 + 6 (9 gives
                                                                     // 6, 10 gives 7); from level 20 it is random.
                                                                     // Otherwise a random entry of levelBonusKinds for
                                                                     // the level is used.
                                                                     if ((level >= 9 && level <= 11 || level >= 15) && player.kind == 0) {
                                                                         if (level < 20) {
                                                                             if (Math.abs(random.nextInt() % 2) == 0) {
                                                                                 this.bonuses[b] = new Movement(this, level % 3 + 6, row, col, 0);
                                                                             } else {
                                                                                 this.bonuses[b] = new Movement(this, levelBonusKinds[level - 1][Math.abs(random.nextInt()) % levelBonusKinds[level - 1].length], row, col, 0);
                                                                             }
                                                                         } else if (Math.abs(random.nextInt() % 2) == 0) {
                                                                             this.bonuses[b] = new Movement(this, Math.abs(random.nextInt() % 3) + 6, row, col, 0);
                                                                         } else {
                                                                             this.bonuses[b] = new Movement(this, levelBonusKinds[level - 1][Math.abs(random.nextInt()) % levelBonusKinds[level - 1].length], row, col, 0);
                                                                         }
                                                                     } else {
                                                                         this.bonuses[b] = new Movement(this, levelBonusKinds[level - 1][Math.abs(random.nextInt()) % levelBonusKinds[level - 1].length], row, col, 0);
                                                                     }
                                                                     board[row][col] = (byte) this.bonuses[b].kind;
                                                                 }
                                                                 break;
                                                             }
                                                         }

                                                         if (level > 5 && level < 20 && activePowerUp == null) {
                                                             if (Math.abs(random.nextInt() % 5) == 0) {
                                                                 int row = 1 + Math.abs(random.nextInt() % 2);
                                                                 int col = Math.abs(random.nextInt() % (boardCols - 1));
                                                                 if (board[row][col] == TILES_EMPTY) {
                                                                     activePowerUp = new Movement(this, 9, row, col, 0);
                                                                     board[row][col] = 9;
                                                                 }
                                                             }
                                                         }

                                                         if (!inputBlocked) {
                                                             System.gc();

                                                             // Empty enemy slots are refilled in levels 6-30.
                                                             // Kind (1 rook, 2 bishop, 3 queen): levels 20-21 give 1, 22-23 give 2, 24-25
                                                             // give 1-2 at random, and 12-14 and 26-30 give 1-3
                                                             // at random. The other levels give level % 3 +
                                                             // 1, for example level 8 gives 3. Slot 1 never gets
                                                             // a queen in the 1-3 cases. The enemy is created
                                                             // only on a free square in rows 1-4, and it is
                                                             // stamped on the board at the start of the next
                                                             // cycle.
                                                             if (level > 5 && level <= 30) {
                                                                 for (byte i = 0; i < attackCount; i++) {
                                                                     if (enemies[i] == null) {
                                                                         if (level > 11 && (level < 15 || level > 19)) {
                                                                             if (level >= 20 && level < 22) {
                                                                                 enemyKind = 1;
                                                                             } else if (level >= 22 && level < 24) {
                                                                                 enemyKind = 2;
                                                                             } else if (level >= 24 && level < 26) {
                                                                                 enemyKind = 1 + Math.abs(random.nextInt() % 2);
                                                                             } else {
                                                                                 enemyKind = 1 + Math.abs(random.nextInt() % 3); // up to 3, a queen
                                                                                 if (i == 1 && enemyKind == 3) {
                                                                                     enemyKind = 2;
                                                                                 }
                                                                             }
                                                                         } else {
                                                                             enemyKind = level % 3 + 1;
                                                                             if (i == 1 && enemyKind == 3) {
                                                                                 enemyKind = 2;
                                                                             }
                                                                         }

                                                                         int row = 1 + Math.abs(random.nextInt() % 4);
                                                                         int col = Math.abs(random.nextInt() % boardCols);
                                                                         if (board[row][col] == TILES_EMPTY) {
                                                                             this.enemies[i] = new Blocker(this, row, col, 0, enemyKind);
                                                                         }
                                                                     }
                                                                 }
                                                             }

                                                         }
                                                     }
                                                 }
                                             }
                                         } else if (player != null) {
                                             if (!pieceSliding) {
                                                 executeAiMove();
                                                 if (phase == 0) {
                                                     triggerBomb();
                                                 }
                                             }
                                         }
                                     }
                                 } else { //animation du curseur choix de placement
                                     blinkFrame = (blinkFrame + 1) % 10;
                                     canMove = (board[cursorRow][cursorCol] == TILES_EMPTY);
                                 }
                                 if (inputBlocked) {
                                     try {
                                         stepAllPawns();
                                     } catch (Exception ex) {
                                     }
                                 }
                                 // Slides in progress. Each moves by moveStep per tick and ends
                                 // once it passes 59 units: one row up for a straight move, plus
                                 // one column left or right for a diagonal.
                                 if (phase == 0) {
                                     for (byte k = 0; k < ownPawnCols.length; k++) {
                                         if (ownPawnCols[k] > -1) {
                                             if (ownPawnSlides[k] == 1) {
                                                 if (inputBlocked) {
                                                     ownPawnSlideY[k] = ownPawnSlideY[k] + moveStep;
                                                     ownPawnY[k] = ownPawnY[k] - moveStep;
                                                     if (ownPawnSlideY[k] >= 60) {
                                                         ownPawnSlideY[k] = 0;
                                                         ownPawnRows[k]--;
                                                         ownPawnSlides[k] = 0;
                                                         if (ownPawnRows[k] > -1) {
                                                             board[ownPawnRows[k]][ownPawnCols[k]] = 20;
                                                         }
                                                     }
                                                 }
                                             } else if (ownPawnSlides[k] == 2) {
                                                 if (inputBlocked) {
                                                     ownPawnSlideX[k] = ownPawnSlideX[k] - moveStep;
                                                     ownPawnSlideY[k] = ownPawnSlideY[k] - moveStep;
                                                     ownPawnX[k] = ownPawnX[k] - moveStep;
                                                     ownPawnY[k] = ownPawnY[k] - moveStep;
                                                     if (ownPawnSlideX[k] < -59) {
                                                         ownPawnSlideY[k] = 0;
                                                         ownPawnSlideX[k] = 0;
                                                         ownPawnRows[k]--;
                                                         ownPawnCols[k]--;
                                                         ownPawnSlides[k] = 0;
                                                         board[ownPawnRows[k]][ownPawnCols[k]] = 20;
                                                         // Ending a diagonal slide puts the captured cell
                                                         // into state 10, which starts its vanish animation
                                                         // below. Each capture gives 50 points, and when
                                                         // pawnsToTake reaches 0 the stage goes up and the
                                                         // game moves to phase 3.
                                                         if (ownPawnTargets[k] > -1) {
                                                             cells[ownPawnTargets[k]].state = 10;
                                                         }
                                                         ownPawnTargets[k] = -1;
                                                         ownPawnX[k] = ownPawnCols[k] * tileSize;
                                                         ownPawnY[k] = ownPawnRows[k] * tileSize;
                                                         pawnsToTake--;
                                                         score += 50;
                                                         playCaptureSound();
                                                         if (pawnsToTake < 1) {
                                                             stage++;
                                                             setState(3);
                                                         }
                                                     }
                                                 }
                                             } else if (ownPawnSlides[k] == 3) {
                                                 if (inputBlocked) {
                                                     ownPawnSlideX[k] = ownPawnSlideX[k] + moveStep;
                                                     ownPawnSlideY[k] = ownPawnSlideY[k] - moveStep;
                                                     ownPawnX[k] = ownPawnX[k] + moveStep;
                                                     ownPawnY[k] = ownPawnY[k] - moveStep;
                                                     if (ownPawnSlideX[k] > 59) {
                                                         ownPawnSlideY[k] = 0;
                                                         ownPawnSlideX[k] = 0;
                                                         ownPawnRows[k]--;
                                                         ownPawnCols[k]++;
                                                         ownPawnSlides[k] = 0;
                                                         board[ownPawnRows[k]][ownPawnCols[k]] = 20;
                                                         if (ownPawnTargets[k] > -1) {
                                                             cells[ownPawnTargets[k]].state = 10;
                                                         }
                                                         ownPawnTargets[k] = -1;
                                                         ownPawnX[k] = ownPawnCols[k] * tileSize;
                                                         ownPawnY[k] = ownPawnRows[k] * tileSize;
                                                         pawnsToTake--;
                                                         score += 50;
                                                         playCaptureSound();
                                                         if (pawnsToTake < 1) {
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
                                 if (pieceSliding) {
                                     updatePlayer();
                                 }
                                 if (frozen) {
                                     freezeClock++;
                                     if (freezeClock > 300) {
                                         frozen = false;
                                         freezeClock = 0;
                                     }
                                 }
                                 if (flashing) {
                                     flashTick++;
                                     if (flashTick % 2 == 0) {
                                         flashFrame++;
                                     }

                                     if (flashFrame > 9) {
                                         flashing = false;
                                         flashFrame = 0;
                                         direction = 0;
                                         flashTick = 0;
                                     }
                                 }
                                 if (livesBonusShown || wheelLivesShown) {
                                     bonusRise++;
                                     if (bonusRise > 20) {
                                         livesBonusShown = false;
                                         wheelLivesShown = false;
                                         bonusRise = 0;
                                     }
                                 }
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
                                     if (enemies[x0].state == 1) { //smoke
                                         animTick++;
                                         direction = animTick >> 2;
                                         if (direction > 9) {
                                             direction = -1;
                                             animTick = 0;
                                             enemies[x0] = null;
                                         }
                                     }
                                 }

                                 for (int x = 0; x <= boardRows + 1; x++) {
                                     if (cells[x].state == 10) {
                                         cells[x].vanishTick++;
                                         cells[x].vanishFrame = cells[x].vanishTick >> 2;
                                         if (cells[x].vanishFrame > 3) {
                                             cells[x].state = 11;
                                             cells[x].vanishTick = 0;
                                             cells[x].vanishFrame = -1;
                                             cells[x].row = -1;
                                             cells[x].col = -1;
                                         }
                                     }
                                 }
                                 for (int b = 0; b <= 1; b++) {
                                     if (this.bonuses[b] != null) {
                                         switch (this.bonuses[b].kind) {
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

                             if (phase == 15) {
                                 updateBlox();
                             } else if (phase == 13) {
                                 animTick++;
                                 if (animTick > 300) {
                                     phase = 0;
                                     animTick = 0;
                                 } else if ((animFrame == 3 && animTick > 50) || (player == null && animFrame != 6)) {
                                     animFrame = 6;
                                     animTick = 290;
                                 }

                                 if (effectFrame > -1) {
                                     effectFrame++;
                                     if (effectFrame > 9) {
                                         effectFrame = -1;
                                     }
                                 }
                             }
                         }
                         command = 0; //reset to waste command char
                         break;

                     case 1:
                         animTick++;
                         if (animTick == 2) {
                             loadImages();
                         }
                         break;

                     case 2:
                         animTick++;
                         if (animTick == 20) {
                             isNewGame = lives != 0;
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

                     // Level intro. For levels above 1 it walks mapPaths of the level, one [x,
                     // y] entry every 10 ticks, then goes to phase 6. Example: 5 entries take
                     // about 50 ticks.
                     case 4:
                         animTick++;
                         blinkFrame++;
                         if (blinkFrame > 20) {
                             blinkFrame = 0;
                         }

                         if (level - 1 > 0) { //si c'est un niveau predefini
                             if (animTick % 10 == 0) {
                                 mapStep++;
                             }
                             if (mapStep < mapPaths[level - 1].length) {
                                 mapMarkerX = mapPaths[level - 1][mapStep][0];
                                 mapMarkerY = mapPaths[level - 1][mapStep][1];
                             } else {
                                 setState(6);
                             }
                         } else {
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

                     case 7:
                         animTick++;

                         if (animTick == 100) {
                             if (player != null) {
                                 player = null;
                             }
                             if (activePowerUp != null) {
                                 activePowerUp = null;
                             }
                             livesBonusShown = false;
                             wheelLivesShown = false;
                             bonusRise = 0;
                             frozen = false;
                             awaitingSelection = true;
                             hasTarget = false;
                             canMove = false;
                             isNewGame = true;
                             setState(4);
                         }
                         break;

                     // bombIndex is reused here as the wheel slot 0..35. hueAngle turns 10
                     // degrees per slot, so 36 slots make one full turn.
                     case 12: // roue de bonus
                         animTick++;
                         if (command == 5) {
                             if (animTick > 100) {
                                 animTick = 0;
                                 command = 0;
                                 // Slots 2-13 give a message and 2 more lives. Slots 14-25 go
                                 // to phase 13 and record the player's square as the first history
                                 // entry, so the player must exist. The remaining slots use the
                                 // spare if there is one; otherwise powerUpCounts[2] = 3, which keeps
                                 // enemies from starting attacks while it is 1 or more.
                                 if (bombIndex >= 2 && bombIndex <= 13) {
                                     bonusRise = 0;
                                     wheelLivesShown = true;
                                     lives += 2;
                                     phase = 0;
                                 } else if (bombIndex >= 14 && bombIndex <= 25) {
                                     phase = 13;
                                     if (historyCol == null) {
                                         historyCol = new byte[10];
                                         historyRow = new byte[10];
                                     }
                                     effectFrame = -1;
                                     bombIndex = 0;
                                     animFrame = 0;
                                     historyCol[bombIndex] = (byte) player.col;
                                     historyRow[bombIndex] = (byte) player.row;
                                 } else if (hasSpare) {
                                     startBlox();
                                 } else {
                                     powerUpCounts[2] = 3;
                                     clipX2 = 0;
                                     actionLock = 1;
                                     phase = 0;
                                 }
                             }
                         } else if (animTick > 55) {
                             if (animTick < animLimit && animFrame > 0) {
                                 bombIndex = (bombIndex + animFrame) % 36;
                                 hueAngle = (hueAngle + animFrame * 10) % 360;
                                 if (animTick == animLimit - 1) {
                                     animLimit = animLimit + 8 + Math.abs(random.nextInt() % 8);
                                     animFrame--;
                                 }
                             } else if (animTick <= 120) {
                                 bombIndex = (bombIndex + 1) % 36;
                                 hueAngle = (hueAngle + 10) % 360;
                             } else if (hasSpare && bombIndex < 26) {
                                 if (Math.abs(random.nextInt() % 50) < 40) {
                                     bombIndex = (bombIndex + 1) % 36;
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
                         updateSprites();
                         break;

                     case 14:
                         animFrame++;
                         if (animFrame < 11) {
                             if (outroTimer < 60) {
                                 outroTimer += 6;
                             }
                             if (hueAngle < 45) {
                                 hueAngle += 5;
                             }
                             try {
                                 tiltImages[0] = null;
                                 tiltImages[1] = null;

                                 tiltImages[0] = Image.createImage("/res/anim0/tile" + animFrame + ".png");
                                 tiltImages[1] = Image.createImage("/res/anim1/tile" + animFrame + ".png");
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
	public final void updateSprites(){
		for(int c=0; c<cells.length; c++) {
			// State 10 runs a 16-frame flash (vanishFrame 0..3, four frames each), then parks the cell
			// off-board at -1 in state 11.
			if (cells[c].state==10){
				cells[c].vanishTick++;
				cells[c].vanishFrame=cells[c].vanishTick>>2;
				if(cells[c].vanishFrame>3){
					cells[c].state = 11;
					cells[c].vanishTick=0;
					cells[c].vanishFrame=-1;
					cells[c].row = -1;
					cells[c].col = -1;
				}
			} else if(cells[c].state==2 &&
					cells[c].fallProgress>0){
				// A pawn falls one row once fallProgress passes 59, so with moveStep=6 the drop
				// takes 10 frames.
				cells[c].fallProgress+=moveStep;
				if(cells[c].fallProgress>59){
					cells[c].state=0;
					cells[c].fallProgress=0;
					cells[c].row++;

					if(board[cells[c].row][cells[c].col]==PLAYER
							&& powerUpCounts[2]<1){
						board[cells[c].row][cells[c].col]=PLAYER;
						cells[c].state=10;
						pawnsToTake--;
						playCaptureSound();
						if(pawnsToTake<1){
							stage++;
							setState(3);
						}
					} else {
						board[cells[c].row][cells[c].col]=PAWN;
					}

					if ((phase==0&&
							cells[c].row>boardRows-1-2) ||
							(phase==15&&
									cells[c].row>boardRows-1)){
						board[cells[c].row][cells[c].col]=TILES_EMPTY;
						cells[c].state=10;
						pawnsAllowedLeft--;
						if(score>0) score-=100;
						if(score<0) score=0;
						if(pawnsAllowedLeft==0){
							animTick=0;
							phase=7;
						}
					}
				} else if ((board[cells[c].row+1][cells[c].col]==PLAYER
						&&powerUpCounts[2]<1) && !inputBlocked
						&&cells[c].row>-1){
					board[cells[c].row][cells[c].col]=TILES_EMPTY;
					cells[c].state=10;
					pawnsToTake--;
					playCaptureSound();
					if(pawnsToTake<1){
						stage++;
						setState(3);
					}
				}
			}
		}

		byte i = 0;
		while (i < attackCount) {
			if (enemies[i] != null && enemies[i].state == 1) {
				animTick++;
				direction = animTick >> 2;
				if (direction > 9) {
					direction = -1;
					animTick = 0;
					enemies[i] = null;
				}
			}
			i++;
		}
	}

	//游戏循环
	public void run(){
		Thread gameLoop = Thread.currentThread();
		while (gameLoop == gameThread){
			frameStartMillis = System.currentTimeMillis();
			try{
				updateGame();
				repaint();

				frameTimeMillis = System.currentTimeMillis() - frameStartMillis;
				if(frameTimeMillis < 20){
					System.gc();
					Thread.sleep(20 - frameTimeMillis);
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public final void shutdown(){
		saveLevel();
		gameThread = null;
		midlet.exit();
	}

	public void sizeChanged(int w, int h){}

	/**
	 * Wraps s into lines no wider than w and draws each glyph from the font strip
	 * fontStrips[font]. Align 0 is left from x, 1 centres in w, anything else ends the line at
	 * x.
	 */
	public final void drawText(String s, Graphics g, int x, int y, int font, int w, int align){
		char[] text = s.toCharArray();
		int end = 0,
		r = g.getClipX(), l = g.getClipY(), t = g.getClipWidth(), b = g.getClipHeight(), cOffset = 0;
		for (int c = 0; c < text.length; c++){
			int lineWidth = 0;
			int charWidth = 0;
			int pos = c, start = c;
			// 测量本行可容纳的宽度
			while (lineWidth + charWidth <= w){
				if (pos == text.length || text[pos] == '\n') {
					lineWidth += charWidth;
					end = pos;
					break;
				} 
				if(text[pos]!=' ' && text[pos]!='\u00a0'){
					if(text[pos]>' ' && text[pos]<='\u007f'){
						charWidth += moveCostTable[font][text[pos]-33];
						if (lineWidth == 0 && charWidth>w) {
							lineWidth += charWidth;
							end = pos;
							cOffset = 1;
							break;
						}
					} else {
						lineWidth += charWidth;
						end = pos;
						charWidth = 3;
					}
				} else {
					lineWidth += charWidth;
					end = pos;
					charWidth = 3;
				}
				pos++;
			}
			
			int curX = x;
			if (align == 1) {
				curX = x + ((w - lineWidth)>>1);
			} else if (align != 0) {
				curX = x - lineWidth;
			}

			// 逐字符绘制
			for (int k = start; k < end; k++) {
				int cp = text[k] - 33;
				if(text[k]<=' ' || text[k]=='\u00a0'){
					curX += 3;
				}else if (text[k] <= '\u007f') {
					g.clipRect(curX, y, moveCostTable[font][cp]+1,  glyphSizes[font*2+1]);
					g.drawImage(fontStrips[font], 
							curX - ((cp >> 4) * glyphSizes[font*2]), 
							y - ((cp & 15) * glyphSizes[font*2+1]), 20);
					curX += moveCostTable[font][cp];
				} else {
					if(text[k]=='\u2019' || text[k]=='\u2018' || text[k]=='\u201b') {
						text[k]='\'';
						cp = text[k] - 33;
						g.clipRect(curX, y, moveCostTable[font][cp]+1,  glyphSizes[font*2+1]);
						g.drawImage(fontStrips[font], 
								curX - ((cp >> 4) * glyphSizes[font*2]), 
								y - ((cp & 15) * glyphSizes[font*2+1]), 20);
					}
					curX += 3;
				}
				g.setClip(r, l, t, b);
			}
			
			g.setClip(r, l, t, b);
			
			// 更新Y坐标,准备下一行
			y += glyphSizes[font*2+1] + 2;
			if (y > l + b) {
				break;
			}
			
			c = end - (cOffset == 1 ? 1 : 0);
			cOffset = 0;
		}
	}

	/**
	 * Any enemy, bonuses[0], the player, a pawn, an ownPawnCols entry or
	 * the active power-up counts as occupying the square.
	 */
	public final boolean isOccupied(int row, int col){
		boolean occupied = false;
		byte i=0;
		while(i< attackCount){
			if(enemies[i]!=null&&enemies[i]!=null &&
					enemies[i].row==row && enemies[i].col==col){
				occupied=true;
				break;
			}
			i++;
		}
		if(!occupied) for(i=0; i<1; i++)
			if(bonuses[i]!=null && 
					bonuses[i].row==row && bonuses[i].col==col){
				occupied=true;
				break;
			}

		if(!occupied && player != null && !pieceSliding  &&
				(player.state == 0 || player.state == 1) &&
				player.row==row && player.col==col) 
			occupied=true;

		if(!occupied) for(int g=0; g<=boardRows+1; g++)
			if(cells[g]!=null && cells[g].row==row && cells[g].col==col){
				occupied=true;
				break;
			}


		if(!occupied) for(i=0; i<ownPawnCols.length; i++)
			if(ownPawnCols[i] > -1 && ownPawnRows[i]==row && ownPawnCols[i]==col){
				occupied = true;
				break;
			}

		if(!occupied && activePowerUp!=null
				&&activePowerUp.row==row && activePowerUp.col==col) occupied = true;
		return occupied;
	}

	public final void planAiMoves(){

		for(int c=0; c<=boardRows+1; c++){
			if(cells[c].state==0
					|| (!pieceSliding && cells[c].state==1)){

				boolean validMove  = true;
				for(int i=0; i<ownPawnCols.length; i++)
					if(ownPawnCols[i] > -1 && ownPawnTargets[i]==c){
						validMove = false;
						break;
					}

				if (validMove && cells[c].row+1<boardRows+1) {
					if(board[cells[c].row+1][cells[c].col]==TILES_EMPTY){
						cells[c].state = 2;
						// Row -1 means the pawn is still above the board, so no square is
						// written for it.
						if(cells[c].row>-1)
							board[cells[c].row][cells[c].col] = TILES_EMPTY;
					} else if(!isOccupied(cells[c].row+1, cells[c].col)){
						board[cells[c].row+1][cells[c].col] = TILES_EMPTY;
						cells[c].state = 2;
						if (cells[c].row > -1) {
							board[cells[c].row][cells[c].col] = TILES_EMPTY;
						}
					}
				}
			}
		}

		if(phase==0){
			if(player.state == 0)
				for(int c=0; c<=boardRows+1; c++){
					if(!blocked && cells[c].row+1<=boardRows-1 &&
							cells[c].row>-1 && cells[c].state==0){
						// The right diagonal is tried first (state 4), the left one only if that
						// fails (state 3). blocked limits this to one pawn.
						if(( cells[c].col+1<boardCols &&
								board[cells[c].row+1][cells[c].col+1]==PLAYER)
								&& powerUpCounts[2]<1){
							player.state = 1;
							animTick = 0;
							direction = 1;
							cells[c].state = 4;
							board[cells[c].row][cells[c].col] = TILES_EMPTY;
							blocked = true;
							playCaptureSound();
						} else if(cells[c].col-1>=0 &&
								cells[c].state==0 && board[cells[c].row+1]
								[cells[c].col-1]==12 && powerUpCounts[2]<1){
							player.state = 1;
							animTick = 0;
							direction = 1;
							cells[c].state = 3;
							board[cells[c].row][cells[c].col] = TILES_EMPTY;
							blocked = true;
							playCaptureSound();
						}
					}
				}
		}
		inputBlocked = true;
	}

	public final void executeAiMove(){

		if(player.state == 0 && !frozen)
			for(int c=0; c<=boardRows+1; c++){
				if(!blocked&&cells[c].row+1<=boardRows-1 &&
						cells[c].row>-1 && cells[c].state==0){
					if(( cells[c].col+1<boardCols &&
							board[cells[c].row+1][cells[c].col+1]==PLAYER)
							&& powerUpCounts[2]<1 && cells[c].state==0){
						player.state = 1;
						animTick = 0;
						cells[c].state = 4;
						board[cells[c].row][cells[c].col] = TILES_EMPTY;
						board[cells[c].row+1][cells[c].col+1] = PAWN;
						blocked = true;
						playCaptureSound();
					} else if(cells[c].col-1>=0 && cells[c].state==0
							&& board[cells[c].row+1][cells[c].col-1]==PLAYER
							&& powerUpCounts[2]<1 && cells[c].state==0){
						player.state = 1;
						direction = 1;
						animTick = 0;
						cells[c].state = 3;
						board[cells[c].row][cells[c].col] = TILES_EMPTY;
						board[cells[c].row+1][cells[c].col-1] = PAWN;
						blocked = true;
						playCaptureSound();
					}
				}
			}
		paused = true;
		inputBlocked = false;
	}

	public final void stepMovingPawns(){

		for(int c=0; c<=boardRows+1; c++){
			switch(cells[c].state){
				case 3:
					// State 3 moves down-left and counts slideProgress down; state 4 moves down-right and
					// counts it up. Either finishes past 59 units.
					cells[c].slideProgress -= moveStep;
					cells[c].fallProgress += moveStep;

					if(cells[c].slideProgress<-59){
						cells[c].row++;
						cells[c].col--;
						board[player.row][player.col] = TILES_EMPTY;
						board[cells[c].row][cells[c].col] = PAWN;
						cells[c].slideProgress = 0;
						cells[c].fallProgress = 0;
						cells[c].state = 0;
						paused = false;
						blocked = false;
						awaitingSelection = true;
						hasTarget = false;
						canMove = false;
						player = null;
						lives--;
						vibrate();
						// The level ends when lives reaches zero.
						if(lives==0) setState(2);
					}

					break;

				case 4:
					cells[c].slideProgress += moveStep;
					cells[c].fallProgress += moveStep;

					if(cells[c].slideProgress>59){
						cells[c].row++;
						cells[c].col++;
						board[player.row][player.col] = TILES_EMPTY;
						board[cells[c].row][cells[c].col] = PAWN;
						cells[c].slideProgress = 0;
						cells[c].fallProgress = 0;
						cells[c].state = 0;
						paused = false;
						blocked = false;
						awaitingSelection = true;
						hasTarget = false;
						player = null;
						canMove = false;
						lives--;
						vibrate();
						if(lives==0) setState(2);
						canMove=false;
					}

					break;
			}
		}
	}

	public final void stepAllPawns(){
		for(int c=0; c<=boardRows+1; c++){
			switch(cells[c].state){
				case 2:
					cells[c].fallProgress+=moveStep;
					if(cells[c].fallProgress>59){
						cells[c].state=0;
						cells[c].fallProgress=0;
						cells[c].row++;

						if(board[cells[c].row][cells[c].col]==PLAYER
								&& powerUpCounts[2]<1){
							board[cells[c].row][cells[c].col]=PLAYER;
							cells[c].state=10;
							pawnsToTake--;
							playCaptureSound();
							if(pawnsToTake<1){
								stage++;
								setState(3);
							}
						} else {
							board[cells[c].row][cells[c].col]=PAWN;
						}
						if((phase==0&&cells[c].row>boardRows-1-2) ||
								(phase==15&&
										cells[c].row>boardRows-1)){
							board[cells[c].row][cells[c].col]=TILES_EMPTY;
							cells[c].state=10;
							pawnsAllowedLeft--;
							if(score>0) score-=100;
							if(score<0) score=0;
							if(pawnsAllowedLeft==0){
								animTick=0;
								phase=7;
							}
						}
					}else if ((board[cells[c].row+1][cells[c].col]==PLAYER && powerUpCounts[2]<1 && !inputBlocked) 
							&& cells[c].row>-1){
						board[cells[c].row][cells[c].col]=TILES_EMPTY;
						cells[c].state=10;
						pawnsToTake--;
						playCaptureSound();
						if(pawnsToTake<1){
							stage++;
							setState(3);
						}
					}
					break;

				case 3:
					cells[c].slideProgress -= moveStep;
					cells[c].fallProgress += moveStep;

					if(cells[c].slideProgress<-59){
						cells[c].row++;
						cells[c].col--;
						board[cells[c].row][cells[c].col] = PAWN;
						cells[c].slideProgress = 0;
						cells[c].fallProgress = 0;
						cells[c].state = 0;
						blocked = false;
						awaitingSelection = true;
						hasTarget = false;
						canMove = false;
						player = null;
						lives--;
						vibrate();
						if(lives==0) setState(2);
					}

					break;

				case 4:
					cells[c].slideProgress += moveStep;
					cells[c].fallProgress += moveStep;

					if(cells[c].slideProgress>59){
						cells[c].row++;
						cells[c].col++;
						board[cells[c].row][cells[c].col] = PAWN;
						cells[c].slideProgress = 0;
						cells[c].fallProgress = 0;
						cells[c].state = 0;
						blocked = false;
						awaitingSelection = true;
						hasTarget = false;
						player = null;
						canMove = false;
						lives--;
						vibrate();
						if(lives==0) setState(2);
						canMove=false;
					}
					break;
			}
		}
	}

	public final void triggerBomb() {
		if(!frozen) {
			byte i=0;
			while(i<attackCount){
				if(enemies[i]!=null && enemies[i].state == 2){
					return;
				}
				if(enemies[i]!=null && enemies[i].state == 0){
					board[enemies[i].row][enemies[i].col] = ENEMY;
				}
				i++;
			}
			i=0;
			while(i<attackCount){
				if(enemies[i] != null && !blocked){
					if(!pieceSliding && enemies[i].state == 0 &&
							player.state == 0 && powerUpCounts[2]<1)
						attackReady = canMove(enemies[i].kind,enemies[i].row, 
								enemies[i].col);

					if(attackReady && player.state == 0){
						playCaptureSound();
						board[enemies[i].row][enemies[i].col] = TILES_EMPTY;
						enemies[i].state = 2;
						bombIndex=i;
						break;
					}
				}
				i++;
			}
		}
	}
    /**
     * Blocker with state 2 are attacking. The checks below may clear attackReady; while it stays set
     * the enemy slides toward the player, and once it is cleared the enemy is parked on the board.
     */
    public final void updateEnemies() {
        for (byte b = 0; b < this.attackCount; b = (byte) (b + 1)) {
            if (this.enemies[b] != null && this.player != null) {
                if (this.enemies[b].state == 2) {
                    if (this.enemies[b].row + 1 < this.boardRows && this.enemies[b].col + 1 < this.boardCols && this.enemies[b].row - 1 > -1 && this.enemies[b].col - 1 > -1 && this.actionLock == 0) {
                        // straight line of attack blocked by a token
                        switch (this.enemies[b].kind) {
                            // Kind 1 attacks along rows and columns, 2 along diagonals, and 3
                            // along both, which is why 3 appears in both switches.
                            case 1:
                            case 3:
                                if (this.enemies[b].col == this.player.col) {
                                    if (this.enemies[b].row < this.player.row) {
                                        if (this.board[this.enemies[b].row + 1][this.enemies[b].col] == PAWN ||
                                                this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                            this.attackReady = false;
                                        break;
                                    }
                                    if (this.board[this.enemies[b].row - 1][this.enemies[b].col] == PAWN ||
                                            this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                        this.attackReady = false;
                                    break;
                                }
                                if (this.enemies[b].row != this.player.row)
                                    break;
                                if (this.enemies[b].col < this.player.col) {
                                    if (this.board[this.enemies[b].row][this.enemies[b].col + 1] == PAWN ||
                                            this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                        this.attackReady = false;
                                    break;
                                }
                                if (this.board[this.enemies[b].row][this.enemies[b].col - 1] == PAWN ||
                                        this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                    this.attackReady = false;
                                break;
                            default:
                                break;
                        }
                        // diagonal line of attack blocked by a token
                        if (!this.attackReady)
                            switch (this.enemies[b].kind) {
                                case 2:
                                case 3:
                                    if (this.enemies[b].row > this.player.row) {
                                        if (this.enemies[b].col > this.player.col) {
                                            if (this.board[this.enemies[b].row - 1][this.enemies[b].col - 1] == PAWN ||
                                                    this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                                this.attackReady = false;
                                            break;
                                        }
                                        if (this.board[this.enemies[b].row - 1][this.enemies[b].col + 1] == PAWN ||
                                                this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                            this.attackReady = false;
                                        break;
                                    }
                                    if (this.enemies[b].col < this.player.col) {
                                        if (this.enemies[b].col > this.player.col) {
                                            if (this.board[this.enemies[b].row + 1][this.enemies[b].col - 1] == PAWN ||
                                                    this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                                this.attackReady = false;
                                            break;
                                        }
                                        if (this.board[this.enemies[b].row + 1][this.enemies[b].col + 1] == PAWN ||
                                                this.board[this.enemies[b].row + 1][this.enemies[b].col] == 20)
                                            this.attackReady = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                    }
                    if (this.attackReady) {
                        this.pieceSliding = false;
                        // Each axis steps 30 pixels per frame, and both may step in the same
                        // frame, so the enemy can travel diagonally. enemyOffsetY and enemyOffsetX are
                        // shared by all enemies. Example: with tileSize 30 the enemy moves one
                        // cell per frame; with 60, one cell per two frames.
                        if (this.player.row > this.enemies[b].row) {
                            this.enemyOffsetY += 30;
                            if (this.enemyOffsetY >= this.tileSize) {
                                this.enemyOffsetY = 0;
                                this.enemies[b].row++;
                            }
                        } else if (this.player.row < this.enemies[b].row) {
                            this.enemyOffsetY -= 30;
                            if (this.enemyOffsetY <= -this.tileSize) {
                                this.enemyOffsetY = 0;
                                this.enemies[b].row--;
                            }
                        }
                        if (this.player.col > this.enemies[b].col) {
                            this.enemyOffsetX += 30;
                            if (this.enemyOffsetX >= this.tileSize) {
                                this.enemyOffsetX = 0;
                                this.enemies[b].col++;
                            }
                        } else if (this.player.col < this.enemies[b].col) {
                            this.enemyOffsetX -= 30;
                            if (this.enemyOffsetX <= -this.tileSize) {
                                this.enemyOffsetX = 0;
                                this.enemies[b].col--;
                            }
                        }
                    }
                    if (!this.attackReady) {
                        // A blocked attacker is written back onto the board as ENEMY with state 0,
                        // which is the only state updatePlayer lets the player capture.
                        this.board[this.enemies[b].row][this.enemies[b].col] = ENEMY;
                        this.enemies[b].state = 0;
                        this.player.state = 0;
                    } else if (this.enemies[b].row == this.player.row && this.enemies[b].col == this.player.col) {
                        // the enemy has reached the player
                        this.board[this.enemies[b].row][this.enemies[b].col] = ENEMY;
                        this.enemies[b].state = 0;
                        // Same convention as updatePlayer: cursorRow takes the row and cursorCol the
                        // column.
                        this.cursorRow = this.enemies[b].row;
                        this.cursorCol = this.enemies[b].col;
                        this.burstActive = true;
                        this.direction = -1;
                        this.attackReady = false;
                        this.player = null;
                        this.awaitingSelection = true;
                        this.canMove = false;
                        // A positive powerUpCounts[2] spares both the life and the vibration.
                        if (this.powerUpCounts[2] < 1) {
                            this.lives--;
                            vibrate();
                        }
                        animTick = 0;
                        this.direction = -1;
                        if (this.lives == 0)
                            setState(2);
                        this.canMove = false;
                    }
                }
            }
        }
    }

    /**
     * Advances the player's piece one frame toward the cursor cell and, on arrival, applies
     * whatever the cell holds. cursorRow is the target row and cursorCol the target column. Does
     * nothing while player is null.
     */
    public final void updatePlayer() {
        if (this.player != null) {
            // player.kind selects the movement. Mode 0 moves one axis at a time, columns first,
            // at player.speed pixels per frame, tracing the L of canMove mode 0. Modes 1 to 3 move
            // both axes together at boardRows + 1 pixels per frame. Example: with tileSize 24 and
            // timer 4, a cell takes 6 frames.
            switch (this.player.kind) {
                case 0:
                    if (this.cursorCol > this.player.col) {
                        this.slideOffsetX += this.player.speed;
                        // slideOffsetX counts pixels into the next cell. On reaching tileSize it resets to
                        // 0, the column advances, and slideStartX is recomputed from the column (slideStartY
                        // from the row plus menuTop).
                        if (this.slideOffsetX >= this.tileSize) {
                            this.slideOffsetX = 0;
                            this.player.col++;
                            this.slideStartX = this.player.col * this.tileSize;
                        }
                        break;
                    }
                    if (this.cursorCol < this.player.col) {
                        this.slideOffsetX -= this.player.speed;
                        if (this.slideOffsetX <= -this.tileSize) {
                            this.slideOffsetX = 0;
                            this.player.col--;
                            this.slideStartX = this.player.col * this.tileSize;
                        }
                        break;
                    }
                    if (this.cursorRow > this.player.row) {
                        this.slideOffsetY += this.player.speed;
                        if (this.slideOffsetY >= this.tileSize) {
                            this.slideOffsetY = 0;
                            this.player.row++;
                            this.slideStartY = menuTop + this.player.row * this.tileSize;
                        }
                        break;
                    }
                    if (this.cursorRow < this.player.row) {
                        this.slideOffsetY -= this.player.speed;
                        if (this.slideOffsetY <= -this.tileSize) {
                            this.slideOffsetY = 0;
                            this.player.row--;
                            this.slideStartY = menuTop + this.player.row * this.tileSize;
                        }
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    if (this.cursorRow > this.player.row) {
                        this.slideOffsetY += this.boardRows + 1;
                        if (this.slideOffsetY >= this.tileSize) {
                            this.slideOffsetY = 0;
                            this.player.row++;
                            this.slideStartY = menuTop + this.player.row * this.tileSize;
                        }
                    } else if (this.cursorRow < this.player.row) {
                        this.slideOffsetY -= this.boardRows + 1;
                        if (this.slideOffsetY <= -this.tileSize) {
                            this.slideOffsetY = 0;
                            this.player.row--;
                            this.slideStartY = menuTop + this.player.row * this.tileSize;
                        }
                    }
                    if (this.cursorCol > this.player.col) {
                        this.slideOffsetX += this.boardRows + 1;
                        if (this.slideOffsetX >= this.tileSize) {
                            this.slideOffsetX = 0;
                            this.player.col++;
                            this.slideStartX = this.player.col * this.tileSize;
                        }
                    } else if (this.cursorCol < this.player.col) {
                        this.slideOffsetX -= this.boardRows + 1;
                        if (this.slideOffsetX <= -this.tileSize) {
                            this.slideOffsetX = 0;
                            this.player.col--;
                            this.slideStartX = this.player.col * this.tileSize;
                        }
                    }
                    // stop on the first cell that is not empty
                    if (this.board[this.player.row][this.player.col] != TILES_EMPTY) {
                        this.cursorRow = this.player.row;
                        this.cursorCol = this.player.col;
                    }
                    break;
                default:
                    break;
            }  //switch
            if (this.cursorRow == this.player.row && this.cursorCol == this.player.col) {
                // count down the active power-ups
                for (int i = 0; i <= 3; i++) {
                    // When a count reaches zero: powerUpCounts[0] takes 2 back off player.speed,
                    // powerUpCounts[1] ends the freeze, and powerUpCounts[3] returns the piece to
                    // mode 0. powerUpCounts[2] has no end action because updateEnemies only reads
                    // it; while it is above zero, a capture costs no life.
                    if (this.powerUpCounts[i] > 0 && --this.powerUpCounts[i] == 0)
                        switch (i) {
                            case 0:
                                this.player.speed -= 2;
                                break;
                            case 1:
                                this.frozen = false;
                                break;
                            case 3:
                                this.player.kind = 0;
                                break;
                            default:
                                break;
                        }
                }
                this.pieceSliding = false;
                this.player.row = this.cursorRow;
                this.player.col = this.cursorCol;
                if (this.player.row > -1) {
                    if (this.board[this.player.row][this.player.col] == PAWN) {
                        // Scans cells 0 to boardRows + 1, so cells must hold at least boardRows + 2
                        // entries. When pawnsToTake drops below 1, the stage advances and
                        // setState(3) is called.
                        for (int i = 0; i <= this.boardRows + 1; i++) {
                            if (this.cells[i].row == this.player.row && this.cells[i].col == this.player.col) {
                                playCaptureSound();
                                this.board[this.player.row][this.player.col] = PLAYER;
                                this.cells[i].state = COIN;
                                this.score += 100;
                                this.pawnsToTake--;
                                if (this.pawnsToTake < 1) {
                                    this.stage++;
                                    setState(3);
                                }
                            }
                        }
                    } else if (this.board[this.player.row][this.player.col] == ENEMY) {
                        for (byte b = 0; b < this.attackCount; b = (byte) (b + 1)) {
                            // Only a waiting enemy (state 0) can be taken, and state 1 marks it as
                            // captured. The break stops at the first match, so one move takes at
                            // most one enemy.
                            if (this.enemies[b] != null && this.enemies[b].state == 0 && this.enemies[b].row == this.player.row && this.enemies[b].col == this.player.col) {
                                playCaptureSound();
                                this.enemies[b].state = 1;
                                this.direction = -1;
                                this.score += 250;
                                this.board[this.player.row][this.player.col] = PLAYER;
                                break;
                            }
                        }
                    } else if (this.board[this.player.row][this.player.col] == DUNGEON) {
                        playCaptureSound();
                        this.board[this.player.row][this.player.col] = COIN;
                        this.player.state = 2;
                        this.direction = 1;
                        this.lives--;
                        this.canMove = false;
                        vibrate();
                        if (this.lives == 0)
                            setState(2);
                        this.canMove = false;
                    } else {
                        // The cell is overwritten with PLAYER at the end of each pass. At most
                        // one pass therefore finds a bonus value and applies its effect.
                        for (int i = 0; i <= 1; i++) {
                            if (this.bonuses[i] != null) {
                                if (this.board[this.player.row][this.player.col] < DUNGEON)
                                    playCaptureSound();
                                // Every bonus sets this slot's pickupState to 1, resets clipX2 and
                                // actionTimer, and sets actionLock. While actionLock is set,
                                // updateEnemies skips its line-of-sight checks.
                                switch (this.board[this.player.row][this.player.col]) {
                                    case 0:
                                        this.score += 500;
                                        this.clipX2 = 0;
                                        this.bonuses[i].pickupState = 1;
                                        this.actionLock = 1;
                                        break;
                                    case 1:
                                        this.powerUpCounts[2] = 1;
                                        this.clipX2 = 0;
                                        this.bonuses[i].pickupState = 1;
                                        this.actionLock = 1;
                                        break;
                                    case 2:
                                        this.powerUpCounts[1] = 3;
                                        this.frozen = true;
                                        this.freezeClock = 0;
                                        this.clipX2 = 0;
                                        this.bonuses[i].pickupState = 1;
                                        this.actionLock = 1;
                                        break;
                                    case 3:
                                        this.clipX2 = 0;
                                        this.bonuses[i].pickupState = 1;
                                        this.actionLock = 1;
                                        // take every pawn the current piece can reach
                                        for (int ii = 0; ii < this.boardRows - 2; ii++)
                                            for (int jj = 0; jj < this.boardCols; jj++) {
                                                // Marks every cell the current piece could reach
                                                // from here, in rows below boardRows - 2. Reachable
                                                // cells get PAWN in boardLayout and the rest get COIN.
                                                // Any pawn on a reachable cell is taken at
                                                // once. The cells scan needs at least 10 entries.
                                                if (canMove(this.player.kind, ii, jj)) {
                                                    for (int j = 0; j < 10; j++) {
                                                        if (this.cells[j] != null && this.cells[j].row == ii && this.cells[j].col == jj &&
                                                                this.board[this.cells[j].row][this.cells[j].col] == PAWN) {
                                                            this.board[this.cells[j].row][this.cells[j].col] = COIN;
                                                            this.cells[j].state = COIN;
                                                            playCaptureSound();
                                                        }
                                                    }
                                                    this.boardLayout[ii][jj] = PAWN;
                                                    this.flashing = true;
                                                } else {
                                                    this.boardLayout[ii][jj] = COIN;
                                                }
                                            }
                                        break;
                                    case 4:
                                        this.powerUpCounts[2] = 3;
                                        this.clipX2 = 0;
                                        this.bonuses[i].pickupState = 1;
                                        this.actionLock = 1;
                                        break;
                                    case 5:
                                        this.lives++;
                                        this.clipX2 = 0;
                                        this.bonuses[i].pickupState = 1;
                                        this.actionLock = 1;
                                        break;
                                    case 6:
                                        this.player.kind = 1;
                                        this.powerUpCounts[3] = 3;
                                        this.clipX2 = 0;
                                        this.bonuses[i].pickupState = 1;
                                        this.actionLock = 1;
                                        break;
                                    case 7:
                                        this.player.kind = 2;
                                        this.powerUpCounts[3] = 3;
                                        this.clipX2 = 0;
                                        this.bonuses[i].pickupState = 1;
                                        this.actionLock = 1;
                                        break;
                                    case 8:
                                        this.player.kind = 3;
                                        this.clipX2 = 0;
                                        this.bonuses[i].pickupState = 1;
                                        this.actionLock = 1;
                                        this.powerUpCounts[3] = 3;
                                        break;
                                    case 14:
                                        this.clipX2 = 0;
                                        this.bonuses[i].pickupState = 1;
                                        this.actionLock = 1;
                                        this.phase = 12;
                                        this.animLimit = 100;
                                        this.animFrame = 4;
                                        // nextInt() % 8 lies in -7..7, so the abs is 0..7 and
                                        // bombIndex is one of 0, 4, ..., 28. Example: bombIndex 8
                                        // gives hueAngle (310 + 80) % 360 = 30.
                                        this.bombIndex = (byte) (Math.abs(this.random.nextInt() % 8) * this.animFrame);
                                        animTick = 0;
                                        this.hueAngle = (310 + this.bombIndex * 10) % 360;
                                        break;
                                    default:
                                        break;
                                }
                                this.actionTimer = 0;
                            }
                            this.board[this.player.row][this.player.col] = PLAYER;
                        }
                    }
                }
                this.hasTarget = true;
            }
        }
    }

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
     * is 18 × 21 and advances the pen 18 pixels. Example: charIndex 3 draws the strip at x - 54
     * so that glyph lands at x.
     */
    public final void drawText(String text, Graphics g, int x, int y, int font) {
        int penX = x;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            int charIndex;
            switch (chars[index]) {
                case 10:
                    y += 11;
                    penX = x;
                    break;
                case 32:
                    penX += 3;
                    break;
                default:
                    if (chars[index] > ' ' && chars[index] < '{') {
                        charIndex = this.fontChars.indexOf(chars[index]);
                        if (charIndex != -1 && charIndex < this.fontChars.length()) {
                            // show only this glyph of the font strip
                            g.clipRect(penX, y, 18, 21);
                            g.drawImage(this.fontImages[font], penX - charIndex * 18, y, 20);
                            penX += 18;
                        }
                    }
                    break;
            }  //switch
        }  //for

        g.setClip(0, 0, this.canvasWidth2, this.canvasHeight2);
    }
    // Draws text from a horizontal glyph strip, clipping one 15x27 glyph at a time.
    public final void drawLargeText(String str, Graphics g, int baseX, int y, int fontIdx) {
        int x = baseX;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            g.setClip(clipX, clipY, clipW, clipH);
            switch (chars[i]) {
                default:
                    if (chars[i] > 32 && chars[i] < 123) {
                        int idx = fontChars.indexOf(chars[i]);
                        if (idx != -1 && idx < fontChars.length()) {
                            int charW = 15;
                            int charH = 27;
                            g.clipRect(x, y, charW, charH);
                            g.drawImage(fontImages[fontIdx], x - idx * 15, y, Graphics.TOP | Graphics.LEFT);
                            x += 15;
                        }
                    }
                    break;
                case '\n':
                    x = baseX;
                    y += 11;
                case '\r':
                    break;
                case ' ':
                    x += 3;
                    break;
            }
        }
        g.setClip(0, 0, canvasWidth2, canvasHeight2);
    }

    // Same as drawLargeText, using the 14x19 glyph strip in fontImages[2].
    public final void drawSmallText(String str, Graphics g, int baseX, int y) {
        int x = baseX;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            g.setClip(clipX, clipY, clipW, clipH);
            switch (chars[i]) {
                default:
                    if (chars[i] > 32 && chars[i] < 123) {
                        int idx = fontChars.indexOf(chars[i]);
                        if (idx != -1 && idx < fontChars.length()) {
                            int charW = 14;
                            int charH = 19;
                            g.clipRect(x, y, charW, charH);
                            g.drawImage(fontImages[2], x - idx * 14, y, Graphics.TOP | Graphics.LEFT);
                            x += 14;
                        }
                    }
                    break;
                case '\n':
                    x = baseX;
                    y += 11;
                case '\r':
                    break;
                case ' ':
                    x += 3;
                    break;
            }
        }
        g.setClip(0, 0, canvasWidth2, canvasHeight2);
    }

    public final void vibrate() {
        if (this.settings[1] == 1) {
            this.midlet.disp.vibrate(300);
        }
    }

    public final void playCaptureSound() {
        // Loads the capture sound, soundFiles[0], and starts it on its own thread.
        this.soundPlayer.load(this.soundFiles[0], 0);
        this.soundPlayer.startAsync();
    }

    public void hideNotify() {
        this.soundPlayer.close();
        if (this.gameState == 4) {
            this.keyPressed(-7);
        }
    }

    public void showNotify() {
    }

    public final void loadSettings() {
        try {
            this.recordStore = RecordStore.openRecordStore("Settings", true);
            if (this.recordStore.getNumRecords() == 0) {
                byte[] nextRec = new byte[2];
                nextRec[0] = (byte) 1;
                nextRec[1] = (byte) 1;
                // The stored length is settings.length, which is 2 here and matches nextRec.
                this.recordStore.addRecord(nextRec, 0, this.settings.length);
                this.settings[0] = (byte) 1;
                this.settings[1] = (byte) 1;
            } else {
                this.settings = this.recordStore.getRecord(1);
            }
            this.recordStore.closeRecordStore();
            return;
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            return;
        }
    }

    public final void saveSettings() {
        try {
            this.recordStore = RecordStore.openRecordStore("Settings", true);
            this.recordStore.setRecord(1, this.settings, 0, this.settings.length);
            this.recordStore.closeRecordStore();
            return;
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            return;
        }
    }

    // Record layout: boolean, then stageGroup, stage, score, lives as ints.
    public final void loadLevel() {
        try {
            this.recordStore = RecordStore.openRecordStore("LEVEL", true);
            if (this.recordStore.getNumRecords() == 0) {
                ByteArrayOutputStream outputByteStream;
                DataOutputStream dataOutputStream;
                isNewGame = false;
                (dataOutputStream = new DataOutputStream(outputByteStream = new ByteArrayOutputStream(60))).writeBoolean(isNewGame);
                dataOutputStream.writeInt(this.stageGroup = 2);
                dataOutputStream.writeInt(this.stage = 6);
                dataOutputStream.writeInt(this.score = 0);
                dataOutputStream.writeInt(this.lives = 10);
                dataOutputStream.flush();
                dataOutputStream.close();
                byte[] record = outputByteStream.toByteArray();
                outputByteStream.close();
                this.recordStore.addRecord(record, 0, record.length);
            } else {
                for (int rec = this.recordStore.getNextRecordID() - 1; rec > 0; rec--) {
                    byte[] nextrecord = this.recordStore.getRecord(rec);
                    DataInputStream dataInputStream =
                            new DataInputStream(new ByteArrayInputStream(nextrecord, 0, nextrecord.length));
                    this.running = true;
                    isNewGame = dataInputStream.readBoolean();
                    this.stageGroup = dataInputStream.readInt();
                    this.stage = dataInputStream.readInt();
                    this.score = dataInputStream.readInt();
                    this.lives = dataInputStream.readInt();
                    // This is the 1-based level number built from stageGroup and stage. For example,
                    // stageGroup 2 and stage 3 give (2-1)*4+3 = 7, which reads mapPaths[6]. A
                    // result below 1 indexes out of bounds.
                    this.level = (this.stageGroup - 1) * 4 + this.stage;
                    this.mapMarkerX = this.mapPaths[this.level - 1][0][0];
                    this.mapMarkerY = this.mapPaths[this.level - 1][0][1];
                    dataInputStream.close();
                    this.nextShieldAt = this.score + 1000;
                    this.nextLivesAt = this.score + 2000;
                    this.nextBonusAt = this.score + 800;
                }
            }
            this.recordStore.closeRecordStore();
            return;
        } catch (RecordStoreException | IOException ex) {
            ex.printStackTrace();
            return;
        }
    }

    public final void saveLevel() {
        try {
            this.recordStore = RecordStore.openRecordStore("LEVEL", true);
            ByteArrayOutputStream outputByteStream;
            DataOutputStream dataOutputStream;
            (dataOutputStream = new DataOutputStream(outputByteStream = new ByteArrayOutputStream(60))).writeBoolean(isNewGame);
            dataOutputStream.writeInt(this.stageGroup);
            dataOutputStream.writeInt(this.stage);
            dataOutputStream.writeInt(this.score);
            dataOutputStream.writeInt(this.lives);
            dataOutputStream.flush();
            dataOutputStream.close();
            byte[] record = outputByteStream.toByteArray();
            outputByteStream.close();
            this.recordStore.setRecord(1, record, 0, record.length);
            this.recordStore.closeRecordStore();
            return;
        } catch (RecordStoreException | IOException ex) {
            ex.printStackTrace();
            return;
        }
    }

    public final void loadHighScores() {
        try {
            this.recordStore = RecordStore.openRecordStore("HighScores", true);
            if (this.recordStore.getNumRecords() == 0) {
                for (int i = 0; i < 15; i++) {
                    ByteArrayOutputStream outputByteStream;
                    DataOutputStream dataOutputStream;
                    (dataOutputStream = new DataOutputStream(outputByteStream = new ByteArrayOutputStream(60))).writeInt(0);
                    dataOutputStream.writeUTF("Player " + (i + 1));
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    byte[] nextrecord = outputByteStream.toByteArray();
                    outputByteStream.close();
                    this.highScores[i] = 0;
                    this.highScoreNames[i] = "Player " + (i + 1);
                    this.recordStore.addRecord(nextrecord, 0, nextrecord.length);
                }
            } else {
                for (int rec = this.recordStore.getNextRecordID() - 1; rec > 0; rec--) {
                    byte[] nextrecord = this.recordStore.getRecord(rec);
                    DataInputStream dataInputStream =
                            new DataInputStream(new ByteArrayInputStream(nextrecord, 0, nextrecord.length));
                    this.highScores[rec - 1] = dataInputStream.readInt();
                    this.highScoreNames[rec - 1] = dataInputStream.readUTF();
                    dataInputStream.close();
                }
            }
            this.recordStore.closeRecordStore();
            return;
        } catch (RecordStoreException | IOException ex) {
            ex.printStackTrace();
            return;
        }
    }

    public final void saveHighScores() {
        try {
            this.recordStore = RecordStore.openRecordStore("HighScores", true);
            ByteArrayOutputStream outputByteStream;
            DataOutputStream dataOutputStream;
            for (int i = 0; i < 15; i++) {
                (dataOutputStream = new DataOutputStream(outputByteStream = new ByteArrayOutputStream(60))).writeInt(this.highScores[i]);
                dataOutputStream.writeUTF(this.highScoreNames[i]);
                dataOutputStream.flush();
                dataOutputStream.close();
                byte[] nextrecord = outputByteStream.toByteArray();
                outputByteStream.close();
                this.recordStore.setRecord(i + 1, nextrecord, 0, nextrecord.length);
            }
            this.recordStore.closeRecordStore();
            return;
        } catch (RecordStoreException | IOException ex) {
            ex.printStackTrace();
            return;
        }
    }

    // Puts the pending score into the last slot and bubbles it up the sorted table.
    public final void insertHighScore() {
        if (this.pendingScore > this.highScores[14]) {
            this.highScores[14] = this.pendingScore;
            this.highScoreNames[14] = this.currentText;

            for (int i = 14; i > 0; --i) {
                if (this.highScores[i] > this.highScores[i - 1]) {
                    final int n2 = this.pendingScore;
                    final String s2 = this.currentText;
                    this.highScores[i] = this.highScores[i - 1];
                    this.highScoreNames[i] = this.highScoreNames[i - 1];
                    this.highScores[i - 1] = n2;
                    this.highScoreNames[i - 1] = s2;
                } else {
                    i = 0;
                }
            }
        }
    }

    private void checkHighScore() {
        if (this.score > this.highScores[14]) {
            this.pendingScore = this.score;
            this.showNameInput();
        } else {
            setScreen((byte) 3);
        }
    }

    public final void showNameInput() {
        this.textBox = new TextBox("Enter Your Name", "", 0X9, TextField.ANY);
        this.okCommand = new Command("Ok", Command.OK, 1);
        this.backCommand = new Command("Exit", Command.CANCEL, 1);
        this.textBox.addCommand(this.okCommand);
        this.textBox.addCommand(this.backCommand);
        this.textBox.setCommandListener(this);
        this.midlet.disp.setCurrent(this.textBox);
    }

    public void commandAction(Command cmd, Displayable displayable) {
        if (cmd == this.okCommand) {
            if (this.textBox.getString() == null || this.textBox.getString().trim().length() <= 0) {
                return;
            }
            this.currentText = this.textBox.getString();
            System.out.println("here    " + this.currentText);
            this.textBox.removeCommand(this.okCommand);
            this.textBox.removeCommand(this.backCommand);
            this.backCommand = null;
            this.okCommand = null;
            this.textBox = null;
            this.insertHighScore();
            this.saveHighScores();
        } else if (cmd == this.backCommand) {
            this.textBox.removeCommand(this.okCommand);
            this.textBox.removeCommand(this.backCommand);
            this.backCommand = null;
            this.okCommand = null;
            this.textBox = null;
        } else {
            return;
        }
        setScreen((byte) 3);
        this.midlet.disp.setCurrent(this);
        System.out.println("here screen mode called");
    }

    public static Image[] setPointTextImages(FunChessCanvas obj, Image[] arr) {
        obj.pointTextImages = arr;
        return arr;
    }

    public static Image[] getPointTextImages(FunChessCanvas obj) {
        return obj.pointTextImages;
    }

    public static Image setOnOffBandImage(Image img) {
        onOffBandImage = img;
        return img;
    }

    public static Image setOffImage(Image img) {
        offImage = img;
        return img;
    }

    public static Image setSoundImage(Image img) {
        soundImage = img;
        return img;
    }

    public static Image setOnImage(Image img) {
        onImage = img;
        return img;
    }

    public static Image setHeartImage(Image img) {
        heartImage = img;
        return img;
    }

    public static Image setVibrationImage(Image img) {
        vibrationImage = img;
        return img;
    }

    public static Image setMenuTitleImage(Image img) {
        menuTitleImage = img;
        return img;
    }

    public static Image setBackgroundImage(Image img) {
        backgroundImage = img;
        return img;
    }

    public static Image setSplashImage(Image img) {
        splashImage = img;
        return img;
    }

    public static Image[] setMenuTextImages(Image[] arr) {
        menuTextImages = arr;
        return arr;
    }

    public static Image[] getMenuTextImages() {
        return menuTextImages;
    }

    public static Image setSplashBgImage(Image img) {
        splashBgImage = img;
        return img;
    }

    public static Image[] setScrollImages(Image[] arr) {
        scrollImages = arr;
        return arr;
    }

    public static Image[] getScrollImages() {
        return scrollImages;
    }

    public static Image[] setFontStrips(FunChessCanvas obj, Image[] arr) {
        obj.fontStrips = arr;
        return arr;
    }

    public static Image[] getFontStrips(FunChessCanvas obj) {
        return obj.fontStrips;
    }

    public static Image setMakerLogoImage(FunChessCanvas obj, Image img) {
        obj.makerLogoImage = img;
        return img;
    }

    public static Image[] setGameTypeImages(FunChessCanvas obj, Image[] arr) {
        obj.gameTypeImages = arr;
        return arr;
    }

    public static Image[] getGameTypeImages(FunChessCanvas obj) {
        return obj.gameTypeImages;
    }

    public static Image setPwr1Image(FunChessCanvas obj, Image img) {
        obj.pwr1Image = img;
        return img;
    }

    public static Image setPwr2Image(FunChessCanvas obj, Image img) {
        obj.pwr2Image = img;
        return img;
    }

    public static Image setPawnHelpIcon(FunChessCanvas obj, Image img) {
        obj.pawnHelpIcon = img;
        return img;
    }

    public static Image setFireBallHelpIcon(FunChessCanvas obj, Image img) {
        obj.fireBallHelpIcon = img;
        return img;
    }

    public static Sprite setBigWheelSprite(FunChessCanvas obj, Sprite sp) {
        obj.bigWheelSprite = sp;
        return sp;
    }

    public static Image setSelectorImage(FunChessCanvas obj, Image img) {
        obj.selectorImage = img;
        return img;
    }

    public static Image setBigWheelImage(FunChessCanvas obj, Image img) {
        obj.bigWheelImage = img;
        return img;
    }

    public static Image setWheelShadowImage(FunChessCanvas obj, Image img) {
        obj.wheelShadowImage = img;
        return img;
    }

    public static Sprite[] setWheelPrizeSprites(FunChessCanvas obj, Sprite[] arr) {
        obj.wheelPrizeSprites = arr;
        return arr;
    }

    public static Sprite[] getWheelPrizeSprites(FunChessCanvas obj) {
        return obj.wheelPrizeSprites;
    }

    public static Image setWheelLifeTextImage(FunChessCanvas obj, Image img) {
        obj.wheelLifeTextImage = img;
        return img;
    }

    public static Sprite[] setFireBeamSprites(FunChessCanvas obj, Sprite[] arr) {
        obj.fireBeamSprites = arr;
        return arr;
    }

    public static Sprite[] getFireBeamSprites(FunChessCanvas obj) {
        return obj.fireBeamSprites;
    }

    public static Sprite setFireBombSprite(FunChessCanvas obj, Sprite sp) {
        obj.fireBombSprite = sp;
        return sp;
    }

    public static Image setOwnPawnImage(FunChessCanvas obj, Image img) {
        obj.ownPawnImage = img;
        return img;
    }

    public static Image setOwnPawnIcon(FunChessCanvas obj, Image img) {
        obj.ownPawnIcon = img;
        return img;
    }

    public static Image[] setMoreGamesImages(FunChessCanvas obj, Image[] arr) {
        obj.moreGamesImages = arr;
        return arr;
    }

    public static Image[] getMoreGamesImages(FunChessCanvas obj) {
        return obj.moreGamesImages;
    }

    public static void changeStateOf(FunChessCanvas obj, byte state) {
        obj.setScreen(state);
    }

}
