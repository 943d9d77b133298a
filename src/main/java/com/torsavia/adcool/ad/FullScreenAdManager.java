/*
 * Spaces interstitial ads in time. Two lazily created instances, one using the pro configuration
 * and one the normal, each keep a last-shown time in Preference under their own key and allow a
 * show only after a server-configured interval. requestAd reuses the current FullScreenAd or
 * starts loading a new one, and preloadIfNeeded calls it when the next allowed time is within 15
 * seconds. showAd and showAdDelayed show the current ad once the interval has passed. FullScreenAd
 * reports back through recordShowTime, notifyDismissed and onAdReleased, which keep the stored
 * time and currentAd in step. Every gate returns false while AdCool reports a pro user.
 */
package com.torsavia.adcool.ad;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.torsavia.adcool.AdCool;
import com.torsavia.adcool.data.AdServerData;
import com.torsavia.adcool.data.Preference;

/**
 * 插屏广告管理类
 */
public class FullScreenAdManager {
    private static FullScreenAdManager instance;
    private static FullScreenAdManager proInstance;
    private final String prefKey;
    /**
     * Chooses the pro or normal interval, start delay, preference key and position; AdCool.isPro
     * separately blocks all showing.
     */
    private final boolean isPro;
    private FullScreenAd currentAd;
    private AdDismissListener dismissListener;

    /**
     * requestAd reads these when it creates an ad, so a change applies only to the next new ad.
     */
    @NonNull
    public static AdPosition proPosition = AdPosition.DEFAULT;//pro
    @NonNull
    public static AdPosition normalPosition = AdPosition.DEFAULT;//non pro

    FullScreenAdManager(boolean isPro) {
        this.isPro = isPro;
        // Separate keys keep the two instances' show times independent.
        prefKey = isPro ? "QUQA7jhq" : "kZYyeQdS";
    }

    private boolean shouldPreload() {
        boolean isPro = AdCool.isPro();
        if (isPro) {
            return false;
        }
        // Preloading begins 15 seconds before the next allowed show, or at any time after it.
        return (getNextShowTime() - System.currentTimeMillis()) <= 15_000L;
    }

    private long getInterval() {
        return isPro ? AdServerData.getInstance().getProAdInterval() : AdServerData.getInstance().getAdInterval();
    }

    public static FullScreenAdManager getInstance() {
        if (instance == null) {
            instance = new FullScreenAdManager(false);
        }
        return instance;
    }

    public static FullScreenAdManager getProInstance() {
        if (proInstance == null) {
            proInstance = new FullScreenAdManager(true);
        }
        return proInstance;
    }

    /**
     * Checks readiness and the interval again when it runs, since either may have changed during
     * the delay.
     */
    private void showPendingAd(Activity activity) {
        if ((currentAd != null) && currentAd.isReady() && canShowAd()) {
            currentAd.show(activity);
        }
    }

    /**
     * 当前是否可以显示广告了
     */
    public boolean canShowAd() {
        boolean isPro = AdCool.isPro();
        if (isPro) {
            return false;
        }
        return System.currentTimeMillis() >= getNextShowTime();
    }

    /**
     * 获取上次广告显示的时间
     */
    public long getLastShownTime() {
        // Zero means no show has been recorded, which getNextShowTime handles with the start
        // delay.
        return Preference.getLong(prefKey, 0L);
    }

    /**
     * 获取下次广告可以显示的时间
     */
    public long getNextShowTime() {
        long lastShownTime = getLastShownTime();

        // All values are in milliseconds except the delay, which is in minutes. Example: startTime
        // 1 000 000, delay 3, interval 60 000 gives a virtual last-shown time of 1 120 000, so the
        // next show time is 1 180 000. With no delay and no prior show,
        // the result is the interval itself, already in the past.
        if (lastShownTime == 0) {
            long delay = AdServerData.getInstance().getStartDelay(isPro);//服务端配置的启动延时时长，单位分钟
            if (delay > 0) {
                lastShownTime = AdServerData.getInstance().getStartTime() + delay * 60 * 1000L - getInterval();//起始时间+启动延时-广告间隔
            }
        }
        return lastShownTime + getInterval();
    }

    /**
     * 返回广告资源，为避免每次返回null判空，总会返回一个广告实例
     * <p>
     * 通过 {@link FullScreenAd#isReady()} 属性可以查看广告是否准备好
     */
    @NonNull
    public FullScreenAd requestAd(Context context, FullScreenAd.AdListener listener) {
        // A live, unexpired ad is reused and receives the new listener in place of the previous
        // one; an expired ad is destroyed and replaced.
        if ((currentAd != null) && !currentAd.isDestroyed()) {
            if (!currentAd.isExpired()) {
                currentAd.setListener(listener);
                return currentAd;
            }
            currentAd.destroy();
        }

        // Only the normal instance starts the SDK before loading.
        if (!isPro) {
            AdCool.initAdsSync(AdCool.getContext());
        }
        FullScreenAd fullScreenAd = new FullScreenAd(this, isPro ? proPosition : normalPosition);
        fullScreenAd.setListener(listener);
        fullScreenAd.load(context);
        // Assigned after load, so an ad that failed at once is still stored even though it was
        // destroyed; the isDestroyed check on the next request replaces it.
        currentAd = fullScreenAd;
        return fullScreenAd;
    }

    /**
     * Compares identity, so releasing an old ad cannot clear a newer current ad.
     */
    void onAdReleased(FullScreenAd ad) {
        if (currentAd == ad) {
            currentAd = null;
        }
    }

    void notifyDismissed() {
        if (dismissListener != null) {
            dismissListener.onAdDismissed();
        }
    }

    /**
     * Called when an ad is displayed, which restarts the interval.
     */
    void recordShowTime() {
        Preference.putLong(prefKey, System.currentTimeMillis());
    }

    /**
     * 当下次显示时间临近时预加载广告
     *
     * @return 是否开始预加载
     */
    public boolean preloadIfNeeded() {
        if (shouldPreload()) {
            // Uses a null listener, so preloading reports nothing; a later requestAd attaches its
            // own listener to the same ad.
            requestAd(AdCool.getContext(), null);
            return true;
        }
        return false;
    }

    /**
     * 尝试显示广告
     *
     * @return 是否显示或已安排显示广告
     */
    public boolean showAd(Activity activity) {
        return showAdDelayed(activity, 0);
    }

    /**
     * 尝试显示广告，delay大于0时延时显示
     *
     * @return 是否显示或已安排显示广告
     */
    public boolean showAdDelayed(Activity activity, long delay) {
        if (!canShowAd()) {
            return false;
        }

        if (currentAd != null) {
            if (!currentAd.isExpired()) {
                if (delay > 0) {
                    // Returns true even if the ad has not loaded yet; showPendingAd checks
                    // readiness when it runs.
                    AdCool.getInstance().postDelayed(() -> showPendingAd(activity), delay);
                    return true;
                } else {
                    if (!currentAd.isReady()) {
                        return false;
                    }
                    currentAd.show(activity);
                    return true;
                }
            }
            // An expired ad is destroyed and nothing is shown; a later requestAd loads a
            // replacement.
            currentAd.destroy();
        }

        return false;
    }
}
