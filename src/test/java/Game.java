import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the real GameMidlet in MicroEmulator's Headless mode; the test drives keys and updates. */
final class Game {
	static GameView view;

	static GameView launch() throws InterruptedException {
		Headless.main(new String[] { "--usesystemclassloader", "GameMidlet" });
		// Waits up to 10 seconds for the MIDlet to show its GameView.
		for (int i = 0; i < 200 && view == null; i++) {
			Thread.sleep(50);
			if (MIDletBridge.getCurrentMIDlet() != null)
				view = (GameView) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		}
		// The host hides the game: its own loop stops and the test counts the updates
		view.hideNotify();
		return view;
	}

	/** Sound prompt, splash, "PRESS ANY KEY": the main menu. */
	static GameView toMenu() throws InterruptedException {
		launch();
		// -1 answers the sound prompt, 21 updates pass the splash and 53 passes PRESS ANY KEY.
		keys(new int[] { -1 });
		updates(21);
		keys(new int[] { 53 });
		return view;
	}

	static void keys(int[] codes) {
		for (int i = 0; i < codes.length; i++)
			view.keyPressed(codes[i]);
	}

	static void updates(int count) {
		for (int i = 0; i < count; i++)
			view.updateScene();
	}

	/** What the phone's screen shows now. */
	static int[] screen() {
		Image image = Image.createImage(view.getWidth(), view.getHeight());
		// Paints into an off-screen image of the view's size, so no host loop is needed.
		view.paint(image.getGraphics());
		int[] rgb = new int[view.getWidth() * view.getHeight()];
		image.getRGB(rgb, 0, view.getWidth(), 0, 0, view.getWidth(), view.getHeight());
		return rgb;
	}

	static PlayScreen town() {
		// Scene 9 is the town.
		return (PlayScreen) view.scenes[9];
	}
}
