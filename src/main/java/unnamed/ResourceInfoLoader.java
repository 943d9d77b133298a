/*
 * Finds resource info entries by class name and preloads the images they point to on a background
 * thread. preCache copies the items, then runs collectUris and cacheUris on the RxJava io
 * scheduler while start, error and finish are logged on the Android main thread. Each item's URIs
 * come from plain paths and from directory-and-pattern bundles in its ResourceInfo. The
 * ImagePreloader is created on the first preCache and reused until release clears it.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.google.gson.Gson;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up {@link ResourceInfo} entries and pre-caches the images they reference.
 */
public class ResourceInfoLoader {
    private final String TAG;
    private final Gson lock;
    private final List<ResourceInfo> resourceInfos = new ArrayList<>();
    private ImagePreloader precacheHelper;
    /**
     * Single shared instance, created when the class loads.
     */
    public static final ResourceInfoLoader INSTANCE;

    static {
        INSTANCE = new ResourceInfoLoader();
    }

    private ResourceInfoLoader() {
        this.TAG = "ResourceInfoLoader";
        this.lock = new Gson();
    }

    private List<Uri> collectUris(Context context, List<EffectProperty> items) {
        List<Uri> uris = new ArrayList<>();
        for (EffectProperty item : items) {
            uris.addAll(resolveItemUris(context, item));
        }
        return uris;
    }

    /**
     * Items with no matching ResourceInfo add nothing; plain paths give one URI each and each
     * bundle entry may give several.
     */
    private List<Uri> resolveItemUris(Context context, EffectProperty item) {
        List<Uri> uris = new ArrayList<>();
        ResourceInfo itemInfo = INSTANCE.findResourceInfo(item.getClassName());

        if (itemInfo == null) return uris;

        if (itemInfo.paths != null) {
            for (String path : itemInfo.paths) {
                uris.add(UriResolver.fromPath(context, path));
            }
        }

        if (itemInfo.bundlePaths != null) {
            for (ResourceRef refs : itemInfo.bundlePaths) {
                uris.addAll(UriResolver.fromPattern(context, refs.directory, refs.pattern));
            }
        }
        return uris;
    }

    private Boolean preCacheInBackground(Context context, List<EffectProperty> itemSet) {
        return cacheUris(context, itemSet);
    }

    private void onPreCacheStarted(Disposable handle) {
        FileLogger.debug(TAG, "pre cache image started");
    }

    private static void onPreCacheResult(Boolean result) {}

    private void onPreCacheError(Throwable throwable) {
        FileLogger.error(TAG, "pre cache image exception", throwable);
    }

    private void onPreCacheFinished() {
        FileLogger.debug(TAG, "pre cache image finished");
    }

    /**
     * Returns true whether or not any URI was found.
     */
    private boolean cacheUris(Context context, final List<EffectProperty> downgradeSet) {
        final List<Uri> uris = collectUris(context, downgradeSet);
        for (Uri uri : uris) {
            precacheHelper.preload(context, uri);
        }
        return true;
    }

    /**
     * Linear search; the first entry with an equal class name wins, and TextUtils.equals treats
     * two nulls as equal.
     */
    public ResourceInfo findResourceInfo(String className) {
        for (ResourceInfo info : resourceInfos) {
            if (TextUtils.equals(className, info.className)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Preloads image resources referenced by the given items in the background.
     * Errors are logged.
     *
     * @param itemSet items to preload
     */
    public void preCache(Context context, final List<EffectProperty> itemSet) {
        // An empty list returns at once, so no background job or preloader is started.
        if (itemSet.isEmpty()) return;
        // Copied so changes the caller makes to its list do not reach the background job.
        final List<EffectProperty> newSet = new ArrayList<>(itemSet);
        if (precacheHelper == null) {
            this.precacheHelper = new ImagePreloader(context);
        }

        ResourceInfoLoader loader = this;
        // The callable runs on the io scheduler and its callbacks on the main thread; the Boolean
        // result is ignored and errors are only logged.
        Observable.fromCallable(() -> loader.preCacheInBackground(context, newSet)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(handle -> loader.onPreCacheStarted(handle))
                .subscribe(result -> onPreCacheResult(result), error -> loader.onPreCacheError(error), () -> loader.onPreCacheFinished());
    }

    /**
     * Clears the preloader but keeps it, so a later preCache reuses the same instance.
     */
    public void release() {
        ImagePreloader preloader = this.precacheHelper;
        if (preloader != null)
            preloader.clear();
    }
}
