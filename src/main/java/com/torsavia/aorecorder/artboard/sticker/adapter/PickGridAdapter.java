/*
 * Keeps an ordered list of image paths with the empty add slot fixed at index 0; on load, saved
 * paths whose file is gone are dropped. addPath moves an existing path to index 1, so no path is
 * listed twice, and saveState writes every entry except slot 0. Each cell reports its adapter
 * position, so the caller tells the add slot (0) from an image.
 */
package com.torsavia.aorecorder.artboard.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.aorecorder.artboard.R;
import com.torsavia.aorecorder.artboard.utils.DoodleImageUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's own sticker images. Slot 0 is an empty path, the add cell; the newest image comes
 * next. The paths are saved under "pc961UKdf", one a line. The delete zone shows while there is
 * an image to delete.
 */
public class PickGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final View deleteZone;
    private final OnPickClickLisenner listener;
    private final List<String> paths = new ArrayList<>();

    public PickGridAdapter(Context context, Fragment fragment, View deleteZone, String savedPaths, OnPickClickLisenner listener) {
        this.context = context;
        this.deleteZone = deleteZone;
        this.listener = listener;
        // Slot 0 must stay first, because addPath inserts at 1 and saveState skips index 0.
        paths.add("");
        if (!TextUtils.isEmpty(savedPaths)) {
            for (String path : Arrays.asList(savedPaths.split("\n"))) {
                if (new File(path).exists()) {
                    paths.add(path);
                }
            }
        }
        // A size above 1 means there is at least one image besides the add slot.
        deleteZone.setVisibility(paths.size() > 1 ? View.VISIBLE : View.GONE);
    }

    public List<String> getPaths() {
        return paths;
    }

    public void addPath(String path) {
        // Example: ["", a, b] with addPath(b) gives ["", b, a]; addPath(c) then gives ["", c, b,
        // a].
        paths.remove(path);
        paths.add(1, path);
        deleteZone.setVisibility(View.VISIBLE);
        notifyDataSetChanged();
    }

    public void saveState() {
        // Joined with the newline the constructor splits on; with no images it saves an empty
        // string, which loads as none.
        SPUtils.putDefaultString("pc961UKdf", TextUtils.join("\n", paths.subList(1, paths.size())));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.artboard_pick_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView image = holder.itemView.findViewById(R.id.artboard_pick_image);
        String path = paths.get(position);
        holder.itemView.findViewById(R.id.artboard_pick_word).setVisibility(TextUtils.isEmpty(path) ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(path)) {
            image.setImageResource(R.drawable.artboard_pick_add);
        } else {
            // Decodes a thumbnail of 200 by 200 from the file on each bind.
            Bitmap thumb = DoodleImageUtils.decodeScaledBitmap(context, 200, 200, android.net.Uri.fromFile(new File(path)));
            image.setImageBitmap(thumb);
        }
        // The position is read at click time, so it stays right after inserts; it is NO_POSITION
        // (-1) while the cell is being removed.
        image.setOnClickListener(v -> listener.onPickClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public interface OnPickClickLisenner {
        void onPickClick(int position);
    }
}
