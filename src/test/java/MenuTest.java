/*
 * Drives the main menu with touches and MIDP key codes, where 50, 53 and 56 are the keys 2, 5 and
 * 8, and checks the canvas's private menu, selection and scroll fields after each step. Presses
 * and releases are sometimes sent apart to see the state in between. One test swaps the emulator
 * host for a proxy that records platform requests, and two read settings or the saved level back
 * from the record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** Jobs 2 to 7 and 14: the main menu, its screens, leaving the game, pause and resume. */
public class MenuTest {

	/** Main menu rows without Continue: 0 New game, 1 High scores, 2 Settings, 3 Help, 4 About. */
	private static int row(int item) {
		// Lands 20 pixels into a 50-pixel slot below 314: item 3 gives 314 + 150 + 20 = 484.
		return 314 + item * 50 + 20;
	}

	@Test
	public void firstTouchHighlightsAndASecondReleaseOpens() throws Exception {
		GameDriver game = GameDriver.startAtMenu();
		game.canvas.pointerPressed(100, row(3));
		assertEquals(3, game.num("selectedIndex"));
		game.canvas.pointerReleased(100, row(3));
		assertEquals("a first touch only highlights", 0, game.num("menuState"));
		game.tap(100, row(3));
		assertEquals("Help", 3, game.num("menuState"));
		game.canvas.keyPressed(-7);
		assertEquals(0, game.num("menuState"));
		assertEquals("back with Help still selected", 3, game.num("selectedIndex"));
		// From item 3, key 8 goes to 4 and then wraps to 0; key 2 wraps back to 4 and key 5 opens
		// About.
		game.canvas.keyPressed(56);
		game.canvas.keyPressed(56);
		assertEquals("the list wraps", 0, game.num("selectedIndex"));
		game.canvas.keyPressed(50);
		game.canvas.keyPressed(53);
		assertEquals("About", 4, game.num("menuState"));
	}

	@Test
	public void aTouchBetweenOrBesideTheItemsChangesNothing() throws Exception {
		GameDriver game = GameDriver.startAtMenu();
		// 314 + 100 + 45 = 459 is 45 pixels into row 2's slot, between items; x 300 is beside row
		// 2.
		game.tap(100, 314 + 2 * 50 + 45);
		game.tap(300, row(2));
		assertEquals(0, game.num("selectedIndex"));
		assertEquals(0, game.num("menuState"));
	}

	@Test
	public void theBannerAsksTheHostForThePublishersPage() throws Exception {
		GameDriver game = GameDriver.startAtMenu();
		final MicroEmulator host = MIDletBridge.getMicroEmulator();
		final List<String> requests = new ArrayList<String>();
		// The proxy records each platformRequest URL and answers false; every other call goes to
		// the real host.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
					if (method.getName().equals("platformRequest")) {
						requests.add((String) args[0]);
						return false;
					}
					return method.invoke(host, args);
				}));
		game.canvas.pointerPressed(180, 600);
		assertEquals("the pressed banner is drawn", 10, game.num("selectedIndex"));
		game.canvas.pointerReleased(180, 600);
		assertEquals(1, requests.size());
		assertTrue(requests.get(0).startsWith("http"));
	}

	@Test
	public void listsScrollWithTheFingerAndTheBackButtonReturns() throws Exception {
		GameDriver game = GameDriver.startAtMenu();
		game.canvas.keyPressed(56);
		game.canvas.keyPressed(53);
		assertEquals("High scores", 1, game.num("menuState"));
		game.canvas.pointerPressed(100, 300);
		// A 40-pixel drag up, with selectedIndex expected to hold that distance and scrollY to
		// reach 200.
		game.canvas.pointerDragged(100, 260);
		assertEquals(40, game.num("selectedIndex"));
		assertEquals(200, game.num("scrollY"));
		// x 320 is on the scroll bar: 30 pixels down moves scrollY from 200 to 230.
		game.canvas.pointerPressed(320, 200);
		game.canvas.pointerDragged(320, 230);
		assertEquals("the bar moves the list", 230, game.num("scrollY"));
		assertEquals(100, game.num("selectedIndex"));
		// 640 - 80 = 560 near the bottom left is the back button; the menu comes back with High
		// scores, item 1, selected.
		game.tap(40, 640 - 80);
		assertEquals(0, game.num("menuState"));
		assertEquals(1, game.num("selectedIndex"));

		game.canvas.keyPressed(56);
		game.canvas.keyPressed(56);
		game.canvas.keyPressed(53);
		assertEquals("Help", 3, game.num("menuState"));
		game.canvas.pointerPressed(100, 300);
		game.canvas.pointerDragged(100, 240);
		assertEquals(60, game.num("selectedIndex"));
		assertEquals(113, game.num("scrollY"));
		game.tap(40, 640 - 80);
		assertEquals(3, game.num("selectedIndex"));
	}

	@Test
	public void settingsToggleWithASecondTouchAndAreStored() throws Exception {
		GameDriver game = GameDriver.startAtMenu();
		game.tap(100, row(2));
		game.tap(100, row(2));
		assertEquals("Settings", 2, game.num("menuState"));
		byte vibration = game.canvas.settings[1];
		// y 340 is the vibration row: the first tap only highlights it, the second flips
		// settings[1] between 0 and 1.
		game.tap(100, 340);
		assertEquals(vibration, game.canvas.settings[1]);
		game.tap(100, 340);
		assertEquals(1 - vibration, game.canvas.settings[1]);
		// The 9s show that loadSettings reads the flipped value from the record store.
		game.canvas.settings = new byte[] {9, 9};
		game.canvas.loadSettings();
		assertEquals("read back from the record store", 1 - vibration, game.canvas.settings[1]);
	}

	@Test
	public void pauseGoesToTheMenuAndContinueResumes() throws Exception {
		GameDriver game = GameDriver.playing();
		// (208, 620) is the pause button; the menu then lists six items, Continue added.
		game.tap(208, 620);
		game.waitFor("the menu", () -> game.num("gameState") == 3);
		assertEquals("Continue is shown", 6, game.num("itemCount"));
		game.canvas.keyPressed(53);
		assertEquals(4, game.num("gameState"));
		assertEquals(0, game.canvas.phase);
		assertEquals(7, game.canvas.player.row);

		game.canvas.keyPressed(-7);
		game.waitFor("the menu", () -> game.num("gameState") == 3);
		game.canvas.keyPressed(53);
		// hideNotify during play also falls back to the menu.
		game.canvas.hideNotify();
		game.waitFor("the menu", () -> game.num("gameState") == 3);
		assertEquals(6, game.num("itemCount"));
	}

	@Test
	public void theCornerButtonLeavesTheGameWithTheLevelSaved() throws Exception {
		GameDriver game = GameDriver.startAtMenu();
		game.canvas.stage = 3;
		game.tap(300, 630);
		game.waitFor("the launcher", () -> MIDletBridge.getCurrentMIDlet() != game.midlet);
		assertSame(null, game.canvas.gameThread);
		game.canvas.stage = 0;
		game.canvas.loadLevel();
		assertEquals("saved on the way out", 3, game.canvas.stage);
	}
}
