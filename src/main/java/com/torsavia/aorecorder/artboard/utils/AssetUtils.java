/*
 * Decodes images from the app's assets folder. decodeAsset opens and decodes one stream,
 * swallowing I/O, lookup and security failures but rethrowing OutOfMemoryError.
 * decodeAssetWithRetry calls it in a loop and doubles options.inSampleSize after each
 * OutOfMemoryError, so later attempts decode smaller bitmaps.
 */
package com.torsavia.aorecorder.artboard.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从assets解码图（含重试）。
 * 语义透传 {@code BitmapFactory.decodeStream}（见 {@link #decodeAsset}）。
 */
public class AssetUtils {
    /**
     * 从 assets 读取指定路径的图片并解码，等价于 {@code BitmapFactory.decodeStream(assets.open(file), null, options)}。
     *
     * @return 解码失败（返回 null / 异常）时返回 null；内存不足时抛出 OutOfMemoryError；解码成功返回 {@link android.graphics.Bitmap}
     */
    public static Bitmap decodeAsset(Context context, String name, BitmapFactory.Options options) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(name);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            // The finally block closes the stream again, covering the paths where opening or
            // decoding throws.
            inputStream.close();
            return bitmap;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            // Rethrown so decodeAssetWithRetry can tell a memory failure apart from the other
            // failures; finally still closes the stream.
            throw error;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Reached only after one of the caught exceptions.
        return null;
    }

    /**
     * 带重试的 assets 解码：
     * 每次出现 OutOfMemoryError 时将采样率乘 2 后重试，最多尝试 inSampleSizeRetries + 1 次；
     * 全部失败时抛出 OutOfMemoryError。
     *
     * @param inSampleSizeRetries 最大重试次数，0 表示只解码一次
     */
    public static Bitmap decodeAssetWithRetry(Context context, String name, BitmapFactory.Options options, int inSampleSizeRetries)
            throws OutOfMemoryError {
        Bitmap bitmap;

        do {
            try {
                bitmap = decodeAsset(context, name, options);
                // A null result counts as a non-memory failure and ends without a retry.
                if (bitmap == null) return null;
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
                // With retries 2, the counter goes 2, 1, 0, -1 across three failed attempts, and
                // the loop stops at -1.
                inSampleSizeRetries--;
                // Changes the caller's options in place, for example 1, then 2, then 4, each step
                // halving the decoded width and height.
                options.inSampleSize <<= 1;
                bitmap = null;
                // Jumps straight to the while test, where the null bitmap and the remaining count
                // decide whether to try again.
                continue;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (SecurityException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } while (bitmap == null && inSampleSizeRetries >= 0);

        // Only reached after the retries run out on OutOfMemoryError, since every other failure
        // returns early.
        if (bitmap == null) throw new OutOfMemoryError();
        return bitmap;
    }
}
