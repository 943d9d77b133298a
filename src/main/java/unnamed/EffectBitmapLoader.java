/*
 * Turns effect records into GL filter chains and loads the bitmaps and bytes behind them.
 * buildEffectFilter finds an EffectData by id through findEffectData. It then puts lookup-table
 * filters from loadFilter and per-overlay EffectFilter instances into an EffectFilterGroup, with
 * blend modes from getBlendModeType. The load helpers open an asset or file, sometimes through
 * XorInputStream, and decode it; on IOException or OutOfMemoryError they return null instead of
 * throwing. The static totalMemory and availMemory fields are shared by all callers and steer the
 * sample size in loadFileBitmapSampled, while the path helpers build the directories the loaders
 * read from.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalralin.baseutils.utils.PathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.EffectData;
import jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils;

public class EffectBitmapLoader {

    /**
     * Builds a LookupFilter and calls init before attaching the decoded bitmap. Returns null when
     * no bitmap is decoded or any exception is thrown, so callers must null-check the result, as
     * buildEffectFilter does.
     */
    public static GlProgram loadFilter(Context context, String assetsPath, int effectId) {
        try {
            LookupFilter filter = new LookupFilter();
            filter.init();
            Bitmap extraBitmap = null;
            // -10086 marks a plain image file that is decoded directly
            if (effectId == -10086) {
                // Here assetsPath is a filesystem path, not an asset name; buildEffectFilter
                // relies on this for the extra filter images under the effects directory.
                extraBitmap = BitmapFactory.decodeFile(assetsPath);
            } else {
                extraBitmap = new EffectBitmapDecoder().decode(context, assetsPath, effectId);
            }
            if (null == extraBitmap) {
                return null;
            }
            filter.setBitmap(extraBitmap, false);
            return filter;
        } catch (Exception e) {
            
        }

        return null;
    }

    /**
     * Returns a FloatBufferRenderer when no record matches or the record's filter id is 0.
     * Otherwise the result depends on which of the overlay and filter lists are null: overlays
     * only, filters only, or both give an EffectFilterGroup, and neither gives a single
     * EffectFilter with overlay index -1.
     */
    public static Sizable buildEffectFilter(Context context, int effectId) {
        EffectData effectData = findEffectData(context, effectId);
        if (effectData == null || effectData.getFilterID() == 0) {
            return new FloatBufferRenderer();
        }
        List<String> overlays = effectData.getOverlays();
        List<String> overlayFilters = effectData.getFilters();
        if (overlays != null && overlayFilters == null) {
            List<GlProgram> filters = new ArrayList<GlProgram>(overlays.size());
            // Only effect 262207 gets the antique lookup table, placed ahead of its overlays; if
            // that table fails to load, the group holds the overlays alone.
            if (effectId == 262207) {
                GlProgram lookupFilter = loadFilter(context, "lookup/table_antique.png", 10015);
                if (lookupFilter != null) {
                    filters.add(lookupFilter);
                }
            }

            // One EffectFilter per overlay, given its index i and a blend mode taken from that
            // overlay name's prefix.
            for (int i = 0; i < overlays.size(); i++) {
                EffectFilter effectFilter = new EffectFilter(context, getBlendModeType(overlays.get(i)), effectId, effectData, i);
                effectFilter.init();
                filters.add(effectFilter);
            }
            return new EffectFilterGroup(filters, effectId);
        } else if (overlays == null && overlayFilters != null) {
            List<GlProgram> filters = new ArrayList<GlProgram>(overlayFilters.size() + 1);
            // With no overlays, one filter uses index -1 and takes its blend mode from the
            // record's string key; the memo lookup table, when it loads, goes before it in the
            // list.
            EffectFilter effectFilter = new EffectFilter(context, getBlendModeType(effectData.getStringKey()), effectId, effectData, -1);
            effectFilter.init();
            GlProgram lookupFilter = loadFilter(context, "lookup/table_memo.png", 10011);
            if (lookupFilter != null) {
                filters.add(lookupFilter);
            }
            filters.add(effectFilter);
            return new EffectFilterGroup(filters, effectId);
        } else if (overlays != null && overlayFilters != null) {
            List<GlProgram> filters = new ArrayList<GlProgram>(overlays.size());
            for (int i = 0; i < overlayFilters.size(); i++) {
                // Each extra image lives at <effects dir><key>/<name>, and getEffectsDir already
                // ends in a slash. Files that are absent are skipped, and the id -10086 makes
                // loadFilter decode the file directly.
                String extraFilterPath = getEffectsDir(context) + effectData.getStringKey() + "/" + overlayFilters.get(i);
                FileUtils.exists(extraFilterPath);
                if (FileUtils.exists(extraFilterPath)) {
                    GlProgram extraFilter = loadFilter(context, extraFilterPath, -10086);
                    if (extraFilter != null) {
                        filters.add(extraFilter);
                    }
                }
            }
            for (int i = 0; i < overlays.size(); i++) {
                EffectFilter effectFilter = new EffectFilter(context, getBlendModeType(overlays.get(i)), effectId, effectData, i);
                effectFilter.init();
                filters.add(effectFilter);
            }
            return new EffectFilterGroup(filters, effectId);
        } else {
            return new EffectFilter(context, getBlendModeType(effectData.getStringKey()), effectId, effectData, -1);
        }
    }

    /**
     * Linear scan that returns the first record whose filter id equals effectId. Returns null when
     * the list is null, empty or has no match; the Trace.log calls mark how far the lookup got.
     */
    private static EffectData findEffectData(Context context, int effectId) {
        List<EffectData> data = EffectDataManager.getInstance(context).getEffectDataList();
        Trace.log("getEffectFilterData 1");
        if (data == null || data.isEmpty()) {
            return null;
        }
        Trace.log("getEffectFilterData 2");
        for (EffectData effectData : data) {
            if (effectData.getFilterID() == effectId) {
                return effectData;
            }
        }
        Trace.log("getEffectFilterData 3");
        return null;
    }

    /**
     * Maps a name's prefix to a type from 0 to 9, then returns the string FilterNativeUtils.c
     * gives for it. For example "multiply_2" gives 2 and an unmatched name gives 0. Matching is
     * case-sensitive and exact, so "softligth" must be spelled that way in the data. No name can
     * start with two of these prefixes, so the order of checks doesn't change the result.
     */
    private static String getBlendModeType(String filterId) {
        int type = 0;
        if (filterId.startsWith("colour")) {
            type = 1;
        } else if (filterId.startsWith("multiply")) {
            type = 2;
        } else if (filterId.startsWith("line")) {
            type = 3;
        } else if (filterId.startsWith("screen")) {
            type = 4;
        } else if (filterId.startsWith("softligth")) {
            type = 5;
        } else if (filterId.startsWith("lighten")) {
            type = 6;
        } else if (filterId.startsWith("colorDodge")) {
            type = 7;
        } else if (filterId.startsWith("addition")) {
            type = 8;
        } else if (filterId.startsWith("overlay")) {
            type = 9;
        }

        return FilterNativeUtils.c(type);
    }

    /**
     * Decodes an asset with default options and returns null if it can't be opened or decoded, or
     * if memory runs out; the finally block closes the stream in every case.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        InputStream inputStream = null;
        Bitmap bitmap = null;

        try {
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch(IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public static Bitmap loadAssetBitmapSampled(Context context, String path, int width, int height) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open(path);
            // If both width and height are non-zero, the image is decoded with inSampleSize 2,
            // half width and half height, whatever the values are; a zero in either gives full
            // size.
            if (width != 0 && height != 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } else {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch(IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * A negative effectId reads the asset as it is. Any other id reads through XorInputStream,
     * built with a value from FilterNativeUtils.d, and isEncryptedResource chooses whether path
     * names a file or an asset.
     */
    public static Bitmap loadEncryptedBitmap(Context context, String path, int effectId) {
        InputStream inputStream = null;
        Bitmap bitmap = null;

        try {
            if (effectId < 0) {
                inputStream = context.getAssets().open(path);
            } else {
                if (isEncryptedResource(effectId)) {
                    inputStream = new XorInputStream(new FileInputStream(path), FilterNativeUtils.d(effectId, context));
                } else {
                    inputStream = new XorInputStream(context.getAssets().open(path), FilterNativeUtils.d(effectId, context));
                }
            }
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch(IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Picks its source the same way as loadEncryptedBitmap but returns the bytes read instead of a
     * bitmap. Any Exception is caught here, not only IOException, and yields null.
     */
    public static byte[] loadAssetBytes(Context context, String path, int effectId) {
        InputStream inputStream = null;
        byte[] data = null;

        try {
            if (effectId < 0) {
                inputStream = context.getAssets().open(path);
            } else {
                if (isEncryptedResource(effectId)) {
                    inputStream = new XorInputStream(new FileInputStream(path), FilterNativeUtils.d(effectId, context));
                } else {
                    inputStream = new XorInputStream(context.getAssets().open(path), FilterNativeUtils.d(effectId, context));
                }
            }
            data = readAllBytes(inputStream);
        } catch(Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return data;
    }

    public static boolean isEncryptedResource(int filterId) {
        return true;
    }

    /**
     * Resource root: the app base directory plus a ".res" folder. getResourceDirPath returns the
     * same string.
     */
    public static String getResourceDir(Context context) {
        return AppUtils.getBaseDir(context) + File.separator + ".res";
    }

    public static String getResourceDirPath(Context context) {
        return getResourceDir(context);
    }

    /**
     * Decodes a file through XorInputStream, built with a value that FilterNativeUtils.b computes
     * from the context and the two ints; returns null on failure.
     */
    public static Bitmap loadFileBitmap(Context context, String path, int context_, int effectId) {
        InputStream inputStream = null;
        Bitmap bitmap = null;

        try {
            inputStream = new XorInputStream(new FileInputStream(path), FilterNativeUtils.b(context, context_, effectId));
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch(IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Device memory in bytes, shared by all callers; both start at 0 and loadFileBitmapSampled
     * reads them to choose a sample size.
     */
    public static long totalMemory = 0;
    public static long availMemory = 0;
    public static Bitmap loadFileBitmapSampled(Context context, String path, int options, int inBitmap, int currentScene, int activity) {
        InputStream inputStream = null;
        Bitmap bitmap = null;

        try {
            inputStream = new XorInputStream(new FileInputStream(path), FilterNativeUtils.b(context, options, inBitmap));
            // Subsampling happens only when currentScene and activity are both non-zero; otherwise
            // the file decodes at full size.
            if (currentScene != 0 && activity != 0) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // the sample size is picked from the device's total and available memory
                if (totalMemory > 1L * 1000 * 1000 * 1000 && totalMemory < 3L * 1000 * 1000 * 1000) {
                    if (availMemory < 1L * 1000 * 1000 * 1000) {
                        opt.inSampleSize = 4;
                    } else {
                        opt.inSampleSize = 3;
                    }
                } else if (totalMemory > 0L && totalMemory <= 1L * 1000 * 1000 * 1000) {
                    opt.inSampleSize = 4;
                } else {
                    if (availMemory < 1L * 1000 * 1000 * 1000) {
                        opt.inSampleSize = 3;
                    } else {
                        opt.inSampleSize = 2;
                    }
                }
                Trace.log("effect size:" + opt.inSampleSize + ",totalMemory:" + totalMemory + ",availMemory:" + availMemory);
                bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
            } else {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch(IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public static String getEffectsDir(Context context) {
        return getResourceDirPath(context) + "/effects/";
    }

    /**
     * Builds a relative path from the record's key, an optional "/hierarchy<type>" part (left out
     * when type is -1) and, for fit effects, a ratio folder chosen by value. The int named context
     * is appended last. For example, value 0.8 with type 1 gives <key>/hierarchy1/4_5/ followed by
     * that number, 1.0 gives 1_1 and 2.0 gives 16_9.
     */
    public static String getAspectRatioPath(EffectData effectData, float value, int context, int type) {
        String path;
        if (effectData.isNeedFit()) {
            if (value <= 0.68125f) {
                path = effectData.getStringKey() + (type != -1 ? "/hierarchy" + type : "") + "/9_16/";
            } else if (value > 0.68125f && value <= 0.9f) {
                path = effectData.getStringKey() + (type != -1 ? "/hierarchy" + type : "") + "/4_5/";
            } else if (value > 0.9f && value <= 1.125f) {
                path = effectData.getStringKey() + (type != -1 ? "/hierarchy" + type : "") + "/1_1/";
            } else if (value > 1.125f && value <= 1.51385f) {
                path = effectData.getStringKey() + (type != -1 ? "/hierarchy" + type : "") + "/5_4/";
            } else if (value > 1.51385f) {
                path = effectData.getStringKey() + (type != -1 ? "/hierarchy" + type : "") + "/16_9/";
            } else {
                return null;
            }
        } else {
            // For non-fit effects the hierarchy part is added only if the record has overlays;
            // without overlays, type is ignored.
            if (effectData.getOverlays() != null) {
                path = effectData.getStringKey() + (type != -1 ? "/hierarchy" + type : "") + "/";
            } else {
                path = effectData.getStringKey() + "/";
            }
        }
        return path + context;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes the stream itself;
     * an empty stream gives an empty array.
     */
    public static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        byte[] bytesCache = new byte[1024];
        int len;
        while ((len = in.read(bytesCache)) != -1) {
            bytesOut.write(bytesCache, 0, len);
        }
        in.close();
        bytesOut.flush();
        return bytesOut.toByteArray();
    }

    /**
     * Only id 3 has an asset path; every other id returns null.
     */
    public static String getEffectAssetPath(int effectId) {
        if (effectId == 3) {
            return "effect/" + ("vhs3.png");
        }

        return null;
    }
}
