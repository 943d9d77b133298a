/*
 * Records and reads the editing features used on the photo being edited as keys in AppSettings'
 * preferences, so that saving can report them. The editor's panels call setUsed and the other
 * setters, and the readers consult the same preferences. Most features are boolean flags that
 * count as unused when their key is absent. The filter is kept as an int id, the background
 * pattern as a stored uri, and "fit" is derived from two other flags. Sticker names come from
 * GraphicsManager's current items rather than from preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Which editing features a photo used, as the photo editor's panels record them in the editing
 * settings (AppSettings' preferences); saving a photo reports them (PhotoGridManager).
 */
public final class PhotoGridFeatures {
    private PhotoGridFeatures() {
    }

    /**
     * A key that was never written reads as false, so a feature that was never recorded counts as
     * unused.
     */
    private static boolean flag(Context context, String key) {
        return AppSettings.getPrefs(context).getBoolean(key, false);
    }

    /** Records that a feature was used on the photo being edited. */
    public static void setUsed(Context context, String key, boolean used) {
        SharedPreferences.Editor editor = AppSettings.getPrefs(context).edit();
        // apply() updates the in-memory preferences at once and writes to disk later, so a flag()
        // read straight after sees the new value.
        editor.putBoolean(key, used).apply();
    }

    public static void setScaleEdited(Context context, boolean edited) {
        setUsed(context, "isScaleEdited", edited);
    }

    public static void setLayoutEdited(Context context, boolean edited) {
        setUsed(context, "isLayoutEdited", edited);
    }

    public static boolean isFlipped(Context context) {
        return flag(context, "isFlipped");
    }

    public static boolean isRotated90(Context context) {
        return flag(context, "isRotated90");
    }

    public static boolean isRotatedAngles(Context context) {
        return flag(context, "isRotatedAngles");
    }

    public static boolean hasBackground(Context context) {
        return flag(context, "hasBackground");
    }

    public static boolean hasBgPattern(Context context) {
        // No flag backs this one: the pattern counts as used whenever its stored uri is non-empty.
        return !TextUtils.isEmpty(AppSettings.getPatternBitmapUri(context));
    }

    public static boolean hasBlurBg(Context context) {
        return flag(context, "hasBlurBg");
    }

    public static boolean hasFilter(Context context) {
        return getFilter(context) != null;
    }

    /** The filter applied to the photo, or null. */
    public static FilterItem getFilter(Context context) {
        // A missing key and a stored 0 both mean no filter.
        int id = AppSettings.getPrefs(context).getInt("filterId", 0);
        if (id == 0) {
            return null;
        }
        // The returned item carries only the id; its other fields keep their defaults.
        FilterItem item = new FilterItem();
        item.id = id;
        return item;
    }

    public static boolean hasEffect(Context context) {
        return flag(context, "hasEffect");
    }

    public static boolean hasCrop(Context context) {
        return flag(context, "hasCrop");
    }

    public static boolean hasFrame(Context context) {
        return flag(context, "hasFrame");
    }

    public static boolean hasDoodle(Context context) {
        return flag(context, "hasDoodle");
    }

    public static boolean isRound(Context context) {
        return flag(context, "isRound");
    }

    public static boolean isOriginal(Context context) {
        return flag(context, "isOriginal");
    }

    public static boolean isFit(Context context) {
        // Layout edited with scale not edited gives true; once both are set, it gives false.
        return flag(context, "isLayoutEdited") && !flag(context, "isScaleEdited");
    }

    /**
     * Hands the file names of the stickers on the photo to emojiConsumer; hotConsumer gets those
     * among them that were downloaded from the material server (under its resource folder).
     */
    public static void loadEmojiStickers(Context context, androidx.core.util.Consumer<java.util.List<String>> emojiConsumer,
                                         androidx.core.util.Consumer<java.util.List<String>> hotConsumer) {
        java.util.List<String> names = new java.util.ArrayList<>();
        java.util.List<String> hot = new java.util.ArrayList<>();
        // Items keep GraphicsManager's order; only stickers with a non-empty path are counted.
        for (com.jalralin.graphicproc.graphicsitems.GraphicItem item : GraphicsManager.getInstance(context).getItems()) {
            if (item instanceof com.jalralin.graphicproc.graphicsitems.StickerItem) {
                String path = ((com.jalralin.graphicproc.graphicsitems.StickerItem) item).getPath();
                if (!TextUtils.isEmpty(path)) {
                    // Only the last path segment is kept, so stickers from different folders that
                    // share a file name both appear under that name.
                    String name = new java.io.File(path).getName();
                    names.add(name);
                    // The hot list is always a subset of names, and it stays empty while
                    // resourceRoot is null.
                    if (AppPaths.resourceRoot != null && path.startsWith(AppPaths.resourceRoot)) {
                        hot.add(name);
                    }
                }
            }
        }
        // Each consumer is called once, on the caller's thread, even when its list is empty.
        emojiConsumer.accept(names);
        hotConsumer.accept(hot);
    }

    /** How many online photos a comma-separated id list names (0 for none). */
    public static int countIgPhotos(String ids) {
        return countIds(ids);
    }

    public static int countFbPhotos(String ids) {
        return countIds(ids);
    }

    private static int countIds(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return 0;
        }
        int count = 0;
        // For example, "12, ,34," splits into "12", " " and "34", because split drops the trailing
        // empty part; the blank entry is skipped, so the count is 2.
        for (String id : ids.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                count++;
            }
        }
        return count;
    }
}
