import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The play rules, on a SongPlayScreen built after the game has loaded and its loop has ended.
 */
public class JudgementTest {
    private static GameCanvas canvas;

    private SongPlayScreen play;

    @BeforeClass
    public static void loadAndStopLoop() {
        Game.startToMenu();
        canvas = Game.canvas();
        Game.stop();
    }

    private SongPlayScreen newPlay(int difficulty) {
        SongPlayScreen.currentSong = 0;
        SongPlayScreen.speedLevel = 5;
        SongPlayScreen.difficulty = difficulty;
        play = new SongPlayScreen();
        return play;
    }

    @After
    public void closeMusic() {
        if (GameCanvas.primaryHandler != null) {
            GameCanvas.primaryHandler.close();
        }
    }

    @Test
    public void judgementWindowsScoreAndGauge() {
        newPlay(0);
        play.judgeLane(0, 49);
        assertEquals(1, SongPlayScreen.perfectCount);
        assertEquals(7, SongPlayScreen.score);
        play.judgeLane(0, -149);
        assertEquals(1, SongPlayScreen.goodCount);
        assertEquals(2, SongPlayScreen.comboCount);
        assertEquals(14, SongPlayScreen.score);
        assertEquals(62, SongPlayScreen.gauge);
        play.judgeLane(0, 150);
        assertEquals(1, SongPlayScreen.missCount);
        assertEquals(0, SongPlayScreen.comboCount);
        assertEquals(60, SongPlayScreen.gauge);
        assertEquals(14, SongPlayScreen.score);
    }

    @Test
    public void pointsAreAddedOnlyWhileTheTotalStaysUnderTheCap() {
        newPlay(0);
        // A good at combo 1 adds 5 and stays under 99999999; a perfect adding 7 would not.
        SongPlayScreen.score = 99999992;
        play.judgeLane(0, 100);
        assertEquals(99999997, SongPlayScreen.score);
        SongPlayScreen.comboCount = 0;
        play.judgeLane(0, 0);
        assertEquals(99999997, SongPlayScreen.score);
    }

    @Test
    public void noteMissesOncePastItsMissWindow() {
        newPlay(0);
        SongPlayScreen.comboCount = 3;
        // The first note is due at 0 ms; it is missed more than 210 ms later.
        play.track.advance(210);
        assertEquals(0, SongPlayScreen.missCount);
        play.track.advance(211);
        assertEquals(1, SongPlayScreen.missCount);
        assertEquals(0, SongPlayScreen.comboCount);
        // The notes due at 500 and 1000 ms pass their window in the same advance; both miss.
        play.track.advance(1300);
        assertEquals(3, SongPlayScreen.missCount);
    }

    @Test
    public void twoLanesPressedInOneFrameEachTakeTheirOwnNote() {
        newPlay(0);
        // At 3125 ms the notes due at 3000 (lane 2, key 64) and 3250 (lane 1, key 62) are targets.
        play.track.advance(3125);
        assertEquals(64, play.track.pressLane(2));
        assertEquals(62, play.track.pressLane(1));
        // A second press in the same lane before the next advance finds no target.
        assertEquals(-1, play.track.pressLane(1));
        assertEquals(2, SongPlayScreen.goodCount);
    }

    @Test
    public void threeKeyModeFoldsTheLanesIntoColumnsZeroTwoAndFour() {
        newPlay(2);
        play.update();
        assertEquals(Integer.MAX_VALUE, play.laneNotes[1][0]);
        assertEquals(Integer.MAX_VALUE, play.laneNotes[3][0]);
        // The fourth note, in chart lane 3, falls in lane 0 and so in column 0.
        assertTrue(play.laneNotes[0][0] < play.laneNotes[0][3]);
        assertTrue(play.laneNotes[0][3] != Integer.MAX_VALUE);
        assertTrue(play.laneNotes[4][2] != Integer.MAX_VALUE);
    }

    @Test
    public void tempoEventSetsTheBeat() throws Exception {
        newPlay(0);
        // The second song's chart sets 150 beats a minute at 0 ms.
        NoteTrack track = new NoteTrack(play, "/song/s1.bin", 5, 16);
        Field beat = NoteTrack.class.getDeclaredField("beatInterval");
        beat.setAccessible(true);
        assertEquals(500L, beat.get(track));
        track.advance(0);
        assertEquals(400L, beat.get(track));
    }

    @Test
    public void endOfMusicLeadsToTheResults() {
        newPlay(0);
        play.musicStarted = true;
        for (int i = 0; i < 21; i++) {
            play.update();
        }
        assertNotNull(GameCanvas.primaryHandler);
        play.update();
        assertNull(GameCanvas.primaryHandler);
        while (GameCanvas.transitioning) {
            Game.frame(canvas);
        }
        Game.frame(canvas);
        assertTrue(Game.screen() instanceof ResultScreen);
    }
}
