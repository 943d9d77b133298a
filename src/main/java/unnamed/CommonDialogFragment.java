package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * The editor's message dialog: icon, title, message and one button from its arguments
 * ("Key.Icon", "Key.Title", "Key.Message", "Key.Button"; ConfirmDialogBuilder sets them). Without a
 * message it shows the default error message.
 */
public class CommonDialogFragment extends BaseDialogFragment {
    @Override
    protected Config buildConfig(Config config) {
        return config;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String message = args.getString("Key.Message");
        String button = args.getString("Key.Button");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(message != null ? message : getString(R.string.defaultStatusMessage))
                .setPositiveButton(button != null ? button : getString(android.R.string.ok), null);
        if (args.getString("Key.Title") != null) {
            builder.setTitle(args.getString("Key.Title"));
        }
        if (args.getInt("Key.Icon") != 0) {
            builder.setIcon(args.getInt("Key.Icon"));
        }
        return builder.create();
    }
}
