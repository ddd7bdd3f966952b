/**
 * One chart note: its time in ms from the music's start, its lane and its key byte.
 */
public final class NoteEvent {
    public int time;

    public byte lane;

    public byte key;
}
