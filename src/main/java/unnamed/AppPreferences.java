/*
 * Keeps app settings and editor or save state in one private SharedPreferences file named
 * "instashot", behind typed getters and setters that each use a fixed key and default. Writes made
 * here go through the put* helpers, except those forwarded to AppSettings or EncodePrefs. Each
 * helper applies its change at once, but between startEditing and applyEdits the changes are only
 * staged in the shared static editor and are applied together at the end. getSharedPrefs is the
 * single way into the file; when the given context throws, it retries with the application
 * context. Points, sticker lists, color arrays, quality events and audio configs are stored as
 * Gson JSON strings, and read or write failures are printed and turn into null, a default or a
 * skipped write.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class AppPreferences {

    /**
     * Non-null only between startEditing and applyEdits. While it is set, every put* call only
     * stages its value.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Returns -1 until setPhotoSaveResult has stored a result, so callers can tell "no photo save
     * recorded" from any real result code.
     */
    public static int getPhotoSaveResult(Context context) {
        return getSharedPrefs(context).getInt("PhotoSaveResult", -1);
    }

    /**
     * The editor is static, so the batch opened here is shared by every caller in the process
     * until someone calls applyEdits.
     */
    @SuppressLint("CommitPrefEdits")
    public static void startEditing(Context context) {
        // Check if an editor is open - so we don't lose changes if multiple editor instances are opened
        // this prevents us from doing this accidentally
        if (editor != null) applyEdits(context);
        // From here on, put* calls from anywhere only stage into this editor, and nothing reaches
        // the file until applyEdits runs. If applyEdits is never called, the staged values are
        // lost.
        editor = getSharedPrefs(context).edit();
    }

    /**
     * With an open batch, the value is only staged. Otherwise a one-off editor is created and
     * committed asynchronously with apply(). A null value works like removing the key, which is
     * how the setters below clear entries.
     */
    public static void putString(Context context, String key, String value) {
        if (editor != null) editor.putString(key, value);
        else getSharedPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * Same staging rule as putString: staged while a batch is open, otherwise applied at once
     * through its own editor.
     */
    public static void putInt(Context context, String key, int value) {
        if (editor != null) editor.putInt(key, value);
        else getSharedPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Same staging rule as putString, for float values.
     */
    public static void putFloat(Context context, String key, float value) {
        if (editor != null) editor.putFloat(key, value);
        else getSharedPrefs(context).edit().putFloat(key, value).apply();
    }

    /**
     * Same staging rule as putString, for long values such as timestamps and durations.
     */
    public static void putLong(Context context, String key, long value) {
        if (editor != null) editor.putLong(key, value);
        else getSharedPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Same staging rule as putString, for boolean flags.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (editor != null) editor.putBoolean(key, value);
        else getSharedPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Applies the staged batch, if any, and closes it. Calling it with no open batch does nothing.
     * Later put* calls go straight to disk again.
     */
    public static void applyEdits(Context context) {
        if (editor != null) editor.apply();
        editor = null;
    }

    /**
     * The first attempt uses the caller's context. If that throws (for example a null context
     * gives a NullPointerException), the error is printed, the application context from AppContext
     * is tried, and that file is returned. If the retry also throws, null is returned, and the
     * getters that dereference it straight away will then throw.
     */
    public static SharedPreferences getSharedPrefs(Context context) {
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = context.getSharedPreferences("instashot", Context.MODE_PRIVATE);
        } catch (Exception getError) {
            getError.printStackTrace();
            // Concatenating with "" turns a null context into the text "null", so building the log
            // detail cannot throw itself.
            logError(getError, "get", "" + context);
            // Fall back to the application context
            Context appContext = AppContext.getContext();
            try {
                sharedPreferences = appContext.getSharedPreferences("instashot", Context.MODE_PRIVATE);
                return sharedPreferences;
            } catch (Exception retryError) {
                retryError.printStackTrace();
                logError(retryError, "retry get", "" + appContext);
            }
        }
        return sharedPreferences;
    }

    // Error reporting hook; currently does nothing.
    private static void logError(Throwable throwable, String operation, String detail) {
    }

    public static void setAppWallType(Context context, int type) {
        putInt(context, "AppWallType", type);
    }

    /**
     * Delegates to AppSettings, which handles the flag itself rather than this class's put
     * helpers.
     */
    public static void setAppFlag(Context context, Boolean flag) {
        AppSettings.setAppFlag(context, flag);
    }

    /**
     * Read through AppSettings, matching setAppFlag, and not through getSharedPrefs.
     */
    public static boolean isAppWallEnabled(Context context) {
        return AppSettings.isAppWallEnabled(context);
    }

    public static void setSharedCount(Context context, int sharedCount) {
        putInt(context, "SharedCount", sharedCount);
    }

    /**
     * Returns 0 before anything has been shared, so the count can be incremented straight from the
     * default.
     */
    public static int getSharedCount(Context context) {
        return getSharedPrefs(context).getInt("SharedCount", 0);
    }

    /**
     * Returns -1 while no version has been recorded by setSaveVideoAppVersion.
     */
    public static int getSaveVideoAppVersion(Context context) {
        return getSharedPrefs(context).getInt("SaveVideoAppVersion", -1);
    }

    public static void setSaveVideoAppVersion(Context context, int value) {
        putInt(context, "SaveVideoAppVersion", value);
    }

    /**
     * The key is the class's fully qualified name, so each class keeps one point and saving again
     * overwrites it. A point at (10, 20) is stored as {"x":10,"y":20}. A null context, class or
     * point, or an empty JSON result, skips the write.
     */
    public static void saveClassPoint(Context context, Class<?> cls, Point point) {
        if (context == null || cls == null || point == null) return;
        try {
            String pointStr = new Gson().toJson(point);
            if (TextUtils.isEmpty(pointStr)) return;
            putString(context, cls.getName(), pointStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored and also when parsing throws. A list comes back only
     * from stored JSON, and "[]" gives an empty list.
     */
    public static List<StickerUnit> getTwitterStickers(Context context) {
        List<StickerUnit> units = null;
        try {
            String unitsStr = getSharedPrefs(context).getString("TwitterStickerArray_new", null);
            if (TextUtils.isEmpty(unitsStr)) return units;
            units = new Gson().fromJson(unitsStr, new TypeToken<List<StickerUnit>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return units;
    }

    /**
     * A null list is ignored, so this cannot clear the stored stickers. An empty list is written
     * as "[]", which getTwitterStickers reads back as an empty list.
     */
    public static void setTwitterStickers(Context context, List<StickerUnit> units) {
        if(context ==null || units == null) return;
        try {
            String unitsStr = new Gson().toJson(units);
            if (TextUtils.isEmpty(unitsStr)) return;
            putString(context, "TwitterStickerArray_new", unitsStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setVideoButtonWidth(Context context, int width) {
        putInt(context, "VideoButtonWidth", width);
    }

    public static boolean isHardwareEncodeEnabled(Context context) {
        // Hardware encoding counts as on until "isTurnOnHWCodec" is explicitly stored as false.
        return getSharedPrefs(context).getBoolean("isTurnOnHWCodec", true);
    }

    public static String getGpuModel(Context context) {
        // An empty string, not null, means no GPU model has been stored.
        return getSharedPrefs(context).getString("gpuModel", "");
    }

    public static String getUuid(Context context) {
        // An empty string, not null, means no uuid has been stored.
        return getSharedPrefs(context).getString("uuid", "");
    }

    public static boolean isShowLongPressSwapGuide(Context context) {
        return getSharedPrefs(context).getBoolean("ShowLongPressSwapGuide", true);
    }

    public static void setShowLongPressSwapGuide(Context context, boolean show) {
        putBoolean(context, "ShowLongPressSwapGuide", show);
    }

    public static int getMaxTextureSize(Context context) {
        // Falls back to 4096 when no texture size has been stored.
        return getSharedPrefs(context).getInt("MaxTextureSize", 4096);
    }

    public static int getMaxOpenedVideoSize(Context context) {
        // -1 signals that no maximum has been recorded.
        return getSharedPrefs(context).getInt("maxOpenedVideoSize", -1);
    }

    public static void setSavedVideoClipNumber(Context context, int value) {
        putInt(context, "SavedVideoClipNumber", value);
    }

    public static boolean isKeepSaveImport(Context context) {
        return getSharedPrefs(context).getBoolean("KeepSaveImport", true);
    }

    public static void setCustomVideoSize(Context context, int value) {
        putInt(context, "customVideoSize", value);
    }

    public static void setLastResolution(Context context, int value) {
        putInt(context, "last_resolution", value);
    }

    public static int getSaveResolution(Context context) {
        // Reads the key written by setLastResolution. 0 means no resolution was chosen yet.
        return getSharedPrefs(context).getInt("last_resolution", 0);
    }

    public static void setLastFps(Context context, int value) {
        putInt(context, "last_fps", value);
    }

    public static int getSaveFps(Context context) {
        // Reads the key written by setLastFps. 0 means no frame rate was chosen yet.
        return getSharedPrefs(context).getInt("last_fps", 0);
    }

    public static int getDefaultFps(Context context) {
        // Uses the separate "fps" key, not "last_fps", with 30 as the default.
        return getSharedPrefs(context).getInt("fps", 30);
    }

    /**
     * A null or empty array is ignored. {-1, -1} is stored as the JSON text "[-1,-1]" under
     * "lastBackgroundColor".
     */
    public static void setLastBackgroundColor(Context context, int[] colors) {
        if (colors == null || colors.length == 0) return;
        try {
            String json = new Gson().toJson(colors, new TypeToken<int[]>() {
            }.getType());
            putString(context, "lastBackgroundColor", json);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * With nothing stored, the key reads as "". Gson then yields null, and that case, a parse
     * failure or an empty array all fall back to the two-entry default below.
     */
    public static int[] getDefaultBackground(Context context) {
        int[] colors = null;
        String json = getSharedPrefs(context).getString("lastBackgroundColor", "");
        try {
            colors = new Gson().fromJson(json, new TypeToken<int[]>() {
            }.getType());
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (colors == null || colors.length == 0) {
            colors = new int[]{-1, -1};
        }
        return colors;
    }

    /**
     * Same storage rule as setLastBackgroundColor, under its own key "blankBackgroundColor".
     */
    public static void setBlankBackgroundColor(Context context, int[] colors) {
        if (colors == null || colors.length == 0) return;
        try {
            String json = new Gson().toJson(colors, new TypeToken<int[]>() {
            }.getType());
            putString(context, "blankBackgroundColor", json);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Same fallback path as getDefaultBackground, with its own two-entry default.
     */
    public static int[] getBlankBackgroundColor(Context context) {
        int[] colors = null;
        String json = getSharedPrefs(context).getString("blankBackgroundColor", "");
        try {
            colors = new Gson().fromJson(json, new TypeToken<int[]>() {
            }.getType());
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (colors == null || colors.length == 0) {
            colors = new int[]{-16777216, -16777216};
        }
        return colors;
    }

    public static void setLastVideoPatternBackground(Context context, String key) {
        putString(context, "lastVideoPatternBackground", key);
    }

    public static String getLastVideoPatternBackground(Context context) {
        return getSharedPrefs(context).getString("lastVideoPatternBackground", "");
    }

    public static void setLastBlurLevel(Context context, int value) {
        putInt(context, "lastBlurLevel", value);
    }

    public static int getLastBlurLevel(Context context) {
        // Defaults to blur level 2 when none is stored.
        return getSharedPrefs(context).getInt("lastBlurLevel", 2);
    }

    public static void setNewUser(Context context, boolean value) {
        putBoolean(context, "isNewUser", value);
    }

    public static boolean isDebugMode(Context context) {
        return getSharedPrefs(context).getBoolean("debugMode", false);
    }

    public static void setNewDraft(Context context, boolean value) {
        putBoolean(context, "isNewDraft", value);
    }

    public static boolean isNewDraft(Context context) {
        return getSharedPrefs(context).getBoolean("isNewDraft", false);
    }

    public static void setNewEdit(Context context, boolean value) {
        putBoolean(context, "isNewEdit", value);
    }

    public static boolean isNewEdit(Context context) {
        // Unlike isNewDraft, this defaults to true, so a fresh install counts as a new edit.
        return getSharedPrefs(context).getBoolean("isNewEdit", true);
    }

    public static boolean isRated(Context context) {
        return getSharedPrefs(context).getBoolean("isRated", false);
    }

    public static void setRecentGifIndex(Context context, String path, int index) {
        putInt(context, "recentGifIndex_" + path, index);
    }

    public static void setAddedGifLast(Context context, boolean value) {
        putBoolean(context, "isAddedGifLast", value);
    }

    /**
     * Writes true, which is also what isFlagEnabled returns for an absent key. For a key that was
     * never set, this call does not change what isFlagEnabled reports.
     */
    public static void setFlagTrue(Context context, String key) {
        putBoolean(context, key, true);
    }

    public static boolean isFlagEnabled(Context context, String key) {
        // An absent key reads as true. Only a stored false, written by markFeatureShown, makes
        // this return false.
        return getSharedPrefs(context).getBoolean(key, true);
    }

    public static void markFeatureShown(Context context, String key) {
        // Stores false, turning isFlagEnabled and isNewFeature off for this key from now on.
        putBoolean(context, key, false);
    }

    public static String getSelectedGradientColor(Context context) {
        // The default is the color prefix followed by 2. getSelectedNormalColor uses the same
        // prefix followed by 0.
        return getSharedPrefs(context).getString("SelectedGradientColor", "com.jalralin.instashot.color." + 2);
    }

    public static String getSelectedNormalColor(Context context) {
        return getSharedPrefs(context).getString("SelectedNormalColor", "com.jalralin.instashot.color." + 0);
    }

    public static boolean isFromVideoCompress(Context context) {
        return getSharedPrefs(context).getBoolean("isFromVideoCompress", false);
    }

    public static void setFromVideoCompress(Context context, boolean isFromVideoCompress) {
        putBoolean(context, "isFromVideoCompress", isFromVideoCompress);
    }

    /**
     * Returns null when the key is absent or empty, and also when Gson throws while parsing the
     * stored JSON.
     */
    public static VideoQualityEvent getSaveQuality(Context context) {
        try {
            String qualityStr = getSharedPrefs(context).getString("ChooseVideoQualityEvent", null);
            return TextUtils.isEmpty(qualityStr) ? null : new Gson().fromJson(qualityStr, new TypeToken<VideoQualityEvent>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null event gives a null string, which removes the key, so getSaveQuality returns null
     * afterwards. A non-null event is written only when its JSON is non-empty.
     */
    public static void setChooseVideoQualityEvent(Context context, VideoQualityEvent event) {
        if (context == null) return;
        try {
            String qualityStr = event == null ? null : new Gson().toJson(event);
            if (!TextUtils.isEmpty(qualityStr) || event == null) {
                putString(context, "ChooseVideoQualityEvent", qualityStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setIsClickSave(Context context, boolean isClick) {
        putBoolean(context, "IsClickSave", isClick);
    }

    public static void setSaveVideoResult(Context context, int result) {
        putInt(context, "saveVideoResult", result);
    }

    public static void setSaveErrorState(Context context, int value) {
        putInt(context, "LastVideoSaveError", value);
    }

    public static int getSaveVideoResult(Context context) {
        // -100 marks "no video save result stored", apart from any result code written by
        // setSaveVideoResult.
        return getSharedPrefs(context).getInt("saveVideoResult", -100);
    }

    public static void setSavePip(Context context, boolean value) {
        putBoolean(context, "save_has_pip", value);
    }

    public static boolean hasSavePip(Context context) {
        return getSharedPrefs(context).getBoolean("save_has_pip", false);
    }

    public static void setSaveVideoInfo(Context context, String value) {
        putString(context, "save_resolution_fps", value);
    }

    public static String getSaveResolutionFps(Context context) {
        return getSharedPrefs(context).getString("save_resolution_fps", "");
    }

    public static void setGifTypeIndex(Context context, int index) {
        putInt(context, "gifTypeIndex", index);
    }

    /**
     * A stored path is returned only while FileUtils reports it still exists. Otherwise, or when
     * no path is stored, the result is "".
     */
    public static String getSavePath(Context context) {
        if (getSharedPrefs(context).contains("savePath")) {
            String savePath = getSharedPrefs(context).getString("savePath", null);
            if (FileUtils.isFileExist(savePath)) {
                return savePath;
            }
        }
        return "";
    }

    /**
     * Same check as getSavePath, but a missing or vanished path falls back to AppUtils.getBaseDir
     * instead of "".
     */
    public static String getSavePathOrDefault(Context context) {
        if (getSharedPrefs(context).contains("savePath")) {
            String savePath = getSharedPrefs(context).getString("savePath", null);
            if (FileUtils.isFileExist(savePath)) {
                return savePath;
            }
        }
        return AppUtils.getBaseDir(context);
    }

    public static int getVideoPositionMode(Context context) {
        return getSharedPrefs(context).getInt("videoPositionMode", 1);
    }

    public static void setVideoPositionMode(Context context, int mode) {
        putInt(context, "videoPositionMode", mode);
    }

    public static int getImagePositionModeDefault(Context context) {
        return getSharedPrefs(context).getInt("imagePositionMode", 1);
    }

    public static void setImagePositionMode(Context context, int mode) {
        putInt(context, "imagePositionMode", mode);
    }

    public static void setVideoStartSaveTime(Context context, long value) {
        putLong(context, "VideoStartSaveTime", value);
    }

    public static String getTranscodingClipJson(Context context) {
        return getSharedPrefs(context).getString("TranscodingClipInfo", null);
    }

    public static void setTranscodingClipJson(Context context, String value) {
        putString(context, "TranscodingClipInfo", value);
    }

    /**
     * SaveParams.parse is given null when nothing is stored, so the result for that case depends
     * on that parser.
     */
    public static SaveParams getVideoTransCodeInfo(Context context) {
        return SaveParams.parse(context, getSharedPrefs(context).getString("VideoTransCodeInfo", null));
    }

    /**
     * A null value removes the key. Anything else is converted to text by SaveParams.serialize,
     * the counterpart of the parse in getVideoTransCodeInfo.
     */
    public static void setVideoTransCodeInfo(Context context, SaveParams value) {
        putString(context, "VideoTransCodeInfo", value == null ? null : SaveParams.serialize(context, value));
    }

    public static String getReverseClipJson(Context context) {
        return getSharedPrefs(context).getString("ReverseClipInfo", null);
    }

    public static void setReverseClipJson(Context context, String value) {
        putString(context, "ReverseClipInfo", value);
    }

    public static String getVideoWorkspaceInfo(Context context) {
        return getSharedPrefs(context).getString("VideoWorkspaceInfo", null);
    }

    public static void setVideoWorkspaceInfo(Context context, String value) {
        putString(context, "VideoWorkspaceInfo", value);
    }

    public static String getImagePreferredDirectory(Context context) {
        return getSharedPrefs(context).getString("ImagePreferredDirectory", null);
    }

    public static void setImagePreferredDirectory(Context context, String value) {
        putString(context, "ImagePreferredDirectory", value);
    }

    public static String getVideoPreferredDirectory(Context context) {
        return getSharedPrefs(context).getString("VideoPreferredDirectory", null);
    }

    public static void setVideoPreferredDirectory(Context context, String value) {
        putString(context, "VideoPreferredDirectory", value);
    }

    public static float getImageRatio(Context context) {
        return getSharedPrefs(context).getFloat("ImageRatio", 1.0f);
    }

    public static void setImageRatio(Context context, float value) {
        putFloat(context, "ImageRatio", value);
    }

    public static float getVideoRatio(Context context) {
        return getSharedPrefs(context).getFloat("VideoRatio", 1.0f);
    }

    public static void setVideoRatio(Context context, float value) {
        putFloat(context, "VideoRatio", value);
    }

    /**
     * Writes "ItemCountForImageGc", a different key from the "ItemCountForVideoGc" that
     * getItemCountForGc reads.
     */
    public static void setItemCountForImageGc(Context context, int value) {
        putInt(context, "ItemCountForImageGc", value);
    }

    public static int getItemCountForGc(Context context) {
        // Reads the video counter. -1 means no count was stored.
        return getSharedPrefs(context).getInt("ItemCountForVideoGc", -1);
    }

    public static void setItemCountForGc(Context context, int value) {
        putInt(context, "ItemCountForVideoGc", value);
    }

    public static void setLastImageDuration(Context context, long value) {
        putLong(context, "LastImageDuration", value);
    }

    public static void setPhotoSaveResult(Context context, int result) {
        putInt(context, "PhotoSaveResult", result);
    }

    public static long getLastSavedTimeMs(Context context) {
        // Shares the "LastSavedTimeMs" key with setLastSaveTime. -1 means no save time recorded.
        return getSharedPrefs(context).getLong("LastSavedTimeMs", -1L);
    }

    public static void setLastSaveTime(Context context, long value) {
        putLong(context, "LastSavedTimeMs", value);
    }

    public static void setWallpaperPath(Context context, String wallpaperPath) {
        AppSettings.setWallpaperPath(context, wallpaperPath);
    }

    public static boolean isSendSaveRedoEvent(Context context) {
        return getSharedPrefs(context).getBoolean("SendSaveRedoEvent", false);
    }

    public static void setSendSaveRedoEvent(Context context, boolean value) {
        putBoolean(context, "SendSaveRedoEvent", value);
    }

    public static int getReverseClipIndex(Context context) {
        // -1 means no clip index has been stored.
        return getSharedPrefs(context).getInt("ReverseClipIndex", -1);
    }

    public static void setReverseClipIndex(Context context, int value) {
        putInt(context, "ReverseClipIndex", value);
    }

    public static boolean isSavingSuspended(Context context) {
        return getSharedPrefs(context).getBoolean("isSavingSuspended", false);
    }

    public static void setSavingSuspended(Context context, boolean value) {
        putBoolean(context, "isSavingSuspended", value);
    }

    public static boolean isReverseSuspended(Context context) {
        return getSharedPrefs(context).getBoolean("isReverseSavingSuspended", false);
    }

    public static void setReverseSuspended(Context context, boolean value) {
        putBoolean(context, "isReverseSavingSuspended", value);
    }

    public static String getDraftPath(Context context) {
        return getSharedPrefs(context).getString("DraftPath", null);
    }

    public static void setDraftPath(Context context, String value) {
        putString(context, "DraftPath", value);
    }

    public static void setDraftLabel(Context context, String value) {
        putString(context, "DraftLabel", value);
    }

    public static void setVideoUriSource(Context context, String value) {
        putString(context, "VideoUriSource", value);
    }

    public static String getFilterClipMgr(Context context) {
        return getSharedPrefs(context).getString("FilterClipMgr", null);
    }

    public static void setFilterClipMgr(Context context, String value) {
        putString(context, "FilterClipMgr", value);
    }

    public static String getMediaClipMgr(Context context) {
        return getSharedPrefs(context).getString("MediaClipMgr", null);
    }

    public static void setMediaClipMgr(Context context, String value) {
        putString(context, "MediaClipMgr", value);
    }

    public static String getAudioClipMgr(Context context) {
        return getSharedPrefs(context).getString("AudioClipMgr", null);
    }

    public static void setAudioClipMgr(Context context, String value) {
        putString(context, "AudioClipMgr", value);
    }

    public static String getPipClipMgr(Context context) {
        return getSharedPrefs(context).getString("PipClipMgr", null);
    }

    public static void setPipClipMgr(Context context, String value) {
        putString(context, "PipClipMgr", value);
    }

    public static boolean isResultPageSaving(Context context) {
        return getSharedPrefs(context).getBoolean("isResultPageSaving", false);
    }

    public static void setResultPageSaving(Context context, boolean value) {
        putBoolean(context, "isResultPageSaving", value);
    }

    public static boolean isHasDeniedRecordAccess(Context context) {
        return getSharedPrefs(context).getBoolean("HasDeniedRecordAccess", false);
    }

    public static void setHasDeniedRecordAccess(Context context, boolean value) {
        putBoolean(context, "HasDeniedRecordAccess", value);
    }

    public static String getScrapClipsJson(Context context) {
        return getSharedPrefs(context).getString("ScrapClipsJson", null);
    }

    public static void setScrapClipsJson(Context context, String value) {
        putString(context, "ScrapClipsJson", value);
    }

    public static String getSelectedClipsJson(Context context) {
        return getSharedPrefs(context).getString("SelectedClipsJson", null);
    }

    public static void setSelectedClipsJson(Context context, String value) {
        putString(context, "SelectedClipsJson", value);
    }

    public static int getReplaceClipIndex(Context context) {
        // Uses the key "ReplaceVideoIndex". -1 means no replacement is pending.
        return getSharedPrefs(context).getInt("ReplaceVideoIndex", -1);
    }

    public static void setReplaceClipIndex(Context context, int value) {
        putInt(context, "ReplaceVideoIndex", value);
    }

    /**
     * Parses the stored list of URI strings in stored order. A local entry whose file is missing
     * is left out and its path is deleted through FileUtils. The cleaned list is not written back
     * here; addRecentSticker persists it on its next write. If an exception occurs, the entries
     * collected before it are returned.
     */
    public static ArrayList<Uri> getRecentStickers(Context context) {
        ArrayList<Uri> uriList = new ArrayList<>();
        String uriStr = getSharedPrefs(context).getString("RecentSticker", "");
        try {
            if (!TextUtils.isEmpty(uriStr)) {
                ArrayList<String> stringUris = StringListJson.parseStringList(uriStr);
                for (String u : stringUris) {
                    Uri uri = Uri.parse(u);
                    // Drop local stickers whose file no longer exists
                    if (uri != null && AppUtils.isLocalPath(uri.toString()) && !FileUtils.isUriFileExist(uri)) {
                        FileUtils.deleteFile(PathUtils.getPathFromUri(context, uri));
                    } else {
                        uriList.add(uri);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uriList;
    }

    /** Puts the sticker first in the recent list that getRecentStickers reads (at most 40 kept). */
    public static void addRecentSticker(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        // The new sticker always takes slot 0, and the older entries follow in their previous
        // order.
        ArrayList<String> list = new ArrayList<>();
        list.add(uri.toString());
        // Trace: stored [a, b, c] and adding b gives [b, a, c]. The size check caps the saved list
        // at 40 entries, the new one included. Entries dropped by getRecentStickers because their
        // file is gone are left out.
        for (Uri recent : getRecentStickers(context)) {
            if (list.size() >= 40) {
                break;
            }
            if (!uri.equals(recent)) {
                list.add(recent.toString());
            }
        }
        // Saved as a Gson JSON array of URI strings, which replaces the whole previous value.
        putString(context, "RecentSticker", new com.google.gson.Gson().toJson(list));
    }

    public static void setLatestStickerIndex(Context context, int value) {
        putInt(context, "LatestStickerIndex", value);
    }

    /**
     * Stored as Gson JSON under "weichatInfoStr". The write is skipped when serialization throws
     * or gives an empty string.
     */
    public static void saveWeChatInfo(Context context, WeChatInfo weChatInfo) {
        try {
            String infoStr = new Gson().toJson(weChatInfo);
            if (TextUtils.isEmpty(infoStr)) return;
            putString(context, "weichatInfoStr", infoStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Editor state read and written under the names its callers use.
    public static SharedPreferences getPreferences(Context context) {
        // Alias that returns the same preferences file as getSharedPrefs.
        return getSharedPrefs(context);
    }

    public static SharedPreferences getPrefs(Context context) {
        // Alias that returns the same preferences file as getSharedPrefs.
        return getSharedPrefs(context);
    }

    public static boolean isFromCompress(Context context) {
        // Alias for isFromVideoCompress.
        return isFromVideoCompress(context);
    }

    public static void setImageDuration(Context context, long value) {
        // Alias that writes "LastImageDuration" through setLastImageDuration.
        setLastImageDuration(context, value);
    }

    public static void setSaveClicked(Context context, boolean isClick) {
        // Alias that writes "IsClickSave" through setIsClickSave.
        setIsClickSave(context, isClick);
    }

    /** The params of the editor's save, where the save service reads them. */
    public static void setSaveParams(Context context, SaveParams value) {
        // Stored through EncodePrefs, not this class's put helpers or its "instashot" key set.
        EncodePrefs.setSaveParams(context, value);
    }

    /**
     * A feature is new until markFeatureShown has been called for its key.
     */
    public static boolean isNewFeature(Context context, String key) {
        return isFlagEnabled(context, key);
    }

    /**
     * True once a position mode has been chosen for photos (setImagePositionMode).
     */
    public static boolean isPositionModeSet(Context context) {
        // getImagePositionModeDefault returns 1 both when nothing is stored and when 1 was chosen.
        // Checking contains is the only way to tell those two cases apart.
        return getSharedPrefs(context).contains("imagePositionMode");
    }

    public static void setSelectedDirectory(Context context, String value) {
        putString(context, "SelectedDirectory", value);
    }

    public static int getEncodeProfile(Context context) {
        // Defaults to profile value 8 when none is stored.
        return getSharedPrefs(context).getInt("EncodeProfile", 8);
    }

    public static int getFrameRate(Context context) {
        // Reads the "fps" key through getDefaultFps, with a default of 30, and not the last chosen
        // fps written by setLastFps.
        return getDefaultFps(context);
    }

    public static boolean isSoftwareEncodeForced(Context context) {
        return getSharedPrefs(context).getBoolean("ForceSoftwareEncode", false);
    }

    public static void setSaveBitrateInfo(Context context, String value) {
        putString(context, "SaveBitrateInfo", value);
    }

    public static void setDraftState(Context context, int value) {
        putInt(context, "DraftState", value);
    }

    public static String getVideoToAudioFolder(Context context) {
        return getSharedPrefs(context).getString("VideoToAudioFolder", null);
    }

    public static boolean isAudioSaved(Context context) {
        return getSharedPrefs(context).getBoolean("AudioSaved", false);
    }

    public static void setAudioSaved(Context context, boolean value) {
        putBoolean(context, "AudioSaved", value);
    }

    public static void setAudioSaveResult(Context context, int result) {
        putInt(context, "AudioSaveResult", result);
    }

    /**
     * The reverse task's audio save settings, kept so that a suspended reverse resumes; null when
     * none is stored or it cannot be read.
     */
    public static AudioSaveConfig getReverseSaveConfig(Context context) {
        String json = getSharedPrefs(context).getString("ReverseSaveConfig", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, AudioSaveConfig.class);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public static void setReverseSaveConfig(Context context, AudioSaveConfig config) {
        // A null config removes the key, so getReverseSaveConfig then returns null. Anything else
        // is stored as Gson JSON that getReverseSaveConfig parses back.
        putString(context, "ReverseSaveConfig", config == null ? null : new Gson().toJson(config));
    }

    /**
     * Users in mainland China get the mirror material server.
     */
    public static boolean isChinaRegion(Context context) {
        java.util.Locale locale = context.getResources().getConfiguration().locale;
        // The country code is compared ignoring case. A zh_CN locale gives true, while zh_TW, or a
        // locale with no country, gives false.
        return locale != null && "CN".equalsIgnoreCase(locale.getCountry());
    }
}
