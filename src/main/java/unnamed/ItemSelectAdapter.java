/*
 * Shows a list of strings as selectable rows in one of two layouts chosen by layoutType.
 * SIMPLE_LAYOUT rows tint their icon and label, and any other type uses badge rows that also swap
 * the background and show a badge. The selected index is read from SettingsManager when the
 * adapter is built and written back when a different row is clicked. Every row shares the adapter
 * as its click listener and carries its position in the container tag, so onClick can update the
 * selection, rebind all rows and inform the OnItemSelectedListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ItemSelectAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    /**
     * The layout type also picks the settings key: 3 uses "Orientation" with default 0, and 4 uses
     * "CountdownBeforeStart" with default 1. Other values start at 0 and are never saved.
     */
    private static final int BADGE_LAYOUT = 4;
    private static final int SIMPLE_LAYOUT = 3;
    private Context context;
    private List<String> items;
    private LayoutInflater inflater;
    Drawable selectedBackground;
    int selectedColor;
    int normalColor;
    /**
     * Side and bottom margin for the last badge row, which is 12 dp converted to pixels once.
     */
    private final int itemMargin;
    Typeface mediumTypeface;
    Typeface regularTypeface;
    private int layoutType;
    private int selectedIndex;
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public void setSelectionListener(OnItemSelectedListener l) {
        listener = l;
    }

    public ItemSelectAdapter(Context ctx, List<String> items, int layout_type) {
        this.context = ctx;
        this.items = items;
        this.layoutType = layout_type;
        // This must run after layoutType is assigned, because readStoredIndex switches on it.
        selectedIndex = readStoredIndex();
        inflater = LayoutInflater.from(context);
        selectedBackground = this.context.getResources().getDrawable(Drawables.selectedItemBackground);
        selectedColor = this.context.getResources().getColor(Colors.selectedText);
        normalColor = this.context.getResources().getColor(Colors.normalText);
        itemMargin = DimenUtils.dpToPx(this.context, 12f);
        mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
    }

    private int readStoredIndex() {
        switch (layoutType) {
            case SIMPLE_LAYOUT:
                return SettingsManager.getInt("Orientation", 0);
            case BADGE_LAYOUT:
                return SettingsManager.getInt("CountdownBeforeStart", 1);
            default:
                return 0;
        }
    }

    private void saveSelectedIndex(int newIndex) {
        switch (layoutType) {
            case SIMPLE_LAYOUT:
                SettingsManager.putInt("Orientation", newIndex);
                // Besides being stored, the orientation is also passed to the shared AppConfig
                // instance.
                AppConfig.getInstance().setOrientation(newIndex);
                break;
            case BADGE_LAYOUT:
                SettingsManager.putInt("CountdownBeforeStart", newIndex);

                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if ((items == null) || items.isEmpty()) {
            return;
        }

        if (layoutType == SIMPLE_LAYOUT) {
            // This cast matches onCreateViewHolder, which creates a SimpleHolder only for
            // SIMPLE_LAYOUT and a BadgeHolder otherwise.
            SimpleHolder simpleHolder = (SimpleHolder) holder;
            // The tag carries the bound position for onClick and is reset on every bind, because
            // holders are recycled.
            simpleHolder.container.setTag(position);
            simpleHolder.container.setOnClickListener(this);
            simpleHolder.label.setText(items.get(position));
            // Positions 0 and 1 get their own icons, and every later position shares the third.
            simpleHolder.icon.setImageResource(
                    position == 0 ? Drawables.firstOptionIcon :
                            position == 1 ? Drawables.secondOptionIcon :
                                    Drawables.thirdOptionIcon
            );
            // Both branches set every styled property, so a recycled row never keeps the look of
            // its previous position.
            if (selectedIndex == position) {
                simpleHolder.icon.setColorFilter(selectedColor);
                simpleHolder.label.setTextColor(selectedColor);
                simpleHolder.label.setTypeface(mediumTypeface);
            } else {
                simpleHolder.icon.setColorFilter(null);
                simpleHolder.label.setTextColor(normalColor);
                simpleHolder.label.setTypeface(regularTypeface);
            }
        } else {
            BadgeHolder badgeHolder = (BadgeHolder) holder;
            badgeHolder.container.setTag(position);
            badgeHolder.container.setOnClickListener(this);
            badgeHolder.label.setText(items.get(position));

            // The badge layout always hides its icon, while the color filter below still follows
            // the selection.
            badgeHolder.icon.setVisibility(View.GONE);
            if (selectedIndex == position) {
                badgeHolder.container.setBackground(selectedBackground);
                badgeHolder.icon.setColorFilter(selectedColor);
                badgeHolder.label.setTextColor(selectedColor);
                badgeHolder.label.setTypeface(mediumTypeface);
                badgeHolder.badge.setVisibility(View.VISIBLE);
            } else {
                badgeHolder.container.setBackground(null);
                badgeHolder.icon.setColorFilter(null);
                badgeHolder.label.setTextColor(normalColor);
                badgeHolder.label.setTypeface(regularTypeface);
                badgeHolder.badge.setVisibility(View.GONE);
            }
            // Only the last item gets the extra bottom margin; other rows get their layout's margins
            // back. The cast assumes the RecyclerView uses a GridLayoutManager.
            if (position == (items.size() - 1)) {
                GridLayoutManager.LayoutParams layoutParams =
                        (GridLayoutManager.LayoutParams) badgeHolder.container.getLayoutParams();
                layoutParams.setMargins(itemMargin, 0, itemMargin, itemMargin);
                badgeHolder.container.setLayoutParams(layoutParams);
            } else {
                GridLayoutManager.LayoutParams layoutParams =
                        (GridLayoutManager.LayoutParams) badgeHolder.container.getLayoutParams();
                // Restores the margins captured when the holder was inflated, because a recycled
                // holder may still carry the last-row margins.
                int[] m = badgeHolder.defaultMargins;
                layoutParams.setMargins(m[0], m[1], m[2], m[3]);
                badgeHolder.container.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.itemContainer) {
            // The tag holds the position set in onBindViewHolder, and clicks on other views are
            // ignored.
            int itemPosition = (int) v.getTag();
            int clickedIndex = itemPosition;
            // Clicking the row that is already selected saves nothing and skips the refresh, but
            // the listener is still told below.
            if (itemPosition != selectedIndex) {
                if ((items == null) || items.isEmpty()) {
                    return;
                }
                // Clamps the index to 0 through size minus 1, so with 3 items a tag of 5 becomes 2
                // and -1 becomes 0. An empty list returns before the listener is called.
                clickedIndex = Math.max(itemPosition, 0);
                clickedIndex = Math.min(items.size() - 1, clickedIndex);
                // The index is saved before the field changes. Then notifyDataSetChanged rebinds
                // every row, which clears the old highlight and draws the new one.
                saveSelectedIndex(clickedIndex);
                selectedIndex = clickedIndex;
                notifyDataSetChanged();
            }
            // The listener is read into a local once, so the null check and the call use the same
            // listener.
            OnItemSelectedListener listener = this.listener;
            if (listener != null) {
                listener.onItemSelected(clickedIndex);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (layoutType == SIMPLE_LAYOUT) {
            view = inflater.inflate(Layouts.simpleItem, parent, false);
            return new SimpleHolder(view);
        }
        view = inflater.inflate(Layouts.badgeItem, parent, false);
        return new BadgeHolder(view);
    }

    public class BadgeHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView badge;
        public ImageView icon;
        public TextView label;
        private final int[] defaultMargins;

        public BadgeHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.itemContainer);
            icon = itemView.findViewById(ViewIds.itemIcon);
            label = itemView.findViewById(ViewIds.itemLabel);
            badge = itemView.findViewById(ViewIds.itemBadge);
            // Margins are copied here, before any bind changes them, in setMargins order: left,
            // top, right, bottom. The cast needs the container's layout params to support margins.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            defaultMargins = new int[]{lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
        }
    }

    public class SimpleHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView icon;
        public TextView label;

        public SimpleHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.itemContainer);
            icon = itemView.findViewById(ViewIds.itemIcon);
            label = itemView.findViewById(ViewIds.itemLabel);
        }
    }
}
