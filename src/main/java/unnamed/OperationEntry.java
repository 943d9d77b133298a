package unnamed;

/** One step of the undo history: the kind of edit, the state after it, and the clip it was made on. */
public class OperationEntry {
    public int type;
    public TimelineEvent state;
    public MediaClip clip;
    /** Where the player was when the step was applied, or -1. */
    public long position = -1;
    /** The state holds everything, so applying it restores every part. */
    public boolean fullState;
}
