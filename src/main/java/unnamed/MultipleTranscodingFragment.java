/*
 * Builds a two-button alert dialog and maps its buttons to two optional Boolean consumers: OK
 * passes true, Cancel passes false.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;
import androidx.fragment.app.DialogFragment;

/**
 * Asks whether the picked clips the device cannot play smoothly are converted before they are
 * added; confirm and cancel go to the listeners the selection sets.
 */
public class MultipleTranscodingFragment extends DialogFragment {
    /**
     * Held only in fields, so a fragment the system recreates has none until they are set again;
     * its buttons then only close the dialog.
     */
    private Consumer<Boolean> onConfirmListener;
    private Consumer<Boolean> onCancelListener;

    public void setOnConfirmListener(Consumer<Boolean> listener) {
        onConfirmListener = listener;
    }

    public void setOnCancelListener(Consumer<Boolean> listener) {
        onCancelListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.transcoding_confirm_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onConfirmListener != null) {
                        onConfirmListener.accept(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    // Only the Cancel button reaches this listener; closing the dialog by back or
                    // an outside touch does not.
                    if (onCancelListener != null) {
                        onCancelListener.accept(false);
                    }
                })
                .create();
    }
}
