package unnamed;

import com.jalralin.graphicproc.graphicsitems.StickerItem;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A saved project (a draft): its version and its sections as JSON. This base holds the texts,
 * stickers and animated stickers; the video profile adds the clips, audio, effects and pictures
 * in picture.
 */
public class ProjectProfile {
    /** The version of the app's draft format that wrote the profile. */
    @SerializedName("PP_0")
    public int version = 1285;
    @SerializedName("PP_1")
    public ItemListConfig<TextItem> mTextConfig;
    @SerializedName("PP_2")
    public ItemListConfig<StickerItem> mStickerConfig;
    @SerializedName("PP_3")
    public ItemListConfig<EmojiItem> mAnimationConfig;

    protected transient Context context;

    public ProjectProfile(Context context) {
        this.context = context;
        mTextConfig = new ItemListConfig<>(context, TextItem.class);
        mStickerConfig = new ItemListConfig<>(context, StickerItem.class);
        mAnimationConfig = new ItemListConfig<>(context, EmojiItem.class);
    }

    /** A profile of the texts and stickers the project has now. */
    public static ProjectProfile create(Context context) {
        ProjectProfile profile = new ProjectProfile(context);
        profile.setItems(GraphicsManager.getInstance(context).getSaveItems());
        return profile;
    }

    /** Keeps the items in their sections, each kind in its own. */
    public void setItems(java.util.List<? extends com.jalralin.graphicproc.graphicsitems.GraphicItem> items) {
        java.util.List<TextItem> texts = new java.util.ArrayList<>();
        java.util.List<StickerItem> stickers = new java.util.ArrayList<>();
        java.util.List<EmojiItem> animations = new java.util.ArrayList<>();
        if (items != null) {
            for (com.jalralin.graphicproc.graphicsitems.GraphicItem item : items) {
                if (item instanceof TextItem) {
                    texts.add((TextItem) item);
                } else if (item instanceof StickerItem) {
                    stickers.add((StickerItem) item);
                } else if (item instanceof EmojiItem) {
                    animations.add((EmojiItem) item);
                }
            }
        }
        mTextConfig.set(texts);
        mStickerConfig.set(stickers);
        mAnimationConfig.set(animations);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /** Reads a saved profile into this one. Returns false when the text is no profile. */
    public boolean load(Context context, String json) {
        try {
            ProjectProfile saved = new Gson().fromJson(json, getClass());
            if (saved == null) {
                return false;
            }
            copySections(saved);
            return true;
        } catch (RuntimeException e) {
            FileLogger.error("ProjectProfile", "load failed", e);
            return false;
        }
    }

    /** Takes the version and the JSON of each section of a profile read from text. */
    protected void copySections(ProjectProfile saved) {
        version = saved.version;
        mTextConfig.json = saved.mTextConfig == null ? null : saved.mTextConfig.json;
        mStickerConfig.json = saved.mStickerConfig == null ? null : saved.mStickerConfig.json;
        mAnimationConfig.json = saved.mAnimationConfig == null ? null : saved.mAnimationConfig.json;
    }

    /** Lets each section rewrite what an older version of the app saved. */
    public void onUpgrade(ProjectProfile profile, int oldVersion, int newVersion) {
        mTextConfig.onUpgrade(profile, oldVersion, newVersion);
        mStickerConfig.onUpgrade(profile, oldVersion, newVersion);
        mAnimationConfig.onUpgrade(profile, oldVersion, newVersion);
    }
}
