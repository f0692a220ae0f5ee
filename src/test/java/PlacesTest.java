/*
 * Plays each place of the town map from a new game through Host and checks the controller's stats
 * and messages after each choice. Keys 8 and 6 step forward through the rows and 2 and 4 step
 * back, wrapping at both ends, while 5 selects or dismisses a message. Map rows used here are 0
 * Home, 1 City Mall, 2 Club and 3 Fitness Center. Expected numbers follow from the new game's 150
 * energy, $100 and 100 in each stat.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The town map and the places on it, played through the running game. */
public class PlacesTest {

	@Test
	public void mapMovesWrapAndEnterPlaces() throws Exception {
		Host h = Host.onMap();
		// Key 2 from Home wraps back to the last row, 5, and the mascot moves from x 84 to 106.
		h.key('2');
		assertEquals(5, h.game.menuIndex);
		assertEquals(106, h.game.mascotX);
		h.key('6');
		assertEquals(0, h.game.menuIndex);
		// 8 and 8 go from row 0 to 2, then 4 steps back to 1.
		h.key('8', '8', '4');
		assertEquals(1, h.game.menuIndex);
		// Two steps back from row 1 wrap to 5; selecting it gives message 5025 and leaves the map
		// shown.
		h.key('2', '2');
		h.key('5');
		assertEquals(GameText.getMessage(5025), h.game.message);
		h.key('5');
		assertEquals(h.game.stateIdle, h.game.currentState);
		h.pick(1);
		assertEquals(h.game.stateMall, h.game.currentState);
	}

	@Test
	public void homeCooksDressesSleepsAndSaves() throws Exception {
		Host h = Host.onMap();
		h.pick(1);
		h.pick(0); // Boutique
		// Casual costs $80 of the $100, leaving $20; the exit cell is reached by wrapping up with
		// 2.
		h.key('5'); // Casual
		h.key('2', '5'); // the exit cell
		h.pick(4); // Leave
		h.pick(0);
		h.pick(1); // Use Phone
		assertEquals(GameText.getMessage(5024), h.game.message);
		h.key('5');
		// Cooking costs $10 and marks item 16 owned; a second cook answers 5026 instead.
		h.pick(3); // Cook Food
		assertTrue(h.game.owned[16]);
		assertEquals(10, h.game.money);
		h.key('5');
		h.pick(3);
		assertEquals(GameText.getMessage(5026), h.game.message);
		h.key('5');
		h.pick(2); // Dress up
		assertEquals(130, h.game.stamina);
		// Row 1 of the wardrobe wears Casual, id 4007, which lifts beauty from 100 to 140 in the
		// stats overlay.
		h.key('8', '5');
		assertEquals(4007, h.game.weaponId);
		assertTrue(h.shown().contains("Casual"));
		h.key('3');
		assertTrue(h.shown().contains("Beauty(BE): 140\n"));
		h.key('3', '8', '5');
		assertEquals(h.game.stateHome, h.game.currentState);
		// Sleep moves to day 49, restores energy to 150 and puts the outfit back to 4003.
		h.pick(0); // Sleep
		assertEquals(GameText.getMessage(5002) + 49, h.game.message);
		assertEquals(150, h.game.stamina);
		assertEquals(4003, h.game.weaponId);
		h.key('5');
		h.pick(4);
		assertEquals(GameText.getMessage(5030), h.game.message);
	}

	@Test
	public void statsOverlayOpensOnKey3AndAnyKeyClosesIt() throws Exception {
		Host h = Host.onMap();
		h.key('3');
		assertEquals("Ariel's Progress\nEnergy: 150\nEnergy(EN): 150/150\nBeauty(BE): 100\nConversation(CN): 100\n"
				+ "Health(HP): 100\nCash($): 100\nFavour(FA): 0\nDays Left(DL): 50\n", h.shown());
		// Any key only closes the overlay: 8 here does not move the map off row 0.
		h.key('8');
		assertFalse(h.game.canvas.helpOpen);
		assertEquals(0, h.game.menuIndex);
	}

	@Test
	public void mallShopsSellTheirOwnItems() throws Exception {
		Host h = Host.onMap();
		h.pick(1);
		h.pick(0); // Boutique
		assertTrue(h.shown().contains("Casual $80\n"));
		// The second Boutique item is refused at $100 with 5000; row 0, Casual at $80, is then
		// bought.
		h.key('8', '5');
		assertEquals(GameText.getMessage(5000), h.game.message);
		h.key('5', '2', '5');
		assertTrue(h.game.owned[7]);
		assertEquals(20, h.game.money);
		h.key('5');
		assertEquals(GameText.getMessage(5001), h.game.message);
		h.key('5', '2', '5');
		assertEquals(h.game.stateMall, h.game.currentState);
		String[] firstItems = { "Lipstick $25", "Sunscreen $20", "Chocolates $40" };
		// Shops 1 to 3 each list their own first item; 2 then 5 wraps to the exit cell and returns
		// to the mall.
		for (int shop = 1; shop <= 3; shop++) {
			h.pick(shop);
			assertTrue(h.shown().contains(firstItems[shop - 1] + "\n"));
			h.key('2', '5');
		}
		assertEquals(h.game.stateMall, h.game.currentState);
	}

	@Test
	public void clubTradesEnergyAndCash() throws Exception {
		Host h = Host.onMap();
		h.pick(2);
		// Modelling trades 40 energy for $40.
		h.pick(0); // Modelling
		assertEquals(GameText.getMessage(5011) + "  +$40", h.game.message);
		assertEquals(110, h.game.stamina);
		h.key('5');
		// The Cafe costs $10 and gives 40 energy back, $140 to $130 and 110 to 150 energy; a
		// second visit the same day answers 5021.
		h.pick(1); // Cafe
		assertEquals(130, h.game.money);
		assertEquals(150, h.game.stamina);
		h.key('5');
		h.pick(1);
		assertEquals(GameText.getMessage(5021), h.game.message);
		h.key('5');
		// Clubbing costs $40 and adds 5 conversation and 10 beauty.
		h.pick(2); // Clubbing
		assertEquals(90, h.game.money);
		assertEquals(105, h.game.conversation);
		assertEquals(110, h.game.beauty);
		h.key('5');
		h.pick(4); // Makeover
		assertEquals(GameText.getMessage(5000), h.game.message);
		h.key('5');
		// Modelling now pays $44 at beauty 110, against $40 at beauty 100, taking $90 to $134.
		h.pick(0);
		assertEquals(134, h.game.money);
		h.key('5');
		h.pick(0);
		h.key('5');
		// After two more sessions energy is at 20, and this one answers 5003.
		h.pick(0);
		assertEquals(GameText.getMessage(5003), h.game.message);
		assertEquals(20, h.game.stamina);
		h.key('5');
		h.pick(5); // Leave
		h.pick(0);
		h.pick(0); // Sleep
		h.key('5');
		// After a night's sleep the Cafe answers 5012 instead.
		h.pick(5);
		h.pick(2);
		h.pick(1);
		assertEquals(GameText.getMessage(5012), h.game.message);
	}

	@Test
	public void speechClassAndMakeoverRaiseConversationAndBeauty() throws Exception {
		Host h = Host.onMap();
		h.pick(2);
		// Money is raised so the dear classes can be paid: the speech class takes $550 for 50
		// conversation.
		h.game.money = 900;
		h.pick(3); // Speech class
		assertEquals(GameText.getMessage(5014), h.game.message);
		assertEquals(150, h.game.conversation);
		assertEquals(350, h.game.money);
		h.key('5');
		// Makeover adds 35 beauty, and the two classes leave 10 of the 150 energy.
		h.pick(4); // Makeover
		assertEquals(GameText.getMessage(5015), h.game.message);
		assertEquals(135, h.game.beauty);
		assertEquals(10, h.game.stamina);
	}

	@Test
	public void fitnessCenterTrainsAndPays() throws Exception {
		Host h = Host.onMap();
		h.pick(3);
		// The Gym spends 80 energy for 12 health and 6 more maximum energy.
		h.pick(0); // Gym
		assertEquals(112, h.game.health);
		assertEquals(156, h.game.maxStamina);
		assertEquals(70, h.game.stamina);
		h.key('5');
		// The Nutritionist is refused at $100; the Clerk then pays $60, and a second Gym visit
		// answers 5003.
		h.pick(1); // Nutritionist
		assertEquals(GameText.getMessage(5000), h.game.message);
		h.key('5');
		h.pick(2); // Work as Clerk
		assertEquals(GameText.getMessage(5017) + " +$60", h.game.message);
		assertEquals(160, h.game.money);
		h.key('5');
		h.pick(0);
		assertEquals(GameText.getMessage(5003), h.game.message);
	}

	@Test
	public void nutritionistReportsHealthGained() throws Exception {
		Host h = Host.onMap();
		h.pick(3);
		// At $300 the Nutritionist costs $200, reports +4 health and raises maximum energy by 2.
		h.game.money = 300;
		h.pick(1);
		assertEquals(GameText.getMessage(5010) + "HP: +4", h.game.message);
		assertEquals(104, h.game.health);
		assertEquals(152, h.game.maxStamina);
		assertEquals(100, h.game.money);
	}
}
