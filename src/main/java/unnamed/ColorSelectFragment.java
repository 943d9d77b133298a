/*
 * Fragment that shows a horizontal row of color swatches and an opacity seek bar, and passes the
 * user's choices to its presenter. A swatch click updates selectedIndex, sends the color through
 * applyColor and refreshes the old and new rows. A seek bar move sends the alpha (0 to 255) and
 * updates a percent label. The view methods onColorSelected and invalidatePreview set the
 * selection and bar position and redraw the activity's item view. Property change events go to the
 * parent fragment when it listens for them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalralin.graphicproc.graphicsitems.ItemView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ColorSelectFragment extends PageRefreshable<ColorSelectView, ColorSelectPresenter> implements ColorSelectView, SeekBar.OnSeekBarChangeListener {

    /**
     * Created in onViewCreated, and onColorSelected dereferences it, so that callback must not
     * arrive before the view exists.
     */
    private ColorAdapter adapter;
    /**
     * Index 0 holds 0 for the no-color swatch. The array is built only while null, so it survives
     * later view recreation.
     */
    private int[] colorValues;
    private SeekBar seekBar;
    /**
     * Last seek bar value, restored to the bar in onViewCreated when the view is recreated.
     */
    private int progress;
    private TextView percentView;
    private TextView titleView;
    /**
     * Position in colorValues of the enlarged swatch. It starts at 0, the no-color entry.
     */
    private int selectedIndex = 0;
    private ItemView itemView;

    public ColorSelectFragment() {
    }

    /**
     * onViewCreated calls this and then looks up the same three views again.
     */
    private void bindViews(View view) {
        this.titleView = view.findViewById(IdRes.text_title);
        this.percentView = view.findViewById(IdRes.text_percent);
        this.seekBar = view.findViewById(IdRes.seek_bar);
    }

    @Override
    protected ColorSelectPresenter createPresenter(ColorSelectView view) {
        return new ColorSelectPresenter(view);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_color_select;
    }

    @Override
    public void onValueChanged(int value) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The presenter hears only real changes, so setting the bar to its current value does not
        // send a repeat alpha update.
        if (this.progress != progress) {
            this.progress = progress;
            presenter.updateAlpha(progress);
        }

        // Integer percent of the max: with max 255, progress 128 gives 12800 / 255 = 50, shown as
        // "50%", where %% prints the sign.
        this.percentView.setText(String.format("%d%%", (100 * progress) / seekBar.getMax()));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void invalidatePreview() {
        // The item view is null before onViewCreated, or when the activity has no view with that
        // id.
        if (this.itemView != null) {
            this.itemView.postInvalidateOnAnimation();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);
        // The preview is looked up in the hosting activity's hierarchy, not in this fragment's
        // layout.
        this.itemView = (ItemView) activity.findViewById(IdRes.item_view);
        if (this.colorValues == null) {
            int[] palette = ColorPalette.ARGB_PALETTE;
            // One slot more than the palette, which is copied to indices 1 onward: a 10-color
            // palette gives 11 entries.
            this.colorValues = new int[palette.length + 1];
            // First entry stands for "no color"
            this.colorValues[0] = 0;
            System.arraycopy(palette, 0, this.colorValues, 1, palette.length);
        }

        this.adapter = new ColorAdapter();
        RecyclerView colorList = (RecyclerView)view.findViewById(IdRes.color_list);
        // One span with orientation 0, horizontal, lays the swatches out in a single scrolling
        // row.
        colorList.setLayoutManager(new StaggeredGridLayoutManager(1, 0));
        colorList.setAdapter(this.adapter);
        this.seekBar = (SeekBar)view.findViewById(IdRes.seek_bar);
        this.titleView = (TextView)view.findViewById(IdRes.text_title);
        this.percentView = (TextView)view.findViewById(IdRes.text_percent);
        this.titleView.setText(StringIds.opacity);
        // A max of 255 matches an 8-bit alpha, so progress is passed to the presenter as the alpha
        // directly.
        this.seekBar.setMax(255);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.seekBar.setProgress(this.progress);
    }

    /**
     * Linear scan that returns the first match. An unknown color falls back to 0, the no-color
     * swatch.
     */
    private int indexOfColor(int color) {
        for (int index = 0; index < this.colorValues.length; ++index) {
            if (this.colorValues[index] == color) {
                return index;
            }
        }

        return 0;
    }

    @Override
    public void onColorSelected(int color, int alpha) {
        // Before the first onViewCreated colorValues is null and the selection is left as it was.
        if (this.colorValues != null) {
            this.selectedIndex = this.indexOfColor(color);
        }

        // Rebinds every row because the old and the new selection both change height. The seek bar
        // change then reaches the presenter through onProgressChanged only if the alpha differs.
        this.adapter.notifyDataSetChanged();
        this.seekBar.setProgress(alpha);
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        // The event is dropped when the parent fragment is absent or does not implement
        // PropertyChangeListener.
        PropertyChangeListener listener = getParentFragment() instanceof PropertyChangeListener ? (PropertyChangeListener) getParentFragment() : null;
        if (listener != null) {
            listener.propertyChange(event);
        }

    }

    /**
     * Refreshes only the given positions and skips -1. Before the adapter exists it does nothing.
     */
    private void notifyItemsChanged(int... positions) {
        if (this.adapter != null) {
            int[] items = positions;
            int count = positions.length;

            for (int index = 0; index < count; ++index) {
                int position = items[index];
                if (position != -1) {
                    this.adapter.notifyItemChanged(position);
                }
            }
        }

    }

    private void applyColor(int color) {
        presenter.updateColor(color);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        private final View colorView;
        private final ViewGroup.LayoutParams layoutParams;

        ColorViewHolder(View itemView) {
            super(itemView);
            this.colorView = itemView.findViewById(IdRes.color_view);
            // Params are cached so binding can resize the swatch in place. They are null when the
            // item has no color_view.
            this.layoutParams = this.colorView == null ? null : this.colorView.getLayoutParams();
        }
    }

    /**
     * The dp sizes are converted as fields are set, so the adapter needs an attached context and
     * is built in onViewCreated.
     */
    private class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> implements View.OnClickListener {
        private final int itemWidth;
        private final int smallSize;
        private final int largeSize;
        private final int itemSpacing = DensityUtils.dpToPx(ColorSelectFragment.this.getContext(), 3.0F);
        private final int edgeMargin = DensityUtils.dpToPx(ColorSelectFragment.this.getContext(), 16.0F);

        ColorAdapter() {
            Resources resources = ColorSelectFragment.this.getResources();
            this.smallSize = resources.getDimensionPixelSize(DimenIds.color_item_height);
            this.largeSize = resources.getDimensionPixelSize(DimenIds.color_item_selected_height);
            this.itemWidth = resources.getDimensionPixelSize(DimenIds.color_item_width);
        }

        private Drawable createRoundDrawable(int color) {
            PaintDrawable drawable = new PaintDrawable(color);
            // 2 dp in pixels: density 3 gives a 6 px corner radius.
            drawable.setCornerRadius(2.0F * ColorSelectFragment.this.getResources().getDisplayMetrics().density);
            return drawable;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_color, parent, false);
            return new ColorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            // The no-color entry uses a drawable resource instead of a filled rounded rectangle.
            if (ColorSelectFragment.this.colorValues[position] == 0) {
                holder.colorView.setBackgroundResource(DrawableIds.bg_no_color);
            } else {
                holder.colorView.setBackground(this.createRoundDrawable(ColorSelectFragment.this.colorValues[position]));
            }

            // onClick reads this tag to learn which position was tapped.
            holder.colorView.setTag(position);
            holder.colorView.setOnClickListener(this);
            // The cast requires the item layout to supply margin layout params.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.layoutParams;
            // The first swatch gets a 16 dp edge margin and the others 3 dp. The no-color entry
            // also gets 3 dp on its right.
            params.leftMargin = position == 0 ? this.edgeMargin : this.itemSpacing;
            params.rightMargin = ColorSelectFragment.this.colorValues[position] == 0 ? this.itemSpacing : 0;
            params.width = this.itemWidth;
            // The selected swatch uses the larger height.
            params.height = ColorSelectFragment.this.selectedIndex == position ? this.largeSize : this.smallSize;
        }

        @Override
        public int getItemCount() {
            return ColorSelectFragment.this.colorValues == null ? 0 : ColorSelectFragment.this.colorValues.length;
        }

        @Override
        public void onClick(View view) {
            // Ignores views without an Integer tag and taps on the swatch already selected, so
            // re-tapping does not resend the color.
            if (view.getTag() instanceof Integer && ColorSelectFragment.this.selectedIndex != (Integer) view.getTag()) {
                int previousIndex = ColorSelectFragment.this.selectedIndex;
                ColorSelectFragment.this.selectedIndex = (Integer) view.getTag();
                ColorSelectFragment.this.applyColor(ColorSelectFragment.this.colorValues[ColorSelectFragment.this.selectedIndex]);
                // Refreshing both positions swaps their heights.
                ColorSelectFragment.this.notifyItemsChanged(previousIndex, ColorSelectFragment.this.selectedIndex);
            }
        }
    }
}
