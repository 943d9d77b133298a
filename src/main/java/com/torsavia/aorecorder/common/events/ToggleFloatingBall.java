package com.torsavia.aorecorder.common.events;

/**
 * Posted when the floating ball is turned on or off.
 */
public class ToggleFloatingBall {
    private final boolean checked;

    public ToggleFloatingBall(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
