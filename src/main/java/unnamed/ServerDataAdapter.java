/*
 * RecyclerView adapter for a strip of line-shape, solid, gradient and downloadable effect tiles
 * taken from ColorPalette.GRADIENT_COLORS. Clicking a plain tile selects it at once. Type-3 tiles
 * carry ServerData and must first be downloaded through the shared DataLoader, whose callbacks
 * this adapter receives and maps to status bytes that drive each row's spinner and overlay. A
 * finished download selects its tile and reports it to the SelectionListener, as a click would.
 * The constructor registers with DataLoader and resumes pending downloads; the registration lasts
 * until unregisterListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.widget.CircularProgressView;
import com.jalralin.videoglitch.edit.loaddata.DataLoader;
import com.jalralin.videoglitch.utils.widget.CheckableLayout;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

public class ServerDataAdapter extends RecyclerView.Adapter<ServerDataAdapter.ItemHolder> implements android.view.View.OnClickListener, DownloadListener {

    private final DataLoader dataManager;
    private final RecyclerView recyclerView;
    /**
     * Fixed item list; adapter positions, view tags and indexOf results all index into this array.
     */
    private final ColorEntry[] effects = ColorPalette.GRADIENT_COLORS;
    private SelectionListener listener;
    /**
     * Position whose CheckableLayout is checked in onBindViewHolder.
     */
    private int selectedIndex;
    /**
     * edgeMargin is 14 dp at the ends of the strip and itemMargin is 3 dp between tiles; see
     * onBindViewHolder.
     */
    private int edgeMargin;
    private int itemMargin;
    private Context context;

    public ServerDataAdapter(RecyclerView recyclerView, SelectionListener listener, Context context) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.context = context;
        this.dataManager = DataLoader.getInstance();

        selectedIndex = DrawableUtils.indexOf(effects, ColorPalette.SHAPE_LINE, false);

        edgeMargin = PanelViewUtils.dpToPx(EditorContext.baseContext(), 14.f);
        itemMargin = PanelViewUtils.dpToPx(EditorContext.baseContext(), 3.f);
        // Registering before resumeDownloads lets callbacks from resumed downloads reach this
        // adapter.
        dataManager.addListener(this);
        resumeDownloads();
    }


    private void notifyStatus(ServerData serverData, byte status) {
        int index = indexOf(serverData);
        if (index != -1 &&
                recyclerView != null) {
            // Only rows currently laid out are updated: findViewHolderForAdapterPosition returns
            // null for off-screen positions, which get their state from getStatus when next bound.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
            if (holder instanceof ItemHolder) {
                updateItemView(status, serverData, ((ItemHolder) holder));
                // Status 1 comes from onFileReady, so a completed download selects its tile and
                // notifies the listener as onClick would.
                if (status == 1) {
                    selectItem(index);
                    ColorEntry data = effects[index];
                    listener.onEffectSelected(data, index);
                }
            }
        }
    }

    private void updateItemView(byte status, ServerData serverData, ItemHolder holder) {
        CircularProgressView progressView = holder.progressView;
        View overlay = holder.overlay;
        ImageView downloadIcon = holder.downloadIcon;
        // Rows whose layout lacks any of these views are left unchanged.
        if (progressView == null || overlay == null || downloadIcon == null) {
            return;
        }
        // 0, 1 and 3 (from getStatus with no active download, onFileReady and onDownloadFailed)
        // hide every download indicator; 2 (progress) and 4 (started) show the spinner and
        // overlay.
        switch (status) {
            case 0:
            case 1:
            case 3:
                progressView.setVisibility(View.GONE);
                overlay.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                break;
            case 2:
            case 4:
                progressView.setVisibility(View.VISIBLE);
                overlay.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
                int progress = serverData.progress;
                // A progress of 0 shows an indeterminate spinner; any other value switches to
                // determinate mode and sets it.
                if (progress == 0) {
                    if (!progressView.isIndeterminate()) {
                        progressView.setIndeterminate(true);
                    }
                } else {
                    if (progressView.isIndeterminate()) {
                        progressView.setIndeterminate(false);
                    }
                    progressView.setProgress(progress);
                }
                break;
        }
    }

    public void selectItem(int index) {
        // Both the old and the new position are redrawn so the check moves; selecting the current
        // index does nothing.
        if (selectedIndex != index) {
            int pre = selectedIndex;
            selectedIndex = index;
            notifyItemChanged(pre);
            notifyItemChanged(selectedIndex);
        }
    }

    private boolean isDownloaded(final ServerData data) {
        File file = new File(AppConfig.getFilePath(data));
        // A file counts as downloaded only if it exists and its size equals data.length, so a
        // partial file fails the check.
        return file.exists() && file.length() == data.length;
    }

    private void resumeDownloads() {
        ColorEntry data;
        for (int i = 0; i < effects.length; ++i) {
            data = effects[i];
            // Only type-3 entries carry ServerData that can be downloaded.
            if (data.type == 3 && data.serverData != null) {
                dataManager.resumeDownload(data.serverData);
            }
        }
    }

    private void startDownload(final ServerData data) {
        byte status = getStatus(data);
        // A ready status with a missing or size-mismatched file is downgraded to 0 so the file is
        // fetched again.
        if (status == 1) {
            //check file
            if (isDownloaded(data)) {
                return;
            }
            status = 0;
        }
        // Status 2 (already in DataLoader's download list) starts nothing, which avoids starting
        // the same download twice.
        if (status == 0 ||
                status == 3) {
            // The free-space and connectivity checks each stop with a toast instead of queuing the
            // download.
            if (StorageUtils.getAvailableSpace() < 10) {
                ToastHelper.show(context.getString(R.string.storage_not_enough));
                return;
            }
            if (NetworkUtils.isConnected(context)) {
                DataLoader.getInstance().download(data);
            } else {
                ToastHelper.show(context.getString(R.string.network_unavailable));
            }
        }
    }

    private static Drawable createBackground(ColorEntry data) {
        // Type 0 picks one of five line drawables by shapeType. Type 2 builds a gradient from all
        // colors along data.orientation. Type-3 tiles never reach here because onBindViewHolder
        // gives them backgroundRes, and unlisted types get null.
        switch (data.type) {
            case 0:
                if (data.shapeType == 1) {
                    return EditorContext.baseContext().getResources().getDrawable(DrawableIds.shape_line_1, null);
                } else if (data.shapeType == 2) {
                    return EditorContext.baseContext().getResources().getDrawable(DrawableIds.shape_line_2, null);
                } else if (data.shapeType == 3) {
                    return EditorContext.baseContext().getResources().getDrawable(DrawableIds.shape_line_3, null);
                } else if (data.shapeType == 4) {
                    return EditorContext.baseContext().getResources().getDrawable(DrawableIds.shape_line_4, null);
                } else if (data.shapeType == 5) {
                    return EditorContext.baseContext().getResources().getDrawable(DrawableIds.shape_line_5, null);
                }
                // any other shape falls back to a solid color
            case 1:
                PaintDrawable paint = new PaintDrawable(data.colors[0]);
                // Solid and gradient tiles both get 5 dp rounded corners.
                paint.setCornerRadius(PanelViewUtils.dpToPx(EditorContext.baseContext(), 5.f));
                return paint;
            case 2:
                GradientDrawable gradient = new GradientDrawable(data.orientation, data.colors);
                gradient.setCornerRadius(PanelViewUtils.dpToPx(EditorContext.baseContext(), 5.f));
                return gradient;
        }
        return null;
    }

    private int indexOf(ServerData serverData) {
        if (effects == null || effects.length == 0) {
            return -1;
        }
        for (int i = 0; i < effects.length; i++) {
            ServerData itemData = effects[i].serverData;
            // Matching is by serverID rather than identity, so a callback carrying a different
            // ServerData object for the same item still finds its row.
            if (itemData != null && !TextUtils.isEmpty(itemData.serverID)
                    && TextUtils.equals(itemData.serverID, serverData.serverID)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ColorEntry data = effects[position];
        // Type-3 rows show the live download status, with the pro badge when lockLevel is above 0.
        // Other rows reset every indicator because a recycled holder may still show a previous
        // row's state.
        if (data.type == 3) {
            holder.thumbnail.setBackgroundResource(data.backgroundRes);
            ServerData serverData = data.serverData;
            byte status = getStatus(serverData);
            updateItemView(status, serverData, holder);
            holder.proBadge.setVisibility(data.lockLevel > 0 ? View.VISIBLE : View.GONE);
        } else {
            holder.thumbnail.setBackground(createBackground(data));
            holder.progressView.setVisibility(View.GONE);
            holder.proBadge.setVisibility(View.GONE);
            holder.overlay.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
        }
        // onClick reads this tag to find the entry.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        holder.checkView.setChecked(selectedIndex == position);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // First tile gets 14 dp at its start, last tile 14 dp at its end, and inner tiles 3 dp at
        // the end and 0 at the start, giving 3 dp gaps; a single tile gets 14 dp on both sides.
        params.setMarginEnd(position == getItemCount() - 1 ? edgeMargin : itemMargin);
        params.setMarginStart(position == 0 ? edgeMargin : 0);
    }

    private byte getStatus(ServerData data) {
        // Collapses DataLoader state to three values: 0 for null data or no known download, 1 when
        // DataLoader reports the item ready, and 2 when its serverID is in the download list.
        if (data == null) {
            return 0;
        }
        byte status = dataManager.getStatus(data);
        if (status == 1) {
            return status;
        }
        if (dataManager.getDownloadIndex(data.serverID) >= 0) {
            return 2;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return effects.length;
    }

    @Override
    public void onDownloadProgress(ServerData data, int progress) {
        // Progress is stored on the ServerData, where updateItemView reads it now and on later
        // rebinds of the same object.
        data.progress = progress;
        notifyStatus(data, (byte) 2);
    }

    @Override
    public void onClick(View v) {
        // Tags are set in onBindViewHolder; a view without one is ignored.
        Integer position = (Integer) v.getTag();
        if (position == null) {
            return;
        }
        // onPrepareSelect runs before either branch, even when the click only starts a download.
        listener.onPrepareSelect();
        ColorEntry data = effects[position];
        if (data.type == 3 &&
                getStatus(data.serverData) != 1) {
            startDownload(data.serverData);
        } else {
            selectItem(position);
            listener.onEffectSelected(data, position);
        }
    }

    @Override
    public void onDownloadStarted(ServerData serverID) {
        notifyStatus(serverID, (byte) 4);
    }

    @Override
    public void onFileReady(ServerData serverID, String reason) {
        // Marking the item ready in DataLoader first makes later getStatus calls and rebinds
        // return 1.
        dataManager.setStatus(serverID, (byte) 1);
        notifyStatus(serverID, (byte) 1);
    }

    @Override
    public void onDownloadFailed(ServerData data, int reason) {
        if (context != null) {
            ToastUtils.show(context, R.string.download_failed, Toast.LENGTH_SHORT);
        }
        // DataLoader is reset to 0 so a later click can retry, while the row is sent 3 to hide its
        // spinner.
        dataManager.setStatus(data, (byte) 0);
        notifyStatus(data, (byte) 3);
    }

    public void setSelectedIndex(int selectedIndex) {
        // The checked position changes without a notify, so rows redraw only when next bound.
        this.selectedIndex = selectedIndex;
    }

    public void unregisterListener() {
        // Ends the registration made in the constructor; until then DataLoader callbacks reach
        // this adapter.
        DataLoader.getInstance().removeListener(this);
    }

    public interface SelectionListener {
        void onEffectSelected(ColorEntry data, int position);

        void onPrepareSelect();
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        final ImageView thumbnail;
        final ImageView proBadge;
        final CircularProgressView progressView;
        final ImageView downloadIcon;
        final View overlay;
        final CheckableLayout checkView;
        final ViewGroup.LayoutParams params;

        ItemHolder(View itemView) {
            super(itemView);
            // Views missing from the item layout stay null; updateItemView checks three of them
            // before use.
            thumbnail = (ImageView) itemView.findViewById(IdRes.thumbnail);
            downloadIcon = (ImageView) itemView.findViewById(IdRes.download_icon);
            overlay = itemView.findViewById(IdRes.overlay);
            checkView = (CheckableLayout) itemView.findViewById(IdRes.check_layout);
            proBadge = (ImageView) itemView.findViewById(IdRes.pro_badge);
            progressView = (CircularProgressView) itemView.findViewById(IdRes.progress_view);
            params = thumbnail == null ? null : thumbnail.getLayoutParams();
        }
    }
}
