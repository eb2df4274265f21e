/*
 * The first startApp launches a GameView, and the static started flag makes every later call
 * return at once.
 */
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
  public final void startApp() {
 if (started) return;
 new GameView (this, (byte) 0, (short) 45, (short) 7).start();
 started = true;
  }
 
  public final void pauseApp() {}
 
  public final void destroyApp(boolean unconditional) { }
 
  private static boolean started;
}
