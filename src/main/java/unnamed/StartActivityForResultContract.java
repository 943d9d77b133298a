/*
 * Activity-result contract that launches the caller's Intent unchanged and wraps the returned
 * result code and data Intent in an ActivityResult.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class StartActivityForResultContract extends ActivityResultContractBase<Intent, ActivityResult>
{
    @Override
    public Intent createIntent(final Context context, final Intent intent) {
        return intent;
    }

    /**
     * No checks are made: any result code and data Intent, including null data, pass straight
     * through.
     */
    @Override
    public ActivityResult parseResult(final int n, final Intent intent) {
        return new ActivityResult(n, intent);
    }
}
