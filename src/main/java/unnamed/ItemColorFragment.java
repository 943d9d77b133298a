/*
 * Shows a horizontal strip of color swatches and two seek bars, and forwards the user's choices to
 * the presenter as shadow color, shadow radius and shadow x-offset changes. The swatch list is the
 * ARGB palette with a leading 0 entry that means no color. selectedIndex marks the highlighted
 * swatch, which the adapter draws taller. progressValue and extraProgress mirror the two bars, so
 * updateSliders can set the bars from the model without the listeners sending the same values back
 * to the presenter. onViewCreated binds the views and builds the adapter and listeners, so it must
 * run before the bars or adapter are used.
 */
package unnamed;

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

public class ItemColorFragment extends PageRefreshable<ItemColorView, ItemColorPresenter>
        implements ItemColorView {

  private TextView titleText;
  private TextView valueText;
  private SeekBar valueSeekBar;
  private TextView extraValueText;
  private SeekBar extraSeekBar;
  /**
   * The palette with a 0 "no color" entry at index 0. It is null until onViewCreated fills it, and
   * is kept across later view creations.
   */
  private int[] colorValues;
  private ColorAdapter colorAdapter;
  private ItemView itemView;
  /**
   * Index into colorValues of the swatch drawn as selected. It starts on the "no color" entry.
   */
  private int selectedIndex = 0;
  private int progressValue;
  /**
   * Raw progress of the extra bar, which equals the shadow x-offset plus 25. The default of 25
   * means an offset of 0.
   */
  private int extraProgress = 25;

  private void bindViews(View v) {
    titleText = (TextView) v.findViewById(R.id.text_title);
    valueText = (TextView) v.findViewById(R.id.text_value);
    valueSeekBar = (SeekBar) v.findViewById(R.id.seekbar_value);
    extraValueText = (TextView) v.findViewById(R.id.text_extra_value);
    extraSeekBar = (SeekBar) v.findViewById(R.id.seekbar_extra);
  }

  @Override
  public void onColorSelected(int key) {
    applyColor(key);

    // The search runs only once the palette exists. A color that is not in the palette selects
    // index 0.
    if (colorValues != null)
      selectedIndex = indexOfColor(key);

    // Every swatch is rebound because the old and new selected swatches both change height, and
    // the old index is not tracked here.
    colorAdapter.notifyDataSetChanged();
  }

  /**
   * A linear search that returns the first matching index. Unknown colors fall back to 0, the "no
   * color" swatch.
   */
  private int indexOfColor(int key) {
    for (int i = 0; i < colorValues.length; ++i)
      if (colorValues[i] == key) {
        return i;
      }

    return 0;
  }

  /**
   * An index of -1 is skipped. Nothing happens before the adapter exists.
   */
  private void notifyItemsChanged(int... indices) {
    if (colorAdapter != null) {
      for (int i : indices)
        if (i != -1)
          colorAdapter.notifyItemChanged(i);
    }
  }

  // A color of 0 means "no color" and clears it.
  private void applyColor(int color) {
    if (color == 0)
      presenter.resetColor();
    else
      presenter.setColor(color);
  }

  public void setOffsetX(float x) {
  }

  public void setOffsetY(float y) {
  }

  public void setBlurRadius(float radius) {
  }

  public void setSpread(float spread) {
  }

  @Override
  public void updateSliders(LabelStyleModel state) {
    state.getShadowColor();
    // The radius is rounded to the nearest int, so 4.5 becomes 5. Storing it first means the
    // listener sees an unchanged value and does not call the presenter again.
    progressValue = Math.round(state.getShadowRadius());

    // The bars are null until onViewCreated binds them. An earlier model update only stores the
    // values, and onViewCreated applies them afterwards.
    if (valueSeekBar != null)
      valueSeekBar.setProgress(progressValue);

    // The extra seek bar is shifted by 25 so that negative values fit.
    extraProgress = Math.round(Math.max(state.getShadowDx(), state.getShadowDx())) + 25;

    // For example, a dx of -10.4 rounds to -10 and sets the bar to 15. The listener then finds
    // extraProgress equal and skips setShadowDx.
    if (extraSeekBar != null)
      extraSeekBar.setProgress(extraProgress);
  }

  @Override
  protected ItemColorPresenter createPresenter(ItemColorView view) {
    return new ItemColorPresenter(view);
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
  }

  @Override
  public void invalidateItem() {
    if (itemView != null)
      itemView.postInvalidateOnAnimation();
  }

  @Override
  public void onViewCreated(View view, Bundle s) {
    super.onViewCreated(view, s);

    bindViews(view);

    // The item view is looked up in the host activity's layout, not this fragment's.
    // invalidateItem does nothing if it is not found.
    itemView = (ItemView) activity.findViewById(R.id.item_view);

    // The palette is built only once. With an N-color palette the list has N+1 entries, and swatch
    // i shows palette color i-1.
    if (colorValues == null) {
      final int[] cloud_colors = ColorPalette.ARGB_PALETTE;
      colorValues = new int[cloud_colors.length + 1];
      colorValues[0] = 0;

      System.arraycopy(cloud_colors, 0, colorValues, 1, cloud_colors.length);
    }
    colorAdapter = new ColorAdapter();
    // A single row laid out horizontally, so the swatches scroll sideways.
    RecyclerView.LayoutManager llm =
            new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
    final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.color_list);
    recyclerView.setLayoutManager(llm);
    recyclerView.setAdapter(colorAdapter);

    valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {

        // Only a real change reaches the presenter. The label below updates either way.
        if (progressValue != value) {
          progressValue = value;
          presenter.setShadowRadius(value);
        }

        // A value of 0 shows a string resource label instead of the digit.
        valueText.setText(value == 0 ? getString(R.string.zero_value_label) : String.valueOf(value));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // Applies any radius that updateSliders stored before the views existed.
    valueSeekBar.setProgress(progressValue);
    extraValueText = (TextView) view.findViewById(R.id.text_extra_value);

    extraSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {

        if (extraProgress != value) {
          extraProgress = value;
          // Removes the 25 offset: progress 0 sends -25 and progress 25 sends 0.
          presenter.setShadowDx(value - 25);
        }

        extraValueText.setText(String.valueOf(value - 25));
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });

    extraSeekBar.setProgress(extraProgress);
  }

  @Override
  public void onStateChanged(LabelStyleModel model) {

    setOffsetY(presenter.getOffsetY());
    setBlurRadius(presenter.getBlurRadius());
    setOffsetX(presenter.getOffsetX());
    setSpread(presenter.getOffsetX());

    updateSliders(model);
  }

  @Override
  public void onPropertyChanged(final PropertyChangeEvent evt) {
    // Property changes are passed up only when the parent fragment is a PropertyChangeListener.
    // Otherwise they are dropped.
    final PropertyChangeListener listener = getParentFragment() instanceof PropertyChangeListener ? (PropertyChangeListener) getParentFragment() : null;
    if (listener != null)
      listener.propertyChange(evt);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_item_color;
  }

  class ColorViewHolder extends RecyclerView.ViewHolder {
    private final View swatchView;
    private final ViewGroup.LayoutParams swatchParams;

    ColorViewHolder(final View view) {
      super(view);
      swatchView = view.findViewById(R.id.color_swatch);
      // The layout params object is captured once. onBindViewHolder edits this same object in
      // place and casts it to MarginLayoutParams.
      swatchParams = (swatchView == null) ? null : swatchView.getLayoutParams();
    }
  }

  /**
   * Binds each colorValues entry to a swatch view. Each swatch's tag carries its adapter position
   * back to onClick.
   */
  private class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> implements View.OnClickListener {
    /**
     * Margins in pixels: 3dp between swatches, and 16dp on the left of the first swatch.
     */
    private final int edgeMargin = PanelViewUtils.dpToPx(getContext(), 3.0F);
    private final int endMargin = PanelViewUtils.dpToPx(getContext(), 16.0F);
    private final int smallSize;
    private final int selectedSize;
    private final int itemWidth;

    ColorAdapter() {
      Resources resources = ItemColorFragment.this.getResources();
      smallSize = resources.getDimensionPixelSize(R.dimen.swatch_height);
      selectedSize = resources.getDimensionPixelSize(R.dimen.swatch_selected_height);
      itemWidth = resources.getDimensionPixelSize(R.dimen.swatch_width);
    }

    @Override
    public int getItemCount() {
      return colorValues == null ? 0 : colorValues.length;
    }

    @Override
    public void onClick(final View v) {
      // Clicks on the swatch that is already selected are ignored, as are views whose tag is not
      // an Integer.
      if (v.getTag() instanceof Integer && selectedIndex != (Integer) v.getTag()) {
        final int lastSelectedIndex = selectedIndex;
        selectedIndex = (Integer) v.getTag();
        applyColor(colorValues[selectedIndex]);
        // Only the previous and the new positions are rebound, which swaps their heights.
        notifyItemsChanged(lastSelectedIndex, selectedIndex);
      }
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, int position) {
      // The 0 entry uses a drawable resource for "no color" instead of a filled color.
      if (colorValues[position] == 0) {
        holder.swatchView.setBackgroundResource(R.drawable.swatch_none);
      } else {
        holder.swatchView.setBackground(createColorDrawable(colorValues[position]));
      }
      holder.swatchView.setTag(position);
      holder.swatchView.setOnClickListener(this);

      ViewGroup.MarginLayoutParams swatchParams = (ViewGroup.MarginLayoutParams) holder.swatchParams;
      // Position 0 gets the wide 16dp left margin, and every later swatch gets 3dp.
      swatchParams.leftMargin = (position == 0) ? endMargin : edgeMargin;

      // Only a swatch whose color is 0 gets a right margin, which is 3dp. All others get none.
      swatchParams.rightMargin = colorValues[position] == 0 ? edgeMargin : 0;
      swatchParams.width = itemWidth;
      // The selected swatch uses the taller height dimension, and all others use the normal one.
      swatchParams.height = (selectedIndex == position) ? selectedSize : smallSize;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
      final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View layout = inflater.inflate(R.layout.item_color_swatch, parent, false);
      return new ColorViewHolder(layout);
    }

    private Drawable createColorDrawable(final int color) {
      PaintDrawable drawable = new PaintDrawable(color);
      final float scale = ItemColorFragment.this.getResources().getDisplayMetrics().density;
      // A 2dp corner radius converted to pixels, for example 6px at density 3.
      drawable.setCornerRadius(2.0f * scale);
      return drawable;
    }
  }
}
