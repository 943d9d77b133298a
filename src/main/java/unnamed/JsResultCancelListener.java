/*
 * Cancels a WebView JavaScript dialog's pending JsResult when the Android dialog is cancelled, so
 * the page gets a cancel answer.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsResultCancelListener implements DialogInterface.OnCancelListener {
    final JsResult result;

    JsResultCancelListener(JsResult result) {
        this.result = result;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.result.cancel();
    }
}
