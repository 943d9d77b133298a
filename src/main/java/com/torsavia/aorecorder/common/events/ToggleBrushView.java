package com.torsavia.aorecorder.common.events;

/**
 * Posted when the floating brush is turned on or off.
 */
public class ToggleBrushView {
    private final boolean checked;

    public ToggleBrushView(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
