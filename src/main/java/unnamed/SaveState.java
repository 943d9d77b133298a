package unnamed;

import java.util.List;

/**
 * What a panel keeps of the project when its state is saved (the clip-pair and cut screens):
 * canvas ratio and layout, length, the clips, music, picture-in-picture clips and the clips' files.
 */
public class SaveState {
    public double ratio;
    /** The canvas layout (ratio index) the project uses. */
    public int layoutInfo;
    public long durationUs;
    public List<? extends VideoItem> clips;
    public List<? extends AudioClip> audioClips;
    /** Background pictures of the clips (their files). */
    public List<String> backgroundItems;
    public List<? extends PipMaskItem> trackClips;
    /** The clips' position mode (fit, fill...). */
    public int layoutMode;
    public List<String> clipPaths;
}
