/*
 * Mutable bundle of playback settings that the constructor fills with defaults. Component
 * factories are suppliers, so each component is built when requested rather than here. The
 * listener is a mapper from a locale setting to a PlaybackListener. Except for the context, fields
 * are non-final and package-visible, so code in the same package may override any default after
 * construction.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class PlaybackConfig {

    final Context context;
    ComponentSupplier sourceFactory;
    ComponentSupplier rendererFactory;
    ComponentSupplier decoderFactory;
    ComponentSupplier trackFactory;
    ComponentSupplier loaderFactory;
    long minBufferMs;
    long maxBufferMs;
    boolean useCache;
    SeekMode seekMode;
    boolean paused;
    SpeedConfig speedConfig;
    SpeedTuner speedTuner;

    int repeatMode;
    Looper looper;
    Mapper listener;
    LocaleSetting locale;
    boolean autoPlay;

    public PlaybackConfig(Context context, DataManager dataManager) {
        SourceSupplier sourceFactory = new SourceSupplier(dataManager);
        DecoderSupplier decoderFactory = new DecoderSupplier(context);
        // Each call returns a new RendererComponent bound to this context.
        ComponentSupplier rFactory = () -> new RendererComponent(context);
        ComponentSupplier trackFactory = TrackComponent::new;
        LoaderSupplier loaderFactory = new LoaderSupplier(context);
        Mapper<LocaleSetting, PlaybackListener> listener = PlaybackListener::new;
        // null check
        context.getClass();
        this.context = context;
        this.sourceFactory = sourceFactory;
        this.decoderFactory = decoderFactory;
        this.rendererFactory = rFactory;
        this.trackFactory = trackFactory;
        this.loaderFactory = loaderFactory;
        this.listener = listener;
        this.looper = PlatformUtil.getLooper();
        this.seekMode = SeekMode.DEFAULT;
        this.repeatMode = 1;
        this.autoPlay = true;
        this.speedConfig = SpeedConfig.DEFAULT;
        this.speedTuner = new SpeedTuner(0.97f, 1.03f, 1000L, 1.0E-7f,
                PlatformUtil.convertTime(20L),
                PlatformUtil.convertTime(500L),
                0.999f,
                null);
        this.locale=LocaleSetting.DEFAULT;
        this.minBufferMs=500;
        this.maxBufferMs=2000;
        this.useCache=true;
    }

    /**
     * Builds a new DefaultSelector with default options on every call, without reading or storing
     * any field of this config.
     */
    static Selector createSelector(Context context) {
        return new DefaultSelector(context, new SelectorOptions());
    }
}
