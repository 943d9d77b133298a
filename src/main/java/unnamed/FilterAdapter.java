/*
 * Shows a list of filters, tracks which one is selected, and gates selection of downloadable
 * filters on their download state. The list comes from the shared filter client or from
 * setFilterList, after which each item's state is refreshed through DownloadStateManager. Binding
 * reads that state to draw each cell, and onDownloadStateChanged redraws the matching row. A cell
 * click either starts or blocks a download, or selects the filter and reports it to the listener;
 * a click on the selected cell's thumb view asks for more.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.videoglitch.edit.loaddata.DataLoader;
import com.jalralin.videoglitch.edit.loaddata.FilterLoadClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

public class FilterAdapter extends BaseDownloadAdapter<FilterAdapter.FilterViewHolder> implements View.OnClickListener {
    private FilterListener listener;
    /**
     * Fixed to false in the constructor, so onFilterClick always receives false.
     */
    private final boolean isPremium;
    private final int layoutResId;
    private final Context context;
    private List<FilterItem> filterList;
    /**
     * Index into filterList of the highlighted cell; it starts at 0, the cell that binding treats
     * as the no-filter entry.
     */
    private int selectedPosition;

    static class FilterViewHolder extends BaseDownloadHolder {
        private final View itemRoot;
        private final TextView nameText;
        private final ImageView thumbView;

        private FilterViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(IdRes.itemRoot);
            nameText = itemView.findViewById(IdRes.nameText);
            thumbView = itemView.findViewById(IdRes.thumbView);
        }
    }

    public interface FilterListener {
        void onMoreClick();

        void onFilterClick(FilterItem item, boolean isPremium);
    }

    public FilterAdapter(int layoutResId, Context context, FilterListener listener) {
        super(context);
        this.layoutResId = layoutResId;
        this.listener = listener;
        this.context = context;
        this.isPremium = false;
        FilterLoadClient client = DataLoader.getInstance().filterClient;
        if (client != null) {
            this.filterList = new ArrayList<>(client.getItems());
        } else {
            this.filterList = new ArrayList<>(1);
        }
        refreshDownloadStates();
    }

    /**
     * Returns true when the click must stop here. Only state 1 with data that DownloadStateManager
     * reports as downloaded returns false; state 1 without the files is handled as 0. For states 0
     * and 3 it shows a low-storage toast when free space is under 10.0. Otherwise it starts the
     * download if the network is connected, or shows a no-network toast. Every other state also
     * returns true.
     */
    private boolean checkDownloadRequired(ServerData serverData) {
        byte state = DownloadStateManager.getInstance().getState(serverData);
        if (state == 1) {
            if (DownloadStateManager.getInstance().isDownloaded(serverData)) {
                return false;
            }
            state = 0;
        }
        if (state == 0 || state == 3) {
            if (StorageUtils.getFreeSpace() < 10.0f) {
                ToastUtils.show(this.context.getString(R.string.low_storage));
                return true;
            }
            if (NetworkUtils.isConnected(this.context)) {
                DownloadStateManager.getInstance().startDownload(serverData);
                return true;
            }
            ToastUtils.show(this.context.getString(R.string.no_network));
            return true;
        }
        return true;
    }

    private String buildFilterUrl(String fileName) {
        return UrlHelper.resolve("https://res.example/VideoGlitch/res/res_filter/" + fileName);
    }

    private void selectFilter(FilterItem item) {
        int index = DrawableUtils.indexOf(this.filterList, item, false);
        // Both the old and the new row are redrawn so the previous cell loses its highlight;
        // nothing happens when the item is already selected.
        if (this.selectedPosition != index) {
            int previousSelected = this.selectedPosition;
            this.selectedPosition = index;

            notifyItemChanged(previousSelected);
            notifyItemChanged(index);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        super.bindDownloadHolder(holder, position);
        FilterItem item = this.filterList.get(position);
        // Position 0 is the no-filter cell: it shows the filter_none string and a local drawable
        // chosen by whether it is selected. Every other cell shows its name and a thumbnail loaded
        // from the remote filter folder.
        holder.labelView.setText(position == 0 ? this.context.getString(R.string.filter_none) : item.getName());
        holder.labelView.setBackground(createBackground(Color.parseColor(item.getBackgroundColor())));
        // The memory cache is skipped and only source data is cached on disk, so each bind loads
        // the image through the disk cache again.
        com.bumptech.glide.RequestManager requests = com.bumptech.glide.Glide.with(this.context);
        (position == 0
                ? requests.load(Integer.valueOf(selectedPosition == 0 ? DrawableIds.noneSelected : DrawableIds.none))
                : requests.load(buildFilterUrl(item.getThumbName())))
                .skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).placeholder(DrawableIds.placeholder)
                .into(holder.coverView);

        holder.itemView.setTag(item);
        // Only the selected, non-zero cell shows the thumb view and name overlay and hides the
        // label, so the thumb view, which opens more options, can only be tapped on that cell.
        holder.thumbView.setVisibility(selectedPosition == position && position != 0 ? View.VISIBLE : View.GONE);
        holder.nameText.setVisibility(selectedPosition == position && position != 0 ? View.VISIBLE : View.GONE);
        holder.nameText.setText(item.getName());
        holder.nameText.setBackgroundColor(item.getLabelColor());

        holder.labelView.setVisibility(selectedPosition == position && position != 0 ? View.GONE : View.VISIBLE);
        holder.labelView.setChecked(holder.checkView.isChecked());

        // Id 0 has no download state to show, so its indicators are reset; other cells show the
        // state DownloadStateManager holds for their server data.
        if (item.getId() == 0) {
            resetDownloadState(holder);
        } else {
            updateDownloadState(DownloadStateManager.getInstance().getState(item.getServerData()), holder);
        }
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FilterViewHolder holder = new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(this.layoutResId, parent, false));
        holder.itemView.setOnClickListener(this);
        holder.thumbView.setOnClickListener(this);
        return holder;
    }

    public void setFilterList(List<FilterItem> filterList) {
        this.filterList = new ArrayList<>(filterList);
        refreshDownloadStates();
        notifyDataSetChanged();
    }

    /**
     * Sets selectedPosition to the first item with a matching id without notifying, so the caller
     * must refresh the list. An unknown id leaves the selection unchanged.
     */
    public void selectFilterById(int id) {
        if (this.filterList == null || this.filterList.isEmpty()) {
            return;
        }
        Iterator<FilterItem> it = this.filterList.iterator();
        int index = 0;
        while (it.hasNext()) {
            if (it.next().getId() == id) {
                this.selectedPosition = index;
                return;
            }
            index++;
        }
    }

    public int getItemCount() {
        return this.filterList.size();
    }

    @Override
    public void onDownloadStateChanged(ServerData serverData, byte state) {
        if (this.filterList == null || this.filterList.isEmpty()) {
            return;
        }
        for (int i = 0; i < this.filterList.size(); i++) {
            // Matches by reference rather than equals, and redraws only the first matching row.
            if (this.filterList.get(i).getServerData() == serverData) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void onClick(View view) {
        if (view.getId() == IdRes.thumbView) {
            this.listener.onMoreClick();
            return;
        }
        final FilterItem item = (FilterItem) view.getTag();
        if (item == null) {
            return;
        }
        // Items without server data skip the download check and are selected at once.
        if (item.getServerData() != null && checkDownloadRequired(item.getServerData())) {
            return;
        }
        selectFilter(item);
        this.listener.onFilterClick(item, this.isPremium);
    }

    @Override
    void refreshDownloadStates() {
        if (this.filterList != null && !this.filterList.isEmpty()) {
            for (FilterItem item : this.filterList) {
                if (item.getServerData() != null) {
                    DownloadStateManager.getInstance().refreshState(item.getServerData());
                }
            }
        }
    }
}
