/*
 * Rejects the wrapped prompt with a fixed denial message on any click; which button was pressed is
 * not checked.
 */
package unnamed;

import android.content.DialogInterface;

final class DeniedClickListener implements DialogInterface.OnClickListener {
    final UserPrompt denyingPrompter;

    DeniedClickListener(UserPrompt denyingPrompter) {
        this.denyingPrompter = denyingPrompter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.denyingPrompter.reject("Operation denied by user.");
    }
}
