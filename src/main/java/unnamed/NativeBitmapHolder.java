/*
 * Keeps one Bitmap whose pixels can be switched between two native copies, one for the origin
 * image and one for the filtered image, so callers see either version through the same object.
 * With native mode on, setBitmap(..., true) stores the origin, converting it to ARGB_8888 first,
 * and drops any filtered copy; setBitmap(..., false) then needs a bitmap of the origin's size.
 * getBitmap writes the requested copy back into the bitmap only when another copy is current. With
 * native mode off, the holder only keeps the latest bitmap and never copies pixels.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class NativeBitmapHolder {

    private final String tag = "NativeBitmap";

    private Bitmap bitmap;
    private Point originSize;
    /**
     * -1 marks "no native copy" for this field and for the other two pointers.
     */
    private long originNativePtr = -1;
    private long filteredNativePtr = -1;
    // Native copy whose pixels currently back the bitmap
    private long currentNativePtr = -1;
    private Point filteredSize;
    /**
     * Handed out to callers through getLock; the holder's own methods never synchronize on it.
     */
    private final Object lock = new Object();

    private boolean nativeEnabled;

    NativeBitmapHolder(boolean nativeEnabled) {
        this.nativeEnabled = nativeEnabled;
    }

    /**
     * Recycles the source, so the caller must use only the returned bitmap afterwards.
     */
    private Bitmap toArgb8888(Bitmap sourceBitmap) {
        final Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        sourceBitmap.recycle();
        return newBitmap;
    }

    private void onSizeMismatch() {
    }

    private Bitmap getFilteredBitmap() {
        // Skips the native copy when the filtered pixels already back the bitmap, and when no
        // filtered copy exists.
        if (nativeEnabled && filteredNativePtr != -1 && currentNativePtr != filteredNativePtr) {
            GPUImageNativeLibrary.replaceBitmapData(bitmap, filteredNativePtr, bitmap.getByteCount());
            currentNativePtr = filteredNativePtr;
        }
        return bitmap;
    }

    private Bitmap getOriginBitmap() {
        if (nativeEnabled && originNativePtr != -1 && currentNativePtr != originNativePtr) {
            GPUImageNativeLibrary.replaceBitmapData(bitmap, originNativePtr, bitmap.getByteCount());
            currentNativePtr = originNativePtr;
        }
        return bitmap;
    }

    private void setFilteredBitmap(Bitmap newBitmap) {
        // An invalid bitmap is ignored and leaves every field unchanged.
        if (!BitmapUtils.isValid(newBitmap)) {
            return;
        }
        // The old bitmap is recycled unless the same object is being set again.
        if (bitmap != newBitmap) {
            BitmapUtils.recycle(bitmap);
        }
        bitmap = newBitmap;
        if (nativeEnabled) {
            filteredSize = new Point(bitmap.getWidth(), bitmap.getHeight());
            // An origin must have been set first, with the same width and height; otherwise an
            // IllegalStateException is thrown.
            if (originSize == null || originSize.x != filteredSize.x || originSize.y != filteredSize.y) {
                onSizeMismatch();
                throw new IllegalStateException("mFilteredSize is not right");
            }

            if (filteredNativePtr != -1) {
                GPUImageNativeLibrary.releaseBitmapData(filteredNativePtr);
            }
            FileLogger.debug(tag, "setFilteredBitmap=");
            // By this point bitmap and newBitmap are the same object, so the byte count describes
            // the pixels being copied.
            filteredNativePtr = GPUImageNativeLibrary.copyBitmapData(newBitmap, bitmap.getByteCount());
            currentNativePtr = filteredNativePtr;
        }
    }

    private void setOriginBitmap(Bitmap newBitmap) {
        if (bitmap != newBitmap) {
            BitmapUtils.recycle(bitmap);
        }
        if (nativeEnabled) {
            // The conversion recycles the passed bitmap, and the field then holds the converted
            // copy.
            if (newBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                newBitmap = toArgb8888(newBitmap);
            }
            originSize = new Point(newBitmap.getWidth(), newBitmap.getHeight());
            if (originNativePtr != -1) {
                GPUImageNativeLibrary.releaseBitmapData(originNativePtr);
            }
            // The filtered copy belongs to the previous origin and may not match its size.
            if (filteredNativePtr != -1) {
                GPUImageNativeLibrary.releaseBitmapData(filteredNativePtr);
                filteredNativePtr = -1;
            }
            FileLogger.debug(tag, "setOriginBitmap=");
            // The stored origin becomes current, so a later getBitmap(true) does no copy until a
            // filtered bitmap is set.
            originNativePtr = GPUImageNativeLibrary.copyBitmapData(newBitmap, newBitmap.getByteCount());
            currentNativePtr = originNativePtr;
        }

        bitmap = newBitmap;
    }



    public Bitmap getBitmap(boolean fromOrigin) {
        if (fromOrigin) {
            return getOriginBitmap();
        } else {
            return getFilteredBitmap();
        }

    }

    /**
     * Needs a bitmap that is set and not recycled, as getWidth does.
     */
    public int getHeight() {
        return bitmap.getHeight();
    }

    public Object getLock() {
        return lock;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }


    /**
     * Frees the Java bitmap and both native copies; every set field goes back to null or -1,
     * except currentNativePtr.
     */
    public void recycle() {
        FileLogger.debug(tag, "recycle");
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        if (originNativePtr != -1) {
            GPUImageNativeLibrary.releaseBitmapData(originNativePtr);
            originNativePtr = -1;
        }

        if (filteredNativePtr != -1) {
            GPUImageNativeLibrary.releaseBitmapData(filteredNativePtr);
            filteredNativePtr = -1;
        }

    }


    public void setBitmap(Bitmap newBitmap, boolean fromOrigin) {
        if (fromOrigin) {
            setOriginBitmap(newBitmap);
        } else {
            setFilteredBitmap(newBitmap);
        }
    }

}
