/*
 * Hosts a single banner child view and sizes itself from it. The listener, size and unit-id
 * getters and setters all pass straight through to the adManager field. onMeasure uses the first
 * child's measured size when that child exists and is not gone. Otherwise it falls back to the
 * configured banner size converted to pixels, or to zero. onLayout then centres that same child
 * inside this view's bounds.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class BannerAdView extends ViewGroup {
    private com.google.android.gms.ads.internal.client.i0 adManager;

    public AdEventListener getAdListener() {
        return this.adManager.d();
    }

    public BannerSize getAdSize() {
        return this.adManager.e();
    }

    public String getAdUnitId() {
        return this.adManager.m();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        // Visibility 8 is View.GONE, so a gone child is neither placed here nor used for
        // measuring.
        if (childAt != null && childAt.getVisibility() != 8) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Coordinates are relative to this view, which is why left and top are subtracted;
            // e.g. a 320 px child in a 400 px wide view gets childLeft = (400 - 320) / 2 = 40.
            int childLeft = (right - left - measuredWidth) / 2;
            int childTop = (bottom - top - measuredHeight) / 2;
            childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        View childAt = getChildAt(0);
        int measuredHeight;
        if (childAt != null && childAt.getVisibility() != 8) {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            measuredHeight = childAt.getMeasuredHeight();
        } else {
            BannerSize adSize;
            // A NullPointerException from the size lookup is logged and handled as no size, which
            // yields 0 × 0 before the minimums are applied.
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                AdsLogger.logErrorWithThrowable("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthPx(context);
                measuredHeight = adSize.getHeightPx(context);
            } else {
                measuredHeight = 0;
            }
        }
        // The content size is raised to the suggested minimums, then resolveSize fits it to the
        // parent's spec, capping it under AT_MOST and replacing it under EXACTLY.
        int suggestedMinimumWidth = Math.max(width, getSuggestedMinimumWidth());
        int suggestedMinimumHeight = Math.max(measuredHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(View.resolveSize(suggestedMinimumWidth, widthMeasureSpec), View.resolveSize(suggestedMinimumHeight, heightMeasureSpec));
    }

    public void setAdListener(AdEventListener listener) {
        this.adManager.t(listener);
    }

    public void setAdSize(BannerSize size) {
        this.adManager.u(size);
    }

    public void setAdUnitId(String adUnitId) {
        this.adManager.w(adUnitId);
    }

    protected BannerAdView() {
        super(null);
    }
}
