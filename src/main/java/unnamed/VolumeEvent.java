package unnamed;

/** A two-finger change of the background panel's clip scale (first, second), or its reset. */
public class VolumeEvent {
    public float first;
    public float second;
    public boolean reset;
}
