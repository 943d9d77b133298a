/*
 * Collects the arguments of a CommonDialogFragment in one Bundle through chained setters, then
 * creates the fragment and shows it. The keys written here are the ones the fragment reads; any
 * key left unset falls back to the fragment's default.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

/** Builds and shows the editor's message dialog (CommonDialogFragment) with an icon, title, message and button text. */
public final class ConfirmDialogBuilder {
    private final FragmentManager fragmentManager;
    private final Bundle args = new Bundle();

    private ConfirmDialogBuilder(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static ConfirmDialogBuilder create(Context context, FragmentManager fragmentManager) {
        // The context is not kept; only the fragment manager is.
        return new ConfirmDialogBuilder(fragmentManager);
    }

    public ConfirmDialogBuilder setIcon(int drawable) {
        args.putInt("Key.Icon", drawable);
        return this;
    }

    public ConfirmDialogBuilder setTitle(String title) {
        args.putString("Key.Title", title);
        return this;
    }

    public ConfirmDialogBuilder setMessage(String message) {
        args.putString("Key.Message", message);
        return this;
    }

    public ConfirmDialogBuilder setButtonText(String text) {
        args.putString("Key.Button", text);
        return this;
    }

    public CommonDialogFragment show() {
        CommonDialogFragment dialog = new CommonDialogFragment();
        dialog.setArguments(args);
        // Once the host's state is saved, showing the fragment would throw, so the dialog is
        // created but not shown; the caller gets it back either way.
        if (!fragmentManager.isStateSaved()) {
            dialog.show(fragmentManager, CommonDialogFragment.class.getName());
        }
        return dialog;
    }
}
