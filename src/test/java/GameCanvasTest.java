import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GameCanvas's input latching and screen swap, frame by frame on the canvas of a game whose loop
 * has ended at the main menu.
 */
public class GameCanvasTest {
    private static GameCanvas canvas;

    @BeforeClass
    public static void startAndStopLoop() {
        Game.startToMenu();
        canvas = Game.canvas();
        Game.stop();
    }

    @Test
    public void aPressIsSeenForOneUpdateAndHeldUntilReleased() {
        canvas.keyPressed(Canvas.KEY_NUM5);
        Game.frame(canvas);
        assertTrue(GameCanvas.isPressed(32));
        assertTrue(GameCanvas.isHeld(32));
        Game.frame(canvas);
        assertFalse(GameCanvas.isPressed(32));
        assertTrue(GameCanvas.isHeld(32));
        canvas.keyReleased(Canvas.KEY_NUM5);
        Game.frame(canvas);
        assertFalse(GameCanvas.isHeld(32));
    }

    @Test
    public void nothingIsSeenWhileInputIsOff() {
        GameCanvas.inputEnabled = false;
        canvas.keyPressed(Canvas.KEY_NUM5);
        GameCanvas.inputEnabled = true;
        Game.frame(canvas);
        assertFalse(GameCanvas.isPressed(32));

        // A press waiting for the latch is dropped when input goes off before it.
        canvas.keyPressed(Canvas.KEY_NUM5);
        GameCanvas.inputEnabled = false;
        Game.frame(canvas);
        GameCanvas.inputEnabled = true;
        Game.frame(canvas);
        assertFalse(GameCanvas.isPressed(32));
        assertFalse(GameCanvas.isHeld(32));
    }

    @Test
    public void screenSwapsOnlyAfterTheCoveringTransition() {
        GameCanvas.startTransition(3);
        // The growing squares cover the screen over ten frames, and the menu stays until then.
        for (int i = 0; i < 10; i++) {
            assertTrue(Game.screen() instanceof MenuScreen);
            assertTrue(GameCanvas.transitioning);
            Game.frame(canvas);
        }
        assertFalse(GameCanvas.transitioning);
        assertTrue(Game.screen() instanceof MenuScreen);
        Game.frame(canvas);
        assertTrue(Game.screen() instanceof HelpScreen);
        // The new screen opens under a revealing transition.
        assertTrue(GameCanvas.transitioning && GameCanvas.transitionType % 2 == 1);
    }
}
