package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.torsavia.aorecorder.common.beans.MediaFileInfo;

/**
 * Tells about a recording that cannot be played: its name and where it lies; the list's repair
 * button mends it.
 */
public class MediaInfoDialog extends AlertDialog {

    public MediaInfoDialog(Activity activity, MediaFileInfo info) {
        super(activity);
        setTitle(StringRes.broken_file_title);
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), (dialog, which) -> dismiss());
        setMediaFile(info);
    }

    public void setMediaFile(MediaFileInfo info) {
        setMessage(info.getName() + "\n" + info.getPath());
    }
}
