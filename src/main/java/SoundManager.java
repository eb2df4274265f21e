/*
 * Controls sound and vibration through static state, and keeps one instance so playSong can start
 * it as a thread that loads and plays /id.mid. The music and vibration switches are one-byte
 * records 1 and 2 in the record store GameEffect. Both are created as 1 when the store is missing.
 * The constructor must run before other calls, since it allocates players and sets display and
 * instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager implements Runnable {

	private static boolean musicOn = true;
	private static boolean vibrationOn = true;
	private static boolean backlightOn = true;
	private static Player[] players;
	private static int currentSong;
	private static boolean loop;
	private static SoundManager instance;
	private static Display display;

	protected SoundManager(short songCount, Display display) {
		SoundManager.display = display;
		players = new Player[songCount];
		loadSettings();
		instance = this;
	}

	private static void loadPlayer(int id) {
		try {
			players[id] = Manager
			.createPlayer(
			RecordStoreUtil
			.openResource(
			(new StringBuffer())
			.append("/")
			.append(id)
			.append(".mid")
			.toString()),
			"audio/midi");
		} catch (Exception exception) {
		}
	}

	/**
	 * Does nothing while music is off; the thread loads and starts the player away from the
	 * caller.
	 */
	public static final void playSong(int song, boolean looped) {
		if (musicOn)
			try {
				stopAll();
				loop = looped;
				currentSong = song;
				(new Thread(instance)).start();
				return;
			} catch (Exception exception) {
				return;
			}
	}

	public static final void stopSong(int id) {
		try {
			// Only the current song is closed; the slot is cleared, so the next play reloads the
			// file.
			if (currentSong == id && players[id] != null) {
				players[id].close();
				players[id] = null;
				return;
			}
		} catch (Exception exception) {

		}
	}

	public static final void stopAll() {
		for (int i = 0; i < players.length; i++)
			if (players[i] != null) {
				stopSong(i);
			}
	}

	public static final void vibrate() {
		if (vibrationOn)
			try {
				display.vibrate(500);
				return;
			} catch (Exception exception) {
				return;
			}
	}

	public static final void flashBacklight() {
		if (backlightOn)
			display.flashBacklight(10000);
	}

	private static void loadSettings() {
		if (RecordStoreUtil.storeExists("GameEffect")) {
			byte data[] = RecordStoreUtil.readRecord("GameEffect", 1);
			byte data2[] = RecordStoreUtil.readRecord("GameEffect", 2);
			// A nonzero first byte means on.
			setMusicOn(data[0] != 0);
			setVibrationOn(data2[0] != 0);
		} else {
			RecordStoreUtil.createStore("GameEffect");
			RecordStoreUtil.appendRecord("GameEffect", new byte[] { 1 });
			RecordStoreUtil.appendRecord("GameEffect", new byte[] { 1 });
		}
	}

	public static final boolean isMusicOn() {
		return musicOn;
	}

	public static final void setMusicOn(boolean on) {
		// The record is written before the flag changes; turning music off stops the current song.
		RecordStoreUtil.writeRecord("GameEffect", 1, new byte[] { (byte) (on ? 1 : 0) });
		musicOn = on;
		if (!on)
			stopSong(currentSong);
	}

	public static final boolean isVibrationOn() {
		return vibrationOn;
	}

	public static final void setVibrationOn(boolean on) {
		RecordStoreUtil.writeRecord("GameEffect", 2, new byte[] { (byte) (on ? 1 : 0) });
		vibrationOn = on;
	}

	public final void run() {
		try {
			if (players[currentSong] == null)
				loadPlayer(currentSong);
			if (players[currentSong] != null) {
				// A loop count of -1 repeats without end in the Mobile Media API.
				if (loop)
					players[currentSong].setLoopCount(-1);
				else
					players[currentSong].setLoopCount(1);
				players[currentSong].start();
				return;
			}
		} catch (Exception ex) {

		}
	}
}
