/*
 * Callback contract on Android's binder IInterface, with one method for a text message and one for
 * completion.
 */
package unnamed;

import android.os.IInterface;

public interface ServiceCallback extends IInterface {
    void onMessage(final String message);

    void onFinished();

}
