/*
 * A 640x360 screen, wider than tall, must leave the main menu untouched by a tap.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LandscapeTest {

	@Test
	public void aScreenThatIsNotPortraitIgnoresTouches() throws Exception {
		GameDriver game = GameDriver.start("640", "360", "memory");
		game.tap(100, 330);
		game.frames(4);
		assertEquals(0, game.num("menuState"));
	}
}
