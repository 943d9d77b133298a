/*
 * Packs an Activity and a callback into an operation. apply hands both to whichever
 * ResultRequester it receives, through that requester's handle method.
 */
package unnamed;

import android.app.Activity;

public final class ActivityLauncher implements ResultRequesters.Operation {
    public final Activity activity;
    public final ResultRequester.Callback callback;

    public ActivityLauncher(Activity activity, ResultRequester.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void apply(ResultRequester resultRequester) {
        resultRequester.handle(this.activity, this.callback);
    }
}
