package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

/**
 * Base of the lists of downloadable materials (FilterAdapter): while shown in a list it follows
 * the downloads of DownloadStateManager (states 0 none, 1 downloaded, 2 downloading, 3 failed) and
 * shows each row's state.
 */
public abstract class BaseDownloadAdapter<VH extends BaseDownloadHolder> extends RecyclerView.Adapter<VH>
        implements DownloadStateListener {
    protected final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseDownloadAdapter(Context context) {
        mContext = context;
    }

    /** The row that is chosen. */
    public abstract int getSelectedPosition();

    /** Reads the download state of every row's material again. */
    abstract void refreshDownloadStates();

    /** The download of data went to state: the row that shows it is redrawn. */
    public abstract void onDownloadStateChanged(ServerData data, byte state);

    @Override
    public void onStateChanged(ServerData data, byte state) {
        // Downloads report from their own threads.
        mainHandler.post(() -> onDownloadStateChanged(data, state));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        DownloadStateManager.getInstance().addListener(this);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        DownloadStateManager.getInstance().removeListener(this);
    }

    /** Marks the row at position as chosen or not. */
    protected void bindDownloadHolder(VH holder, int position) {
        if (holder.checkView != null) {
            holder.checkView.setChecked(position == getSelectedPosition());
        }
    }

    /** A row without a material to download: no download icon, no progress. */
    protected void resetDownloadState(VH holder) {
        setVisible(holder.downloadView, false);
        setVisible(holder.progressView, false);
    }

    /** The icon asks for a download (none, failed), the progress turns while it runs. */
    protected void updateDownloadState(byte state, VH holder) {
        setVisible(holder.downloadView, state == 0 || state == 3);
        setVisible(holder.progressView, state == 2);
    }

    /** A row's label background in the material's colour. */
    protected Drawable createBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(AppUtils.dpToPx(mContext, 2f));
        return drawable;
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
