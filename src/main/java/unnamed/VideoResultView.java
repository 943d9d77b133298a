package unnamed;

import android.graphics.Bitmap;

/** The result page of a saved video as its presenter drives it. */
public interface VideoResultView extends MvpView<VideoResultPresenter> {
    /** The saved video's first frame. */
    void showPreview(Bitmap frame);
}
