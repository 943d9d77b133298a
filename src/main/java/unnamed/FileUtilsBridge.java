package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the clip picked to replace a project clip from the media selection (SelectionDelegate)
 * to the editor that asked for it (VideoEditPresenter listens while it is alive).
 */
public class FileUtilsBridge {
    private static FileUtilsBridge instance;

    private final List<Receiver<VideoClip>> replaceListeners = new ArrayList<>();

    public static synchronized FileUtilsBridge getInstance() {
        if (instance == null) {
            instance = new FileUtilsBridge();
        }
        return instance;
    }

    public void addReplaceListener(Receiver<VideoClip> listener) {
        if (listener != null && !replaceListeners.contains(listener)) {
            replaceListeners.add(listener);
        }
    }

    public void removeReplaceListener(Receiver<VideoClip> listener) {
        replaceListeners.remove(listener);
    }

    /** Gives the replacement clip to every listener, last registered first. */
    public void notifyReplace(VideoClip clip) {
        for (int i = replaceListeners.size() - 1; i >= 0; i--) {
            replaceListeners.get(i).accept(clip);
        }
    }
}
