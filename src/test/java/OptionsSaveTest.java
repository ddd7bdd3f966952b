/*
 * Checks that options confirmed with SELECT are still there after a restart, that BACK changes
 * neither the live speed nor the saved one, and that a save of the wrong length is replaced by a
 * 128-byte save holding the defaults. Save contents are read with ResourceLoader.readSave.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Test;

/**
 * Options saved on the phone, read back by the main menu when the game starts again.
 */
public class OptionsSaveTest {
    @After
    public void stop() {
        Game.stop();
    }

    @Test
    public void confirmedOptionsSurviveARestart() {
        Game.startToMenu();
        Game.menu(2);
        OptionsScreen options = Game.waitFor(OptionsScreen.class);
        // Holding LEFT on the first row moves the volume away from 100, as the check below
        // confirms.
        Game.hold(Game.LEFT, 5);
        // Each DOWN then RIGHT moves to the next row and changes it: speed, key mode, then hint.
        Game.key(Game.DOWN);
        Game.key(Game.RIGHT);
        Game.key(Game.DOWN);
        Game.key(Game.RIGHT);
        Game.key(Game.DOWN);
        Game.key(Game.RIGHT);
        // Taken before SELECT, so they can be compared with the values the menu reads back after
        // the restart.
        int[] changed = {options.volumeSetting, options.speedSetting, options.keyModeSetting, options.hintSetting};
        assertNotEquals(100, changed[0]);
        Game.key(Game.SELECT);
        Game.waitFor(MenuScreen.class);
        Game.stop();

        Game.startToMenu();
        Game.menu(2);
        options = Game.waitFor(OptionsScreen.class);
        assertEquals(changed[0], options.volumeSetting);
        assertEquals(changed[1], options.speedSetting);
        assertEquals(changed[2], options.keyModeSetting);
        assertEquals(changed[3], options.hintSetting);
    }

    @Test
    public void cancelLeavesTheOptionsAsTheyWere() {
        Game.startToMenu();
        int speed = SongPlayScreen.speedLevel;
        Game.menu(2);
        Game.waitFor(OptionsScreen.class);
        Game.key(Game.DOWN);
        Game.key(Game.RIGHT);
        Game.key(Game.BACK);
        Game.waitFor(MenuScreen.class);
        assertEquals(speed, SongPlayScreen.speedLevel);
        // Byte 20 of the save matches the speed level, so cancelling changed neither the live
        // value nor the saved one.
        assertEquals(speed, ResourceLoader.readSave()[20]);
    }

    @Test
    public void aSaveOfTheWrongLengthGivesTheDefaults() {
        Game.startToMenu();
        Game.stop();
        // Three bytes instead of 128. Volume is set to 7 so that a later 100 can only come from
        // the defaults, not from state left over.
        ResourceLoader.writeSave(new byte[] {7, 7, 7});
        MenuScreen.volume = 7;

        Game.startToMenu();
        assertEquals(128, ResourceLoader.readSave().length);
        assertEquals(100, MenuScreen.volume);
        assertEquals(4, SongPlayScreen.laneOrder[0]);
    }
}
