package unnamed;

import android.view.View;

/** One toolbar button the editor's view model hands to the toolbar: which button and its click action. */
public class ClickableItem {
    public int index;
    public View.OnClickListener listener;
}
