package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.jalralin.instashot.fragment.video.ImageDurationFragment;
import com.jalralin.instashot.fragment.video.VideoTrimFragment;

/**
 * The main menu's "cut" (25): opens the trim screen on the clip (its cut tab removes a middle part
 * of a video), or the duration panel for a picture.
 */
public class CutHelper {
    private final Context context;
    private final EditView view;
    private final EditPresenterState presenter;

    public CutHelper(Context context, EditView view, EditPresenterState presenter) {
        this.context = context;
        this.view = view;
        this.presenter = presenter;
    }

    public void cutAt(int clipIndex) {
        ClipManager clipManager = ClipManager.getInstance(context);
        MediaClip clip = clipManager.getClip(clipIndex);
        if (clip == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("Key.Current.Clip.Index", clipIndex);
        args.putInt("Key.Trim.Operation", 1);
        Class fragment = clip.isImage() ? ImageDurationFragment.class : VideoTrimFragment.class;
        EventHub.getInstance().post(new FragmentNavigation(fragment, args, true));
    }
}
