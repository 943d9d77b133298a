/*
 * Duplicates timeline items either by TimelineClip's copy constructor or by a JSON round trip
 * through one configured Gson for any TimelineItem subtype. JSON clones get their text state
 * refreshed by restoreClipState; the non-offset variants clear row and column through
 * resetClipIndices, the sync variants then call ItemSyncUtils.sync on old and new, and the offset
 * variants call its offset methods instead. Each method catches exceptions, prints them, and
 * returns null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalralin.graphicproc.graphicsitems.StickerItem;

import java.lang.reflect.Type;

public class ItemCopyHelper {
    private final String TAG = "MoreOptionHelper";
    private Context context;
    private GsonBuilder gsonBuilder = new GsonBuilder();
    private Gson gson;


    /**
     * Gson is built once per helper with this context, which the instance creators use for the
     * item types that need it.
     */
    public ItemCopyHelper(Context context) {
        this.context = context;
        gson = createGson(context);
    }

    /**
     * Only TextItem is rebuilt; its font is loaded from the stored path first so the paint,
     * renderers and layout built after it use that font. Other types pass through unchanged.
     */
    private void restoreClipState(TimelineItem timelineItem) {
        if (timelineItem instanceof TextItem) {
            TextItem textItem = (TextItem) timelineItem;
            textItem.setFontFromPath(textItem.getFontPath());
            textItem.updateTextPaint();
            textItem.updateRenderers();
            textItem.rebuildTextLayout();
        }
    }

    private Gson createGson(Context context) {
        // The modifier values are those of java.lang.reflect.Modifier for final, transient and
        // static, so fields with any of them are neither written nor read.
        return gsonBuilder.registerTypeAdapter(Matrix.class, new MatrixTypeAdapter())
                .excludeFieldsWithModifiers(16, 128, 8)

                .registerTypeAdapter(EmojiItem.class, new BaseInstanceCreator<EmojiItem>(context) {
                    @Override
                    public EmojiItem createInstance(Type type) {
                        return new EmojiItem(this.context);
                    }
                })
                .registerTypeAdapter(StickerItem.class, new BaseInstanceCreator<StickerItem>(context) {
                    @Override
                    public StickerItem createInstance(Type type) {
                        return new StickerItem(this.context);
                    }
                })
                .registerTypeAdapter(TextItem.class, new BaseInstanceCreator<TextItem>(context) {
                    @Override
                    public TextItem createInstance(Type type) {
                        return new TextItem(this.context);
                    }
                })
                .registerTypeAdapter(AudioClipInfo.class, new BaseInstanceCreator<AudioClipInfo>(context) {
                    @Override
                    public AudioClipInfo createInstance(Type type) {
                        return new AudioClipInfo(null);
                    }
                })
                .registerTypeAdapter(TimelineClip.class, new BaseInstanceCreator<TimelineClip>(context) {
                    @Override
                    public TimelineClip createInstance(Type type) {
                        return new TimelineClip(null);
                    }
                })
                .create();
    }

    /**
     * Setting both to -1 means a copy does not carry the source's row and column.
     */
    private void resetClipIndices(TimelineItem item) {
        item.setRow(-1);
        item.setColumn(-1);
    }

    public TimelineClip copyClip(TimelineClip item) {
        try {
            TimelineClip clip = new TimelineClip(item);
            resetClipIndices(clip);
            return clip;
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logError(TAG, "copy item failed", e);
        }
        return null;

    }

    public <T extends TimelineItem> T cloneItem(T anyItem, Class<T> clazz) {
        try {
            // Serializing with clazz as the declared type makes the adapters registered for that
            // type apply on both sides of the round trip.
            String itemJson = gson.toJson(anyItem, clazz);
            T clone = gson.fromJson(itemJson, clazz);
            restoreClipState(clone);
            resetClipIndices(clone);

            return clone;

        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logError(TAG, "copy item failed", e);
        }
        return null;

    }
    public TimelineClip copyClipAndSync(TimelineClip old) {
        try {
            TimelineClip clip = new TimelineClip(old);
            resetClipIndices(clip);
            ItemSyncUtils.sync(old,clip);
            return clip;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public <T extends TimelineItem> T cloneAndSync(T oldItem, Class<T> clazz) {
        try {
            String itemJson = gson.toJson(oldItem, clazz);
            T newItem = gson.fromJson(itemJson, clazz);
            restoreClipState(newItem);
            resetClipIndices(newItem);
            ItemSyncUtils.sync(oldItem,newItem);
            return newItem;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Row and column are not reset here; syncClipWithOffset receives the source, the copy and the
     * offset instead.
     */
    public TimelineClip copyClipWithOffset(TimelineClip clip,long offset) {
        try {
            TimelineClip newClip = new TimelineClip(clip);
            ItemSyncUtils.syncClipWithOffset(clip,newClip,offset);
            return newClip;
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logError(TAG, "copy item failed", e);
        }
        return null;

    }

    public <T extends TimelineItem> T cloneWithTimeOffset(T item, Class<T> clazz,long offset) {
        try {
            String itemJson = gson.toJson(item, clazz);
            T clone = gson.fromJson(itemJson, clazz);
            // Text state is restored before the offset sync, but unlike cloneItem the indices stay
            // as deserialized.
            restoreClipState(clone);
            ItemSyncUtils.syncItemWithOffset(item,clone,offset);
            return clone;

        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logError(TAG, "copy item failed", e);
        }
        return null;

    }

}
