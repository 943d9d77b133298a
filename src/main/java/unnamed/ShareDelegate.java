package unnamed;

import android.content.Context;

/** What a result page does to share its file's text (the copied caption goes to the clipboard). */
public class ShareDelegate {
    public void copy(Context context, String text) {
        ClipboardHelper.copyText(context, text);
    }
}
