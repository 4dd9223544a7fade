import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game canvas handles text drawing, RMS persistence of settings, level and a 15-entry
 * high-score table, and name entry for new high scores.
 */
public class FunChessCanvas extends GameCanvas implements Runnable, CommandListener {

    private static byte gameState;

    public FunChessMidlet midlet;
    public boolean flashing;
    public String[] menuLabels = new String[15];
    public int[] menuValues = new int[15];
    public Command exitCommand;
    public Command backCommand;
    public TextBox nameBox;
    private static boolean isNewGame;
    private static Image splashImage, backgroundImage;
    private static Image boardImage;
    private static Image[] iconImages;
    private static Image background;
    private static Image bgImage;
    private static Image bishopImage;
    private static Image cursorImage;
    private static Image imgPointer, titleImage;
    private Image boardTile, enemyImage, dungeonImage, captureTile;
    private static Image[] pieceImages;
    private static Image heartImage;
    private Image[] pieceImages2, boardImages, effectFrames;
    private Image cursorImage2;
    /**
     * These bytes are the settings record. loadSettings may replace the array with the stored
     * record.
     */
    public byte[] cursorPosition = {1, 1};
    private SoundPlayer inputHandler;
    public RecordStore recordStore;
    /**
     * The initial spawn and bonus thresholds equal a score of 0 plus 1000, 800 and 2000.
     */
    public int canvasWidth2, canvasHeight2, boardOffset, nextSpawnAt = 1000,
            nextBonusAt = 800, bonusScore = 2000;
    public Image[] fontImages;
    public Image hudImage3;
    public Image leftArrow;
    public Image boardImage3;
    public Image bishopImage2;
    public Image cellImage, checkImage, bottomBandImage, arrowImage2, altTileImage;
    public String fontChars;
    private String[] messages;
    /**
     * loadLevel indexes this as [bonusTimer - 1][0], with [0] giving fireX and [1] giving fireY.
     */
    public final short[][][] levelLayouts;
    public boolean running, paused;
    public int counter;
    public int bonusTimer;
    public int stage;
    public int playerCol;
    public int enemyRow;
    public int score;
    public boolean soundOn;
    public int fireX;
    public int fireY;
    private int pendingScore;
    private String currentText;
    private Sprite cursorSprite;
    private Sprite[] enemySprites;
    private Image rankImage, dotImage, frameImage;
    private Sprite[] arrowSprites;
    private Sprite cursorSprite2;
    private Image backImage;
    private Image arrowBadgeImage, frameImage2;
    private Image[] hudFrames;

    // Draws text from a horizontal glyph strip, clipping one 15x27 glyph at a time.
    public final void drawLargeText(String str, Graphics g, int baseX, int y, int fontIdx) {
        int x = baseX;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // clipRect only narrows the current clip, so the caller's clip is restored before each
            // glyph. Without this, later glyphs would be clipped to the first one.
            g.setClip(clipX, clipY, clipW, clipH);
            switch (chars[i]) {
                default:
                    // Characters outside 33..122, or missing from fontChars, are skipped and do
                    // not advance x.
                    if (chars[i] > 32 && chars[i] < 123) {
                        int idx = fontChars.indexOf(chars[i]);
                        if (idx != -1 && idx < fontChars.length()) {
                            int charW = 15;
                            int charH = 27;
                            g.clipRect(x, y, charW, charH);
                            // The whole strip is shifted left by idx glyph widths, so glyph idx
                            // lands at x and the clip hides its neighbours.
                            g.drawImage(fontImages[fontIdx], x - idx * 15, y, Graphics.TOP | Graphics.LEFT);
                            x += 15;
                        }
                    }
                    break;
                // There is no break here, so '\n' falls through into the '\r' case. A newline
                // resets x and moves down 11 pixels. A lone '\r' draws and moves nothing.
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
        // The clip is reset to the full canvas, not to the clip the caller had on entry.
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
        // Vibration is gated on the second settings byte, which loadSettings fills.
        if (this.cursorPosition[1] == 1) {
            this.midlet.disp.vibrate(300);
        }
    }

    public final void playMessage() {
        // This plays messages[0] and then starts playback asynchronously.
        this.inputHandler.play(this.messages[0], 0);
        this.inputHandler.startAsync();
    }

    public void hideNotify() {
        this.inputHandler.close();
        // gameState is static and shared by all instances. In state 4, losing visibility injects
        // key code -7 as if it had been pressed.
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
                // The stored length is cursorPosition.length, which is 2 here and matches nextRec.
                this.recordStore.addRecord(nextRec, 0, this.cursorPosition.length);
                this.cursorPosition[0] = (byte) 0;
                this.cursorPosition[1] = (byte) 0;
            } else {
                // The array is replaced by record 1's bytes, so its length follows the stored
                // record.
                this.cursorPosition = this.recordStore.getRecord(1);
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
            // setRecord(1) needs record 1 to exist, which loadSettings creates. Otherwise the
            // RecordStoreException is printed and nothing is stored.
            this.recordStore.setRecord(1, this.cursorPosition, 0, this.cursorPosition.length);
            this.recordStore.closeRecordStore();
            return;
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            return;
        }
    }

    // Record layout: boolean, then playerCol, stage, score, enemyRow as ints.
    public final void loadLevel() {
        try {
            this.recordStore = RecordStore.openRecordStore("LEVEL", true);
            if (this.recordStore.getNumRecords() == 0) {
                ByteArrayOutputStream outputByteStream;
                DataOutputStream dataOutputStream;
                isNewGame = false;
                (dataOutputStream = new DataOutputStream(outputByteStream = new ByteArrayOutputStream(60))).writeBoolean(isNewGame);
                dataOutputStream.writeInt(this.playerCol = 2);
                dataOutputStream.writeInt(this.stage = 6);
                dataOutputStream.writeInt(this.score = 0);
                dataOutputStream.writeInt(this.enemyRow = 10);
                dataOutputStream.flush();
                dataOutputStream.close();
                byte[] record = outputByteStream.toByteArray();
                outputByteStream.close();
                this.recordStore.addRecord(record, 0, record.length);
            } else {
                // Record IDs are walked from the highest down to 1, and each record overwrites
                // every field, so the record with the lowest ID is the one whose values remain.
                for (int rec = this.recordStore.getNextRecordID() - 1; rec > 0; rec--) {
                    byte[] nextrecord = this.recordStore.getRecord(rec);
                    DataInputStream dataInputStream =
                            new DataInputStream(new ByteArrayInputStream(nextrecord, 0, nextrecord.length));
                    // running is set only when a saved record is read, never on the first-run
                    // path.
                    this.running = true;
                    isNewGame = dataInputStream.readBoolean();
                    this.playerCol = dataInputStream.readInt();
                    this.stage = dataInputStream.readInt();
                    this.score = dataInputStream.readInt();
                    this.enemyRow = dataInputStream.readInt();
                    // This is a 1-based layout number built from playerCol and stage. For example,
                    // playerCol 2 and stage 3 give (2-1)*4+3 = 7, which reads levelLayouts[6]. A
                    // result below 1 indexes out of bounds.
                    this.bonusTimer = (this.playerCol - 1) * 4 + this.stage;
                    this.fireX = this.levelLayouts[this.bonusTimer - 1][0][0];
                    this.fireY = this.levelLayouts[this.bonusTimer - 1][0][1];
                    dataInputStream.close();
                    // The thresholds are kept relative to the restored score. Score 0 gives 1000,
                    // 2000 and 800, the same as the field initial values.
                    this.nextSpawnAt = this.score + 1000;
                    this.bonusScore = this.score + 2000;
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
            dataOutputStream.writeInt(this.playerCol);
            dataOutputStream.writeInt(this.stage);
            dataOutputStream.writeInt(this.score);
            dataOutputStream.writeInt(this.enemyRow);
            dataOutputStream.flush();
            dataOutputStream.close();
            byte[] record = outputByteStream.toByteArray();
            outputByteStream.close();
            // The field order must match the reads in loadLevel. Record 1 must already exist, as
            // created by loadLevel.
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
                // A fresh store hands out IDs 1..15 in order, which is what the rec - 1 indexing
                // and setRecord(i + 1) rely on.
                for (int i = 0; i < 15; i++) {
                    ByteArrayOutputStream outputByteStream;
                    DataOutputStream dataOutputStream;
                    (dataOutputStream = new DataOutputStream(outputByteStream = new ByteArrayOutputStream(60))).writeInt(0);
                    dataOutputStream.writeUTF("Player " + (i + 1));
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    byte[] nextrecord = outputByteStream.toByteArray();
                    outputByteStream.close();
                    this.menuValues[i] = 0;
                    this.menuLabels[i] = "Player " + (i + 1);
                    this.recordStore.addRecord(nextrecord, 0, nextrecord.length);
                }
            } else {
                for (int rec = this.recordStore.getNextRecordID() - 1; rec > 0; rec--) {
                    byte[] nextrecord = this.recordStore.getRecord(rec);
                    DataInputStream dataInputStream =
                            new DataInputStream(new ByteArrayInputStream(nextrecord, 0, nextrecord.length));
                    // Record ID rec goes to slot rec - 1. An ID above 15 would overrun the
                    // 15-entry arrays.
                    this.menuValues[rec - 1] = dataInputStream.readInt();
                    this.menuLabels[rec - 1] = dataInputStream.readUTF();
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
                (dataOutputStream = new DataOutputStream(outputByteStream = new ByteArrayOutputStream(60))).writeInt(this.menuValues[i]);
                dataOutputStream.writeUTF(this.menuLabels[i]);
                dataOutputStream.flush();
                dataOutputStream.close();
                byte[] nextrecord = outputByteStream.toByteArray();
                outputByteStream.close();
                // This overwrites records 1..15 in place, so loadHighScores must have created them
                // first.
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
        // Slot 14 holds the lowest score in the descending table. Only a strictly higher score
        // enters it.
        if (this.pendingScore > this.menuValues[14]) {
            this.menuValues[14] = this.pendingScore;
            this.menuLabels[14] = this.currentText;

            // The entry that moves up is always the pending one, so pendingScore and currentText
            // can stand in for slot i on each swap. Setting i to 0 ends the loop at the first slot
            // that is not beaten.
            for (int i = 14; i > 0; --i) {
                // The comparison is strict, so a score equal to an existing entry stays below it.
                // With 50 in slot 13 and a pending 30, the 30 stays in slot 14. A pending 60 swaps
                // past the 50.
                if (this.menuValues[i] > this.menuValues[i - 1]) {
                    final int n2 = this.pendingScore;
                    final String s2 = this.currentText;
                    this.menuValues[i] = this.menuValues[i - 1];
                    this.menuLabels[i] = this.menuLabels[i - 1];
                    this.menuValues[i - 1] = n2;
                    this.menuLabels[i - 1] = s2;
                } else {
                    i = 0;
                }
            }
        }
    }

    private void checkHighScore() {
        // This uses the same strict test as insertHighScore, so a tie with the lowest entry goes
        // straight to screen 3.
        if (this.score > this.menuValues[14]) {
            this.pendingScore = this.score;
            this.showNameInput();
        } else {
            setScreen((byte) 3);
        }
    }

    public final void showNameInput() {
        // The name is limited to 9 characters.
        this.nameBox = new TextBox("Enter Your Name", "", 0X9, TextField.ANY);
        this.exitCommand = new Command("Ok", Command.OK, 1);
        this.backCommand = new Command("Exit", Command.CANCEL, 1);
        this.nameBox.addCommand(this.exitCommand);
        this.nameBox.addCommand(this.backCommand);
        this.nameBox.setCommandListener(this);
        this.midlet.disp.setCurrent(this.nameBox);
    }

    public void commandAction(Command cmd, Displayable displayable) {
        if (cmd == this.exitCommand) {
            // A blank or whitespace-only name is ignored and the text box stays shown.
            if (this.nameBox.getString() == null || this.nameBox.getString().trim().length() <= 0) {
                return;
            }
            this.currentText = this.nameBox.getString();
            System.out.println("here    " + this.currentText);
            this.nameBox.removeCommand(this.exitCommand);
            this.nameBox.removeCommand(this.backCommand);
            this.backCommand = null;
            this.exitCommand = null;
            this.nameBox = null;
            this.insertHighScore();
            this.saveHighScores();
        } else if (cmd == this.backCommand) {
            this.nameBox.removeCommand(this.exitCommand);
            this.nameBox.removeCommand(this.backCommand);
            this.backCommand = null;
            this.exitCommand = null;
            this.nameBox = null;
        } else {
            return;
        }
        // Both the Ok and Exit paths end on screen 3 and hand the display back to this canvas.
        setScreen((byte) 3);
        this.midlet.disp.setCurrent(this);
        System.out.println("here screen mode called");
    }

    /**
     * These static accessors take the canvas when the field is per instance. Each returns its
     * argument so a caller can assign and use the value in one expression.
     */
    public static Image[] setEffectFrames(FunChessCanvas obj, Image[] arr) {
        obj.effectFrames = arr;
        return arr;
    }

    public static Image[] getEffectFrames(FunChessCanvas obj) {
        return obj.effectFrames;
    }

    /**
     * The name does not decide which field is set. This stores into imgPointer.
     */
    public static Image setLogoImage(Image img) {
        imgPointer = img;
        return img;
    }

    public static Image setTitleImage(Image img) {
        bgImage = img;
        return img;
    }

    public static Image setButtonImage(Image img) {
        bishopImage = img;
        return img;
    }

    public static Image setIconImage(Image img) {
        background = img;
        return img;
    }

    public static Image setMenuImage(Image img) {
        heartImage = img;
        return img;
    }

    public static Image setCursorImage(Image img) {
        cursorImage = img;
        return img;
    }

    public static Image setSplashImage(Image img) {
        titleImage = img;
        return img;
    }

    public static Image setPieceImage(Image img) {
        backgroundImage = img;
        return img;
    }

    public static Image setBgImage(Image img) {
        splashImage = img;
        return img;
    }

    public static Image[] setPieceImages(Image[] arr) {
        pieceImages = arr;
        return arr;
    }

    public static Image[] getPieceImages() {
        return pieceImages;
    }

    public static Image setBoardImage(Image img) {
        boardImage = img;
        return img;
    }

    public static Image[] setFrameImages(Image[] arr) {
        iconImages = arr;
        return arr;
    }

    public static Image[] getFrameImages() {
        return iconImages;
    }

    public static Image[] setTileImages(FunChessCanvas obj, Image[] arr) {
        obj.pieceImages2 = arr;
        return arr;
    }

    public static Image[] getTileImages(FunChessCanvas obj) {
        return obj.pieceImages2;
    }

    public static Image setPieceSheet(FunChessCanvas obj, Image img) {
        obj.cursorImage2 = img;
        return img;
    }

    public static Image[] setPieceFrames(FunChessCanvas obj, Image[] arr) {
        obj.boardImages = arr;
        return arr;
    }

    public static Image[] getPieceFrames(FunChessCanvas obj) {
        return obj.boardImages;
    }

    public static Image setBoardTile(FunChessCanvas obj, Image img) {
        obj.boardTile = img;
        return img;
    }

    public static Image setSelectTile(FunChessCanvas obj, Image img) {
        obj.enemyImage = img;
        return img;
    }

    public static Image setMoveTile(FunChessCanvas obj, Image img) {
        obj.dungeonImage = img;
        return img;
    }

    public static Image setCaptureTile(FunChessCanvas obj, Image img) {
        obj.captureTile = img;
        return img;
    }

    public static Sprite setCursorSprite(FunChessCanvas obj, Sprite sp) {
        obj.cursorSprite = sp;
        return sp;
    }

    public static Image setShadowImage(FunChessCanvas obj, Image img) {
        obj.rankImage = img;
        return img;
    }

    public static Image setDotImage(FunChessCanvas obj, Image img) {
        obj.dotImage = img;
        return img;
    }

    public static Image setFrameImage(FunChessCanvas obj, Image img) {
        obj.frameImage = img;
        return img;
    }

    public static Sprite[] setPieceSprites(FunChessCanvas obj, Sprite[] arr) {
        obj.enemySprites = arr;
        return arr;
    }

    public static Sprite[] getPieceSprites(FunChessCanvas obj) {
        return obj.enemySprites;
    }

    public static Image setBackImage(FunChessCanvas obj, Image img) {
        obj.backImage = img;
        return img;
    }

    public static Sprite[] setEnemySprites(FunChessCanvas obj, Sprite[] arr) {
        obj.arrowSprites = arr;
        return arr;
    }

    public static Sprite[] getEnemySprites(FunChessCanvas obj) {
        return obj.arrowSprites;
    }

    public static Sprite setPlayerSprite(FunChessCanvas obj, Sprite sp) {
        obj.cursorSprite2 = sp;
        return sp;
    }

    public static Image setArrowBadgeImage(FunChessCanvas obj, Image img) {
        obj.arrowBadgeImage = img;
        return img;
    }

    public static Image setFrameImage2(FunChessCanvas obj, Image img) {
        obj.frameImage2 = img;
        return img;
    }

    public static Image[] setNumberImages(FunChessCanvas obj, Image[] arr) {
        obj.hudFrames = arr;
        return arr;
    }

    public static Image[] getNumberImages(FunChessCanvas obj) {
        return obj.hudFrames;
    }

    /**
     * This is a static route to setScreen for callers holding only a canvas reference.
     */
    public static void changeStateOf(FunChessCanvas obj, byte state) {
        obj.setScreen(state);
    }
}
