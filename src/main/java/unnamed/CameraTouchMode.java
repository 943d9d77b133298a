/*
 * Lists touch actions with integer codes 0 to 5 and converts a code back to its constant.
 */
package unnamed;

public enum CameraTouchMode {
    NONE(0),
    FOCUS(1),
    FOCUS_WITH_MARKER(2),
    CAPTURE(3),
    ZOOM(4),
    EXPOSURE_CORRECTION(5);

    private int value;

    private CameraTouchMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Searches values() in order and returns null for a code outside 0 to 5 instead of throwing.
     */
    public static CameraTouchMode fromValue(int value) {
        CameraTouchMode[] modes = values();
        int length = modes.length;

        for(int i = 0; i < length; ++i) {
            CameraTouchMode mode = modes[i];
            if (mode.getValue() == value) {
                return mode;
            }
        }

        return null;
    }

    public static final CameraTouchMode FOCUS_MODE;
    public static final CameraTouchMode CAPTURE_MODE;
    public static final CameraTouchMode ZOOM_MODE;
    public static final CameraTouchMode EXPOSURE_MODE;
    public static final CameraTouchMode DEFAULT_MODE;

    static {
        // Each alias copies the previous one, so all five end up as NONE.
        DEFAULT_MODE = NONE;
        FOCUS_MODE = DEFAULT_MODE;
        CAPTURE_MODE = FOCUS_MODE;
        ZOOM_MODE = CAPTURE_MODE;
        EXPOSURE_MODE = ZOOM_MODE;
    }
}
