package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * A message dialog of the editor with one OK button: the text comes from the "Key.Message"
 * argument (none shows the default error message).
 */
public class InfoDialogFragment extends BaseDialogFragment {
    @Override
    protected Config buildConfig(Config config) {
        return config;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments() != null ? getArguments().getString("Key.Message") : null;
        return new AlertDialog.Builder(requireContext())
                .setMessage(message != null ? message : getString(R.string.defaultStatusMessage))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
