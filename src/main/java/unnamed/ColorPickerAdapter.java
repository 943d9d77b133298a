/*
 * Shows colour choices as a vertical list of titled sections, each row holding a seven-column grid
 * of swatches. The constructor fills the sections. Slot 0 of ColorPalette.TITLES becomes a
 * recently-used section parsed from a JSON array of colour strings; each other slot takes its
 * matching palette array. Tapping a swatch moves its colour to the front of the shared recent
 * list, creates that section on first use, and tells the listener. saveRecentColors writes the
 * list back as JSON.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

    private Context context;
    private final Fragment fragment;
    private OnColorSelectedListener listener;

    private List<ColorSection> sections;
    /**
     * The recent ColorSection holds this same list object, so addRecentColor updates that section
     * directly; null means no recent section exists.
     */
    private List<Integer> recentColors;
    private int spanCount = 7;

    public ColorPickerAdapter(Context context, Fragment fragment, String defaultColors, OnColorSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.fragment = fragment;

        sections = new ArrayList<ColorSection>();

        // TITLES may have at most seven entries, because index i also selects from the seven-slot
        // palette array below, whose slot 0 is never read.
        for (int i = 0; i < ColorPalette.TITLES.length; i++) {
            if (i == 0) {
                // 最近使用的颜色
                if (!TextUtils.isEmpty(defaultColors)) {
                    try {
                        // If any entry fails to parse or cast, the exception discards the whole
                        // list, and no recent section is added because the section is added only
                        // after the loop.
                        JSONArray array = new JSONArray(defaultColors);
                        recentColors = new ArrayList<>();

                        int count = array.length();
                        for (int j = 0; j < count; j++) {
                            String colorStr = (String) array.get(j);
                            recentColors.add(ColorUtils.parseColor(context, colorStr));
                        }

                        sections.add(0, new ColorSection(ColorDefaults.RECENT_TITLE, recentColors));
                    } catch (Exception e) {
                        recentColors = null;
                        e.printStackTrace();
                    }
                } else {
                    recentColors = null;
                }
            } else {
                List<Integer> colors = new ArrayList<>();

                for (int c : new int[][] { null, ColorPalette.FIRST_COLORS, ColorPalette.SECOND_COLORS, ColorPalette.THIRD_COLORS,
                        ColorPalette.FOURTH_COLORS, ColorPalette.FIFTH_COLORS, ColorPalette.SIXTH_COLORS }[i]) {
                    colors.add(c);
                }

                ColorSection section = new ColorSection(ColorPalette.TITLES[i], colors);
                sections.add(section);
            }
        }
    }

    /**
     * Moves or inserts the colour at the front and keeps at most seven entries; indexOf compares
     * by value and remove takes the int position. Example: [A, B, C] with B becomes [B, A, C];
     * adding a new X to seven colours drops the last one. recentColors must be non-null, which
     * onClick ensures.
     */
    private void addRecentColor(Integer numColor) {
        int index = recentColors.indexOf(numColor);
        if (index != -1) {
            recentColors.remove(index);
        }
        recentColors.add(0, numColor);

        if (recentColors.size() > 7) {
            recentColors.remove(recentColors.size() - 1);
        }
    }

    public boolean hasOneRecentColor() {
        return recentColors != null && recentColors.size() == 1;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // A new ColorListAdapter is built on each bind over the section's own list.
        ColorSection section = sections.get(position);
        holder.titleView.setText(section.titleRes);
        ColorListAdapter adapter = new ColorListAdapter(section.colors);
        holder.colorList.setAdapter(adapter);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_color_section,
                parent, false),
            context);
    }

    /**
     * A null or empty history returns early and leaves any stored list untouched; otherwise the
     * colours are stored newest first as a JSON array of strings.
     */
    public void saveRecentColors() {
        if (recentColors == null || recentColors.size() == 0) {
            return;
        }
        List<String> list = new ArrayList<>(recentColors.size());
        for (Integer color : recentColors) {
            list.add(ColorUtils.toColorString(context, color));
        }
        AoRecorderPrefs.setDefaultString("ST190jc", new JSONArray(list).toString());
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final RecyclerView colorList;

        public ColorViewHolder(View itemView, Context context) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ResIds.title_text);
            colorList = (RecyclerView) itemView.findViewById(ResIds.color_list);
            // Each row gets its own grid layout manager with spanCount columns.
            colorList.setLayoutManager(new GridLayoutManager(context, spanCount));
        }
    }

    class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ColorItemViewHolder> implements View.OnClickListener {

        private List<Integer> colors;
        /**
         * Side length passed to every swatch image request as both width and height.
         */
        private int itemSize;

        public ColorListAdapter(List<Integer> list) {
            colors = list;

            float dimension = context.getResources().getDimension(ResDimen.color_item_size);
            itemSize = DensityUtil.toPixelSize(GlobalContext.getContext(), dimension);
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public void onClick(View view) {
            // Only the swatch frame carries the colour tag set in onBindViewHolder.
            if (view.getId() == ResIds.color_frame) {
                Integer color = (Integer) view.getTag();
                if (color == null) {
                    return;
                }

                // A first pick with no history creates the recent section at position 0, sharing
                // the recentColors list.
                if (recentColors == null) {
                    recentColors = new ArrayList<>();
                    ColorSection section = new ColorSection(ColorDefaults.RECENT_TITLE, recentColors);
                    sections.add(0, section);
                }
                addRecentColor(color);

                if (listener != null) {
                    listener.onColorSelected(color);
                }
            }
        }

        @Override
        public void onBindViewHolder(ColorItemViewHolder holder, int position) {
            Integer color = colors.get(position);
            // A null entry leaves the holder without a tag or a click listener.
            if (color == null) {
                return;
            }

            // Load errors are caught so the tag and click listener below are still set.
            try {
                ImageLoader.with(fragment.A7())
                        .load(color)
                        .override(itemSize, itemSize)
                        .sizeMultiplier(0.9F)
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .diskCacheStrategy(CacheStrategy.SOURCE)
                        .into(holder.colorView);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // The tag carries the colour to onClick, and this one adapter instance listens for
            // every swatch.
            holder.selectionView.setTag(color);
            holder.selectionView.setOnClickListener(this);
        }

        @Override
        public ColorItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_color, parent, false));
        }

        class ColorItemViewHolder extends RecyclerView.ViewHolder {
            public final ImageView colorView;
            public final FrameLayout selectionView;

            public ColorItemViewHolder(View itemView) {
                super(itemView);
                colorView = (ImageView) itemView.findViewById(ResIds.color_image);
                selectionView = (FrameLayout) itemView.findViewById(ResIds.color_frame);
            }
        }
    }

    /**
     * Holds its colour list by reference, so later changes to that list show in the section.
     */
    public class ColorSection {
        public final int titleRes;
        public final List<Integer> colors;

        public ColorSection(int titleRes, List<Integer> colors) {
            this.titleRes = titleRes;
            this.colors = colors;
        }
    }
}
