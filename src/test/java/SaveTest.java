/*
 * Keeps record stores on disk between emulator starts: the first run saves a level-3 game, the
 * second continues it and enters a high score, the third reads the table. A blank name is refused,
 * and a final score of 0 that only equals the lowest entry opens no name box.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 15 and 16: the saved game and the high scores, kept on disk between starts. */
public class SaveTest {

	@Test
	public void aGameLeftAndStartedAgainContinuesAtItsLevelAndTheTableIsKept() throws Exception {
		// GameDriver.start ends the previous game loop first, so each start here acts as a fresh
		// launch on the same files.
		GameDriver game = GameDriver.start("file");
		game.newGame(0);
		game.canvas.stage = 3;
		game.canvas.score = 700;
		game.canvas.setState(4);
		game.waitFor("the level card", () -> game.canvas.phase == 6);
		game.canvas.keyPressed(53);
		game.waitFor("play", () -> game.canvas.phase == 0);
		game.canvas.keyPressed(-7);
		game.waitFor("the menu", () -> game.num("gameState") == 3);
		game.canvas.keyPressed(-7);
		game.waitFor("the launcher", () -> MIDletBridge.getCurrentMIDlet() != game.midlet);

		GameDriver again = GameDriver.start("file");
		assertEquals("Continue is shown", 6, again.num("itemCount"));
		again.canvas.keyPressed(53);
		again.waitFor("the saved level", () -> again.canvas.phase == 6);
		assertEquals(3, again.canvas.level);
		assertEquals(700, again.canvas.score);
		assertEquals(50, again.canvas.lives);

		again.canvas.keyPressed(53);
		again.waitFor("play", () -> again.canvas.phase == 0);
		again.touchToContinue();
		again.placeKnight(7, 1);
		again.loseTheLastLife();
		again.waitFor("the name box", () -> again.current() instanceof TextBox);
		TextBox box = (TextBox) again.current();
		// The name box holds at most 9 characters, and a name of spaces leaves it on screen.
		assertEquals(9, box.getMaxSize());
		box.setString("   ");
		again.canvas.commandAction(again.canvas.okCommand, box);
		assertTrue("a blank name is not taken", again.current() == box);
		box.setString("ANNA");
		again.canvas.commandAction(again.canvas.okCommand, box);
		again.waitFor("the menu", () -> again.current() == again.canvas);
		again.canvas.keyPressed(-7);
		again.waitFor("the launcher", () -> MIDletBridge.getCurrentMIDlet() != again.midlet);

		GameDriver third = GameDriver.start("file");
		// Only one score was entered, so the second entry stays 0.
		assertEquals("ANNA", third.canvas.highScoreNames[0]);
		assertEquals(700, third.canvas.highScores[0]);
		assertEquals(0, third.canvas.highScores[1]);
	}

	@Test
	public void aScoreEqualToTheLowestAsksForNoName() throws Exception {
		GameDriver game = GameDriver.playing();
		// A fresh game's score is 0, equal to the lowest entry, so the menu returns with the
		// canvas still current.
		game.loseTheLastLife();
		game.waitFor("the menu", () -> game.num("gameState") == 3);
		game.frames(10);
		assertTrue(game.current() == game.canvas);
	}
}
