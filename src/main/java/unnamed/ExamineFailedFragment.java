/*
 * Builds an alert whose text is a plural message keyed on the failed count, and routes the user's
 * answer back to the target fragment with the target request code: OK hands back the same
 * arguments bundle through onConfirmResult, while the Cancel button or cancelling the dialog calls
 * onCancelResult.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Tells how many of the picked files could not be read ("Key.Examine.Failed.Count"); the target
 * fragment (a VideoSelectionCallback) hears whether the others are added anyway.
 */
public class ExamineFailedFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the count falls back to 0, which still picks a plural form.
        int count = args != null ? args.getInt("Key.Examine.Failed.Count", 0) : 0;
        return new AlertDialog.Builder(requireContext())
                .setMessage(getResources().getQuantityString(R.plurals.examine_failed_message, count, count))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Fragment target = getTargetFragment();
                    if (target instanceof VideoSelectionCallback) {
                        ((VideoSelectionCallback) target).onConfirmResult(getTargetRequestCode(), args);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> notifyCancel())
                .create();
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        notifyCancel();
    }

    private void notifyCancel() {
        // Only a target implementing VideoSelectionCallback is told; any other or absent target
        // gets nothing.
        Fragment target = getTargetFragment();
        if (target instanceof VideoSelectionCallback) {
            ((VideoSelectionCallback) target).onCancelResult(getTargetRequestCode());
        }
    }
}
