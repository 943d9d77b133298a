package unnamed;

import android.os.Bundle;
import android.view.View;

/** The trim panel's buttons and the commands its host sends (each does nothing unless overridden). */
public interface TrimClickListener extends View.OnClickListener {
    @Override
    default void onClick(View view) {
    }

    /** A result the host hands on (4114: apply). */
    default void onActionResult(int action) {
    }

    /** A command of the host: 4112/4113 reload the clip, 4114 apply. */
    default void onCommand(int command, Bundle data) {
    }
}
