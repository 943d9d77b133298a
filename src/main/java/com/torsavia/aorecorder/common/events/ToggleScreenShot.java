package com.torsavia.aorecorder.common.events;

/**
 * Posted when the floating screenshot button is turned on or off.
 */
public class ToggleScreenShot {
    private final boolean checked;

    public ToggleScreenShot(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
