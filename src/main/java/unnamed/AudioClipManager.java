package unnamed;

// SKELETON-A: being written by area A
public class AudioClipManager {
    public static AudioClipManager getInstance(android.content.Context c) { return null; }
    public java.util.List<TimelineClip> getClips() { return null; }
}
