package unnamed;

import android.content.Context;

/**
 * The reverse progress dialog (ReverseFragment) as ReversePresenter drives it.
 */
public interface ReverseView extends MvpView<ReversePresenter> {
    /** Whether Back may cancel the reverse now. */
    void setCancelable(boolean cancelable);

    /** Shows the clip being reversed. */
    void showSourcePath(String path);

    void setTitle(String title);

    void updateProgress(float progress);

    void showError();

    void setMessage(String message);

    void setButtonText(String text);

    /** The dialog was closed or its screen is gone. */
    boolean isFinished();

    void dismiss();

    Context getViewContext();

    // The dialog's own progress display.
    void onProgress(float rawProgress);

    void setStatus(String status);

    void onFailed();

    void onReset(boolean fullReset);

    void setPercent(String percent);

    void loadPreview(String path);
}
