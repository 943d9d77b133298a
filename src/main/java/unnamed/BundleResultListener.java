/*
 * Declares a callback that delivers a result Bundle for an integer request key.
 */
package unnamed;

import android.os.Bundle;

public interface BundleResultListener {
    void onResultReceived(int requestKey, Bundle result);
}
