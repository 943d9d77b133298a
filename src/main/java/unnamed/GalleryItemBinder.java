package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills one cell of a gallery grid (VideoGridAdapter): the thumbnail through the host's
 * ImageLoader, a video's length, the selected mark and, for videos, the preview button.
 */
public class GalleryItemBinder {
    private final Context context;
    private final ImageLoader<GalleryItem> loader;
    private final Drawable placeholder;

    /** placeholder: shown while the thumbnail loads (none when null). */
    public GalleryItemBinder(Context context, ImageLoader<GalleryItem> loader, Drawable placeholder) {
        this.context = context;
        this.loader = loader;
        this.placeholder = placeholder;
    }

    public void bind(View cell, GalleryItem item, int size) {
        ImageView thumbnail = cell.findViewById(R.id.gallery_thumbnail);
        TextView duration = cell.findViewById(R.id.gallery_duration);
        View selected = cell.findViewById(R.id.gallery_selected);
        View preview = cell.findViewById(IdRes.itemPreviewButton);
        thumbnail.setImageDrawable(placeholder);
        if (loader != null) {
            loader.loadThumbnail(item, thumbnail, size, size);
        }
        boolean video = item.getDuration() > 0 || item.isVideo();
        duration.setText(video ? TimeFormat.formatDuration(item.getDuration()) : null);
        duration.setVisibility(video ? View.VISIBLE : View.GONE);
        selected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        preview.setVisibility(video ? View.VISIBLE : View.GONE);
    }

    public Context getContext() {
        return context;
    }
}
