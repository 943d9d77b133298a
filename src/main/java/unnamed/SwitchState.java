package unnamed;

/**
 * Represents a setting as to whether a feature is on or off.
 */
public enum SwitchState implements IntValued {

    /**
     * A setting state where a feature is turned off.
     */
    OFF(0),
    /**
     * A setting state where a feature is turned on.
     */
    ON(1);

    /**
     * The default setting for enable/disable switches.
     */
    public static final SwitchState DEFAULT = OFF;

    private int value;

    SwitchState(int value) {
        this.value = value;
    }

    /**
     * Returns null, not DEFAULT, when no constant has the given value, so callers must handle
     * null.
     */
    public static SwitchState fromValue(int value) {
        for (SwitchState action : SwitchState.values()) {
            if (action.getValue() == value) {
                return action;
            }
        }

        return null;
    }

    public int getValue() {
        return value;
    }
}
