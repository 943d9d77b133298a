package unnamed;

import com.jalralin.instashot.videoengine.VideoFileInfo;

import java.util.HashMap;
import java.util.Map;

/** What was found out about the files of clips, by path, so a file is probed once. */
public class ClipPathCache {
    private static final ClipPathCache INSTANCE = new ClipPathCache();
    private final Map<String, VideoFileInfo> infos = new HashMap<>();

    public static ClipPathCache getInstance() {
        return INSTANCE;
    }

    public synchronized VideoFileInfo get(String path) {
        return infos.get(path);
    }

    public synchronized void put(String path, VideoFileInfo info) {
        infos.put(path, info);
    }

    /** Forgets a file, so it is probed again, as after a draft is opened. */
    public synchronized void remove(String path) {
        infos.remove(path);
    }
}
