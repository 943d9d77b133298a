/*
 * Static feature-state queries backed by one shared instance created at class load. Its
 * constructor wraps a FeatureStateImpl with Providers.wrap and passes the result to
 * Providers.memoize. Each static method fetches the session through getSession and returns that
 * session's flag, so all calls go through the same delegate chain.
 */
package unnamed;

/**
 * 功能状态门控入口，提供全局静态方法查询功能开关状态
 */
public final class FeatureGate implements StateProvider {
    /**
     * The eager singleton backs every static method. The constructor is public, so other instances
     * can exist, each with its own delegate chain.
     */
    private static final FeatureGate instance = new FeatureGate();
    private final StateProvider delegate;

    public FeatureGate() {
        StateProvider provider = Providers.wrap(new FeatureStateImpl());
        delegate = Providers.memoize(provider);
    }

    public static boolean activate() {
        instance.getSession().activate();
        // Returns true whatever activate does, unless activate throws.
        return true;
    }

    public static boolean isSupported() {
        return instance.getSession().isSupported();
    }

    public static boolean isVisible() {
        return instance.getSession().isVisible();
    }

    public static boolean isLocked() {
        return instance.getSession().isLocked();
    }

    public static boolean isMuted() {
        return instance.getSession().isMuted();
    }

    public static boolean isAnimated() {
        return instance.getSession().isAnimated();
    }

    public static boolean isSelected() {
        return instance.getSession().isSelected();
    }

    public static boolean isHidden() {
        return instance.getSession().isHidden();
    }

    public static boolean isPinned() {
        return instance.getSession().isPinned();
    }

    public static boolean isReversed() {
        return instance.getSession().isReversed();
    }

    public static boolean isLooping() {
        return instance.getSession().isLooping();
    }

    public static boolean isCropped() {
        return instance.getSession().isCropped();
    }

    public static boolean isTrimmed() {
        return instance.getSession().isTrimmed();
    }

    public static boolean isStabilized() {
        return instance.getSession().isStabilized();
    }

    public static boolean isMirrored() {
        return instance.getSession().isMirrored();
    }

    @Override
    public final FeatureState getSession() {
        // The cast throws ClassCastException if the delegate returns a session that is not a
        // FeatureState.
        return (FeatureState) delegate.getSession();
    }
}
