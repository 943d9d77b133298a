package unnamed;

import android.content.Context;

/** The background panel's pattern choices: a pattern image tiled behind the current clip. */
public class PatternBackgroundDelegate extends BackgroundFitDelegate {

    public PatternBackgroundDelegate(Context context, DelegateHost host, IVideoBackgroundPresenter callbacks) {
        super(context, host, callbacks);
    }

    /** The current clip's background becomes the pattern at path (no blur). */
    public void setPattern(String path) {
        if (item == null || path == null) {
            return;
        }
        autoAlign();
        item.setBlurLevel(-1);
        item.setPatternPath(path);
        item.refresh();
        view.notifyChange(-30);
        callbacks.onApplied();
    }

    /** Every other clip takes the current clip's pattern. */
    public void applyToAllClips() {
        if (item == null) {
            return;
        }
        for (int i = 0; i < clipManager.getClipCount(); i++) {
            MediaClip clip = clipManager.getClip(i);
            if (clip != null && clip != item) {
                clip.setBlurLevel(-1);
                clip.setPatternPath(item.getPatternPath());
                clip.refresh();
            }
        }
        callbacks.onApplied();
    }
}
