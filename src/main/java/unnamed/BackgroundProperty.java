package unnamed;

/**
 * The current clip's background as the background panel shows it: colours, blur level (-1 none),
 * pattern file and picked image.
 */
public class BackgroundProperty {
    public final int[] colors;
    public final int blurLevel;
    public final String patternPath;
    public final String imagePath;

    public BackgroundProperty(int[] colors, int blurLevel, String patternPath, String imagePath) {
        this.colors = colors;
        this.blurLevel = blurLevel;
        this.patternPath = patternPath;
        this.imagePath = imagePath;
    }

    public static BackgroundProperty of(VideoItem clip) {
        return new BackgroundProperty(clip.getBackgroundColors(), clip.getBlurLevel(), clip.getPatternPath(),
                clip.getBackgroundPath());
    }
}
