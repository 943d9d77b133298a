package unnamed;

import android.os.Bundle;

/**
 * An action of the editor's menus: its action id and the arguments that go with it to the panel
 * the action opens.
 */
public class BaseBundleEvent {
    protected final int actionId;
    protected Bundle bundle = new Bundle();

    public BaseBundleEvent(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

    public Bundle getArgs() {
        return bundle;
    }
}
