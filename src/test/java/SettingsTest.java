/*
 * From scene 4, each confirm moves byte 1 of record 2 in "game" through 2, 0 and 1 and stores it
 * at once. Toggling the next two entries leaves 0 in records 1 and 2 of "GameEffect", and a new
 * GameView then reads vibration as off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SettingsTest {
	@Test
	public void qualitySoundAndVibrationAreKeptForTheNextStart() throws Exception {
		GameView view = Game.toMenu();
		Game.keys(new int[] { -60, -60, -26 });
		assertEquals(4, view.getSceneIndex());
		int[] cycle = { 2, 0, 1 };
		for (int i = 0; i < cycle.length; i++) {
			Game.keys(new int[] { -26 });
			assertEquals(cycle[i], RecordStoreUtil.readRecord("game", 2)[1]);
		}
		Game.keys(new int[] { -60, -26, -60, -26, -4 });
		assertEquals(3, view.getSceneIndex());
		assertEquals(0, RecordStoreUtil.readRecord("GameEffect", 1)[0]);
		assertEquals(0, RecordStoreUtil.readRecord("GameEffect", 2)[0]);

		// A new start reads them back
		new GameView(MIDletBridge.getCurrentMIDlet(), (byte) 0, (short) 45, (short) 7);
		assertFalse(SoundManager.isVibrationOn());
	}
}
