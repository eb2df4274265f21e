/*
 * Choosing the menu's second entry before anything is saved opens a fresh town: 1000 money, level
 * 1 and every tile empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LoadEmptyTest {
	@Test
	public void loadGameBeforeAnySaveStartsANewTown() throws Exception {
		Game.toMenu();
		Game.keys(new int[] { -60, -26 });
		PlayScreen town = Game.town();
		assertEquals(1000, town.money);
		assertEquals(1, SaveData.level);
		for (int i = 0; i < town.tiles.length; i++)
			assertNull(town.tiles[i]);
	}
}
