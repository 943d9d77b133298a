package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Makes the thumbnail request of a cell shown in imageView: the view is marked with the request,
 * and a thumbnail that is not cached yet is put into it when it is ready, unless the view shows
 * another cell by then.
 */
public final class ImageRequestFactory {

    private ImageRequestFactory() {
    }

    public static ThumbnailRequest create(ThumbnailItem item, ImageView imageView) {
        ThumbnailRequest request = ThumbnailTasks.create(item);
        if (imageView == null) {
            return request;
        }
        final String key = request.getKey();
        imageView.setTag(key);
        ThumbnailFetcher fetcher = ThumbnailFetcher.getInstance();
        if (fetcher.getCached(request) == null) {
            imageView.setImageBitmap(null);
            fetcher.request(imageView.getContext(), request, (task, bitmap) -> showIfCurrent(imageView, key, bitmap));
        }
        return request;
    }

    private static void showIfCurrent(ImageView imageView, String key, Bitmap bitmap) {
        if (bitmap != null && key.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
