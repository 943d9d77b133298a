package unnamed;

import android.view.View;

/**
 * The long-press preview of a video (VideoEditFragment) as VideoPressPresenter drives it.
 */
public interface VideoPressView extends MvpView<VideoPressPresenter> {
    void setPreviewVisible(boolean visible);

    /** Shows the play mark while the preview plays. */
    void setPlayIndicator(boolean playing);

    /** The view the preview is fitted into. */
    View getPreviewLayout();

    void setPreviewSize(int width, int height);

    boolean isActive();

    void showLoadError(int errorCode, String message);
}
