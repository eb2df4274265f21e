/**
 * Callbacks a scene supplies to the view: setup, teardown, sound, update, key input and painting.
 */
public interface Screen {

    public abstract void init();

    public abstract void hide();

    public abstract void stopSound();

    public abstract void playMusic();

    public abstract void update();

    public abstract void keyReleased(int key);

    public abstract void keyPressed(int key);

    public abstract void paint(Renderer renderer);
}
