/**
 * One chart event: its time in ms, its command (-127 sets the tempo) and the command's value.
 */
public final class TimedEvent {
    public int time;

    public byte command;

    public int value;
}
