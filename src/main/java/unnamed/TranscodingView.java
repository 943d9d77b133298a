package unnamed;

/** The dialog that pre-transcodes one clip too large to edit. */
public interface TranscodingView extends MvpView<PreTranscodingPresenter> {
    void dismiss();

    void showError();

    /** 0..1 */
    void setProgress(float progress);

    void resetProgress();

    void setMessage(String message);

    void setPositiveText(String text);

    void setNegativeText(String text);

    void setCancelable(boolean cancelable);

    /** The clip's file, shown in the dialog. */
    void setFilePath(String path);
}
