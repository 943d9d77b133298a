package unnamed;

/**
 * A picture used as the clips' background: a file path, or a content uri of a picture the user
 * picked (isFilePath false).
 */
public class BgItem {
    private String path;

    public BgItem() {
    }

    public BgItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The path names a file (not a content:// or other uri). */
    public boolean isFilePath() {
        return path != null && !path.contains("://");
    }
}
