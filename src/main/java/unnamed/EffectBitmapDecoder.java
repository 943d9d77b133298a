package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils;

/**
 * Decodes a lookup table or effect frame kept in the app's assets. Built-in tables are stored
 * XOR-encoded with the key the native library gives for the effect id; a plain asset is read as
 * it is when the encoded read gives no picture.
 */
public class EffectBitmapDecoder {

    public Bitmap decode(Context context, String assetPath, int effectId) {
        Bitmap bitmap = null;
        try (InputStream in = new XorInputStream(context.getAssets().open(assetPath), FilterNativeUtils.d(effectId, context))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            FileLogger.error("EffectBitmapDecoder", "encoded read failed: " + assetPath, e);
        }
        if (bitmap == null) {
            try (InputStream in = context.getAssets().open(assetPath)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Throwable e) {
                FileLogger.error("EffectBitmapDecoder", "cannot read asset " + assetPath, e);
            }
        }
        return bitmap;
    }
}
