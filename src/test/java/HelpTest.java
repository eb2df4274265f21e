/*
 * Opens scene 7 from the main menu and checks that holding the down key for two updates changes
 * the panel text and holding the up key for two brings it back. It then checks that -4 returns
 * from scenes 7 and 8 to menu scene 3.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class HelpTest {
	@Test
	public void instructionsScrollAndAboutGoesBack() throws Exception {
		GameView view = Game.toMenu();
		Game.keys(new int[] { -60, -60, -60, -26 });
		assertEquals(7, view.getSceneIndex());
		int[] top = text(view);
		Game.keys(new int[] { -60 });
		Game.updates(2);
		view.keyReleased(-60);
		assertFalse(Arrays.equals(top, text(view)));
		Game.keys(new int[] { -59 });
		Game.updates(2);
		view.keyReleased(-59);
		assertArrayEquals(top, text(view));
		Game.keys(new int[] { -4 });
		assertEquals(3, view.getSceneIndex());

		Game.keys(new int[] { -60, -60, -60, -60, -26 });
		assertEquals(8, view.getSceneIndex());
		Game.keys(new int[] { -4 });
		assertEquals(3, view.getSceneIndex());
	}

	// The panel's text, left of the bobbing arrows
	private static int[] text(GameView view) {
		int[] screen = Game.screen();
		// The 128-pixel play area is centred in the view; the compared strip starts 14 pixels into
		// it and is 80 pixels wide.
		int left = (view.getWidth() - 128) / 2 + 14;
		int[] text = new int[80 * 128];
		for (int y = 0; y < 128; y++)
			System.arraycopy(screen, (y + (view.getHeight() - 128) / 2) * view.getWidth() + left, text, y * 80, 80);
		return text;
	}
}
