/*
 * Pastes clip content into a TextView's Editable. Each clip item is turned into text by
 * ItemTextCoercer. The first non-null item replaces the current selection, and each later one is
 * appended after a newline at the cursor. onReceiveContent returns null once the items are used.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * Inserts the received clip items as text at the current selection, separating items with newlines.
 */
public final class TextReceiveContentListener implements ReceiveContentListener {

    private static CharSequence coerceItemText(Context context, ClipData.Item item, int flags) {
        return ItemTextCoercer.coerceToText(context, item, flags);
    }

    /**
     * Selection ends can be -1 or reversed, so they are clamped to 0 and ordered. Example: start 8
     * and end 3 replace the range 3..8. Placing the cursor at end first leaves it after the
     * inserted text once replace runs, which is where later items are added.
     */
    private static void insertTextAtSelection(Editable editable, CharSequence text) {
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        int start = Math.max(0, Math.min(selectionStart, selectionEnd));
        int end = Math.max(0, Math.max(selectionStart, selectionEnd));
        Selection.setSelection(editable, end);
        editable.replace(start, end, text);
    }

    @Override
    public ContentPayload onReceiveContent(View view, ContentPayload payload) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            new StringBuilder().append("onReceive: ").append(payload);
        }
        // payloads from source 2 are handed back unconsumed
        if (payload.getSource() == 2) {
            return payload;
        }
        ClipData clip = payload.getClip();
        int flags = payload.getFlags();
        // The view must be a TextView whose text is Editable, or the casts throw.
        TextView target = (TextView) view;
        Editable editable = (Editable) target.getText();
        Context context = target.getContext();
        boolean didFirst = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            CharSequence text = coerceItemText(context, clip.getItemAt(i), flags);
            // Items that coerce to null are skipped with no separator. Example: items a, null, b
            // pasted into an empty field give a, newline, b.
            if (text != null) {
                if (!didFirst) {
                    insertTextAtSelection(editable, text);
                    didFirst = true;
                } else {
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), text);
                }
            }
        }
        // Returning null instead of the payload marks it fully handled, unlike the source 2 case
        // above.
        return null;
    }

    private static final class ItemTextCoercer {

        static CharSequence coerceToText(Context c, ClipData.Item item, int flags) {
            // flag 1 requests plain text without spans
            if ((flags & 1) != 0) {
                CharSequence flattened = item.coerceToText(c);
                // Spanned results are flattened with toString so no spans reach the editable.
                return (flattened instanceof Spanned) ? flattened.toString() : flattened;
            } else {
                return item.coerceToStyledText(c);
            }
        }
    }
}
