/*
 * Opens a new town and checks that the cursor stops at the grid edges. It then checks that the
 * pause menu, settings, the title and -1 all lead back to the very same PlayScreen object, with
 * its cursor kept.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TownTest {
	@Test
	public void newGameCursorPauseMenuAndTitleComeBackToTheSameTown() throws Exception {
		GameView view = Game.toMenu();
		Game.keys(new int[] { -26 });
		assertEquals(9, view.getSceneIndex());
		PlayScreen town = Game.town();
		assertEquals(1000, town.money);
		// At (0, 0), left and up leave the cursor where it is.
		Game.keys(new int[] { -61, -59 });
		assertEquals(0, town.cursorX);
		assertEquals(0, town.cursorY);
		// Twenty presses right and down stop at the last column and row, 15 and 11.
		for (int i = 0; i < 20; i++)
			Game.keys(new int[] { -62, -60 });
		assertEquals(15, town.cursorX);
		assertEquals(11, town.cursorY);
		Game.screen();

		Game.keys(new int[] { -4 });
		assertEquals(6, view.getSceneIndex());
		Game.keys(new int[] { -60, -26 }); // RESUME GAME
		assertSame(town, Game.town());
		assertEquals(9, view.getSceneIndex());

		Game.keys(new int[] { -4, -60, -60, -26 }); // SETTINGS
		assertEquals(5, view.getSceneIndex());
		Game.keys(new int[] { -4 });
		assertEquals(6, view.getSceneIndex());
		Game.keys(new int[] { -60, -60, -60, -26 }); // BACK TO TITLE
		assertEquals(3, view.getSceneIndex());
		Game.keys(new int[] { -26 }); // RESUME GAME
		assertSame(town, Game.town());
		assertEquals(9, view.getSceneIndex());

		// Key -1 goes straight to the title, and resuming from there keeps the cursor at column
		// 15.
		Game.keys(new int[] { -1 });
		assertEquals(3, view.getSceneIndex());
		Game.keys(new int[] { -26 });
		assertSame(town, Game.town());
		assertEquals(15, town.cursorX);
	}
}
