/*
 * Switches the game between eleven scene slots. Slots 0 to 8 get a MenuScreen and slot 9 a
 * PlayScreen, all sharing one SaveData. A state byte set by the menus decides two things: whether
 * the scene being left is discarded, and whether the target scene is rebuilt. This lets a game
 * left through the pause menu be resumed. The static font is used to wrap the help and about
 * texts.
 */
import javax.microedition.midlet.MIDlet;

public final class GameView extends GameScreen {

	public static final byte NEW = 0;
	public static final byte CONTINUE = 3;
	public static final byte LOADED = 2;
	public static final byte UNLOADED = 1;

	private SaveData gameData;
	private byte state;
	public static TextRenderer textFont = new TextRenderer((short) 12, SaveData.LARGE_WIDTHS, (byte) 11,
			SaveData.FONT_CHARSET);

	public GameView(MIDlet midlet, byte screenIndex, short imageCount,
	short songCount) {
		super(midlet, imageCount, songCount);
		state = NEW;
		textFont.setSpacing(1);
		gameData = new SaveData();
		scenes = new Screen[11];
		setScreen(screenIndex);
		SoundManager.setMusicOn(false);

	}

	public final synchronized void setScreen(byte screenIndex) {
		if (scenes[sceneIndex] != null) {
			scenes[sceneIndex].hide();
		}
		// Leaving a running game keeps its scene so it can be resumed
		if (state != UNLOADED) {
			scenes[sceneIndex] = null;
		}
		sceneIndex = screenIndex;
		// With state LOADED or 4, the target slot is reused as it stands, so it must already hold
		// a scene before init runs.
		if (state != LOADED && state != 4)
			switch (screenIndex) {
			case 0: // '\0'
			case 1: // '\001'
			case 2: // '\002'
			case 3: // '\003'
			case 4: // '\004'
			case 5: // '\005'
			case 6: // '\006'
			case 7: // '\007'
			case 8: // '\b'
				scenes[screenIndex] = new MenuScreen(this, gameData);
				break;

			case 9: // '\t'
				scenes[screenIndex] = new PlayScreen(this, gameData);
				break;

			default:
				break;
			}
		scenes[screenIndex].init();
	}

	public final void setState(byte state) {
		this.state = state;
	}

	public final int getState() {
		return state;
	}

}
