package unnamed;

import android.view.ViewGroup;

/**
 * Holder stored as a tag on a ViewGroup, with an action run when it is removed.
 */
public class ViewOverlayHolder {

    private ViewGroup host;
    private Runnable cleanupAction;

    public ViewOverlayHolder(ViewGroup host) {
        this.host = host;
    }

    public void setCleanupAction(Runnable cleanupAction) {
        this.cleanupAction = cleanupAction;
    }

    /**
     * Returns the holder stored as a tag on the given ViewGroup.
     *
     * @param viewGroup the ViewGroup from which to get the holder.
     * @return the stored holder, or null if none is set.
     */
    public static ViewOverlayHolder getOverlay(ViewGroup viewGroup) {
        return (ViewOverlayHolder) viewGroup.getTag(TagKeys.overlayHolder);
    }

    /**
     * Passing null clears the tag.
     */
    static void setOverlay(ViewGroup viewGroup, ViewOverlayHolder overlay) {
        viewGroup.setTag(TagKeys.overlayHolder, overlay);
    }

    /**
     * Runs the cleanup action if this holder is still the one stored on the host.
     */
    public void remove() {
        // Identity check: a holder that has since been replaced on the host runs no cleanup. A
        // null action does nothing.
        if (getOverlay(host) == this) {
            if (cleanupAction != null) {
                cleanupAction.run();
            }
        }
    }

}
