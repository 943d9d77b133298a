/*
 * Inflates a three-row popup, shows it below the anchor right in the constructor, and forwards
 * taps on those rows to a listener set afterwards.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The collection page's edit menu, shown under its anchor as soon as it is built. A tap on a row
 * reports the row's id.
 */
public class MoreMenuPopup {
    private final PopupWindow window;
    private OnItemClickListener listener;

    public MoreMenuPopup(Activity activity, View anchor, int width) {
        View content = LayoutInflater.from(activity).inflate(RecorderLayouts.popup_collection_more, null);
        // Focusable, so the popup takes input focus while shown; it never dismisses itself on a
        // tap, which is left to the listener's owner through dismiss.
        window = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View.OnClickListener click = v -> {
            // The listener is read at tap time, so setting it after the popup is already shown
            // still works; before then taps do nothing.
            if (listener != null) {
                listener.onItemClick(v.getId());
            }
        };
        content.findViewById(ResourceIds.menu_first).setOnClickListener(click);
        content.findViewById(ResourceIds.menu_show_guide).setOnClickListener(click);
        content.findViewById(ResourceIds.menu_dismiss_guide).setOnClickListener(click);
        window.showAsDropDown(anchor);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    public interface OnItemClickListener {
        void onItemClick(int id);
    }
}
