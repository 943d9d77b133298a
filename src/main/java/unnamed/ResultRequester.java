/*
 * Contract for an action run against an Activity that reports its outcome to a Callback as a
 * RequestError.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

public interface ResultRequester {
    void handle(@RecentlyNonNull Activity activity, @RecentlyNonNull Callback callback);

    interface Callback {
        void onResult(RequestError result);
    }
}
