package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * The background panel's blur choices: the current clip's own picture blurred at a level (0 and
 * up; -1 is no blur), or a picked image as the blurred background.
 */
public class BlurBackgroundDelegate extends BackgroundFitDelegate {
    private static final String TAG = "BlurBackgroundDelegate";

    public BlurBackgroundDelegate(Context context, DelegateHost host, IVideoBackgroundPresenter callbacks) {
        super(context, host, callbacks);
    }

    /** Blurs the current clip's background at level (a pattern or image background is dropped). */
    public void setBlurLevel(int level) {
        if (item == null) {
            Logger.log(TAG, "setBlurLevel failed: currentClip == null");
            return;
        }
        autoAlign();
        item.setPatternPath(null);
        item.setBackgroundPath(null);
        item.setBlurLevel(level);
        item.refresh();
        host().notifyChange(level);
        callbacks.onApplied();
    }

    /** A picked image becomes the current clip's blurred background. */
    public void setBlurImage(Uri uri) {
        if (item == null || uri == null) {
            return;
        }
        autoAlign();
        item.setPatternPath(null);
        item.setBackgroundPath(uri.toString());
        if (item.getBlurLevel() < 0) {
            item.setBlurLevel(AppPreferences.getLastBlurLevel(context) < 0 ? 2 : AppPreferences.getLastBlurLevel(context));
        }
        item.refresh();
        host().notifyChange(-20);
        callbacks.onApplied();
    }

    /** Every other clip takes the current clip's blur level and image. */
    public void applyToAllClips() {
        if (item == null) {
            return;
        }
        for (int i = 0; i < clipManager.getClipCount(); i++) {
            MediaClip clip = clipManager.getClip(i);
            if (clip != null && clip != item) {
                clip.setPatternPath(null);
                clip.setBlurLevel(item.getBlurLevel());
                clip.setBackgroundPath(item.getBackgroundPath());
                clip.refresh();
            }
        }
        callbacks.onApplied();
    }

    private DelegateHost host() {
        return view;
    }
}
