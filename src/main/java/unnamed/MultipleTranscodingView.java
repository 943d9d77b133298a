package unnamed;

/** The dialog that pre-transcodes the picked clips one after the other. */
public interface MultipleTranscodingView {
    void dismiss();

    /** 0..1 of the clip being transcoded. */
    void setProgress(float progress);

    void setProgressText(String text);

    void setCurrentPath(String path);

    /** Turns the dialog into the "not enough space" prompt. */
    void showNoSpaceDialog();

    void setConfirmText(String text);

    void setCancelText(String text);

    void onAllClipsTranscoded();
}
