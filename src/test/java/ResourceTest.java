/*
 * Reads pak archives, the song list and the charts after the emulator has started once and
 * stopped. A pak gives its entry names in stored order, and an image can be looked up by name. A
 * missing entry gives null, and a missing archive gives an empty array. The song list is loaded
 * through reflection, and a chart is checked by advancing a NoteTrack to time 0 and reading the
 * slot it fills in each lane.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pak archives, the song list and the charts, read once the emulator is up and the game's loop
 * has ended.
 */
public class ResourceTest {
    @BeforeClass
    public static void startAndStopLoop() {
        Game.startToMenu();
        Game.stop();
    }

    @Test
    public void pakGivesNamesInOrderAndTheImageStoredUnderEach() {
        // The names come back in the order they are stored, and readPak gives one element for each
        // of the eight names.
        assertArrayEquals(new String[] {"left.png", "right.png", "item0.png", "item1.png", "item2.png", "item3.png",
                "item4.png", "item5.png"}, ResourceLoader.getEntryNames("/menutext.pak"));
        assertEquals(8, ResourceLoader.readPak("/menutext.pak").length);
        Image item = ResourceLoader.loadImage("/menutext.pak", "item2.png");
        assertEquals(64, item.getWidth());
        assertEquals(16, item.getHeight());
        assertEquals(8, ResourceLoader.loadImage("/menutext.pak", "left.png").getWidth());
        // A name that is not in the archive gives null, not an exception.
        assertNull(ResourceLoader.loadImage("/menutext.pak", "none.png"));
        assertEquals(0, ResourceLoader.readPak("/none.pak").length);
    }

    @Test
    public void songListIsPackedInKeyOrderAndUnknownKeysAreSkipped() throws Exception {
        // loadSongList is private and static, so it is reached by reflection. Calling it replaces
        // the static song arrays with the ones from this list.
        Method load = SongPlayScreen.class.getDeclaredMethod("loadSongList", String.class);
        load.setAccessible(true);
        load.invoke(null, "/packing.xml");
        assertEquals(3, SongPlayScreen.songCount);
        assertArrayEquals(new String[] {"first", "third", "last"}, SongPlayScreen.songTitles);
        assertArrayEquals(new int[] {10, 30, 90}, SongPlayScreen.songLengths);
        assertArrayEquals(new String[] {"a.mid", "c.mid", "z.mid"}, SongPlayScreen.songMusicPaths);
        assertArrayEquals(new String[] {"a.bin", "c.bin", "z.bin"}, SongPlayScreen.songChartPaths);
    }

    @Test
    public void chartIsReadIntoTheNotesTheTrackPlays() {
        // The track is built with no play screen. The chart's length reads back as 20000 ms.
        NoteTrack track = new NoteTrack(null, "/song/s0.bin", 5, 16);
        assertEquals(20000, track.duration);
        // Advancing to time 0 fills laneSlots with each note's position.
        track.advance(0);
        // Notes at 0, 500, 1000 and 1500 ms in lanes 0 to 3, at 100 px a second.
        assertEquals(0, track.laneSlots[0][0]);
        // The note at 500 ms, at 100 px a second, sits at 500 × 100 / 1000 = 50 px.
        assertEquals(50, track.laneSlots[1][1]);
        assertEquals(100, track.laneSlots[2][2]);
        assertEquals(150, track.laneSlots[3][3]);
        // Integer.MAX_VALUE marks an empty slot: lane 0 has only one note.
        assertEquals(Integer.MAX_VALUE, track.laneSlots[0][1]);
    }
}
