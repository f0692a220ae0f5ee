import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Meeting Lucien at the High School, his house and the dates, played through the running game. */
public class LucienTest {

	/**
	 * From the map of a new game: buys a gift and sunscreen, cooks, and finds Lucien three times,
	 * which plays the meet, greet and cook scenes in turn. Ends at the High School on day 49.
	 */
	static Host befriended() throws Exception {
		Host h = Host.onMap();
		h.pick(1);
		h.pick(3); // Gift Shop
		h.key('5', '2', '5'); // Chocolates
		h.pick(2); // Megastore
		h.key('5', '2', '5'); // Sunscreen
		h.pick(4);
		h.pick(0);
		h.pick(3); // Cook Food
		h.key('5');
		h.pick(5);
		h.pick(4);
		h.pick(2); // Find Lucien
		assertSame(GameText.meetDialogue, h.game.optionTexts);
		h.scene();
		h.pick(2);
		assertSame(GameText.greetDialogue, h.game.optionTexts);
		h.scene();
		h.pick(3);
		h.pick(0);
		h.pick(1); // Use Phone
		assertEquals(GameText.getMessage(5004), h.game.message);
		// Cooking, two finds and the call leave 150 - 10 - 50 - 50 - 10 = 30 energy, and favour of
		// 60 + 60 + 10 = 130.
		assertEquals(30, h.game.stamina);
		assertEquals(130, h.game.experience);
		h.key('5');
		h.pick(0); // Sleep
		h.key('5');
		h.pick(5);
		h.pick(4);
		h.pick(2);
		assertSame(GameText.cookDialogue, h.game.optionTexts);
		assertFalse(h.game.owned[16]);
		h.scene();
		assertEquals(h.game.stateSchool, h.game.currentState);
		// The third find adds 60 favour: 130 + 60 = 190.
		assertEquals(190, h.game.experience);
		return h;
	}

	/** From the High School after befriended, to Lucien's House with the roll set. */
	static Host atHouse(int roll) throws Exception {
		Host h = befriended();
		h.pick(3);
		h.pick(5);
		// The roll is set directly on the game so the outcome does not depend on chance. The tests
		// show 29 refused and 30 accepted.
		h.game.rolled = roll;
		return h;
	}

	@Test
	public void findLucienThenTalkAndOfferGift() throws Exception {
		Host h = befriended();
		h.pick(2);
		assertEquals(h.game.stateChat, h.game.currentState);
		h.pick(0); // Talk
		boolean fact = false;
		for (int i = 0; i < 25; i++) {
			fact |= GameText.getRandomFact(i).equals(h.game.message);
		}
		assertTrue(fact);
		h.key('5');
		h.pick(0);
		assertEquals(GameText.getMessage(5031), h.game.message);
		h.key('5');
		h.pick(1); // Offer gift
		h.key('5');
		assertFalse(h.game.owned[8]);
		h.key('5');
		h.pick(2);
		assertEquals(h.game.stateSchool, h.game.currentState);
	}

	@Test
	public void housePicksChillOutOrRefusesDate() throws Exception {
		Host h = atHouse(29);
		h.pick(1);
		assertEquals(GameText.getMessage(5016), h.game.message);
		h.key('5');
		h.game.rolled = 30;
		// With 5 days left, a date is refused even at roll 30.
		h.game.days = 5;
		h.pick(1);
		assertEquals(GameText.getMessage(5020), h.game.message);
		h.key('5');
		h.game.days = 49;
		h.pick(0); // Chill out
		assertEquals(h.game.stateChat, h.game.currentState);
		assertEquals(30, h.game.stamina);
		// Chill out costs 70 energy and gives 90 favour: 100 - 70 = 30, and 190 + 90 = 280.
		assertEquals(280, h.game.experience);
		h.pick(2);
		h.game.rolled = 30;
		h.pick(1);
		// With 30 energy left, the date's 70 cannot be paid.
		assertEquals(GameText.getMessage(5003), h.game.message);
	}

	@Test
	public void dateAtTheBeachScoresAndBanksFavour() throws Exception {
		Host h = atHouse(30);
		h.game.conversation = 200;
		h.pick(1);
		h.pick(3); // The Beach
		assertEquals(48, h.game.days);
		assertEquals(192, h.game.timeLimit);
		h.pick(0); // Talk
		assertTrue(h.shown().contains(GameText.getAnswer(0, 1) + "\n"));
		h.key('5');
		// The right option for question 0 is 1, so the first press of 5 scores 5.
		assertEquals(5, h.game.score);
		h.pick(0);
		h.key('5');
		// The next question's right option is 2, so 5 on option 1 adds nothing.
		assertEquals(5, h.game.score);
		h.pick(0);
		assertEquals(GameText.getMessage(5018), h.game.message);
		h.key('5');
		h.pick(1); // Offer Gift
		h.key('5', '5');
		assertEquals(10, h.game.score);
		h.pick(2); // Use Item
		h.key('5', '5');
		// The Sunscreen is used up at the Beach, unlike at the Cafe below.
		assertFalse(h.game.owned[14]);
		assertEquals(20, h.game.score);
		h.pick(3); // Kiss
		assertEquals(GameText.getMessage(5022), h.game.message);
		assertEquals(25, h.game.score);
		h.key('5');
		h.pick(3);
		assertEquals(GameText.getMessage(5023), h.game.message);
		h.key('5');
		h.pick(4); // Leave
		assertEquals(GameText.getMessage(5029) + "205)", h.game.message);
		// The total is 190, plus 90 for going on the date, plus 205 from the date itself: 485.
		assertEquals(485, h.game.experience);
		h.key('5');
		assertEquals(h.game.stateIdle, h.game.currentState);
	}

	@Test
	public void dateAtTheCafeTakesNoItemAndKissRewardsHighScore() throws Exception {
		Host h = atHouse(30);
		h.pick(1);
		h.pick(0); // Cafe
		h.pick(2); // Use Item
		h.key('5');
		assertEquals(GameText.getMessage(5019), h.game.message);
		assertTrue(h.game.owned[14]);
		h.key('5', '2', '5');
		// pageIndex is private, so it is set through reflection to reach the last question.
		Field question = GameController.class.getDeclaredField("pageIndex");
		question.setAccessible(true);
		question.setInt(h.game, 24);
		h.pick(0); // Talk, on the last question
		// 8 moves to option 2, "Teddies", the right answer for question 24.
		h.key('8', '5');
		assertEquals(5, h.game.score);
		h.game.score = 144;
		h.pick(3); // Kiss at 75% of the time limit
		// A kiss this late adds 10, instead of the 5 seen on the Beach date.
		assertEquals(154, h.game.score);
		h.key('5');
		h.pick(4);
		assertEquals(GameText.getMessage(5027) + "189)", h.game.message);
	}
}
