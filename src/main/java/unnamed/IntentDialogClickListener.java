package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

public abstract class IntentDialogClickListener
        implements DialogInterface.OnClickListener
{

    /**
     * @param activity    the {@link Activity} from which the {@link Intent} is started
     * @param intent      the {@link Intent} that will be started
     * @param requestCode the request code
     * @return a Dialog Click Listener for starting an Intent
     */
    public static IntentDialogClickListener createForActivity(final Activity activity, final Intent intent, final int requestCode) {
        return new ActivityIntentClickListener(intent, activity, requestCode);
    }

    /**
     * @param fragment    the {@link BaseFragment} from which the {@link Intent} is started
     * @param intent      the {@link Intent} that will be started
     * @param requestCode unused, a fixed request code is passed instead
     * @return a Dialog Click Listener for starting an Intent
     */
    public static IntentDialogClickListener createForFragment(final BaseFragment fragment, final Intent intent, final int requestCode) {
        // The requestCode argument is ignored; the fragment listener always receives 2.
        return new FragmentIntentClickListener(intent, fragment, 2);
    }

    /**
     * Performs the {@link Intent} request.
     */
    protected abstract void performAction();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // ActivityNotFoundException never propagates from onClick; the FINGERPRINT check only
        // returns early. finally dismisses the dialog in every case, including when performAction
        // throws something else.
        try {
            performAction();
        }
        catch (ActivityNotFoundException e) {
            if (Build.FINGERPRINT.contains("generic")) {
                return;
            }
        }
        finally {
            dialog.dismiss();
        }
    }
}
