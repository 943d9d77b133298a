/*
 * Shows a popup menu anchored to a view by pairing a MenuBuilder with a MenuPopupHelper. Item
 * selections from the menu callback go to the click listener, and dismissal goes to the dismiss
 * listener; either may be null. Callers fill the menu through getMenu or getMenuInflater before
 * calling show.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

public class PopupMenuHelper {
    private final Context context;
    private final View anchorView;
    private final MenuBuilder menu;
    final MenuPopupHelper menuPopup;

    PopupMenuHelper.OnMenuItemClickListener menuItemClickListener;
    PopupMenuHelper.DismissListener dismissListener;

    public PopupMenuHelper(Context context, View anchor) {
        this(context, anchor, 0);
    }

    /**
     * Gravity 0 and the popupMenuStyle attribute are the defaults for the shorter constructors.
     */
    public PopupMenuHelper(Context context, View anchor, int gravity) {
        this(context, anchor, gravity, AttrIds.popupMenuStyle, 0);
    }

    public PopupMenuHelper(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.anchorView = anchor;
        this.menu = new MenuBuilder(context);
        this.menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                // With no listener set, the item is reported as unhandled.
                return PopupMenuHelper.this.menuItemClickListener != null && PopupMenuHelper.this.menuItemClickListener.onMenuItemClick(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
        // The false argument marks this as a popup that is not overflow-only.
        this.menuPopup = new MenuPopupHelper(context, this.menu, anchor, false, popupStyleAttr, popupStyleRes);
        this.menuPopup.setGravity(gravity);
        // Dismissal reaches dismissListener, a package-visible field with no setter in this class.
        this.menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (PopupMenuHelper.this.dismissListener != null) {
                    PopupMenuHelper.this.dismissListener.onDismiss(PopupMenuHelper.this);
                }

            }
        });
    }

    public Menu getMenu() {
        return this.menu;
    }

    public MenuInflater getMenuInflater() {
        // Each call returns a new inflater bound to the stored context.
        return new SupportMenuInflater(this.context);
    }

    public void setOnMenuItemClickListener(PopupMenuHelper.OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void show() {
        this.menuPopup.k();
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public interface DismissListener {
        void onDismiss(PopupMenuHelper popup);
    }
}
