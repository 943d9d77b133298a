package unnamed;

/** The params of a reverse save, which also watches the size of the file being written. */
public class AudioSaveConfig extends SaveParams {
    /** Whether the progress is read from the growing output while the save runs. */
    public boolean watchProgress;
}
