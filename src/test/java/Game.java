import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs GameMIDlet as MicroEmulator's Headless starts it, presses the phone's keys through the
 * emulator and reads which screen is current.
 */
final class Game {
    static final int SELECT = -5;
    static final int BACK = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;

    /**
     * The first start runs Headless; later ones start the MIDlet again in the same emulator, so
     * the record store stays as a phone's would.
     */
    static void start() {
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
    }

    /**
     * Starts the game and passes the logos with a key and the loading screen.
     */
    static MenuScreen startToMenu() {
        // A screen left from an earlier start stays current until the new canvas replaces it.
        Object before = screen();
        start();
        long deadline = System.currentTimeMillis() + 30000;
        while ((screen() == before || !(screen() instanceof MenuScreen)) && System.currentTimeMillis() < deadline) {
            if (ready()) {
                key(SELECT);
            }
            sleep(50);
        }
        return waitFor(MenuScreen.class);
    }

    /**
     * Ends the frame loop as main menu item 5 does and waits until the MIDlet is gone.
     */
    static void stop() {
        GameMIDlet.exitRequested = true;
        long deadline = System.currentTimeMillis() + 5000;
        while (MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet && System.currentTimeMillis() < deadline) {
            sleep(10);
        }
        // The emulator's launcher takes the display after the MIDlet; a start right then races it.
        sleep(200);
        // Music left playing in a song stops with the game.
        if (GameCanvas.primaryHandler != null) {
            GameCanvas.primaryHandler.close();
        }
    }

    static GameCanvas canvas() {
        return (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static Object screen() {
        try {
            Field field = GameCanvas.class.getDeclaredField("currentScreen");
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static boolean ready() {
        return !GameCanvas.transitioning && GameCanvas.inputEnabled;
    }

    /**
     * Waits until a screen of this class is current and takes keys.
     */
    static <T> T waitFor(Class<T> type) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!(type.isInstance(screen()) && ready())) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no " + type.getName() + ", current: " + screen());
            }
            sleep(5);
        }
        return type.cast(screen());
    }

    /**
     * Presses and releases a key, then waits until an update has seen it.
     */
    static void key(int code) {
        hold(code, 1);
    }

    static void hold(int code, int frames) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(code);
        for (int i = 0; i < frames; i++) {
            nextFrame();
        }
        display.keyReleased(code);
        nextFrame();
    }

    static void nextFrame() {
        int frame = GameCanvas.frameCount;
        long deadline = System.currentTimeMillis() + 1000;
        while (GameCanvas.frameCount == frame && System.currentTimeMillis() < deadline) {
            sleep(1);
        }
    }

    /**
     * Walks the main menu to item and confirms it.
     */
    static void menu(int item) {
        waitFor(MenuScreen.class);
        while (MenuScreen.selected != item) {
            key(RIGHT);
        }
        key(SELECT);
    }

    /**
     * Plays as a player would: presses a column's key when one of its notes reaches the judge
     * line. Returns once the screen is left or after ms.
     */
    static void play(SongPlayScreen screen, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (screen() == screen && System.currentTimeMillis() < end) {
            for (int column = 0; column < 5; column++) {
                int[] notes = screen.laneNotes[column];
                for (int i = 0; notes != null && i < notes.length; i++) {
                    if (notes[i] <= 2 && notes[i] > -5) {
                        key(Canvas.KEY_NUM0 + SongPlayScreen.laneOrder[column]);
                        break;
                    }
                }
            }
            sleep(2);
        }
    }

    /**
     * One frame as the loop makes it, for a canvas whose loop has ended: the screen swap, then
     * paint on an off-screen image.
     */
    static void frame(GameCanvas canvas) {
        try {
            Method load = GameCanvas.class.getDeclaredMethod("loadScreen");
            load.setAccessible(true);
            load.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        canvas.paint(offscreen());
    }

    private static Graphics graphics;

    private static Graphics offscreen() {
        if (graphics == null) {
            graphics = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
        }
        return graphics;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
