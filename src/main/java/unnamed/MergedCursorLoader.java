/*
 * Loads images and videos as two MediaStore queries joined into one MergeCursor, and caches the
 * last result so a restarted loader redelivers it at once. The loader closes each cursor it hands
 * out when a newer one replaces it, when a load is cancelled, or on reset.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.AsyncTaskLoader;

/**
 * The device's images and videos in one cursor (images first), for the "all media" lists.
 */
public class MergedCursorLoader extends AsyncTaskLoader<MergeCursor> {

    private static final String[] projection = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DURATION
    };

    private MergeCursor result;

    public MergedCursorLoader(Context context) {
        super(context);
    }

    @Override
    public MergeCursor loadInBackground() {
        ContentResolver resolver = getContext().getContentResolver();
        // Each query sorts newest first on its own, so the merged rows run through all images by
        // date and then all videos by date, not one interleaved timeline.
        Cursor images = query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Cursor videos = query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        return new MergeCursor(new Cursor[]{images, videos});
    }

    private static Cursor query(ContentResolver resolver, Uri uri) {
        return resolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    @Override
    public void deliverResult(MergeCursor data) {
        MergeCursor old = result;
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old cursor is closed only after the new one is delivered, so clients never hold a
        // closed cursor; the identity check keeps a redelivered cached cursor open.
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        // A cached result is shown first, then reloaded only if content changed while stopped or
        // nothing is cached yet.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(MergeCursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        onStopLoading();
        if (result != null && !result.isClosed()) {
            result.close();
        }
        result = null;
    }
}
