/*
 * Android binder interface for binding a callback, applying config, reading status and info, and
 * toggling enabled.
 */
package unnamed;

import android.os.IInterface;

public interface PlaybackService extends IInterface {
    void bindCallback(Request request, OutcomeCallback callback);

    void applyConfig(Config2 config);

    Status2 getStatus();

    Info getInfo();

    void setEnabled(boolean enabled);

}
