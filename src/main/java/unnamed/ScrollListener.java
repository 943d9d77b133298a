/*
 * Adds one scroll callback that takes a view, five ints and an int array.
 */
package unnamed;

import android.view.View;

public interface ScrollListener extends ScrollListenerBase2 {

    void onScrolled(View view, int successfulAttempts, int currentRetries, int totalRetries, int maxTotalRetries, int holdoffTimeSec, int[] toConsume);

}
