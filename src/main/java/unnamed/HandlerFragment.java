package unnamed;

import android.os.Handler;

import androidx.fragment.app.Fragment;

/** A fragment that reports to its creator through a Handler (FragmentUtils.createFragment sets it). */
public class HandlerFragment extends Fragment {
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    /** Sends what (with obj) to the creator's handler, if any. */
    protected void sendMessage(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
