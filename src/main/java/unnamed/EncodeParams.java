package unnamed;

import android.content.Context;

/**
 * Restarts the recording request once the user has read why screen capture is needed.
 */
public interface EncodeParams {
    void onEncodeParams(Context context);
}
