package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Told of every frame the player shows: the overlay items (texts and stickers drawn over the
 * preview) take the frame's time, so that each shows, and can be selected, within its own span,
 * and the editor's overlay view is redrawn.
 */
public class FrameCallbackImpl implements Mapper<FrameSnapshot, Void> {
    private final Context context;
    private final View frameView;

    public FrameCallbackImpl(Context context, View frameView) {
        this.context = context.getApplicationContext();
        this.frameView = frameView;
    }

    @Override
    public Void map(FrameSnapshot frame) {
        if (frame != null && frame.timestamp >= 0) {
            GraphicsManager.getInstance(context).setCurrentTime(frame.timestamp);
        }
        if (frameView != null && frame != null && frame.timestamp >= 0) {
            frameView.postInvalidateOnAnimation();
        }
        return null;
    }
}
