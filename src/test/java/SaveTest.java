/*
 * Builds a stall at the corner and a cafe at column 3, row 1, and lets one buyer shop during a
 * FAST day. The test then saves, builds another property and reloads from the title. The loaded
 * town is a new object with the saved money, date, level and properties, but without the later
 * build.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

public class SaveTest {
	@Test
	public void loadGameBringsBackTheSavedTown() throws Exception {
		GameView view = Game.toMenu();
		Game.keys(new int[] { -26, 53, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 53 });
		PlayScreen town = Game.town();
		Game.keys(new int[] { 54, 54, 54, 56, 53, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 53 });
		Citizen buyer = new Citizen();
		buyer.x = 8;
		buyer.y = 20;
		town.citizens.addElement(buyer);
		Game.keys(new int[] { 48, 56, 53 }); // FAST
		Game.updates(2);
		// The level is raised before saving and dropped before loading, so a level of 3 after
		// loading can only come from the save.
		SaveData.level = 3;
		int money = town.money;
		Date date = town.date;
		Shop cafe = town.tiles[16 + 3];

		Game.keys(new int[] { -4, -26 }); // SAVE GAME
		assertEquals("GAME SAVED", town.message);
		// Another property is built at (4, 3) after the save; after loading, that tile must be
		// empty.
		Game.keys(new int[] { 56, 56, 54, 53, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 56, 53 });
		SaveData.level = 1;
		Game.keys(new int[] { -4, -60, -60, -60, -26, -60, -60, -26 }); // BACK TO TITLE, LOAD GAME

		PlayScreen loaded = Game.town();
		assertNotSame(town, loaded);
		assertEquals(money, loaded.money);
		assertEquals(date, loaded.date);
		assertEquals(3, SaveData.level);
		Shop stall = loaded.tiles[0];
		assertEquals(16, stall.getSlot());
		assertEquals(1, stall.counter);
		assertEquals(7, stall.balance);
		assertEquals(17, loaded.tiles[16 + 3].getSlot());
		assertEquals(cafe.date, loaded.tiles[2 * 16 + 4].date);
		assertNull(loaded.tiles[3 * 16 + 4]);
		assertEquals(9, view.getSceneIndex());
	}
}
