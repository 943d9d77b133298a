/*
 * Holds the ad library's collaborators and a main-thread handler in one static instance, and
 * starts the Mobile Ads SDK. init stores the pro checker, remote config, analytics, image loader
 * and context, then initializes AdServerData. It must run before loadPromoter, postDelayed or
 * removeCallbacks, which read AdServerData or use the handler. SDK startup is guarded by a static
 * flag so that later requests return early. Startup runs either on the caller's thread through
 * initAdsSync or on a new thread from loadPromoter, unless server data asks to delay it. When
 * startup completes, ads are muted if the server data enables muting.
 */
package com.torsavia.adcool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.torsavia.adcool.data.AdServerData;
import com.torsavia.adcool.data.CloudParamsDefaultValue;
import com.torsavia.adcool.data.NewPromoter;
import com.torsavia.adcool.interfaces.IAnalytics;
import com.torsavia.adcool.interfaces.IImageLoader;
import com.torsavia.adcool.interfaces.IProChecker;
import com.torsavia.adcool.interfaces.IRemoteConfig;
import com.torsavia.adcool.util.WebViewJsInterface;

import java.io.File;

public class AdCool {
    /**
     * Created eagerly, so getInstance never returns null, but its fields stay null until init
     * runs.
     */
    private static final AdCool instance = new AdCool();
    public static String appId = "";

    private IProChecker proChecker;
    private IRemoteConfig remoteConfig;
    private IAnalytics analytics;
    private IImageLoader imageLoader;
    private Context context;
    private Handler mainHandler;
    private WebViewJsInterface webViewJsInterface;
    /**
     * Set before the SDK call starts, so a call made while startup is still running also returns
     * early.
     */
    private static boolean initialized;


    public static Context getContext() {
        return instance.context;
    }

    public static AdCool getInstance() {
        return instance;
    }

    public static IRemoteConfig getRemoteConfig() {
        return instance.remoteConfig;
    }

    /**
     * Calling this again replaces every stored collaborator and runs AdServerData.init again with
     * the new defaults.
     */
    public static void init(final Context context, String appId, IProChecker proChecker, IRemoteConfig remoteConfig, IAnalytics analytics, IImageLoader imageLoader, CloudParamsDefaultValue cloudParamsDefaultValue) {
        instance.mainHandler = new Handler(Looper.getMainLooper());
        instance.proChecker = proChecker;
        instance.remoteConfig = remoteConfig;
        instance.analytics = analytics;
        instance.imageLoader = imageLoader;
        instance.context = context;
        AdCool.appId = appId;
        AdServerData.init(context, cloudParamsDefaultValue);
    }

    /**
     * Makes the SDK call on the calling thread; the mute setting is still applied only later, in
     * the completion listener.
     */
    public static void initAdsSync(Context context) {
        initAdsInternal(context, true);
    }

    private static void initAdsInternal(Context context, boolean waitResult) {
        if (initialized) {
            return;
        }
        initialized = true;
        if (waitResult) {
            initMobileAds(context);
        } else {
            // This background path is used by loadPromoter, so its caller does not make the SDK
            // call itself.
            new Thread() {
                @Override
                public void run() {
                    initMobileAds(context);
                }
            }.start();
        }
    }

    private static void initMobileAds(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Read when startup completes, so it reflects the server data at that moment.
                if (AdServerData.getInstance().isAdMuteEnabled()) {
                    MobileAds.setAppMuted(true);
                }
            }
        });
    }

    /**
     * A missing checker counts as not pro, so ads stay enabled when init was given a null checker.
     */
    public static boolean isPro() {
        return instance.proChecker != null && instance.proChecker.isPro();
    }

    public static void loadPromoter(Context context, String tag) {
        // Unless server data asks to delay it, loading a promoter also starts the SDK in the
        // background.
        if (!AdServerData.getInstance().isAdsInitDelayed()) {
            initAdsInternal(context, false);
        }
        // Prefers external cache storage and falls back to internal cache; if neither exists the
        // promoter is not loaded.
        File externalFilesDir = context.getExternalCacheDir();
        if (externalFilesDir == null) {
            externalFilesDir = context.getCacheDir();
        }
        if (externalFilesDir == null) {
            return;
        }
        NewPromoter.load(context, tag, externalFilesDir.getAbsolutePath());
    }

    /**
     * Requires init to have run, because mainHandler is created there; the same holds for
     * postDelayed.
     */
    public void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * FullScreenAd resumes the web view when an interstitial is dismissed and pauses it when one
     * is shown; both calls do nothing while no interface is set.
     */
    public void resumeWebView() {
        if (webViewJsInterface != null) {
            webViewJsInterface.resume();
        }
    }

    public void pauseWebView() {
        if (webViewJsInterface != null) {
            webViewJsInterface.pause();
        }
    }

    public void postDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }
}
