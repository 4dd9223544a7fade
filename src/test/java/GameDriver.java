import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts FunChessMidlet in MicroEmulator's headless host, as the README does, and gives the tests
 * its canvas, its private state and a way to wait for the game loop.
 */
final class GameDriver {

	final FunChessMidlet midlet;
	final FunChessCanvas canvas;

	private GameDriver(FunChessMidlet midlet) {
		this.midlet = midlet;
		this.canvas = midlet.canvas;
	}

	/** Starts the game at 360x640 with its record stores in memory and waits for the main menu. */
	static GameDriver startAtMenu() throws Exception {
		return start("360", "640", "memory");
	}

	/** Starts the game at 360x640 with the given record stores, "file" or "memory". */
	static GameDriver start(String rms) throws Exception {
		return start("360", "640", rms);
	}

	private static GameDriver last;

	static {
		// MicroEmulator keeps its record stores under the home folder: each test class starts clean.
		try {
			System.setProperty("user.home", java.nio.file.Files.createTempDirectory("funchess").toString());
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static GameDriver start(String width, String height, String rms) throws Exception {
		if (last != null) {
			// One emulator at a time: the loop of the game before ends with its thread.
			Thread loop = last.canvas.gameThread;
			last.canvas.gameThread = null;
			if (loop != null) {
				loop.join(5000);
			}
		}
		Headless.main(new String[] {"--appclassloader", "system", "--rms", rms,
				"--resizableDevice", width, height, "FunChessMidlet"});
		long end = System.currentTimeMillis() + 30000;
		while (!(MIDletBridge.getCurrentMIDlet() instanceof FunChessMidlet)
				|| last != null && MIDletBridge.getCurrentMIDlet() == last.midlet) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the MIDlet did not start");
			}
			Thread.sleep(50);
		}
		GameDriver game = new GameDriver((FunChessMidlet) MIDletBridge.getCurrentMIDlet());
		last = game;
		game.waitFor("the main menu", () -> game.num("gameState") == 3 && game.num("menuState") == 0);
		return game;
	}

	Displayable current() {
		return midlet.disp.getCurrent();
	}

	Object get(String name) {
		try {
			Field f = FunChessCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(canvas);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	int num(String name) {
		return ((Number) get(name)).intValue();
	}

	void set(String name, Object value) {
		try {
			Field f = FunChessCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(canvas, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	void waitFor(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " in phase " + canvas.phase + " of screen " + get("gameState"));
			}
			Thread.sleep(20);
		}
	}

	/** A touch released where it was pressed. */
	void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	/** Lets the game loop run a few frames. */
	void frames(int n) throws InterruptedException {
		Thread.sleep(25L * n);
	}

	/** From the main menu: New game, the game type, the level map and the level card. */
	void newGame(int type) throws Exception {
		canvas.keyPressed(53);
		tap(100, 314 + type * 100 + 40);
		tap(100, 314 + type * 100 + 40);
		waitFor("the level card", () -> canvas.phase == 6);
		tap(180, 300);
		waitFor("play", () -> canvas.phase == 0);
	}

	/** Places the knight on a free square. */
	void placeKnight(int row, int col) throws Exception {
		tap(col * 60 + 30, row * 60 + 30);
		waitFor("the knight", () -> canvas.player != null);
	}

	/** Puts a pawn on the board as a spawner would. */
	PieceSpawner pawn(int row, int col) {
		PieceSpawner pawn = canvas.cells[0];
		pawn.row = row;
		pawn.col = col;
		pawn.state = 0;
		canvas.board[row][col] = 11;
		return pawn;
	}

	/** Puts a bonus of the given board code on the board. */
	void bonus(int row, int col, int kind) {
		canvas.bonuses[0] = new Movement(canvas, kind, row, col, 0);
		canvas.board[row][col] = (byte) kind;
	}

	/** A new game of the first type with the knight placed on row 7, column 1. */
	static GameDriver playing() throws Exception {
		GameDriver game = startAtMenu();
		game.newGame(0);
		game.placeKnight(7, 1);
		return game;
	}

	/** The touch that the "touch to continue" screen waits for. */
	void touchToContinue() throws Exception {
		tap(180, 300);
		waitFor("the touch to continue", () -> !(Boolean) get("isNewGame"));
	}

	/** With the knight on row 7, column 1, a pawn takes it with the last life. */
	void loseTheLastLife() {
		canvas.lives = 1;
		pawn(6, 2);
	}
}
