/*
 * Launch shows scene 0; key -1 turns music on and shows scene 1. That scene needs exactly 21
 * updates to give scene 2, where key 50 opens menu scene 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void soundPromptSplashPressAnyKeyMenu() throws Exception {
		GameView view = Game.launch();
		assertEquals(0, view.getSceneIndex());
		Game.keys(new int[] { -1 });
		assertTrue(SoundManager.isMusicOn());
		assertEquals(1, view.getSceneIndex());
		Game.updates(20);
		assertEquals(1, view.getSceneIndex());
		Game.updates(1);
		assertEquals(2, view.getSceneIndex());
		Game.keys(new int[] { 50 });
		assertEquals(3, view.getSceneIndex());
	}
}
