package unnamed;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a list of downloadable materials (BaseDownloadAdapter): its cover, its label, the
 * chosen mark, and the download icon and progress shown by the material's download state.
 */
public class BaseDownloadHolder extends RecyclerView.ViewHolder {
    protected final ImageView coverView;
    protected final CheckedTextView labelView;
    protected final CheckedTextView checkView;
    protected final View downloadView;
    protected final View progressView;

    public BaseDownloadHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(IdRes.cover_view);
        labelView = itemView.findViewById(IdRes.label_view);
        checkView = itemView.findViewById(IdRes.check_view);
        downloadView = itemView.findViewById(IdRes.download_view);
        progressView = itemView.findViewById(IdRes.download_progress);
    }
}
