package unnamed;

/** The background panel's presenter as its helpers (blur, colour, pattern) call it back. */
public interface IVideoBackgroundPresenter {
    /** The clip whose background is edited. */
    MediaClip getMediaClip();

    /** A helper applied a background. */
    void onApplied();
}
