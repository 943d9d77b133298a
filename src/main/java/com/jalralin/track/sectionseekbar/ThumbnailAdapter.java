/*
 * Binds thumbnail items into a single fixed item layout. Each bound row sizes its image view to
 * the item's width and height, then asks the shared frame fetcher for a bitmap, using a request
 * built from that item and view.
 */
package com.jalralin.track.sectionseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jalralin.instashot.adapter.base.XBaseAdapter;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;

import unnamed.IdRes;
import unnamed.FrameFetcher;
import unnamed.ImageRequestFactory;
import unnamed.LayoutIds;
import unnamed.ThumbnailItem;
import unnamed.ThumbnailRequest;

class ThumbnailAdapter extends XBaseAdapter<ThumbnailItem> {

    public ThumbnailAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return LayoutIds.THUMBNAIL_ITEM;
    }

    @Override
    protected void convert(XBaseViewHolder holder, ThumbnailItem item) {
        holder.setWidth(IdRes.THUMBNAIL_IMAGE, item.getWidth())
              .setHeight(IdRes.THUMBNAIL_IMAGE, item.getHeight());

        final ImageView imageView = holder.getView(IdRes.THUMBNAIL_IMAGE);
        loadThumbnail(item, imageView);
    }

    private void loadThumbnail(ThumbnailItem item, ImageView imageView) {
        ThumbnailRequest request = ImageRequestFactory.create(item, imageView);
        // A bitmap is applied only when the fetcher returns one; on null the view keeps whatever
        // image it already shows.
        Bitmap bitmap = FrameFetcher.getInstance().load(mContext, request, FrameFetcher.DEFAULT_OPTIONS);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
