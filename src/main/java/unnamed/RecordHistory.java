/*
 * Adds a media database record for a saved file. The record holds the file name without its
 * extension, the current time in milliseconds as text, and 0. An empty or null path adds nothing.
 */
package unnamed;

import com.torsavia.aorecorder.common.utils.db.DataBaseImpl;
import com.torsavia.aorecorder.common.utils.db.beans.NewVideoBean;

import java.io.File;

/**
 * Enters a saved recording in the media database.
 */
public class RecordHistory {

    private static final RecordHistory instance = new RecordHistory();

    public static RecordHistory getInstance() {
        return instance;
    }

    public void addRecord(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        String name = new File(path).getName();
        // Using dot > 0 keeps a name that starts with a dot whole. For example, ".mp4" stays
        // ".mp4", while "a.b.mp4" becomes "a.b".
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        DataBaseImpl.getInstance().insert(new NewVideoBean(name, String.valueOf(System.currentTimeMillis()), 0));
    }
}
