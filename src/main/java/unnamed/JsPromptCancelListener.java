/*
 * Cancels the stored WebView prompt result when the dialog it is attached to is cancelled.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelListener implements DialogInterface.OnCancelListener {

  final JsPromptResult result;

  JsPromptCancelListener(JsPromptResult result) {
    this.result = result;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    result.cancel();
  }
}
