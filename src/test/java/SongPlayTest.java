import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * A song played from the start of the game to the result screen.
 */
public class SongPlayTest {
    @After
    public void stop() {
        Game.stop();
    }

    @Test
    public void songPlaysToTheEndAndTheResultsCountEveryNote() {
        Game.startToMenu();
        Game.menu(0);
        Game.waitFor(MenuScreen2.class);
        Game.key(Game.SELECT);
        Game.waitFor(HelpScreen2.class);
        Game.key(Game.SELECT);
        SongPlayScreen play = Game.waitFor(SongPlayScreen.class);
        int notes = ByteReader.readInt(ResourceLoader.readFile("/song/" + SongPlayScreen.songChartPaths[SongPlayScreen.currentSong]), 8);

        Game.play(play, 60000);
        ResultScreen results = Game.waitFor(ResultScreen.class);

        // Every note ended as perfect, good or miss, and the hits scored.
        assertEquals(notes, SongPlayScreen.perfectCount + SongPlayScreen.goodCount + SongPlayScreen.missCount);
        assertTrue(SongPlayScreen.perfectCount + SongPlayScreen.goodCount > notes / 2);
        assertTrue(SongPlayScreen.score > 0);
        assertTrue(SongPlayScreen.maxCombo > 0);
        // The result screen counts up to them.
        while (!results.countingDone) {
            Game.nextFrame();
        }
        assertEquals(SongPlayScreen.score, results.shownScore);
        assertEquals(SongPlayScreen.perfectCount, results.shownPerfect);
    }
}
