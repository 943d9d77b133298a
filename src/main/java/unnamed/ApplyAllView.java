package unnamed;

import android.widget.ImageView;

/**
 * The apply-to-all dialog (VideoApplyAllFragment) as its presenter drives it.
 */
public interface ApplyAllView extends MvpView<ApplyAllPresenter> {
    /** The thumbnail slot at this index, or null past the last one. */
    ImageView getThumbnailView(int index);

    /** The child image of the thumbnail row at index, or null. */
    ImageView getChildImageView(int index);
}
