/*
 * Checks that reaching the main menu loads every picture: each Image or Sprite field of the
 * canvas, or array of them, must be non-null, as must each array element.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

public class StartTest {

	/** Pictures that only the blox mode loads, and the two empty wheel slots of bonusImages. */
	private static final List<String> LOADED_LATER = Arrays.asList("bloxTileImages", "tiltImages",
			"bloxBackgroundImage", "blastImage", "placePlayerImage", "rollSprites", "ballSprite", "fireBallSprite",
			"cornerImage2");

	@Test
	public void reachesTheMainMenuWithEveryPictureLoaded() throws Exception {
		GameDriver game = GameDriver.startAtMenu();
		assertSame(game.canvas, game.current());
		for (Field f : FunChessCanvas.class.getDeclaredFields()) {
			// An array field is judged by its element type, so Image[] and Sprite[] fields are
			// checked too.
			Class<?> type = f.getType().isArray() ? f.getType().getComponentType() : f.getType();
			if ((type != Image.class && type != Sprite.class) || LOADED_LATER.contains(f.getName())) {
				continue;
			}
			Object value = game.get(f.getName());
			assertNotNull(f.getName(), value);
			for (int i = 0; value.getClass().isArray() && i < Array.getLength(value); i++) {
				// Slots 12 and 13 of bonusImages are the empty wheel slots the list above names.
				if (!(f.getName().equals("bonusImages") && (i == 12 || i == 13))) {
					assertNotNull(f.getName() + "[" + i + "]", Array.get(value, i));
				}
			}
		}
	}
}
