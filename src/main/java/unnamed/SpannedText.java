/*
 * Mutable holder that pairs a SpannableString with its plain text and a selected flag.
 */
package unnamed;

import android.text.SpannableString;

public class SpannedText {
    private SpannableString spannable;
    private String text;
    /**
     * Starts at 0 and nothing in this class changes it, so getIndex always returns 0.
     */
    private int index = 0;
    private boolean selected;

    public SpannedText(SpannableString spannable, String text, boolean selected) {
        this.spannable = spannable;
        this.text = text;
        this.selected = selected;
    }

    public SpannableString getSpannable() {
        return spannable;
    }

    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Selection is the only state a caller can change after construction.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
