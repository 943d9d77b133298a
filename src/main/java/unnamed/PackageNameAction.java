/*
 * Listener that, on an event, calls the service stub with the wrapped context, the stored key and
 * the app's package name.
 */
package unnamed;

import android.content.Context;

public final class PackageNameAction implements Listener {
    public final Context context;
    public final String key;

    public PackageNameAction(Context context, String str) {
        this.context = context;
        this.key = str;
    }

    @Override
    public final void onEvent(ServiceStub stub) {
        Context context = this.context;
        String str = this.key;
        stub.call(ActivityNames.wrap(context), str, context.getPackageName());
    }
}
