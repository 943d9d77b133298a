/*
 * Keeps one shared, in-memory list of named color groups and returns the colors of the groups a
 * caller asks for by name. When the cache is filled, getColors answers at once from it. Otherwise
 * it builds the groups on the IO scheduler, moves back to the Android main thread, replaces the
 * cache and then answers. The Boolean consumer gets true when loading starts and false when it
 * completes, and errors are only logged.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import androidx.core.util.Consumer;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorInfoLoader {
    public static final ColorInfoLoader INSTANCE;
    private final String TAG;
    /**
     * Only replaceCachedColors fills this list, and while it is empty every getColors call starts
     * a new load.
     */
    private final List<ColorGroup> cachedColors;

    static {
        INSTANCE = new ColorInfoLoader();
    }

    private ColorInfoLoader() {
        this.TAG = "ColorInfoLoader";
        this.cachedColors = new ArrayList<ColorGroup>();
    }

    /**
     * Walks the requested names in order and, for each one, appends the colors of every cached
     * group with an equal name. A repeated name therefore yields its colors twice and an unknown
     * name adds nothing; with names {B, A}, the B colors come before the A colors.
     */
    private List<Object> getColorsByNames(String[] array) {
        final ArrayList<Object> list = new ArrayList<Object>();
        for (final String name : array) {
            for (int i = 0; i < this.cachedColors.size(); ++i) {
                final ColorGroup group = this.cachedColors.get(i);
                if (TextUtils.equals(name, group.name)) {
                    list.addAll(group.colors);
                }
            }
        }
        return (List<Object>)list;
    }

    private List loadColors(final Context context) {
        return this.createColorList(context);
    }

    private void onPreCacheStart(final Consumer consumer, final Disposable handle) {
        if (consumer != null) {
            consumer.accept(true);
        }
        FileLogger.log("ColorInfoLoader", "pre cache color start");
    }

    private void onPreCacheSuccess(final Consumer consumer, final List list) {
        this.replaceCachedColors(list);
        if (consumer != null) {
            consumer.accept(list);
        }
    }

    private void onPreCacheError(final Throwable t) {
        FileLogger.logError("ColorInfoLoader", "pre cache exception", t);
    }

    private void onPreCacheFinished(final Consumer consumer) {
        if (consumer != null) {
            consumer.accept(false);
        }
        FileLogger.log("ColorInfoLoader", "pre cache finished");
    }

    private void dispatchColorsByName(final Consumer<List<Object>> consumer, final String[] array) {
        if (consumer != null) {
            consumer.accept(this.getColorsByNames(array));
        }
    }

    /**
     * The palettes under the names the background panel keeps in its settings: color.0 the plain
     * colours, color.2 the gradients (AppPreferences.getSelectedNormalColor/GradientColor).
     */
    private List<ColorGroup> createColorList(final Context context) {
        List<ColorGroup> groups = new ArrayList<ColorGroup>();
        groups.add(new ColorGroup("com.jalralin.instashot.color.0", ColorPalette.SOLID_COLORS));
        groups.add(new ColorGroup("com.jalralin.instashot.color.2", ColorPalette.GRADIENT_COLORS));
        return groups;
    }

    private void preCache(final Context context, final Consumer<Boolean> consumer, final Consumer<List<ColorGroup>> consumer2) {
        // On an error RxJava ends the stream without calling onComplete, so the Boolean consumer
        // never receives false and the cache stays as it was.
        Observable.fromCallable(() -> ColorInfoLoader.this.loadColors(context)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(handle -> ColorInfoLoader.this.onPreCacheStart(consumer, handle)).subscribe(list -> ColorInfoLoader.this.onPreCacheSuccess(consumer2, list), throwable -> ColorInfoLoader.this.onPreCacheError(throwable), () -> ColorInfoLoader.this.onPreCacheFinished(consumer));
    }

    /**
     * A null result leaves the existing cache untouched; any other result replaces the whole cache
     * with the new groups.
     */
    private void replaceCachedColors(final List<ColorGroup> list) {
        if (list == null) {
            return;
        }
        this.cachedColors.clear();
        this.cachedColors.addAll(list);
    }

    public void getColors(final Context context, final Consumer<Boolean> consumer, final Consumer<List<Object>> consumer2, final String[] array) {
        // A non-empty cache answers synchronously on the calling thread, and the Boolean consumer
        // is not called at all on this path.
        if (this.cachedColors.size() > 0) {
            this.dispatchColorsByName(consumer2, array);
        }
        else {
            this.preCache(context, consumer, new Consumer<List<ColorGroup>>() {
                @Override
                public void accept(final List<ColorGroup> list) {
                    ColorInfoLoader.this.dispatchColorsByName(consumer2, array);
                }
            });
        }
    }
}
