/*
 * Callback receiving a named event with its origin, parameters and timestamp.
 */
package unnamed;

import android.os.Bundle;

public interface EventCallback {
    void onEvent(String origin, String name, Bundle params, long timestamp);
}
