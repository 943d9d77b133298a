package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.jalralin.instashot.service.VideoProcessService;

/**
 * The app's side of the save service (VideoProcessService, in its own process): hands it the
 * params of a save (through EncodePrefs, which both processes read), starts, cancels and follows
 * it over Messengers, and tells the Callback. The service's messages: 4097 its state (arg1) on
 * connecting, 4098 progress (arg1 state, arg2 percent), 4099 done (arg1 the result: &gt; 0 saved,
 * &lt; 0 failed, 0 cancelled). The result of the last save is kept (getResult): -100 while a save
 * runs.
 */
public class SaveServiceClient {
    public static final int RESULT_IN_PROGRESS = -100;

    static final int MSG_START = 8192;
    static final int MSG_CANCEL = 8193;
    static final int MSG_GET_STATE = 8194;
    static final int MSG_CLIENT_DISCONNECTED = 8195;
    static final int MSG_STATE = 4097;
    static final int MSG_PROGRESS = 4098;
    static final int MSG_DONE = 4099;
    private static final String KEY_RESULT = "SaveServiceClientResult";
    private static final String KEY_OUTPUT = "SaveServiceClientOutput";

    /** What a save's owner hears of it (main thread). */
    public interface Callback {
        /** Connected to the service, which is in state status. */
        void onServiceConnected(int status);

        void onServiceDisconnected();

        /** The save ended: &gt; 0 saved, &lt; 0 failed, 0 cancelled. */
        void onSaveFinished(int status);

        /** The save is at percent (state: the service's step). */
        default void onSaveProgress(int state, int percent) {
            updateProgress(state, percent);
        }

        default void updateProgress(int state, int percent) {
        }
    }

    private static SaveServiceClient instance;

    protected final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper(), this::handleServiceMessage);
    private final Messenger replyMessenger = new Messenger(handler);
    private Messenger serviceMessenger;
    private boolean bound;
    private boolean startPending;
    private Callback callback;

    protected SaveServiceClient() {
        this.context = AppContext.get();
    }

    /** The one client (shared with ReverseSaver: the service runs one save at a time). */
    public static synchronized SaveServiceClient getInstance() {
        if (instance == null) {
            instance = new ReverseSaver();
        }
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Result of the last save (RESULT_IN_PROGRESS while one runs, 0 when none ended yet). A save
     * that ended while no client was connected left its result with the service.
     */
    public int getResult() {
        int result = prefs().getInt(KEY_RESULT, 0);
        int ended = EncodePrefs.getLastErrorCode(context);
        return result == RESULT_IN_PROGRESS && ended != RESULT_IN_PROGRESS ? ended : result;
    }

    /** The file the last save writes. */
    public String getOutputPath() {
        return prefs().getString(KEY_OUTPUT, null);
    }

    private void setResult(int result) {
        prefs().edit().putInt(KEY_RESULT, result).apply();
    }

    private SharedPreferences prefs() {
        return AppPreferences.getSharedPrefs(context);
    }

    public boolean isConnected() {
        return serviceMessenger != null;
    }

    /** Saves with params; callback hears of it. */
    public void startSave(SaveParams params, Callback callback) {
        this.callback = callback;
        EncodePrefs.reset(context);
        EncodePrefs.saveSaveParams(context, params);
        prefs().edit().putString(KEY_OUTPUT, params.outputPath).apply();
        setResult(RESULT_IN_PROGRESS);
        startPending = true;
        Intent intent = new Intent(context, VideoProcessService.class);
        try {
            context.startService(intent);
        } catch (Exception e) {
            FileLogger.error("SaveServiceClient", "cannot start the save service", e);
        }
        if (serviceMessenger != null) {
            sendStart();
        } else {
            connect();
        }
    }

    /** Binds to the service (a running save is followed again). */
    public void connect() {
        if (bound) {
            if (serviceMessenger != null) {
                send(Message.obtain(null, MSG_GET_STATE));
            }
            return;
        }
        Intent intent = new Intent(context, VideoProcessService.class);
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            FileLogger.error("SaveServiceClient", "cannot bind the save service", e);
            bound = false;
        }
    }

    /** Stops the running save (its result becomes 0). */
    public void cancelSave() {
        startPending = false;
        if (getResult() == RESULT_IN_PROGRESS) {
            setResult(0);
        }
        EncodePrefs.clearSaveParams(context);
        send(Message.obtain(null, MSG_CANCEL));
    }

    /** Leaves the service (a running save goes on without this client). */
    public void disconnect() {
        send(Message.obtain(null, MSG_CLIENT_DISCONNECTED));
        if (bound) {
            try {
                context.unbindService(connection);
            } catch (Exception ignored) {
            }
        }
        bound = false;
        serviceMessenger = null;
    }

    private void sendStart() {
        startPending = false;
        send(Message.obtain(null, MSG_START));
    }

    private void send(Message message) {
        if (serviceMessenger == null) {
            return;
        }
        message.replyTo = replyMessenger;
        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            FileLogger.error("SaveServiceClient", "send failed", e);
            serviceMessenger = null;
        }
    }

    private boolean handleServiceMessage(Message message) {
        Callback cb = callback;
        switch (message.what) {
            case MSG_STATE:
                if (cb != null) {
                    cb.onServiceConnected(message.arg1);
                }
                return true;
            case MSG_PROGRESS:
                if (cb != null) {
                    cb.onSaveProgress(message.arg1, message.arg2);
                }
                return true;
            case MSG_DONE:
                setResult(message.arg1);
                if (cb != null) {
                    cb.onSaveFinished(message.arg1);
                }
                return true;
            default:
                return false;
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            // Registers this client for the service's replies (answered with MSG_STATE).
            send(Message.obtain(null, MSG_GET_STATE));
            if (startPending) {
                sendStart();
            }
        }

        /** The service's process ended (after this client's own unbind there is nothing to follow). */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (!bound) {
                return;
            }
            serviceMessenger = null;
            // The dead binding is left, so connect binds afresh and disconnect has nothing to undo.
            try {
                context.unbindService(this);
            } catch (Exception ignored) {
            }
            bound = false;
            Callback cb = callback;
            if (cb != null) {
                cb.onServiceDisconnected();
            }
        }
    };
}
