/*
 * Drives GameMIDlet through Host from the title to the main menu and back into play, checking the
 * screen the display holds and the controller's fields after each key or command. Menu checks read
 * List labels through entries, while canvas checks read the strings paint draws through
 * Host.shown. Tests that end the game assert that the MIDlet has left the host.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** The title, the main menu, a new game, saves and the game's end, as GameMIDlet runs them. */
public class MenuTest {

	/**
	 * Reads the labels of the screen shown, which must be a List or the cast fails, in the list's
	 * own order.
	 */
	static String[] entries(Host h) {
		List list = (List) h.current();
		String[] labels = new String[list.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = list.getString(i);
		}
		return labels;
	}

	@Test
	public void startShowsTitleThenMainMenuByTimer() throws Exception {
		// No key is pressed, so the main menu must follow the title by the game's own timer within
		// waitFor's five seconds.
		Host h = Host.start();
		assertSame(h.game.canvas, h.current());
		h.shown();
		h.waitFor(h.game.stateMainMenu);
		assertArrayEquals(new String[] { "New game", "Toggle Sound", "Instructions", "Exit Game" }, entries(h));
	}

	@Test
	public void instructionsShowHelpAndBackReturnsToMenu() throws Exception {
		Host h = Host.atMenu();
		List list = (List) h.current();
		h.choose("Instructions");
		Form form = (Form) h.current();
		assertEquals(GameText.getMessage(3013), ((StringItem) form.get(0)).getText());
		// Back is sent through the display as a command and must bring back the very List shown
		// before, not a new one.
		h.display().commandAction(h.game.backCommand, form);
		assertSame(list, h.current());
	}

	@Test
	public void toggleSoundStartsThenStopsSounds() throws Exception {
		Host h = Host.atMenu();
		h.choose("Toggle Sound");
		assertTrue(h.game.canvas.soundsPlaying);
		h.choose("Toggle Sound");
		assertFalse(h.game.canvas.soundsPlaying);
	}

	@Test
	public void newGamePlaysIntroAndEndsOnMap() throws Exception {
		Host h = Host.atMenu();
		h.choose("New game");
		assertSame(h.game.canvas, h.current());
		// Each intro page must still be in the scene state and paint text starting with that
		// page's first four characters before key 5 turns it.
		for (int i = 0; i < GameText.introDialogue.length; i++) {
			assertEquals(h.game.stateScene, h.game.currentState);
			assertTrue(h.shown().startsWith(GameText.introDialogue[i].substring(0, 4)));
			h.key('5');
		}
		assertEquals(h.game.stateIdle, h.game.currentState);
		assertEquals(50, h.game.days);
		assertEquals(150, h.game.stamina);
		assertEquals(100, h.game.money);
		// On the map Home, row 0, is highlighted, and the canvas draws its name and the energy.
		assertEquals("Home\nEnergy: 150\n", h.shown());
		assertEquals(84, h.game.mascotX);
		assertTrue(null != h.game.images[0]);
	}

	@Test
	public void loadRestoresSavedGameAndHome() throws Exception {
		Host h = Host.onMap();
		h.pick(0);
		// This first save is written over by the second one, so the load below must bring back day
		// 49, 140 energy and $90 after cooking, not day 50.
		h.pick(4); // Save game, written over below
		h.key('5');
		h.pick(0); // Sleep
		h.key('5');
		h.pick(3); // Cook Food
		h.key('5');
		h.pick(4); // Save game
		assertEquals(GameText.getMessage(5030), h.game.message);
		h.key('5');
		h.pick(0); // Sleep
		// Sleeping moves on past the save, and key -6 then opens the menu, whose second entry
		// offers the load.
		h.key('5', -6);
		assertEquals("Load Saved Game", entries(h)[1]);
		h.choose("Load Saved Game");
		assertSame(h.game.canvas, h.current());
		assertEquals(h.game.stateHome, h.game.currentState);
		assertEquals(49, h.game.days);
		assertEquals(140, h.game.stamina);
		assertEquals(90, h.game.money);
		assertTrue(h.game.owned[16]);
	}

	@Test
	public void mainMenuDuringPlayContinuesThenExits() throws Exception {
		Host h = Host.onMap();
		h.pick(3);
		h.key(-6);
		assertEquals("Continue", entries(h)[0]);
		h.choose("Continue");
		assertSame(h.game.canvas, h.current());
		assertEquals(h.game.stateFitness, h.game.currentState);
		h.pick(0); // Gym, a message
		// Opening the menu while a message is up and then continuing keeps that message, 5009 from
		// the Gym.
		h.key(-6);
		h.choose("Continue");
		assertEquals(GameText.getMessage(5009), h.game.message);
		h.key('5');
		assertEquals(h.game.stateFitness, h.game.currentState);
		h.key(-5);
		h.choose("Exit Game");
		assertTrue(h.ended());
	}

	@Test
	public void lastDayEndingFollowsFavour() throws Exception {
		// 4499 and 4500 sit on either side of the bound between the farewell and departure
		// endings, and 6000 reaches the confession; favour is held in experience and set on day 1
		// just before sleeping.
		int[] favour = { 4499, 4500, 6000 };
		String[][] endings = { GameText.farewellDialogue, GameText.departureDialogue, GameText.confessionDialogue };
		for (int i = 0; i < favour.length; i++) {
			Host h = Host.onMap();
			h.pick(0);
			h.game.days = 1;
			h.game.experience = favour[i];
			h.pick(0);
			assertSame(endings[i], h.game.optionTexts);
			h.scene();
			assertTrue(h.ended());
		}
	}

	@Test
	public void sleepingIntoDay47EndsTheDemo() throws Exception {
		Host h = Host.onMap();
		h.pick(0);
		// Three sleeps from day 50 reach day 47, where the ending dialogue plays and the MIDlet
		// ends.
		h.pick(0);
		h.key('5');
		h.pick(0);
		h.key('5');
		h.pick(0);
		assertSame(GameText.endingDialogue, h.game.optionTexts);
		h.scene();
		assertTrue(h.ended());
	}
}
