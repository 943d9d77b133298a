/*
 * Declares the callbacks of a component that exchanges Android Messages through a Messenger and
 * Handler and runs as a service: one handler per message kind, plus binding, starting and release
 * hooks. It fixes no call order.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

public interface MessengerCallback extends ServiceContract {
    void dispatchMessage(Message msg);
    void disconnect();
    void onReplyReceived(Message msg);
    void onRequestReceived(Message msg);
    void onIntentReceived(Intent intent);
    void onStatusReceived(Message msg);
    void handleMessage(Message msg);
    void onErrorReceived(Message msg);
    void release();
    void onProgressReceived(Message msg);
    void bindMessenger(Messenger m, Handler handler);
    void startService();
    int onServiceStart(Intent intent, int flags, int startId);
    void onCompleteReceived(Message msg);
}
