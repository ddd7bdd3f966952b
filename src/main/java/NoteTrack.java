/*
 * Loads a note chart and its timed events from a binary file. Each frame it turns the time given
 * to advance into per-lane state: which note each lane may hit, how far each upcoming note is from
 * its hit time, and which notes have gone past. The owning SongPlayScreen calls pressLane or
 * pressLaneInWindow for input and advance with its elapsed time. NoteTrack calls back missLane,
 * judgeLane and pickBgaTile on it. Targets and distances hold only until the next advance, so a
 * press acts on the targets of the last pass.
 */
import java.util.Vector;

public final class NoteTrack {

    private SongPlayScreen host;

    private Vector notes;

    private Vector events;

    private int laneCount;

    private int tempo;

    private long lastBeatTime;

    private long beatInterval;

    public long duration;

    public int noteSpeed;

    public int hitWindow;

    public int missWindow;

    private int notesPerLane;

    /**
     * Has one row per lane and one column per examined position in notes; a cell holds that note's
     * scaled distance to its hit time, or Integer.MAX_VALUE when the note at that position belongs
     * to another lane or is absent.
     */
    public int[][] laneSlots;

    /**
     * Index in notes of the note each lane would hit now, or -1 when there is none.
     */
    private int[] laneHitIndex;

    private int[] laneMissCount;

    /**
     * Signed note time minus now for each lane's target; a positive value means the press comes
     * early.
     */
    private int[] laneDistance;

    public boolean autoPlay = false;

    private int beatCount;

    /**
     * File layout after 4 skipped bytes: int duration, then int note count, then per note an int
     * time, a byte lane and a byte key (6 bytes each), then int event count, then per event an int
     * time, a byte command and an int value (9 bytes each). With 10 notes, the event count sits at
     * byte 72.
     */
    public NoteTrack(SongPlayScreen host, String path, int laneCount,
                     int notesPerLane) {
        this.tempo = 120;
        this.noteSpeed = 100;
        this.hitWindow = 200;
        // A note is dropped as missed only once it is more than missWindow behind now, which is
        // slightly past the hitWindow in which it can still be hit.
        this.missWindow = hitWindow + 10;
        this.beatCount = 0;
        this.host = host;
        int pos = 0;
        byte[] data = ResourceLoader.readFile(path);
        pos += 4;
        duration = ByteReader.readInt(data, pos);
        pos += 4;
        int noteCount = ByteReader.readInt(data, pos);
        pos += 4;
        notes = new Vector(noteCount);
        for (int j = 0; j < noteCount; j++) {
            NoteEvent note = new NoteEvent();
            note.time = ByteReader.readInt(data, pos);
            pos += 4;
            note.lane = ByteReader.readByte(data, pos);
            pos++;
            note.key = ByteReader.readByte(data, pos);
            pos++;
            notes.addElement(note);
        }
        int eventCount = ByteReader.readInt(data, pos);
        pos += 4;
        events = new Vector(eventCount);
        for (int j = 0; j < eventCount; j++) {
            TimedEvent event = new TimedEvent();
            event.time = ByteReader.readInt(data, pos);
            pos += 4;
            event.command = ByteReader.readByte(data, pos);
            pos++;
            event.value = ByteReader.readInt(data, pos);
            pos += 4;
            events.addElement(event);
        }
        this.laneCount = laneCount;
        this.notesPerLane = notesPerLane;
        laneSlots = new int[this.laneCount][this.notesPerLane];
        laneHitIndex = new int[this.laneCount];
        laneMissCount = new int[this.laneCount];
        laneDistance = new int[this.laneCount];
        lastBeatTime = 0;
        // With the starting tempo of 120, the interval is 60000 / 120 = 500.
        beatInterval = 60000 / tempo;
    }

    /**
     * Handles at most one event per call. Only command -127 has an effect, setting the tempo to its
     * value; any other event is dropped.
     */
    public final void advance(long now) {
        if (!events.isEmpty()
                && ((TimedEvent) events.elementAt(0)).time <= now) {
            switch (((TimedEvent) events.elementAt(0)).command) {
                case -127:
                    setTempo(((TimedEvent) events.elementAt(0)).value);
                    events.removeElementAt(0);
                    break;

                default:
                    events.removeElementAt(0);
                    break;
            }
        }

        // Targets and slots are rebuilt from scratch on every pass, so nothing from the previous
        // call carries over.
        for (int i = laneCount - 1; i >= 0; i--) {
            laneHitIndex[i] = -1;
            for (int j = notesPerLane - 1; j >= 0; j--) {
                laneSlots[i][j] = Integer.MAX_VALUE;
            }

        }

        // Only the first notesPerLane notes of the vector are examined, shared across all lanes,
        // and lane numbers at or above laneCount wrap by modulo.
        for (int i = 0; i < notesPerLane && i < notes.size(); i++) {
            if (!autoPlay) {
                // Outside autoPlay, the first examined note of a lane that lies within hitWindow
                // of now, on either side, becomes that lane's target.
                if (laneHitIndex[((NoteEvent) notes.elementAt(i)).lane
                        % laneCount] < 0
                        && Math.abs(((NoteEvent) notes.elementAt(i)).time - now) < hitWindow) {
                    laneHitIndex[((NoteEvent) notes.elementAt(i)).lane
                            % laneCount] = i;
                    laneDistance[((NoteEvent) notes.elementAt(i)).lane
                            % laneCount] = (int) (((NoteEvent) notes
                            .elementAt(i)).time - now);
                }
            } else if (((NoteEvent) notes.elementAt(i)).time <= now) {
                laneHitIndex[((NoteEvent) notes.elementAt(i)).lane
                        % laneCount] = i;
            }
            // Example with hitWindow 200 and missWindow 210: at now 1000, a note at 789 is below
            // 790 and is counted as missed, while a note at 790 stays.
            if (((NoteEvent) notes.elementAt(i)).time < now - missWindow) {
                laneMissCount[((NoteEvent) notes.elementAt(i)).lane
                        % laneCount]++;
                host.missLane(((NoteEvent) notes.elementAt(i)).lane
                        % laneCount);
                notes.removeElementAt(i);
                // The next note now stands at i, so it is looked at in this pass too.
                i--;
            } else {
                // The slot holds (time - now) * noteSpeed / 1000: a note 500 ahead with noteSpeed
                // 100 gives 50, and a note that has passed gives a negative value.
                laneSlots[((NoteEvent) notes.elementAt(i)).lane
                        % laneCount][i] = (int) ((((NoteEvent) notes
                        .elementAt(i)).time - now) * noteSpeed / 1000L);
            }
        }

        // Only one beat is counted per call even if several intervals have passed, and
        // lastBeatTime jumps to now rather than moving forward by one interval.
        if (now - lastBeatTime >= beatInterval) {
            beatCount++;
            lastBeatTime = now;
            host.pickBgaTile();
        }
    }

    private void setTempo(int newTempo) {
        tempo = newTempo;
        // A tempo of 0 throws ArithmeticException here; a tempo above 60000 gives an interval of
        // 0, so every advance counts a beat.
        beatInterval = 60000 / tempo;
    }

    /**
     * Hits the current target of lane: it reports the timing to judgeLane, removes the note and
     * returns its key byte, or returns -1 when lane is out of range or has no target. A
     * LANE_KEY_MAP value of 5 lands here and returns -1 whenever laneCount is 5 or less.
     */
    public final byte pressLane(int lane) {
        if (lane < laneCount && laneHitIndex[lane] >= 0) {
            host.judgeLane(lane, laneDistance[lane]);
            byte key = ((NoteEvent) notes.elementAt(laneHitIndex[lane])).key;
            notes.removeElementAt(laneHitIndex[lane]);
            // Targets behind the removed note move down one place; this lane has none left.
            for (int i = 0; i < laneCount; i++) {
                if (laneHitIndex[i] > laneHitIndex[lane]) {
                    laneHitIndex[i]--;
                }
            }
            laneHitIndex[lane] = -1;
            return key;
        } else {
            return -1;
        }
    }

    /**
     * Works like pressLane but also requires laneDistance below hitWindow; the check is one-sided,
     * so any negative distance passes it.
     */
    public final int pressLaneInWindow(int lane) {
        if (lane < laneCount && laneDistance[lane] < hitWindow
                && laneHitIndex[lane] >= 0) {
            host.judgeLane(lane, laneDistance[lane]);
            byte key = ((NoteEvent) notes.elementAt(laneHitIndex[lane])).key;
            notes.removeElementAt(laneHitIndex[lane]);
            // Targets behind the removed note move down one place; this lane has none left.
            for (int i = 0; i < laneCount; i++) {
                if (laneHitIndex[i] > laneHitIndex[lane]) {
                    laneHitIndex[i]--;
                }
            }
            laneHitIndex[lane] = -1;
            return key;
        } else {
            return -1;
        }
    }

}
