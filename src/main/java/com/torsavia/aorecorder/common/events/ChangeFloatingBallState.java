package com.torsavia.aorecorder.common.events;

/**
 * Posted when the floating ball is shown or closed by the service.
 */
public class ChangeFloatingBallState {
    private final boolean checked;

    public ChangeFloatingBallState(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
