/*
 * Fills a grid with the recent stickers. The list is read once from RecentStickerManager when the
 * adapter is built. Each cell is an ImageView that Glide loads from the sticker's uri, tied to the
 * fragment's lifecycle.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.jalralin.videoglitch.edit.bean.RecentUriStickerData;

import java.util.List;

/** The recently added stickers in the sticker page's four-column grid. */
public class RecentStickerAdapter extends BaseAdapter {
    private final Fragment fragment;
    private final Context context;
    private final List<RecentUriStickerData> items;

    public RecentStickerAdapter(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        // The list is a snapshot, and getItems returns this same list, so stickers recorded later
        // appear only if that list is changed or a new adapter is built.
        this.items = RecentStickerManager.getRecentStickers();
    }

    public List<RecentUriStickerData> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RecentUriStickerData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        RecentUriStickerData data = getItem(position);
        if (image == null) {
            // The size comes from the item the cell is first made for and is kept when the view is
            // recycled. A reused convertView must be an ImageView, or the cast fails.
            int size = data.getThumbnailSize();
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // into() replaces any earlier load on a recycled view, so a cell never ends up showing an
        // old sticker.
        Glide.with(fragment).load(data.getStickerUri()).into(image);
        return image;
    }
}
