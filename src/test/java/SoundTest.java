/*
 * Checks sound and vibration against the two settings bytes, index 0 for sound and 1 for
 * vibration. Sound is watched through the private currentId of the canvas's SoundPlayer, vibration
 * through a Device proxy that records each vibrate duration.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** Jobs 17 and 18: sound and vibration follow the settings. */
public class SoundTest {

	/**
	 * Reads the id of what SoundPlayer last started; the tests expect 1 for the music and 0 for
	 * the capture sound.
	 */
	private static int soundId(GameDriver game) throws Exception {
		Object sound = game.get("soundPlayer");
		Field id = SoundPlayer.class.getDeclaredField("currentId");
		id.setAccessible(true);
		return id.getInt(sound);
	}

	@Test
	public void theMusicStartsWithTheMenuOnceSoundIsOn() throws Exception {
		// Both the first start on the file store and a second one must reach music id 1.
		GameDriver game = GameDriver.start("file");
		game.waitFor("the music of the first start", () -> soundId(game) == 1);
		game.canvas.keyPressed(-7);
		game.waitFor("the launcher", () -> MIDletBridge.getCurrentMIDlet() != game.midlet);
		GameDriver again = GameDriver.start("file");
		again.waitFor("the music", () -> soundId(again) == 1);
	}

	@Test
	public void aTakeStartsTheCaptureSoundOnlyWhileSoundIsOn() throws Exception {
		GameDriver game = GameDriver.startAtMenu();
		game.canvas.settings = new byte[] {0, 0};
		game.newGame(0);
		game.placeKnight(7, 1);
		game.canvas.frozen = true;
		int music = soundId(game);
		game.pawn(5, 2);
		game.tap(2 * 60 + 30, 5 * 60 + 30);
		game.waitFor("the take", () -> game.canvas.score == 100);
		game.frames(10);
		// With sound off, the take leaves the id as it was.
		assertEquals("sound off: nothing plays", music, soundId(game));

		game.canvas.settings[0] = 1;
		game.pawn(3, 3);
		game.tap(3 * 60 + 30, 3 * 60 + 30);
		game.waitFor("the capture sound", () -> soundId(game) == 0);
	}

	@Test
	public void aLostLifeVibratesOnlyWhileVibrationIsOn() throws Exception {
		GameDriver game = GameDriver.startAtMenu();
		final Device device = DeviceFactory.getDevice();
		final List<Integer> vibrations = new ArrayList<Integer>();
		// The proxy answers each vibrate call itself, recording its argument, and passes every
		// other call to the real device.
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {Device.class}, (proxy, method, args) -> {
					if (method.getName().equals("vibrate")) {
						vibrations.add((Integer) args[0]);
						return true;
					}
					return method.invoke(device, args);
				}));
		game.canvas.settings = new byte[] {0, 0};
		game.newGame(0);
		game.placeKnight(7, 1);
		game.pawn(6, 2);
		game.waitFor("the take", () -> game.canvas.lives == 49);
		assertEquals(0, vibrations.size());

		game.canvas.settings[1] = 1;
		// After the lost life the knight is placed again, on row 8, column 4, with a pawn
		// diagonally ahead at row 7, column 3.
		game.placeKnight(8, 4);
		game.pawn(7, 3);
		game.waitFor("the take", () -> game.canvas.lives == 48);
		game.waitFor("the vibration", () -> !vibrations.isEmpty());
		assertEquals(1, vibrations.size());
		assertEquals(300, (int) vibrations.get(0));
	}
}
