/*
 * Produces thumbnails for media objects by classifying each one as video or image and passing it
 * to the matching ThumbnailHelper call. It also builds cache keys from an item's path and name.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class MediaThumbnailLoader extends BaseLoader {

    public MediaThumbnailLoader(Context context) {
        super(context);
    }

    /**
     * MediaStoreVideoItem always counts as video; since decodeThumbnail checks video first, an object
     * matching both tests gets a video thumbnail.
     */
    private boolean isVideo(Object obj) {
        if (obj instanceof MediaStoreVideoItem) {
            return true;
        }
        if (obj instanceof VideoClip && !((VideoClip) obj).isImage()) {
            return true;
        }
        return obj instanceof Descriptor && ((Descriptor) obj).getMimeType().startsWith("video/");
    }

    /**
     * Mirrors isVideo. A VideoClip counts as an image only when isImage() is true, and a
     * Descriptor only by an "image/" MIME prefix, so getMimeType must not return null.
     */
    private boolean isImage(Object obj) {
        if (obj instanceof MediaStoreImageItem) {
            return true;
        }
        if (obj instanceof VideoClip && ((VideoClip) obj).isImage()) {
            return true;
        }
        return obj instanceof Descriptor && ((Descriptor) obj).getMimeType().startsWith("image/");
    }

    private String buildCacheKey(VideoClip clip) {
        return clip.getSource().getPath() + "/" + clip.getName();
    }

    @Override
    protected String getCacheKey(Object data) {
        if (data instanceof GalleryItem) {
            GalleryItem mediaItem = (GalleryItem) data;
            return mediaItem.getPath() + mediaItem.getName();
        } else if (data instanceof VideoClip) {
            return buildCacheKey((VideoClip) data);
        }
        return super.getCacheKey(data);
    }

    @Override
    protected Bitmap decodeThumbnail(Object objectId, int width, int height, BaseLoader.Options options) {
        if (isVideo(objectId)) {
            return ThumbnailHelper.getVideoThumbnail(context, objectId, width, height);
        }
        if (isImage(objectId)) {
            return ThumbnailHelper.loadThumbnail(context, objectId, width, height);
        }
        return null;
    }
}
