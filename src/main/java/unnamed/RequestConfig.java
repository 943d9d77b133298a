/*
 * Loads a rewarded ad. loadAd validates the request, builds a request configuration, and starts an
 * asynchronous load whose result goes to a LoadCallback on the given executor. Only one load runs
 * at a time: pendingLoad holds the current future, and a new call is refused while that future is
 * unfinished. During the load, the loader calls buildAd to turn the request data into a
 * RewardedAdBuilder using this object's context and format. The static accessors expose private
 * fields and buildAd to other classes in the package.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.internal.ads.zzbvk;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class RequestConfig implements AdLoader {
    private final Context context;
    private final Executor executor;
    private final AdRequestLoader loader;
    private final AdRequestSource adFactory;
    private final NetworkConfig listener;
    private LoadFuture pendingLoad;
    private final NetworkClient sdkSettings;
    private final StringPair adFormat;
    private final RequestBuilder requestBuilder;

    public RequestConfig(Context context, Executor executor, AdRequestSource adFactory, AdRequestLoader loader, NetworkConfig listener, RequestBuilder requestBuilder, StringPair adFormat) {
        this.context = context;
        this.executor = executor;
        this.adFactory = adFactory;
        this.loader = loader;
        this.listener = listener;
        this.requestBuilder = requestBuilder;
        this.adFormat = adFormat;
        // sdkSettings is fetched from the factory once at construction.
        sdkSettings = adFactory.createSdkSettings();
    }

    static RewardedAdBuilder buildAdFor(RequestConfig config, AdRequest adRequest) {
        return config.buildAd(adRequest);
    }

    static AdRequestLoader getLoader(RequestConfig config) {
        return config.loader;
    }

    static NetworkConfig getListener(RequestConfig config) {
        return config.listener;
    }

    static NetworkClient getSdkSettings(RequestConfig config) {
        return config.sdkSettings;
    }

    static Executor getExecutor(RequestConfig config) {
        return config.executor;
    }

    @Override
    public final boolean isReady() {
        throw null;
    }

    @Override
    public final boolean loadAd(zzl adRequestParcel, String adString, AdLoadOptions loadOptions, AdLoadListener loadListener) {
        zzbvk request = new zzbvk(adRequestParcel, adString);
        String adUnitId = request.p;
        // A missing ad unit id fails fast. Error code 6 is posted to the listener on the executor,
        // and the call returns false without starting a load.
        if (adUnitId == null) {
            AdsLogger.logError("Ad unit ID should not be null for rewarded video ad.");
            executor.execute(() -> listener.onLoadFailed(AdErrors.create(6, null, null)));
            return false;
        }
        Future future = this.pendingLoad;
        // While a load is still running, this call returns false without notifying anyone. A
        // finished or absent future lets a new load replace it.
        if (future != null && !future.isDone()) {
            return false;
        } else {
            ExecutorPool2 settingsManager = null;
            // Tracing is set up only when the flag is on and the loader has a settings store.
            // Otherwise settingsManager stays null and is passed to the callback as null.
            if ((Boolean)AdFeatureFlags.loadTracing.value() && this.loader.getSettingsStore() != null) {
                settingsManager = ((SettingsStore)this.loader.getSettingsStore()).newTrace();
                settingsManager.setKind(5);
                settingsManager.setSource(request.o.D);
            }
            RequestContextUpdater.update(context, request.o.t);
            BooleanFlag configKeysOfInt =  ConfigKeys.rewardedLoadFlag;
            // Tracking is enabled only when both the config flag and the request's t field are
            // true.
            if ((Boolean) ConfigManager.getInstance().getValue(configKeysOfInt) && request.o.t) {
                adFactory.getTracker().setEnabled(true);
            }
            // The shared request builder is mutated on every call, so its ad unit, size and
            // request are overwritten for each load.
            RequestBuilder requestSDK = this.requestBuilder;
            requestSDK.setAdUnitId(request.p);
            requestSDK.setAdSize(zzq.z());
            requestSDK.setAdRequest(request.o);
            ConfigData requestConfig = requestSDK.build();
            TaskArgument taskArgument = TaskArguments.create(context, RequestFormats.of(requestConfig), 5, request.o);
            // This object carries the built config into buildAd and is also handed to the
            // callback.
            AdRequestData preAdRenderValue = new AdRequestData(null);
            preAdRenderValue.config = requestConfig;

            RequestConfig requestSdk = this;
            // The loader calls the lambda with the request data to build the ad. The future is
            // stored before the callback is attached, so overlapping calls see it as pending.
            pendingLoad = loader.load(new LoadRequest(preAdRenderValue, null), (requestData) -> {
                return buildAd(requestData);
            }, null);
            // The callback runs on the same executor that delivers the early failure.
            FutureUtils.addCallback(pendingLoad, new LoadCallback(requestSdk, loadListener, settingsManager, taskArgument, preAdRenderValue),
                    executor);
            return true;
        }
    }

    /**
     * Forwards an error code to the request builder's error listener.
     */
    final void notifyError(int i) {
        requestBuilder.getErrorListener().onError(i);
    }

    private final RewardedAdBuilder buildAd(AdRequest adRequest) {
        // The cast requires the loader to pass back the AdRequestData created in loadAd, or a
        // subclass of it.
        AdRequestData requestData = (AdRequestData) adRequest;
        RewardedAdBuilder rewardedBuilder = adFactory.newRewardedAdBuilder();
        AdConfigBuilder bannerBuilder = new AdConfigBuilder();
        bannerBuilder.setContext(context);
        bannerBuilder.setRequestConfig(requestData.config);
        bannerBuilder.setAdFormat(adFormat);
        // Each call gives the rewarded builder a freshly built config and a freshly built module.
        rewardedBuilder.setConfig(bannerBuilder.build());
        ModuleBuilder rewardedLogic = new ModuleBuilder();
        rewardedBuilder.setModule(rewardedLogic.build());
        return rewardedBuilder;
    }

}
