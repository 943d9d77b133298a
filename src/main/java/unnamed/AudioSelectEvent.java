package unnamed;

/**
 * The answer of the audio import dialog: the name and type for the cut audio, or null when the
 * dialog was cancelled or the name refused.
 */
public class AudioSelectEvent {
    public TempClipInfo clipInfo;
}
