/*
 * Plays on the board and asserts on the canvas's fields. A square is 60 pixels each way, so a tap
 * at col * 60 + 30, row * 60 + 30 hits its middle. Most tests start with the knight on row 7,
 * column 1; frozen keeps pawns still while a test writes board codes and pieces straight into the
 * canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 8 to 11: a new game, play on the flat board, own pawns and enemy pieces. */
public class PlayTest {

	@Test
	public void aNewGameWalksTheMapAndShowsTheLevelCard() throws Exception {
		GameDriver game = GameDriver.startAtMenu();
		game.canvas.keyPressed(53);
		// 454 is 314 + 1 * 100 + 40, the second game type as newGame computes it; the first tap
		// only highlights.
		game.tap(100, 454);
		assertEquals("a first touch only highlights", 6, game.num("menuState"));
		game.tap(100, 454);
		assertEquals("the second game type", 40, game.canvas.lives);
		assertEquals(1, game.canvas.level);
		game.waitFor("the level card", () -> game.canvas.phase == 6);
		assertEquals(15, game.canvas.pawnsToTake);
		assertEquals(10, game.canvas.pawnsAllowedLeft);
		game.frames(10);
		assertEquals("the card waits", 6, game.canvas.phase);
		game.canvas.keyPressed(53);
		game.waitFor("play", () -> game.canvas.phase == 0);

		game.canvas.stage = 3;
		game.canvas.setState(4);
		assertEquals(3, game.canvas.level);
		game.waitFor("the walk", () -> game.num("mapStep") == 2);
		assertEquals(game.canvas.mapPaths[2][2][0], game.canvas.mapMarkerX);
		assertEquals(game.canvas.mapPaths[2][2][1], game.canvas.mapMarkerY);
	}

	@Test
	public void theKnightSlidesToASquareItReachesAndTakesThePawn() throws Exception {
		GameDriver game = GameDriver.playing();
		game.canvas.frozen = true;
		PieceSpawner pawn = game.pawn(5, 2);
		// Row 3, column 2 is no knight's jump from row 7, column 1, so the knight stays; row 5,
		// column 2 is two rows up and one across.
		game.tap(2 * 60 + 30, 3 * 60 + 30);
		game.frames(30);
		assertEquals("a square out of reach", 7, game.canvas.player.row);
		game.tap(2 * 60 + 30, 5 * 60 + 30);
		game.waitFor("the slide", () -> game.canvas.player.row == 5 && game.canvas.hasTarget);
		assertEquals(2, game.canvas.player.col);
		assertEquals(100, game.canvas.score);
		assertEquals(14, game.canvas.pawnsToTake);
		assertEquals("the pawn vanishes", 10, pawn.state);
		// 1950 + 100 crosses 2000, which the test expects to add two lives to 50 once the loop
		// runs unfrozen.
		game.canvas.score = 1950;
		game.pawn(3, 3);
		game.tap(3 * 60 + 30, 3 * 60 + 30);
		game.waitFor("the take", () -> game.canvas.score == 2050);
		game.canvas.frozen = false;
		game.waitFor("two lives for 2000 points", () -> game.canvas.lives == 52);
	}

	@Test
	public void theCursorKeysAndFivePlaceAndMoveTheKnight() throws Exception {
		GameDriver game = GameDriver.startAtMenu();
		game.newGame(0);
		// Each key is waited out until command is back to 0 so the loop takes them one at a time;
		// 8, 8, 6, 8 and then 5 place the knight on row 6, column 4.
		for (int key : new int[] {56, 56, 54, 56}) {
			game.canvas.keyPressed(key);
			game.waitFor("the key", () -> game.canvas.command == 0);
		}
		game.canvas.keyPressed(53);
		game.waitFor("the knight", () -> game.canvas.player != null);
		assertEquals(6, game.canvas.player.row);
		assertEquals(4, game.canvas.player.col);
		game.canvas.frozen = true;
		for (int key : new int[] {50, 50, 52}) {
			game.canvas.keyPressed(key);
			game.waitFor("the key", () -> game.canvas.command == 0);
		}
		game.canvas.keyPressed(53);
		game.waitFor("the jump", () -> game.canvas.player.row == 4 && game.canvas.hasTarget);
		assertEquals(3, game.canvas.player.col);
	}

	@Test
	public void bonusesTakeEffectWhenTheKnightLandsOnThem() throws Exception {
		GameDriver game = GameDriver.playing();
		game.canvas.frozen = true;
		// Code 5 is a heart, one life; code 6 makes the knight a rook, kind 1, which then moves
		// straight down to row 8.
		game.bonus(5, 2, 5);
		game.tap(2 * 60 + 30, 5 * 60 + 30);
		game.waitFor("the heart", () -> game.canvas.lives == 51);
		game.waitFor("the slide", () -> game.canvas.hasTarget);
		game.bonus(3, 3, 6);
		game.tap(3 * 60 + 30, 3 * 60 + 30);
		game.waitFor("the red rook", () -> game.canvas.player.kind == 1);
		game.waitFor("the slide", () -> game.canvas.hasTarget);
		game.tap(3 * 60 + 30, 8 * 60 + 30);
		game.waitFor("a rook's move", () -> game.canvas.player.row == 8 && game.canvas.hasTarget);
		// A code 9 power-up on row 8, column 0, reached along the row, costs the life back: 51 to
		// 50.
		game.canvas.activePowerUp = new Movement(game.canvas, 9, 8, 0, 0);
		game.canvas.board[8][0] = 9;
		game.tap(30, 8 * 60 + 30);
		game.waitFor("the dungeon", () -> game.canvas.lives == 50);
	}

	@Test
	public void aFreezeLeavesTheCountOfPawnsAllowedThrough() throws Exception {
		GameDriver game = GameDriver.playing();
		game.canvas.pawnsAllowedLeft = 5;
		game.bonus(5, 2, 2);
		game.tap(2 * 60 + 30, 5 * 60 + 30);
		game.waitFor("the freeze", () -> game.canvas.frozen);
		game.waitFor("the end of the freeze", () -> !game.canvas.frozen);
		assertEquals(5, game.canvas.pawnsAllowedLeft);
	}

	@Test
	public void aPawnThatReachesTheKnightTakesALife() throws Exception {
		GameDriver game = GameDriver.playing();
		game.pawn(6, 2);
		game.waitFor("the take", () -> game.canvas.player == null);
		assertEquals(49, game.canvas.lives);
		assertTrue(game.canvas.awaitingSelection);
	}

	@Test
	public void theLevelEndsWhenThePawnsToTakeRunOut() throws Exception {
		GameDriver game = GameDriver.playing();
		game.canvas.frozen = true;
		game.canvas.pawnsToTake = 1;
		game.pawn(5, 2);
		game.tap(2 * 60 + 30, 5 * 60 + 30);
		game.waitFor("level completed", () -> game.canvas.phase == 3);
		game.waitFor("the next level card", () -> game.canvas.phase == 6);
		assertEquals(2, game.canvas.level);
		// Stage group 8, stage 3 is past the last level, and setState(4) must show the end, phase
		// 5.
		game.canvas.stageGroup = 8;
		game.canvas.stage = 3;
		game.canvas.setState(4);
		assertEquals("after level 30 the end", 5, game.canvas.phase);
	}

	@Test
	public void tooManyPawnsThroughReplaysTheLevelAndNoLivesEndTheGame() throws Exception {
		GameDriver game = GameDriver.playing();
		game.canvas.pawnsAllowedLeft = 1;
		// With one pawn allowed through, this pawn uses it up; the level replays, phase 7, and the
		// card shows level 1 again.
		game.pawn(9, 4);
		game.waitFor("the replay", () -> game.canvas.phase == 7);
		game.waitFor("the level card again", () -> game.canvas.phase == 6);
		assertEquals(1, game.canvas.level);
		game.canvas.keyPressed(53);
		game.waitFor("play", () -> game.canvas.phase == 0);
		game.touchToContinue();
		game.placeKnight(7, 1);
		game.loseTheLastLife();
		game.waitFor("game over", () -> game.canvas.phase == 2);
	}

	@Test
	public void aDraggedPawnIsDroppedOnTheThirdRowFromTheBottom() throws Exception {
		GameDriver game = GameDriver.playing();
		game.canvas.frozen = true;
		int[] cols = (int[]) game.get("ownPawnCols");
		// The drag starts on the pawn supply at (330, 620) and drops at x 200, column 3; the pawn
		// goes to row 9, board code 20, whatever the y.
		game.canvas.pointerPressed(330, 620);
		game.canvas.pointerDragged(200, 300);
		game.canvas.pointerReleased(200, 300);
		assertEquals(3, cols[0]);
		assertEquals(9, ((int[]) game.get("ownPawnRows"))[0]);
		assertEquals(20, game.canvas.board[9][3]);
		game.canvas.pointerPressed(330, 620);
		game.canvas.pointerDragged(200, 300);
		game.canvas.pointerReleased(200, 300);
		assertEquals("a taken square gives the pawn back", -1, cols[1]);
		assertEquals(5, game.num("ownPawnsInHand"));
		// A pawn on row 8, column 2 is diagonal to the own pawn on row 9, column 3, which takes it
		// for 50 points.
		game.pawn(8, 2);
		game.canvas.frozen = false;
		game.waitFor("the diagonal take", () -> game.canvas.score == 50);
	}

	@Test
	public void enemyPiecesAttackAlongTheirLines() throws Exception {
		GameDriver game = GameDriver.playing();
		// A shield count and level 6 bring an enemy piece; the test then writes code 10 over it
		// and every pawn and parks the pawns off the board.
		game.canvas.powerUpCounts[2] = 3;
		game.canvas.level = 6;
		game.waitFor("an enemy piece", () -> game.canvas.enemies[0] != null);
		Blocker enemy = game.canvas.enemies[0];
		assertEquals("idle", 0, enemy.state);
		assertTrue("a rook, bishop or queen", enemy.kind >= 1 && enemy.kind <= 3);
		game.canvas.frozen = true;
		game.canvas.board[enemy.row][enemy.col] = 10;
		for (PieceSpawner pawn : game.canvas.cells) {
			if (pawn.row > -1) {
				game.canvas.board[pawn.row][pawn.col] = 10;
			}
			pawn.state = 11;
			pawn.row = -1;
			pawn.col = -1;
		}
		// The new Blocker shares the knight's row 7; code 0 at column 3 stands between them until
		// set to 10, and with no shield the attack costs a life.
		game.canvas.enemies[0] = new Blocker(game.canvas, 7, 4, 0, 1);
		game.canvas.board[7][3] = 0;
		game.canvas.powerUpCounts[2] = 0;
		game.canvas.frozen = false;
		game.frames(60);
		assertEquals("a piece between blocks the line", 1, game.canvas.player.col);
		game.canvas.board[7][3] = 10;
		game.waitFor("the rook's attack", () -> game.canvas.player == null);
		assertEquals(49, game.canvas.lives);
		assertNull(game.canvas.player);
	}
}
