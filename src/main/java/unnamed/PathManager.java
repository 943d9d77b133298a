package unnamed;

/**
 * The path of the recording being written, as its muxer named it.
 */
public class PathManager {

    private static final PathManager instance = new PathManager();

    public static PathManager getInstance() {
        return instance;
    }

    public String getRecordPath() {
        return com.torsavia.aorecorder.common.base.AppConfig.getInstance().getDisplayName();
    }
}
