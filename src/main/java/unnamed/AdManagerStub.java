/*
 * Ad loader builder that keeps only the load listener and ignores every other option passed to its
 * setters. Both build and createVideoController return a new StubAdLoader given this builder. The
 * static getListener reads the stored field at the time of the call, so it reflects the latest
 * setAdLoadListener, even one made after build.
 */
package unnamed;

import com.google.android.gms.ads.formats.AdManagerAdViewOptions;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.internal.ads.zzbek;
import com.google.android.gms.internal.ads.zzbla;

public final class AdManagerStub extends AdLoaderBuilderBase {

    /**
     * The only state kept; it is null until setAdLoadListener is called and is replaced on each
     * later call.
     */
    private AdLoadListener listener;

    @Override
    public final AdLoaderHandle build() {
        return new StubAdLoader(this, null);
    }

    @Override
    public final void setAdManagerAdViewOptions(AdManagerAdViewOptions adManagerAdViewOptions) {

    }

    @Override
    public final void setBannerAdListener(BannerAdListener bannerAdListener, zzq adSizeParcel) {

    }

    /**
     * Returns a fresh loader, as build does, not a shared instance.
     */
    public final AdLoaderHandle createVideoController() {
        return new StubAdLoader(this, null);
    }

    @Override
    public final void setAdProperties(AdPropertiesParcel propertiesParcel) {

    }

    @Override
    public final void setAdLoadListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Static package-level read of a builder's listener; it returns null if none was set.
     */
    static AdLoadListener getListener(AdManagerStub adLoaderBuilderStub) {
        return adLoaderBuilderStub.listener;
    }

    @Override
    public final void addCustomAdListener(String str, CustomAdListener customAdListener,
                                  Subscriber subscriber) {
    }

    @Override
    public final void setPublisherAdViewOptions(PublisherAdViewOptions publisherAdViewOptions) {
    }

    @Override
    public final void setUnifiedAdListener(UnifiedAdListener listener) {
    }

    @Override
    public final void setContentAdListener(ContentAdListener listener) {

    }

    @Override
    public final void setVideoOptions(zzbek videoOptions) {

    }

    @Override
    public final void setAdLoadedListener(AdLoadedListener callback) {
    }

    @Override
    public final void setNativeAdLoadedListener(NativeAdLoadedListener callback) {

    }

    @Override
    public final void setAdOptions(zzbla callback) {

    }
}
