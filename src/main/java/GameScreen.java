/*
 * A full-screen canvas that runs a fixed-rate game loop on its own thread and forwards painting,
 * keys and updates to the current scene, scenes[sceneIndex]. The scene handlers are synchronized,
 * so the loop thread and the UI event thread never run scene code at the same time. Nothing here
 * assigns scenes or sceneIndex, so a subclass must set both before start(). Hiding the canvas
 * pauses the loop and the scene's sound, and showing it again sets a resume flag that the loop
 * applies on its next pass.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class GameScreen extends Canvas implements Runnable {
  private Renderer renderer;
  protected byte sceneIndex;
  protected Screen[] scenes;
  private int frameMillis = 100;
  private MIDlet midlet;
  protected boolean finished;
  protected boolean paused;

  protected boolean pendingResume;
  private boolean fullScreen = true;
  private int extraUpdates;
  protected static final Font font = Font.getFont(Font.FACE_PROPORTIONAL,
      Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private int offsetX, offsetY, borderColor;

  public GameScreen(MIDlet midlet, short imageCount,
      short songCount) {
 this.midlet = midlet;
 setFullScreenMode(true);

 renderer = new Renderer(imageCount);

 new SoundManager(songCount, Display.getDisplay(midlet));
  }

  public final void start() {
 new Thread(this).start();
 Display.getDisplay(this.midlet).setCurrent(this);
  }

  protected final synchronized void pauseScene() {
 scenes[sceneIndex].stopSound();
  }

  protected final synchronized void resumeScene() {
 scenes[sceneIndex].playMusic();
  }

  protected final synchronized void paint(Graphics graphics) {
 graphics.setFont(font);
 renderer.setGraphics(graphics);

 renderer.offsetX = renderer.offsetY = 0;
 renderer.translate(offsetX, offsetY);
 scenes[sceneIndex].paint(renderer);
 // The scene draws into a 128 by 128 area shifted by the offsets, and the margins are then filled
 // with borderColor. Example: a 160-pixel-high canvas gives offsetY 16, a top strip over rows 0 to
 // 15 and a bottom strip from row 144 that is one pixel taller to cover an odd remainder.
 if (offsetY > 0 || offsetX > 0) {
  renderer.translate(-offsetX, -offsetY);
  renderer.setClip(0, 0, getWidth(), getHeight());
  renderer.setColor(borderColor);
 }


 if (offsetY > 0) {
  renderer.fillRect(0, 0, getWidth(), offsetY);
  renderer.fillRect(0, 128 + offsetY, getWidth(), offsetY + 1);
 }

 if (offsetX > 0) {
  renderer.fillRect(0, offsetY, offsetX, 128);
  renderer.fillRect(offsetX + 128, offsetY, offsetX + 1, 128);
 }
  }

  protected final synchronized void keyReleased(int keyCode) {
 scenes[sceneIndex].keyReleased(keyCode);
  }

  protected final synchronized void keyPressed(int keyCode) {
 scenes[sceneIndex].keyPressed(keyCode);
  }

  protected final synchronized void updateScene() {
 scenes[sceneIndex].update();
  }

  public final void setFrameMillis(int frameMillis) {
 this.frameMillis = frameMillis;
  }

  public final void setExtraUpdates(int extraUpdates) {
 this.extraUpdates = extraUpdates;
  }

  public final void run() {
 while (!finished) {
  // With frameMillis 100 and extraUpdates 1, each pass runs two updates and one repaint and lasts
  // at least 200 ms.
  int frameTime = frameMillis * (extraUpdates + 1);
  long startTime = System.currentTimeMillis();

  if (!paused) {
   if (pendingResume) {
    resumeScene();
    pendingResume = false;
   }

   for (int i = 0; i <= extraUpdates; i++)
    updateScene();
   repaint();
   // serviceRepaints waits for paint to finish, so the measured time includes drawing.
   serviceRepaints();
   SoundManager.flashBacklight();
  }

  startTime = System.currentTimeMillis() - startTime;


  if (startTime < frameTime) try {
   Thread.sleep(frameTime - startTime);
  } catch (Exception e) {
  }
 }
 midlet.notifyDestroyed();
  }

  public final Renderer getRenderer() {
 return renderer;
  }

  public final int getSceneIndex() {
 return sceneIndex;
  }

  private static Random random;

  public static final int randomUpTo(int max) {
 if (random == null) random = new Random(System.currentTimeMillis());
 // The loop retries until the remainder is nonzero, so the result lies in 0..max-1. max must be at
 // least 1, because with 0 every remainder is 0.
 int value;
 while ((value = Math.abs(random.nextInt()) % (max + 1)) == 0);
 return value - 1;
  }

  public final void stop() {
 this.finished = true;
  }

  protected final void hideNotify() {
 this.paused = true;
 pauseScene();
  }

  protected final void showNotify() {
 if (this.paused) {
  this.paused = false;
  this.pendingResume = true;
 } else {
  setFullScreen(fullScreen, borderColor);
 }
  }

  public final void setFullScreen(boolean full, int backColor) {
 fullScreen = full;

 if (full) {
  offsetX = getWidth() - 128 >> 1;
  offsetY = getHeight() - 128 >> 1;
  borderColor = backColor;
 } else {
  offsetX = offsetY = 0;
 }
  }
}
