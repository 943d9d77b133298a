/*
 * Applies background colours to clips. setColors and applyToCurrentClip auto-align the current
 * item, colour it and notify the host. applyToAllClips copies the current clip's colours onto
 * every other clip. Every clip update goes through applyColors.
 */
package unnamed;

import android.content.Context;

public class VideoColorDelegate extends BackgroundFitDelegate {
    private final String logTag = "VideoColorDelegate";

    public VideoColorDelegate(Context context, DelegateHost host, IVideoBackgroundPresenter callbacks) {
        super(context, host, callbacks);
    }

    private void applyColors(MediaClip clip, int[] colors) {
        // Stores the colours, then updates and refreshes the clip, in that order.
        clip.setColors(colors);
        clip.updateColors();
        clip.refresh();
    }


    public void applyToCurrentClip(int[] colors) {
        if (item == null) {
            Logger.log(logTag, "applyAll failed: currentClip == null");
            return;
        }
        autoAlign();
        applyColors(item, colors);
        host.notifyChange(-10);
        callbacks.onApplied();
    }

    public void applyToAllClips() {
        VideoClip clip = item;
        if (clip == null) {
            Logger.log(logTag, "applyAll failed: currentClip == null");
            return;
        }
        int[] colors = clip.getColors();
        // Skips null slots and the current clip, which already has these colours; this path sends
        // no host notification, only callbacks.onApplied.
        for (int i = 0; i < clipManager.getClipCount(); i++) {
            MediaClip mediaClip = clipManager.getClip(i);
            if (mediaClip != null && mediaClip != item) {
                applyColors(mediaClip, colors);
            }
        }
        callbacks.onApplied();
    }


    /** The panel's name for colouring the current clip's background (one or more colours). */
    public void setColors(int[] colors) {
        applyToCurrentClip(colors);
    }
}
