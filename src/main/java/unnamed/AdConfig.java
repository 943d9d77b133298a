/*
 * Holds the fixed settings for one of two ad kinds, splash or full, all chosen by the constructor
 * flag. getDuration and getInterval ask AdManager's singleton afresh on every call instead of
 * storing values.
 */
package unnamed;

public class AdConfig {
    final boolean isSplash;
    final String code;
    final AdSource adSource;
    final String adLabel;

    private final boolean splash;

    AdConfig(boolean isSplash) {
        this.code = isSplash ? "QUQA7jhq" : "kZYyeQdS";
        this.isSplash = isSplash;
        this.adSource = isSplash ? AdSources.SPLASH : AdSources.FULL;
        this.adLabel = isSplash ? "SplashAd" : "FullAd";
        this.splash = isSplash;
    }

    protected long getDuration() {
        return this.splash ? AdManager.getInstance().getSplashDuration() : AdManager.getInstance().getFullDuration();
    }

    protected long getInterval() {
        return AdManager.getInstance().getInterval(this.splash);
    }
}
