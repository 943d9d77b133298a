package unnamed;

/**
 * A floating bubble that can be closed and whose screenshot button takes a screenshot.
 */
public interface PresetHolder {
    void onDismiss();

    void startScreenShot();
}
