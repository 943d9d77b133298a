/*
 * Runnable that, only when the DYNAMITE_CLEARCUT_ENABLED flag is on, loads a remote clearcut
 * logger module, initialises it with a request built from the context and a fixed log source name,
 * and marks the shared BackgroundInitializer as ready.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

public final class DynamiteClearcutLoader implements Runnable {

    public final BackgroundInitializer holder;
    public final Context context;

    public DynamiteClearcutLoader(BackgroundInitializer holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public final void run() {
        BackgroundInitializer holder = this.holder;
        Context context = this.context;
        BooleanFlag booleanFlag = ConfigKeys.DYNAMITE_CLEARCUT_ENABLED;
        if ((Boolean) ConfigManager.getInstance().getValue(booleanFlag)) {
            try {
                holder.loader = (DynamiteLogger) DynamiteModuleLoader.load(context, "com.google.android.gms.ads.clearcut.DynamiteClearcutLogger", DynamiteLoggerStub::fromBinder);
                Request builder = ActivityNames.wrap(context);
                holder.loader.init(builder, "GMA_SDK");
                // Set only after init returns, so a failed load or init leaves ready unchanged.
                holder.ready = true;
            } catch (DynamiteLoadException | RemoteException | NullPointerException e) {
                // Load, remote-call and null failures are logged and swallowed; holder.loader may
                // still hold the loaded module if only init failed.
                AdsLogger.logDebug("Cannot dynamite load clearcut");
            }
        }
    }
}
