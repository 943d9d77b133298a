package unnamed;

import com.torsavia.aorecorder.common.beans.MediaFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The files shown in the header row of a media list.
 */
public class MediaListData {
    private List<MediaFileInfo> files = new ArrayList<>();

    public List<MediaFileInfo> getFiles() {
        return files;
    }

    public void setMediaList(List<MediaFileInfo> files) {
        this.files = files;
    }
}
