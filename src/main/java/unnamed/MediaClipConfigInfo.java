package unnamed;

import java.util.List;

/** What the clip section of a saved project holds, read back. */
public class MediaClipConfigInfo {
    public double leftOffset;
    public double topOffset;
    public long duration;
    public List<VideoClip> clips;
}
