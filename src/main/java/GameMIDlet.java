import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Start class. Creates the one GameCanvas and runs its frame loop on a thread of its own until
 * the main menu asks to exit.
 */
public final class GameMIDlet extends MIDlet implements Runnable {
    /**
     * Sleep between frames in ms; each screen sets its own in its constructor.
     */
    public static int frameDelay = 50;

    public static boolean exitRequested = false;

    private GameCanvas canvas;

    public final void startApp() {
        // After pauseApp the canvas and its loop are still there, so a later start makes neither again.
        if (canvas == null) {
            exitRequested = false;
            canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(this).start();
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    public final void run() {
        while (!exitRequested) {
            canvas.advanceFrame();
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        notifyDestroyed();
    }
}
