package unnamed;

import com.jalralin.videoglitch.picker.MediaFileInfo;

import java.util.List;

/**
 * A folder of the picker: its name and its media files, newest first.
 */
public class MediaFolder {
    public String name;
    public List<MediaFileInfo> files;
}
