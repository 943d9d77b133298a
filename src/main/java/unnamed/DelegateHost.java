package unnamed;

/** The panel a background helper works for: redraws the preview and hears what changed. */
public interface DelegateHost {
    void refresh();

    /** What changed (the helpers pass -10 for the background). */
    void notifyChange(int what);
}
