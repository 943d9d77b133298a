package unnamed;

/**
 * A frame filter that can be switched off: while disabled every frame gets the default effect
 * (none), otherwise the delegate decides.
 */
public class ToggleFrameFilter implements Mapper<FrameSnapshot, EffectProperty> {
    private final Mapper<FrameSnapshot, EffectProperty> delegate;
    private volatile boolean enabled = true;

    public ToggleFrameFilter(Mapper<FrameSnapshot, EffectProperty> delegate) {
        this.delegate = delegate;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public EffectProperty map(FrameSnapshot frame) throws Exception {
        if (!enabled || delegate == null) {
            return EffectProperty.DEFAULT;
        }
        EffectProperty effect = delegate.map(frame);
        return effect != null ? effect : EffectProperty.DEFAULT;
    }

    @Override
    public void consume(Object info) {
        if (delegate != null) {
            delegate.consume(info);
        }
    }
}
