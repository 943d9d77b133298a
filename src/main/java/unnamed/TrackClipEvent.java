package unnamed;

/**
 * Posted when audio has been extracted from a video: the id of the clip made from the extracted
 * file, and the import type the extraction was asked for (0 audio, 1 video sound).
 */
public class TrackClipEvent {
    public int clipId;
    public int importType;
}
