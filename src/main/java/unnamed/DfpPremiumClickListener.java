/*
 * Dialog button handler that ignores which button was pressed: it calls AdLogger.init() and then
 * opens a fixed support help page with the owner's context through CrashReporter.openUri.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;

final class DfpPremiumClickListener implements DialogInterface.OnClickListener {
    final DebugDialogOwner owner;

    DfpPremiumClickListener(DebugDialogOwner owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AdLogger.init();
        CrashReporter.openUri(this.owner.context, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
    }
}
