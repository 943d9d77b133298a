/*
 * Shows the border controls for text: a seek bar that sets the border scale and a horizontal strip
 * of color swatches that sets the border color. User changes go to the presenter through
 * applyScale and setBorderColor. The presenter pushes values back through setBorderRulerValue,
 * setTextBorderScale and onColorSelected. The borderColors array and selectedIndex are shared by
 * the fragment and its inner adapter: the array supplies the swatches, and the index marks the one
 * drawn taller. onViewCreated must run before the view methods, because they use the seek bar,
 * labels and adapter it sets up.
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

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ImageTextBorderFragment extends BaseBorderFragment<BorderView, BorderPresenter> implements BorderView,
        SeekBar.OnSeekBarChangeListener {
    private BorderAdapter adapter;

    /**
     * Built only when null, so the array outlives a view rebuilt within the same fragment
     * instance.
     */
    private int[] borderColors;

    private final String logTag = "ImageTextBorderFragment";
    private SeekBar seekBar;
    /**
     * The last progress applied. onProgressChanged compares against it, so the same value is not
     * sent to the presenter twice.
     */
    private int progress = 0;
    private TextView titleView;
    private TextView valueView;
    /**
     * Position in borderColors of the selected swatch. It starts at 0, the no-color entry.
     */
    private int selectedIndex = 0;

    @Override
    protected BorderPresenter createPresenter(BorderView borderView) {
        return new BorderPresenter(borderView);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Both controls are refreshed from the presenter's current value only when the fragment is
        // shown and ready. Setting the progress can call back into onProgressChanged, which then
        // reapplies the scale.
        if (visible && isReady()) {
            setBorderRulerValue(presenter.getBorderValue());
            setTextBorderScale(presenter.getBorderValue());
        }
    }

    @Override
    public void refreshView() {
        if (rootView != null) {
            rootView.postInvalidateOnAnimation();
        }
    }

    @Override
    public void onViewCreated(View view,Bundle bundle) {
        super.onViewCreated(view,bundle);
        bindViews(view);
        if (this.borderColors == null) {
            // the first entry stands for "no color"
            int[] iArr = ColorPresets.presetColors;
            // One slot more than the presets, for the no-color entry: 12 presets give 13 swatches.
            int[] iArr2 = new int[(iArr.length + 1)];
            this.borderColors = iArr2;
            iArr2[0] = 0;
            System.arraycopy(iArr, 0, iArr2, 1, iArr.length);
        }
        this.adapter = new BorderAdapter();
        RecyclerView recyclerView = view.findViewById(IdRes.colorList);
        // One span laid out horizontally makes a single row of swatches that scrolls sideways.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(this.adapter);
        this.seekBar =  view.findViewById(IdRes.seekBar);
        this.titleView =  view.findViewById(IdRes.titleText);
        this.valueView =  view.findViewById(IdRes.valueText);
        this.titleView.setText(PermissionStringRes.borderTitle);
        // With a maximum of 100, progress equals the percentage shown, which setTextBorderScale
        // and onProgressChanged rely on.
        this.seekBar.setMax(100);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Puts back the progress kept from a previous view of this fragment.
        this.seekBar.setProgress(this.progress);
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Property events are passed to the listener that getListener finds and are dropped when
        // there is none.
        PropertyChangeListener propertyChangeListener = getListener(PropertyChangeListener.class);
        if (propertyChangeListener != null) {
            propertyChangeListener.propertyChange(propertyChangeEvent);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.textBorderFragment;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    @SuppressLint("SetTextI18n")
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // The scale is sent only when progress changes, but the percent label below is refreshed
        // on every call.
        if (this.progress != i) {
            this.progress = i;
            float scale = presenter.getScale(i);
            FileLogger.debug(logTag,this.logTag + " onProgressChanged:" + scale + ",currentPorgress:" + this.progress);
            presenter.applyScale(scale);
        }
        // Integer percent of the maximum: with max 100, progress 37 shows "37%"; with max 200 it
        // would show "18%".
        this.valueView.setText(String.format("%d%%", Integer.valueOf((i * 100) / seekBar.getMax())));
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void setBorderRulerValue(float f) {
        FileLogger.debug(logTag, this.logTag + " setBorderRulerValue:" + f);
        // Rounds to the nearest step, so 42.6 sets progress 43.
        this.seekBar.setProgress(Math.round(f));
    }

    @Override
    public void setTextBorderScale(float f) {
        // Converts the value to a percent of the seek bar maximum: with max 100, 42.6 becomes 43
        // and shows "43%".
        int round = Math.round(100.0f * f / this.seekBar.getMax());
        FileLogger.debug(logTag, this.logTag + " setTextBorderScale:" + round + ",value:" + f);
        this.valueView.setText(String.format("%d%%", Integer.valueOf(round)));
    }

    @Override
    public void onColorSelected(int i) {
        if (this.borderColors != null) {
            // A color that is not in the list falls back to index 0, the no-color swatch. The
            // whole list is then redrawn so the height change shows.
            this.selectedIndex = indexOfColor(i);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the swatch view and its layout params for binding. The params are null when the item
     * has no swatch view.
     */
    class BorderViewHolder extends RecyclerView.ViewHolder {
        private final View swatchView;

        private final ViewGroup.LayoutParams layoutParams;

        BorderViewHolder(View view) {
            super(view);
            this.swatchView = view.findViewById(IdRes.colorSwatch);
            this.layoutParams = this.swatchView == null ? null : this.swatchView.getLayoutParams();
        }
    }

    private class BorderAdapter extends RecyclerView.Adapter<BorderViewHolder> implements View.OnClickListener {
        /**
         * 3dp and 16dp converted to pixels once, when the adapter is created.
         */
        private final int sideMargin = PixelUtils.dpToPixels(context,3.0f);
        private final int edgeMargin = PixelUtils.dpToPixels(context,16.0f);

        private final int unselectedHeight;

        private final int selectedHeight;

        private final int swatchWidth;

        /**
         * Swatch sizes are read once from the application resources, not from the fragment's
         * context.
         */
        BorderAdapter() {
            Resources resources = AppContextHolder.getContext().getResources();
            this.unselectedHeight = resources.getDimensionPixelSize(DimenRes.swatchHeight);
            this.selectedHeight = resources.getDimensionPixelSize(DimenRes.swatchSelectedHeight);
            this.swatchWidth = resources.getDimensionPixelSize(DimenRes.swatchWidth);
        }

        private Drawable createSwatchDrawable(int i) {
            PaintDrawable paintDrawable = new PaintDrawable(i);
            // Gives each swatch rounded corners of 2dp, using the display density.
            paintDrawable.setCornerRadius(AppContextHolder.getContext().getResources().getDisplayMetrics().density * 2.0f);
            return paintDrawable;
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public int getItemCount() {
            if (ImageTextBorderFragment.this.borderColors == null) {
                return 0;
            }
            return ImageTextBorderFragment.this.borderColors.length;
        }

        @Override
        public void onClick(View view) {
            // Ignores views without an Integer tag and clicks on the swatch already selected.
            // Otherwise it applies the new color and redraws only the old and new positions.
            if ((view.getTag() instanceof Integer) && ImageTextBorderFragment.this.selectedIndex != ((Integer) view.getTag()).intValue()) {
                int i = ImageTextBorderFragment.this.selectedIndex;
                ImageTextBorderFragment.this.selectedIndex = ((Integer) view.getTag()).intValue();
                ImageTextBorderFragment.this.applyBorderColor(ImageTextBorderFragment.this.borderColors[ImageTextBorderFragment.this.selectedIndex]);
                ImageTextBorderFragment.this.notifyItemsChanged(i, ImageTextBorderFragment.this.selectedIndex);
            }
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public void onBindViewHolder(BorderViewHolder borderViewHolder, int i) {
            // The 0 entry has no color to paint, so it uses the dedicated no-color drawable.
            if (ImageTextBorderFragment.this.borderColors[i] == 0) {
                borderViewHolder.swatchView.setBackgroundResource(DrawableRes.noColorSwatch);
            } else {
                borderViewHolder.swatchView.setBackground(createSwatchDrawable(ImageTextBorderFragment.this.borderColors[i]));
            }
            // The position is stored as the tag, which onClick reads back to find the color.
            borderViewHolder.swatchView.setTag(Integer.valueOf(i));
            borderViewHolder.swatchView.setOnClickListener(this);
            // The params are changed in place and must be MarginLayoutParams.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) borderViewHolder.layoutParams;
            // The first swatch gets the 16dp edge inset, the others 3dp. Only the no-color entry
            // gets a right margin: position 0 gets 16dp left and 3dp right, position 1 gets 3dp
            // left and 0 right.
            marginLayoutParams.leftMargin = i == 0 ? this.edgeMargin : this.sideMargin;
            marginLayoutParams.rightMargin = ImageTextBorderFragment.this.borderColors[i] == 0 ? this.sideMargin : 0;
            marginLayoutParams.width = this.swatchWidth;
            // The selected swatch uses the taller height, so selection shows as a size change.
            marginLayoutParams.height = ImageTextBorderFragment.this.selectedIndex == i ? this.selectedHeight : this.unselectedHeight;
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public BorderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new BorderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.borderColorItem, viewGroup, false));
        }
    }

    private void bindViews(View view) {
        this.titleView = view.findViewById(IdRes.titleText);
        this.valueView = view.findViewById(IdRes.valueText);
        this.seekBar = view.findViewById(IdRes.seekBar);
    }

    private void applyBorderColor(int i) {
        presenter.setBorderColor(i);
    }

    /**
     * Linear search that returns the first index holding the color, so with duplicates the
     * earliest wins. It returns 0 when the color is absent, which matches the no-color slot.
     */
    private int indexOfColor(int i) {
        int i2 = 0;
        while (true) {
            int[] iArr = this.borderColors;
            if (i2 >= iArr.length) {
                return 0;
            }
            if (iArr[i2] == i) {
                return i2;
            }
            i2++;
        }
    }

    /**
     * Positions of -1 are skipped, and nothing happens before the adapter exists.
     */
    private void notifyItemsChanged(int ... iArr) {
        if (this.adapter != null) {
            for (int i : iArr) {
                if (i != -1) {
                    this.adapter.notifyItemChanged(i);
                }
            }
        }
    }
}
