/*
 * Dialog button listener that confirms a JavaScript prompt with the EditText's text, read at click
 * time, not construction.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class JsPromptClickListener implements DialogInterface.OnClickListener {
  final EditText input;
  final JsPromptResult result;

  JsPromptClickListener(JsPromptResult result, EditText input) {
    this.result = result;
    this.input = input;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    result.confirm(this.input.getText().toString());
  }
}
