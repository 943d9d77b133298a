package unnamed;

import android.content.Context;

/** The effect the player applies to a frame: the effect clip that covers the frame's time, or none. */
public class FrameFilterImpl implements Mapper<FrameSnapshot, EffectProperty> {
    private final Context context;

    public FrameFilterImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public EffectProperty map(FrameSnapshot frame) {
        if (frame == null || frame.timestamp < 0) {
            return EffectProperty.DEFAULT;
        }
        EffectClip clip = EffectClipManager.getInstance(context).clipAt(frame.timestamp);
        return clip == null || clip.getEffectProperty() == null ? EffectProperty.DEFAULT : clip.getEffectProperty();
    }
}
