/*
 * Runs the game inside the emulator, from its start through the loading stages to the main menu,
 * and from the menu into each screen it opens. The tests check the stages and the loaded data,
 * that a pause and restart keep one canvas and one loop thread, that help and credits turn pages,
 * and that menu item 5 ends the game. Each test starts the game itself, and stop runs after every
 * test, so the next test begins from a fresh start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * The start and the main menu, through GameMIDlet as MicroEmulator runs it.
 */
public class GameTest {
    /**
     * Runs after every test, failed ones included, so no test leaves a running game behind for the
     * next.
     */
    @After
    public void stop() {
        Game.stop();
    }

    @Test
    public void startPassesLogosAndLoadingToMainMenu() {
        // As on a phone's first start, whatever ran before in this VM.
        LoadingScreen.stage = 1;
        Game.start();
        Game.waitFor(LoadingScreen.class);
        assertEquals(1, LoadingScreen.stage);
        // The screen is still a LoadingScreen after this SELECT, so the stage number, not the
        // screen class, shows that a step was taken.
        Game.key(Game.SELECT);
        Game.waitFor(LoadingScreen.class);
        assertEquals(2, LoadingScreen.stage);
        Game.key(Game.SELECT);

        Game.waitFor(MenuScreen.class);
        assertEquals(3, LoadingScreen.stage);
        // The loading steps read the song list and every bank.
        assertEquals(2, SongPlayScreen.songCount);
        assertEquals(4, SongPlayScreen.bgaCount);
        assertEquals(10, SongPlayScreen.textBank.capacity);
        assertEquals(128, MenuScreen.saveData.length);
    }

    @Test
    public void startAfterPauseMakesNoSecondCanvasOrLoop() throws Exception {
        Game.startToMenu();
        GameCanvas canvas = Game.canvas();
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        // Pausing and then starting again through the emulator's access is the path a resumed
        // phone app takes; the same canvas object must come back.
        access.pauseApp();
        access.startApp();
        assertSame(canvas, Game.canvas());
        // Counts the live threads whose stack holds a GameMIDlet.run frame; exactly one means the
        // restart did not start a second loop.
        int loops = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("GameMIDlet") && frame.getMethodName().equals("run")) {
                    loops++;
                }
            }
        }
        assertEquals(1, loops);
    }

    @Test
    public void menuOpensEachScreenAndBackComesHome() {
        Game.startToMenu();
        // Index i is the screen that menu item i opens, so each pass opens one item and returns
        // with BACK.
        Class<?>[] screens = {MenuScreen2.class, ScoreScreen.class, OptionsScreen.class, HelpScreen.class,
                CreditsScreen.class};
        for (int item = 0; item < screens.length; item++) {
            Game.menu(item);
            Game.waitFor(screens[item]);
            Game.key(Game.BACK);
            Game.waitFor(MenuScreen.class);
        }
    }

    @Test
    public void helpAndCreditsTurnTheirPages() {
        Game.startToMenu();
        Game.menu(3);
        HelpScreen help = Game.waitFor(HelpScreen.class);
        Game.key(Game.SELECT);
        assertEquals(1, help.page);
        // The second SELECT brings the page back to 0, so both screens wrap after their second
        // page.
        Game.key(Game.SELECT);
        assertEquals(0, help.page);
        Game.key(Game.BACK);

        Game.menu(4);
        CreditsScreen credits = Game.waitFor(CreditsScreen.class);
        Game.key(Game.SELECT);
        assertEquals(1, credits.pageIndex);
        Game.key(Game.SELECT);
        assertEquals(0, credits.pageIndex);
    }

    @Test
    public void itemFiveEndsTheGame() {
        Game.startToMenu();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        Game.menu(5);
        // Polls for up to five seconds for the emulator's current MIDlet to change; if the
        // deadline passes first, the check below fails.
        long deadline = System.currentTimeMillis() + 5000;
        while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < deadline) {
            Game.sleep(10);
        }
        assertTrue(GameMIDlet.exitRequested);
        assertFalse(MIDletBridge.getCurrentMIDlet() == midlet);
        // The frame count must stay the same over 300 ms, which shows that frames stopped after
        // the exit.
        int frames = GameCanvas.frameCount;
        Game.sleep(300);
        assertEquals(frames, GameCanvas.frameCount);
    }
}
