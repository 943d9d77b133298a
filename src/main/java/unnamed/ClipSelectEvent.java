package unnamed;

/** A blur level chosen for the background (value), or a reset. */
public class ClipSelectEvent {
    public int value;
    public boolean reset;
}
