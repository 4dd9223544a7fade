/*
 * Lands the knight on a code 14 bonus to open the wheel, then forces its result by writing
 * bombIndex once it stops, command 5, and before it gives its gift. Slot 5 gives two lives and
 * slot 20 the knight path, phase 13; slot 30 gives a shield, or the blox mode with hasSpare.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 12 and 13: the bonus wheel, the knight path and the blox mode. */
public class WheelTest {

	/** Takes a wheel bonus with the knight and lets the wheel stop on the given slot. */
	private static GameDriver spinTo(int slot, boolean spare) throws Exception {
		GameDriver game = GameDriver.playing();
		game.canvas.hasSpare = spare;
		game.canvas.frozen = true;
		game.bonus(5, 2, 14);
		game.tap(2 * 60 + 30, 5 * 60 + 30);
		game.waitFor("the wheel", () -> game.canvas.phase == 12);
		// (280, 450) is the start button; animTick of at least 56 right after the tap shows the
		// spin began in that call.
		game.tap(280, 450);
		assertTrue("the button starts the wheel at once", game.num("animTick") >= 56);
		game.waitFor("the wheel to stop", () -> game.canvas.command == 5);
		game.set("bombIndex", slot);
		game.waitFor("the wheel's gift", () -> game.canvas.phase != 12);
		return game;
	}

	@Test
	public void theWheelGivesTwoLivesOrAShield() throws Exception {
		GameDriver game = spinTo(5, false);
		assertEquals(0, game.canvas.phase);
		assertEquals(52, game.canvas.lives);
		game = spinTo(30, false);
		assertEquals("no blox mode below level 11: a shield", 3, game.canvas.powerUpCounts[2]);
	}

	@Test
	public void theKnightPathTakesWhatTheJumpsLandOn() throws Exception {
		GameDriver game = spinTo(20, false);
		assertEquals(13, game.canvas.phase);
		PieceSpawner pawn = game.pawn(3, 3);
		// Row 4, column 2 is one row from the knight, so animFrame stays 0; the next three taps
		// are knight's jumps and count it up to 3.
		game.tap(2 * 60 + 30, 4 * 60 + 30);
		assertEquals("not a knight's jump", 0, game.num("animFrame"));
		game.tap(3 * 60 + 30, 3 * 60 + 30);
		assertEquals(1, game.num("animFrame"));
		assertEquals(10, pawn.state);
		game.tap(2 * 60 + 30, 60 + 30);
		game.tap(60 + 30, 3 * 60 + 30);
		assertEquals(3, game.num("animFrame"));
		assertEquals(3, game.num("bombIndex"));
		game.waitFor("the end of the path", () -> game.canvas.phase == 0);
	}

	@Test
	public void theBloxModeRollsThePlayerAndTheFireBalls() throws Exception {
		GameDriver game = spinTo(30, true);
		game.waitFor("the tilt", () -> game.canvas.phase == 14);
		game.waitFor("the blox board", () -> game.canvas.phase == 15);
		assertEquals(5, game.canvas.player.row);
		game.frames(40);
		// The player's screen spot is the camera target less the clip origin; 20 pixels in, the
		// tap rolls it to column 3.
		int x = game.num("cameraTargetX") - game.num("clipX");
		int y = game.num("cameraTargetY") - game.num("clipY");
		game.tap(x + 20, y + 20);
		game.waitFor("the roll", () -> game.canvas.player.col == 3);

		// Pressing (330, 620) picks up a fire ball, 3 down to 2; released over no tile, it comes
		// back.
		game.canvas.pointerPressed(330, 620);
		assertEquals(2, game.num("fireBalls"));
		game.canvas.pointerDragged(5, 5);
		game.canvas.pointerReleased(5, 5);
		assertEquals("a ball that touches no tile is given back", 3, game.num("fireBalls"));
		game.canvas.pointerPressed(330, 620);
		int[][] tileX = (int[][]) game.get("tileScreenX");
		int[][] tileY = (int[][]) game.get("tileScreenY");
		// 43 and 30 pixels into the screen position of tile row 2, column 1.
		int bx = tileX[2][1] - game.num("clipX") + 43;
		int by = tileY[2][1] - game.num("clipY") + 30;
		game.canvas.pointerDragged(bx, by);
		game.canvas.pointerReleased(bx, by);
		assertEquals(1, game.num("ballCol"));
		assertEquals(2, game.num("ballRow"));
		game.waitFor("the ball to roll off", () -> game.num("ballCol") == -1);

		// A hop that reaches the player half way through the last row ends before the hit does.
		int lives = game.canvas.lives;
		game.canvas.player.row = 11;
		game.set("hopTick", 30);
		game.set("hopRow", 11);
		game.set("hopColumn", game.canvas.player.col);
		game.waitFor("the hop's take", () -> game.canvas.player == null);
		assertEquals(lives - 1, game.canvas.lives);

		// Key 42, the star key, leaves the blox mode for play, phase 0.
		game.canvas.keyPressed(42);
		assertEquals(0, game.canvas.phase);
	}
}
