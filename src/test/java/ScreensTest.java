/*
 * Drives the running game through the mode menu's two entries: song select (item 0) and key layout
 * (item 1), and then the score screen. modeMenu starts the game, opens mode menu item 0, steps
 * DOWN until the wanted entry is selected and presses SELECT. SongPlayScreen's static fields keep
 * their values from one test to the next, so tests set currentSong before they rely on it. Key
 * layout edits reach SongPlayScreen.laneOrder and save byte 10 only on SELECT; BACK keeps the
 * earlier layout.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * Song select, key layout and the score screen in the running game.
 */
public class ScreensTest {
    @After
    public void stop() {
        Game.stop();
    }

    /**
     * Relies on DOWN moving the selection until it reaches the wanted item.
     */
    private static void modeMenu(int item) {
        Game.startToMenu();
        Game.menu(0);
        Game.waitFor(MenuScreen2.class);
        while (MenuScreen2.selectedItem != item) {
            Game.key(Game.DOWN);
        }
        Game.key(Game.SELECT);
    }

    @Test
    public void secondSongChosenInSongSelectIsPlayed() {
        // currentSong is static and may hold the song an earlier test chose.
        SongPlayScreen.currentSong = 0;
        modeMenu(0);
        Game.waitFor(HelpScreen2.class);
        // From song 0, RIGHT selects song 1, the second song.
        Game.key(Game.RIGHT);
        Game.key(Game.SELECT);
        SongPlayScreen play = Game.waitFor(SongPlayScreen.class);
        assertEquals(1, SongPlayScreen.currentSong);
        // The second song's chart: 19.2 s long.
        assertEquals(19200, play.track.duration);
    }

    @Test
    public void songSelectWrapsAtBothEnds() {
        SongPlayScreen.currentSong = 0;
        modeMenu(0);
        HelpScreen2 select = Game.waitFor(HelpScreen2.class);
        // LEFT from song 0 wraps to the last song, and RIGHT from there wraps back to 0.
        Game.key(Game.LEFT);
        assertEquals(SongPlayScreen.songCount - 1, select.song);
        Game.key(Game.RIGHT);
        assertEquals(0, select.song);
        Game.key(Game.BACK);
        Game.waitFor(MenuScreen2.class);
        // BACK leaves currentSong as it was, 0.
        assertEquals(0, SongPlayScreen.currentSong);
    }

    @Test
    public void changedKeyLayoutReachesPlayAndTheSave() {
        modeMenu(1);
        ResultScreen2 layout = Game.waitFor(ResultScreen2.class);
        // RIGHT steps the first row's key until it is 7.
        while (layout.keys[0] != 7) {
            Game.key(Game.RIGHT);
        }
        Game.key(Game.SELECT);
        Game.waitFor(MenuScreen2.class);
        // After SELECT, the new key is in the live lane order and in byte 10 of the save.
        assertEquals(7, SongPlayScreen.laneOrder[0]);
        assertEquals(7, ResourceLoader.readSave()[10]);

        // UP moves from item 1 back to item 0, song select.
        Game.key(Game.UP);
        Game.key(Game.SELECT);
        Game.waitFor(HelpScreen2.class);
        SongPlayScreen.currentSong = 0;
        Game.key(Game.SELECT);
        SongPlayScreen play = Game.waitFor(SongPlayScreen.class);
        // Lane 0's mask is the bit for key 7: 1 << 7 = 128.
        assertEquals(1 << 7, play.laneMasks[0]);
        // The first note, at 0 ms in column 0, is hit with key 7.
        Game.play(play, 2500);
        assertEquals(0, SongPlayScreen.missCount);
        assertTrue(SongPlayScreen.perfectCount + SongPlayScreen.goodCount > 0);
    }

    @Test
    public void keyLayoutWrapsAndBackDiscardsTheEdits() {
        int[] before = SongPlayScreen.laneOrder.clone();
        modeMenu(1);
        ResultScreen2 layout = Game.waitFor(ResultScreen2.class);
        // UP from row 0 wraps to row 4, so there are five rows, numbered 0 to 4.
        Game.key(Game.UP);
        assertEquals(4, layout.selectedRow);
        Game.key(Game.DOWN);
        assertEquals(0, layout.selectedRow);
        while (layout.keys[0] != 0) {
            Game.key(Game.LEFT);
        }
        // LEFT from key 0 wraps to 9, and RIGHT returns to 0, so keys run from 0 to 9.
        Game.key(Game.LEFT);
        assertEquals(9, layout.keys[0]);
        Game.key(Game.RIGHT);
        assertEquals(0, layout.keys[0]);
        Game.key(Game.BACK);
        Game.waitFor(MenuScreen2.class);
        // BACK kept none of the edits, so the lane order equals the copy taken before.
        assertArrayEquals(before, SongPlayScreen.laneOrder);
    }

    @Test
    public void scoreScreenShowsTheSongPlayedLast() {
        SongPlayScreen.currentSong = 0;
        modeMenu(0);
        Game.waitFor(HelpScreen2.class);
        Game.key(Game.SELECT);
        SongPlayScreen play = Game.waitFor(SongPlayScreen.class);
        Game.play(play, 4000);
        // A soft key leaves the song for its results at once.
        Game.key(Game.BACK);
        Game.waitFor(ResultScreen.class);
        // The first key may only end the counting; back then leaves.
        Game.key(Game.BACK);
        Game.key(Game.BACK);
        Game.menu(1);
        ScoreScreen scores = Game.waitFor(ScoreScreen.class);
        // One more frame runs before the screen's values are compared.
        Game.nextFrame();
        assertTrue(SongPlayScreen.score > 0);
        // The expected row order is title, score, maximum combo, perfect, good, miss.
        assertArrayEquals(new String[] {SongPlayScreen.songTitles[0], String.valueOf(SongPlayScreen.score),
                String.valueOf(SongPlayScreen.maxCombo), String.valueOf(SongPlayScreen.perfectCount),
                String.valueOf(SongPlayScreen.goodCount), String.valueOf(SongPlayScreen.missCount)}, scores.values);
    }
}
