/*
 * Checks that key -4 on the main menu ends the game MIDlet, polling every 50 ms for up to 2
 * seconds.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Game.toMenu();
		Game.keys(new int[] { -4 });
		for (int i = 0; i < 40 && MIDletBridge.getCurrentMIDlet() instanceof GameMidlet; i++)
			Thread.sleep(50);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
	}
}
