/*
 * Keeps the editor's settings in the private SharedPreferences file "GraphicsProcConfig": each
 * getter reads one key with a built-in default, and each setter goes through one of the four put
 * helpers at the end. Those helpers apply a write at once unless beginBatch has opened the shared
 * pendingEditor; then writes collect there until commitBatch applies them together. Object
 * settings (label style, text and sticker effects, gradient colors) are stored as Gson JSON
 * strings and parsed back on read, falling back to new objects or fixed defaults. Some getters
 * depend on others: the border and radius getters consult isCollageMode, and getMaxBitmapSize caps
 * getMaxTextureSize.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class AppSettings {

    /**
     * The open batch editor, or null when no batch is open; being static, it gathers the puts of
     * every caller until commitBatch, whichever context they pass.
     */
    private static SharedPreferences.Editor pendingEditor;

    public static SharedPreferences getPrefs(Context context) {
        try {
            return context.getSharedPreferences("GraphicsProcConfig", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return context.getSharedPreferences("GraphicsProcConfig", Context.MODE_PRIVATE);
        }
    }

    /**
     * Opening a batch while another is open applies the earlier one first, so its writes are kept.
     * Later put calls collect here until commitBatch.
     */
    @SuppressLint("CommitPrefEdits")
    public static void beginBatch(Context context) {
        if (null != pendingEditor) {
            commitBatch(context);
        }
        // edit() only creates an editor; nothing put into it reaches the preferences until
        // commitBatch calls apply().
        pendingEditor = getPrefs(context).edit();
    }

    public static void commitBatch(Context context) {
        // Calling commitBatch with no batch open does nothing.
        if (null != pendingEditor) {
            pendingEditor.apply();
        }
        // Clearing the field sends later puts back to writing directly.
        pendingEditor = null;
    }

    public static int getFrameResource(Context context, int key) {
        // Each template key has its own preference, e.g. key 3 reads "TemplateDrawableId_3" and,
        // when that is unset, falls back to TemplateDrawables.getDefaultId(3).
        return getPrefs(context).getInt("TemplateDrawableId_" + key, TemplateDrawables.getDefaultId(key));
    }

    public static boolean isPositionMoved(Context context) {
        return getPrefs(context).getBoolean("PositionUsed", false);
    }

    public static void setPositionUsed(Context context, boolean position) {
        putBoolean(context, "PositionUsed", position);
    }

    public static void setBlurLevel(Context context, int level){
        putInt(context,"imageBgBlurLevel", level);
    }

    public static int getBlurLevel(Context context){
        return getPrefs(context).getInt("imageBgBlurLevel", 2);
    }

    public static void setImagePatternBackgroundUri(Context context, String uri){
        putString(context,"ImagePatternBackgroundUri", uri);
    }

    public static String getPatternBitmapUri(Context context){
        return getPrefs(context).getString("ImagePatternBackgroundUri", "");
    }

    /**
     * 获取渐变填充背景色
     */
    public static int[] getBackgroundColors(Context context) {
        // An unset key yields "", which Gson parses to null, so it lands in the fallback below.
        String json = getPrefs(context).getString("ImageBackgroundColor", "");
        int[] id = null;
        try {
            id = (int[]) new Gson().fromJson(json, new TypeToken<int[]>() {
            }.getType());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A null result, an empty array or a parse error (caught above) gives two opaque-white
        // stops, a plain white gradient.
        if (id == null || id.length == 0) {
            id = new int[]{0xffffffff, 0xffffffff};
        }
        return id;
    }

    public static void setBackgroundMode(Context context, int mode) {
        putInt(context, "BackgroundMode", mode);
    }

    /**
     * 显示区域背景Mode
     */
    public static int getBackgroundType(Context context) {
        // Mode 2 is the default when no mode has been stored.
        return getPrefs(context).getInt("BackgroundMode", 2);
    }


    public static void setGlesVersion(Context context, int value) {
        putInt(context,"GlesVersion", value);
    }

    public static int getGlesVersion(Context context) {
        return getPrefs(context).getInt("GlesVersion",0);
    }


    public static int getMaxTextureSize(Context context) {
        return getPrefs(context).getInt("MaxTextureSize", 4096);
    }

    public static void setItemBoundWidth(Context context, int x) {
        putInt(context,"ItemBoundWidth", x);
    }

    public static float getOuterBorder(Context context) {
        // Outside collage mode the stored border is ignored and 1 is returned; the stored value is
        // kept for when collage mode is on again.
        if (!isCollageMode(context)) {
            return 1;
        }

        return getPrefs(context).getFloat("OuterBorder", 1);
    }

    public static void setOuterBorder(Context context, float x) {
        putFloat(context,"OuterBorder", x);
    }

    public static float getBorderWidth(Context context) {
        return getPrefs(context).getFloat("PercentageBorder", 0);
    }

    public static int getNormalBorderColor(Context context) {
        // The stored color wins; the hex default is only parsed when the key is unset.
        return getPrefs(context).getInt("NormalBorderColor", Color.parseColor("#ff7428"));
    }

    public static int getSwapBorderColor(Context context) {
        return getPrefs(context).getInt("SwapBorderColor", Color.parseColor("#FFF14E5C"));
    }

    public static int getSelectedBorderColor(Context context) {
        return getPrefs(context).getInt("SelectedBorderColor", Color.parseColor("#1DE9B6"));
    }

    public static float getPercentageRadius(Context context) {
        // Outside collage mode corners are never rounded, whatever radius is stored.
        if (!isCollageMode(context)) {
            return 0.0f;
        }

        return getPrefs(context).getFloat("PercentageRadius", 0);
    }

    public static int getDefaultBoundWidth(Context context) {
        return getPrefs(context).getInt("boundWidth", 1);
    }


    public static void setTopToolBarHeight(Context context, int x) {
        putInt(context,"TopToolBarHeight", x);
    }

    public static void setBottomBarHeight(Context context, int x) {
        putInt(context,"BottomBarHeight", x);
    }

    public static void setBannerAdHeight(Context context, int x) {
        putInt(context,"BannerAdHeight", x);
    }

    public static boolean isZoomIn(Context context) {
        return getPrefs(context).getBoolean("ZoomInUsed", false);
    }

    public static void setZoomInUsed(Context context, boolean used) {
        putBoolean(context,"ZoomInUsed", used);
    }

    public static void setTextAlignment(Context context, Layout.Alignment alignment) {
        // A null alignment leaves the stored value as it is.
        if(alignment == null){
            return;
        }
        // An enum's toString is its constant name, which valueOf in getTextAlignment turns back
        // into the constant.
        putString(context, "KEY_TEXT_ALIGNMENT", alignment.toString());
    }

    public static Layout.Alignment getTextAlignment(Context context) {
        // A stored string that names no Layout.Alignment constant makes valueOf throw
        // IllegalArgumentException; it is not caught here.
        return Layout.Alignment.valueOf(getPrefs(context).getString("KEY_TEXT_ALIGNMENT", Layout.Alignment.ALIGN_CENTER.toString()));
    }

    public static void setTextColor(Context context, int color){
        putInt(context, "KEY_TEXT_COLOR", color);
    }

    public static int getTextColor(Context context){
        return getPrefs(context).getInt("KEY_TEXT_COLOR", 0xffffffff);
    }

    public static void setTextFont(Context context, String fontName){
        putString(context, "KEY_TEXT_FONT", fontName);
    }

    public static String getTextFont(Context context){
        // The default is an asset-relative font path, not an absolute file path.
        return getPrefs(context).getString("KEY_TEXT_FONT", "font/RobotoMedium.ttf");
    }

    public static void setSwapLongTouchAnimation(Context context, int animRes){
        putInt(context, "SwapLongTouchAnimation", animRes);
    }

    public static void setFullScreenApp(Context context, boolean full) {
        putBoolean(context,"FullScreenApp", full);
    }

    public static void saveLabelStyle(Context context, LabelStyle prop) {
        try {
            // A null style stores a default LabelStyle rather than removing the key, so
            // getTextProperties later reads that default back.
            if (null == prop) {
                prop = new LabelStyle();
            }
            String json = new Gson().toJson(prop);
            if(TextUtils.isEmpty(json))
                return;

            // Any exception from serializing is printed and nothing is written.
            putString(context,"TextProperty", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTextAnimationProperty(Context context, EffectContext prop) {
        try {
            // As with the label style, null stores a default EffectContext.
            if (null == prop) {
                prop = new EffectContext();
            }
            String json = new Gson().toJson(prop);
            if(TextUtils.isEmpty(json))
                return;

            putString(context,"TextAnimationProperty", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static EffectContext getTextEffect(Context context) {
        String json = getPrefs(context).getString("TextAnimationProperty", "");
        // An unset or empty key gives a new EffectContext.
        if(TextUtils.isEmpty(json)) {
            return new EffectContext();
        }
        // Unlike the setter, parsing is not wrapped in a try, so malformed JSON throws out of this
        // method.
        return new Gson().fromJson(json, EffectContext.class);
    }

    public static void setStickerAnimationProperty(Context context, EffectContext prop) {
        try {
            if (null == prop) {
                prop = new EffectContext();
            }
            String json = new Gson().toJson(prop);
            if(TextUtils.isEmpty(json))
                return;

            putString(context,"StickerAnimationProperty", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static EffectContext getEffect(Context context) {
        String json = getPrefs(context).getString("StickerAnimationProperty", "");
        if(TextUtils.isEmpty(json)) {
            return new EffectContext();
        }
        // Reads the sticker key written by setStickerAnimationProperty; text effects come from
        // getTextEffect.
        return new Gson().fromJson(json, EffectContext.class);
    }

    public static LabelStyle getTextProperties(Context context) {
        try {
            String json = getPrefs(context).getString("TextProperty", null);
            if (!TextUtils.isEmpty(json)) {
                LabelStyle prop = new Gson().fromJson(json, LabelStyle.class);
                if (prop != null && prop.getStyleVersion() == 0) {
                    prop.setStyleVersion(0);
                }

                // A dash type other than -1 gets its dash pattern rebuilt from
                // TextLayoutUtils.getDashPattern instead of keeping the one in the JSON.
                if (prop != null && prop.getDashType() != -1) {
                    prop.setDashPattern(TextLayoutUtils.getDashPattern(context));
                }
                return prop;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // An unset key, empty JSON or any exception while parsing gives a new default LabelStyle.
        return new LabelStyle();
    }

    public static void setInGrainFilterBlackList(Context context, boolean isIn){
        putBoolean(context,"IsInGrainFilterBlackList", isIn);
    }

    public static boolean isInGrainFilterBlackList(Context context) {
        return getPrefs(context).getBoolean("IsInGrainFilterBlackList", false);
    }

    public static void setFileNamePrefix(Context context, String prefix){
        putString(context, "FileNamePrefix", prefix);
    }

    public static void setDashLineWidth(Context context, float width){
        putFloat(context, "DashLineWidth", width);
    }

    public static float getDashLineWidth(Context context){
        return getPrefs(context).getFloat("DashLineWidth", 1);
    }


    public static String getWallpaperPath(Context context) {
        // Null, not an empty string, when no wallpaper has been set.
        return getPrefs(context).getString("WallpaperPath", null);
    }

    public static int getSavedCount(Context context) {
        return getPrefs(context).getInt("SaveCount", 0);
    }

    public static void setSavedCount(Context context, int count) {
        putInt(context,"SaveCount", count);
    }

    public static void setCollageMode(Context context, Boolean mode){
        putBoolean(context,"isCollageMode",mode);
    }

    public static boolean isCollageMode(Context context){
        return getPrefs(context).getBoolean("isCollageMode", false);
    }

    public static int getFrameIndex(Context context) {
        return getPrefs(context).getInt("FrameIndex", 0);
    }

    public static boolean isFrameEnabled(Context context) {
        return getPrefs(context).getBoolean("FrameEnabled", false);
    }

    public static float getFrameRatio(Context context) {
        return getPrefs(context).getFloat("FrameRatio", 0);
    }

    /**
     * The canvas ratio a photo gets in layout mode 1; 1 is square.
     */
    public static float getDefaultRatio(Context context) {
        // Unset, the ratio is 1.0f.
        return getPrefs(context).getFloat("DefaultRatio", 1.0f);
    }

    public static void setLayoutMode(Context context, int mode) {
        putInt(context, "LayoutMode", mode);
    }

    /**
     * The border animation a new picture-in-picture item starts with: none.
     */
    public static EffectContext getBorderEffect(Context context) {
        // Builds a new EffectContext on every call and reads no stored key.
        return new EffectContext();
    }

    /**
     * Size, in dp, of the rotate hint drawn while an item is turned or scaled.
     */
    public static float getIconScale(Context context) {
        return getPrefs(context).getFloat("IconScale", 2.0f);
    }

    /**
     * The largest side a text item renders its picture at.
     */
    public static int getMaxBitmapSize(Context context) {
        // With the stored or default size of 4096 the result is 2048; a device that stored 1024
        // gets 1024.
        return Math.min(getMaxTextureSize(context), 2048);
    }

    /**
     * Whether image items keep their decoded bitmaps for reuse.
     */
    public static boolean isPipelineEnabled(Context context) {
        return getPrefs(context).getBoolean("PipelineEnabled", true);
    }

    /**
     * Whether the save service runs in the foreground, with its notification.
     */
    public static boolean isServiceEnabled(Context context) {
        return getPrefs(context).getBoolean("ServiceEnabled", true);
    }

    public static void setAppFlag(Context context, Boolean flag) {
        // A null flag is stored as false.
        putBoolean(context, "AppWallEnabled", flag != null && flag);
    }

    public static boolean isAppWallEnabled(Context context) {
        return getPrefs(context).getBoolean("AppWallEnabled", false);
    }

    public static void setWallpaperPath(Context context, String path) {
        putString(context, "WallpaperPath", path);
    }

    public static void setPreviewSize(Context context, int size) {
        putInt(context, "PreviewSize", size);
    }

    public static void setSavePath(Context context, String path) {
        putString(context, "SavePath", path);
    }

    public static void putBoolean(Context context,String key, boolean value){
        // The field is read once into a local, so the null check and the write below use the same
        // editor even if commitBatch clears the field in between.
        SharedPreferences.Editor editor = pendingEditor;
        if(null != editor){
            editor.putBoolean(key, value);
            return;
        }
        // With no batch open, each put opens its own editor and applies at once, so a run of
        // setters schedules one write each; beginBatch groups them into a single apply.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context,String key, int value){
        SharedPreferences.Editor editor = pendingEditor;
        if(null != editor){
            editor.putInt(key, value);
            return;
        }
        // Same batch-or-direct choice as putBoolean, for ints.
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void putFloat(Context context,String key, float value){
        SharedPreferences.Editor editor = pendingEditor;
        if(null != editor){
            editor.putFloat(key, value);
            return;
        }
        // Same batch-or-direct choice as putBoolean, for floats.
        getPrefs(context).edit().putFloat(key, value).apply();
    }

    public static void putString(Context context,String key, String value){
        SharedPreferences.Editor editor = pendingEditor;
        if(null != editor){
            editor.putString(key, value);
            return;
        }
        // Same batch-or-direct choice as putBoolean, for strings; a null value is passed through
        // to the editor unchanged.
        getPrefs(context).edit().putString(key, value).apply();
    }
}
