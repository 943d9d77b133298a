/*
 * Serves one ImageView per path to a grid. getView reuses a recycled view or builds a square cell
 * of cellSize, then load hands the path to Glide, tied to the fragment's lifecycle: as a File when
 * local, else as the plain string. Item ids are just positions.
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

import java.io.File;
import java.util.List;

/**
 * The stickers of a pack in the sticker page's grid, square cells a row of columns wide: the
 * server's previews until the pack is downloaded, then the files in the pack's folder.
 */
public class StickerImageAdapter extends BaseAdapter {
    protected final Context context;
    protected final Fragment fragment;
    private final List<String> paths;
    private final int cellSize;
    private final boolean local;

    public StickerImageAdapter(Context context, Fragment fragment, List<String> paths, int columns, boolean local) {
        this.context = context;
        this.fragment = fragment;
        this.paths = paths;
        this.local = local;
        // Screen width split over the columns, at least one: e.g. 1080 px over 4 columns gives 270
        // px cells.
        this.cellSize = DensityUtils.getScreenWidth(context) / Math.max(1, columns);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public String getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are taken to be ImageViews this adapter made; only new ones get size and
        // scale type.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        load(image, getItem(position));
        return image;
    }

    protected void load(ImageView image, String path) {
        Glide.with(fragment).load(local ? new File(path) : path).into(image);
    }
}
