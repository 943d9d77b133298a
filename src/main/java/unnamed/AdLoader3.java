/*
 * Loads one interstitial ad by trying ad unit ids from a shared queue in turn, then shows it once
 * and tears itself down. start posts a 120-second timeout on the app handler and polls the first
 * id. Each id is looked up in AdCache first and otherwise requested from the network; a failure
 * moves on to the next id. Results reach the LoadCallback listener and the owning AdSlot3: a
 * loaded ad cancels the timeout and calls onReady, while running out of ids or timing out goes
 * through finish. release marks the loader finished, drops the listener and ad references, and
 * detaches it from the slot.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Queue;

/**
 * 广告加载器  
 * 管理广告加载/播放/资源
 */
public class AdLoader3 {

    private final AdSlot3 slot;

    private final String adUnitId;

    private LoadCallback listener;

    /**
     * Last load error, reported by finish when the queue runs dry; it stays -1000 if no id failed
     * first, for example when the queue was empty from the start.
     */
    private int errorCode = -1000;

    private Releasable2 secondaryListener;

    /**
     * 最近加载成功广告时间戳
     * */
    private long loadTimeMillis;

    /**
     * Set only by release; once true, loadFromNetwork starts no request and onTimeout does
     * nothing.
     */
    private boolean finished;

    /**
     * The same queue object passed to the constructor; each attempt removes one id from it with
     * poll.
     */
    private final Queue<String> pendingIds;

    /**
     * Created once in start and then reused, so every removeCallbacks call cancels the exact
     * Runnable that was posted.
     */
    private Runnable timeoutTask;

    private int attemptIndex = -1;

    /**
     * Ad obtained from a network load; show prefers it over shownAd.
     */
    private InterstitialAdUnit loadedAd;

    /**
     * Ad taken from AdCache; unlike loadedAd, it is destroyed when dropped.
     */
    private FullScreenAd shownAd;

    /**
     * Set by the first show call that displays an ad; later calls return false.
     */
    private boolean shown;

    public interface LoadCallback {
        void onClosed();

        void onFailed(int err);

        void onFinished();

        void onReady();
    }

    AdLoader3(AdSlot3 slot, Queue<String> pendingIds) {
        this.slot = slot;
        this.pendingIds = pendingIds;
        adUnitId = slot.getAdUnitId();
    }

    AdLoader3(AdSlot3 slot, ChannelSource channelSource) {
        this(slot, channelSource.getPendingIds());
    }

    /**
     * Only drops the reference; the ad is not destroyed.
     */
    private void clearLoadedAd() {
        if (loadedAd != null) {
            loadedAd = null;
        }
    }

    private void destroyShownAd() {
        if (shownAd != null) {
            shownAd.destroy();
            shownAd = null;
        }
    }

    /**
     * Runs 120 s after start; a non-zero loadTimeMillis means a network load already succeeded, so
     * no failure is reported.
     */
    private void onTimeout() {
        if (finished || loadTimeMillis != 0) {
            return;
        }
        // 加载超时
        finish(10086);
    }

    /**
     * A cache hit with a non-null ad is used directly; a hit whose ad is null is skipped without a
     * network call.
     */
    private void loadAd(String id) {
        Context context = AppState.getContext();
        // 查找缓存广告
        AdCacheEntry cachedAd = AdCache.get(context, id);
        if (cachedAd == null) {
            // 网络查询最新
            loadFromNetwork(id);
        } else {
            AdBase ad = cachedAd.ad;

            if (ad != null) {
                showCachedAd((FullScreenAd) ad);
            } else {
                loadNextId();
            }
        }
    }

    /**
     * The load result arrives asynchronously: a failure records its code and tries the next id,
     * and a success goes to onAdLoaded. No request is made without a context or after release.
     */
    private void loadFromNetwork(String str) {
        final Context context = AppState.getContext();
        // 清理旧广告引用
        if (loadedAd != null) {
            clearLoadedAd();
        }
        if (context != null && !finished) {
            try {
                InterstitialAdUnit.load(context, str, new AdRequestBuilder.Builder().build()


                        , new InterstitialLoadCallback() {
                            @Override
                            // 加载失败
                            public void onAdFailedToLoad(LoadError adError) {
                                super.onAdFailedToLoad(adError);
                                // 清理广告引用
                                clearLoadedAd();
                                errorCode = adError.getCode();
                                // 尝试下一个ID
                                loadNextId();
                            }

                            @Override
                            // 加载成功，调用事件
                            public void onAdLoaded(InterstitialAdUnit interstitialAd) {
                                super.onAdLoaded(interstitialAd);
                                AdLoader3.this.onAdLoaded(interstitialAd);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                // A synchronous throw from load is handled like a load failure, with its own code.
                errorCode = 10087;
                loadNextId();
            }
        }
    }

    /**
     * Empty ids are skipped by recursion: a queue of "" then "a" loads "a". An exhausted queue
     * ends the loader through finish with the latest errorCode.
     */
    private void loadNextId() {
        attemptIndex++;
        String poll = pendingIds.poll();
        if (poll == null) {
            finish(errorCode);
            return;
        }
        if (!TextUtils.isEmpty(poll)) {
            loadAd(poll);
        } else {
            loadNextId();
        }
    }

    /**
     * 为缓存广告设置回调
     * */
    private void showCachedAd(FullScreenAd ad) {

        // 缓存的广告不为空，但是广告展示的不为该缓存广告
        if (shownAd != null && shownAd != ad) {
            // 释放展示的广告
            destroyShownAd();
        }

        // loadTimeMillis is not set on this path, so isExpired stays false for a cached ad.
        shownAd = ad;
        AppState.getHandler().removeCallbacks(timeoutTask);
        ad.setCallback(new FullScreenAd.ContentCallback() {});
        if (listener != null) {
            listener.onReady();
        }
    }

    /**
     * The listener is notified before release, because release sets it to null.
     */
    private void finish(int i) {
        AppState.getHandler().removeCallbacks(timeoutTask);
        if (listener != null) {
            listener.onFailed(i);
        }
        if (slot != null) {
            slot.onLoadFailed(this);
        }
        release();
    }

    private void onAdLoaded(InterstitialAdUnit interstitialAd) {
        AppState.getHandler().removeCallbacks(timeoutTask);
        // Read by isExpired, and by onTimeout to tell that a load succeeded.
        loadTimeMillis = System.currentTimeMillis();
        loadedAd = interstitialAd;

        if (listener != null) {
            listener.onReady();
        }

        // Shown pauses handler timeouts and tells the slot; dismissal resumes them, notifies the
        // listener and releases; a show failure notifies the listener and releases.
        interstitialAd.setFullScreenCallback(new FullScreenCallback() {
            @Override
            public void onAdDismissed() {
                AppState.getHandler().resumeTimeouts();
                super.onAdDismissed();
                if (listener != null) {
                    listener.onFinished();
                }
                if (secondaryListener != null) {
                    secondaryListener.release();
                }
                // release calls slot.detach before slot.onDismissed runs.
                release();
                if (slot != null) {
                    slot.onDismissed();
                }
            }

            @Override
            public void onAdFailedToShow(ShowError adError) {
                super.onAdFailedToShow(adError);
                if (listener != null) {
                    listener.onClosed();
                    listener.onFinished();
                }
                if (secondaryListener != null) {
                    secondaryListener.release();
                }
                release();
            }

            @Override
            public void onAdShown() {
                AppState.getHandler().pauseTimeouts();
                super.onAdShown();
                if (slot != null) {
                    slot.onShown();
                }
                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
    }

    public void release() {
        finished = true;
        listener = null;
        clearLoadedAd();
        destroyShownAd();
        if (slot != null) {
            slot.detach(this);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isExpired() {
        // Expires 30 minutes (1,800,000 ms) after the last successful network load; a loader that
        // never loaded is never expired.
        return (loadTimeMillis > 0) && (System.currentTimeMillis() - loadTimeMillis) > 1800000;
    }

    public boolean isAdAvailable() {
        return (loadedAd != null) || (shownAd != null);
    }

    /**
     * Does nothing while AppState is disabled; a second call posts another timeout and starts
     * another chain of attempts on the same queue.
     */
    public void start() {
        if (AppState.isDisabled()) {
            return;
        }
        if (timeoutTask == null) {
            timeoutTask = this::onTimeout;
        }
        // 120秒超时
        AppState.getHandler().postDelayed(timeoutTask, 120000L);
        // 执行下一个广告ID
        loadNextId();
    }

    public void setListener(LoadCallback callback) {
        listener = callback;
    }

    /**
     * Returns true only for the first call that finds an ad. It is refused without an activity,
     * while AppState is disabled, or outside test mode when another ad is already showing.
     */
    public boolean show(Activity activity) {
        if (activity == null || AppState.isDisabled() || (!Environment2.isTestMode() && AdManager2.getInstance().isShowingAd())) {
            return false;
        }
        if (isAdAvailable() && !shown) {
            if (loadedAd != null) {
                loadedAd.show(activity);
            } else if (shownAd != null) {
                shownAd.show(activity);
            }
            shown = true;
            return true;
        }
        return false;
    }
}
