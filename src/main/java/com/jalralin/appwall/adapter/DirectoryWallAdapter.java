/*
 * Fills each row of a directory list from a DirectoryInfo with its display name, its item count
 * and a square thumbnail of its cover. The thumbnail is drawn through the supplied image loader at
 * a pixel size read once from dimension resources in the constructor.
 */
package com.jalralin.appwall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalralin.instashot.adapter.base.XBaseAdapter;
import com.jalralin.instashot.adapter.base.XBaseViewHolder;

import unnamed.DimenRes;
import unnamed.GalleryItem;
import unnamed.IdRes;
import unnamed.ImageLoader;
import unnamed.LayoutRes;
import unnamed.DirectoryInfo;
import unnamed.PermissionStringRes;

public class DirectoryWallAdapter extends XBaseAdapter<DirectoryInfo<GalleryItem>> {
    private ImageLoader<GalleryItem> imageLoader;
    private int thumbSize;

    public DirectoryWallAdapter(Context context, ImageLoader<GalleryItem> loader) {
        super(context);
        imageLoader = loader;
        thumbSize = context.getResources().getDimensionPixelSize(DimenRes.directory_thumb_size);
    }

    /**
     * A name equal to "Recent" is swapped for the localized string so that folder reads in the
     * user's language; any other name, including null, is returned unchanged.
     */
    private String getDisplayName(DirectoryInfo item) {
        if (TextUtils.equals(item.getName(), "Recent")) {
            return mContext.getString(PermissionStringRes.recent);
        }
        return item.getName();
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return LayoutRes.item_directory_layout;
    }

    @Override
    protected void convert(XBaseViewHolder helper, DirectoryInfo<GalleryItem> item) {
        helper.setText(IdRes.directory_name, getDisplayName(item));
        // The count is shown as a plain decimal, so 12 becomes "12".
        helper.setText(IdRes.directory_count, String.valueOf(item.getCount()));
        GalleryItem thumb = item.getCover();
        // Without a loader or a cover, the thumbnail view is cleared.
        ImageView thumbView = (ImageView) helper.getView(IdRes.directory_thumbnail);
        if (imageLoader != null && thumb != null) {
            // Width and height both use thumbSize, so the thumbnail is always requested square.
            imageLoader.loadThumbnail(thumb, thumbView, thumbSize, thumbSize);
        } else {
            thumbView.setImageDrawable(null);
        }
    }
}
