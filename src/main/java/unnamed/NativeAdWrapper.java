/*
 * Abstract base for native ad wrappers. Subclasses supply the ad view, display type, headline,
 * body and media content, fill a container in populate, and implement destroy.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.internal.client.zzq;

public abstract class NativeAdWrapper extends AdWrapperBase
{
    protected NativeAdWrapper(AdWrapperParams params) {
        super(params);
    }
    public abstract View getAdView();

    public abstract void destroy();

    public abstract int getDisplayType();

    public abstract TextField getHeadline();

    public abstract TextField getBody();

    public abstract MediaContent getMediaContent();

    public abstract void populate(ViewGroup container, zzq adData);
}
