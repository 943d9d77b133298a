package unnamed;

/**
 * Posted when the timestamp overlay is turned on or off.
 */
public class TimeMarkToggleEvent {
    private final boolean checked;

    public TimeMarkToggleEvent(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
