package unnamed;

// SKELETON-A: being written by area A
public class TranscodingClipManager {
    public static TranscodingClipManager getInstance() { return null; }
}
