/*
 * Shows one row per section; each row is a seven-column grid built by an inner IconAdapter over an
 * array of drawable ids. The constructor turns the saved comma-separated names back into ids, and
 * saveState turns the recent ids into names again, so the list is stored by name rather than by
 * id. A click moves the icon to the front of the recent list, trims the list to eight and passes
 * the id to the listener. The adapter does not notify itself; needsFullRefresh tells the caller
 * how much to refresh.
 */
package com.torsavia.aorecorder.artboard.sticker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.artboard.R;
import com.torsavia.aorecorder.artboard.sticker.constants.StickerConst;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji sections: row 0 holds the recently used emoji, the other rows the groups of
 * StickerConst, each a titled grid. The recent list is saved under "ST190jc" as resource names.
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.RowHolder> {
    private static final int MAX_RECENT = 8;
    private final Context context;
    private final EmojiClickLisenner listener;
    /**
     * Row position minus one indexes this list, because row 0 is the recent row.
     */
    private final List<int[]> groups = new ArrayList<>();
    private final List<Integer> recent = new ArrayList<>();
    private boolean fullRefresh;

    public EmojiAdapter(Context context, Fragment fragment, String savedData, EmojiClickLisenner listener) {
        this.context = context;
        this.listener = listener;
        groups.add(StickerConst.stickerIconsA);
        groups.add(StickerConst.stickerIconsB);
        groups.add(StickerConst.stickerIconsC);
        groups.add(StickerConst.stickerIconsD);
        groups.add(StickerConst.stickerIconsE);
        groups.add(StickerConst.stickerIconsF);
        if (!TextUtils.isEmpty(savedData)) {
            for (String name : savedData.split(",")) {
                // getIdentifier gives 0 for a name with no drawable, so such names are dropped.
                int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                if (id != 0) {
                    recent.add(id);
                }
            }
        }
    }

    /** True when the last click made the recent row appear, so every row moved. */
    public boolean needsFullRefresh() {
        return fullRefresh;
    }

    public void saveState() {
        List<String> names = new ArrayList<>();
        for (int id : recent) {
            names.add(context.getResources().getResourceEntryName(id));
        }
        SPUtils.putDefaultString("ST190jc", TextUtils.join(",", names));
    }

    private void onEmojiClick(int resId) {
        // Computed before the add: true only when the recent list was empty, so this click turns
        // row 0 from hidden to shown.
        fullRefresh = recent.isEmpty();
        // Removes by value, not by index; a plain int would be taken as a position. Example:
        // recent [5, 9, 7], click 9, result [9, 5, 7].
        recent.remove(Integer.valueOf(resId));
        recent.add(0, resId);
        // After the add the list is at most one over, so this drops the last, oldest entry; a
        // ninth new id pushes out the eighth.
        while (recent.size() > MAX_RECENT) {
            recent.remove(recent.size() - 1);
        }
        listener.onEmojiClick(resId);
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.artboard_emoji_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        int[] icons;
        if (position == 0) {
            // Copies the list so the row's grid holds a fixed array.
            icons = new int[recent.size()];
            for (int i = 0; i < icons.length; i++) {
                icons[i] = recent.get(i);
            }
        } else {
            icons = groups.get(position - 1);
        }
        // An empty recent row is hidden rather than removed, so the row count stays at groups plus
        // one and labelIds[position] still matches the row.
        holder.itemView.setVisibility(icons.length == 0 ? View.GONE : View.VISIBLE);
        holder.title.setText(StickerConst.labelIds[position]);
        // Each bind builds a new layout manager and a new grid adapter for the row's icons.
        holder.grid.setLayoutManager(new GridLayoutManager(context, 7));
        holder.grid.setAdapter(new IconAdapter(icons));
    }

    @Override
    public int getItemCount() {
        return groups.size() + 1;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView grid;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.artboard_emoji_title);
            grid = itemView.findViewById(R.id.artboard_emoji_grid);
        }
    }

    private class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int[] icons;

        IconAdapter(int[] icons) {
            this.icons = icons;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.artboard_emoji_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int resId = icons[position];
            ((ImageView) holder.itemView).setImageResource(resId);
            // resId is captured at each bind, so a recycled cell sends the id of the icon it now
            // shows.
            holder.itemView.setOnClickListener(v -> onEmojiClick(resId));
        }

        @Override
        public int getItemCount() {
            return icons.length;
        }
    }

    public interface EmojiClickLisenner {
        void onEmojiClick(int resourceId);
    }
}
