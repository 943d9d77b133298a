package com.torsavia.aorecorder.common.events;

/**
 * Posted when the face cam is turned on or off.
 */
public class ToggleCamera {
    private final boolean checked;

    public ToggleCamera(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
