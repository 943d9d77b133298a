package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Told of every frame the player shows: the editor's overlay view (texts and stickers drawn over
 * the preview) is redrawn for the frame's time.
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
        if (frameView != null && frame != null && frame.timestamp >= 0) {
            frameView.postInvalidateOnAnimation();
        }
        return null;
    }
}
