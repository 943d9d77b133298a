package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

/** What the save service does, handed to a delegate by the service's lifecycle and messages. */
public interface VideoServiceDelegate {
    void onIntent(Intent intent);

    void handleMessage(Message msg);

    void onServiceReady();

    void bindClient(Messenger clientMessenger, Handler handler);

    void onServiceDestroy();

    int onStart(Intent intent, int flags, int startId);

    /** The save's progress, in percent, while the app shows none. */
    default void onProgressChanged(Context context, int progress) {
    }

    /** The app came to the front or went to the back. */
    default void onAppStateChanged(Context context, boolean foreground) {
    }
}
