/*
 * Defines what every ad holder must supply: the shown view, its video source, a type code, enter
 * and exit animations, binding into a container for a request, and release of its resources.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.internal.client.zzq;

public abstract class AdViewHolder extends ViewHolderBase{
    protected AdViewHolder(ServiceLocator serviceLocator) {
        super(serviceLocator);
    }
    public abstract View getView();
    public abstract VideoSource getVideoSource();
    public abstract int getType();
    public abstract void release();
    public abstract void bindView(ViewGroup container, zzq request);

    public abstract AnimationSource getEnterTransition();
    public abstract AnimationSource getExitTransition();
}
