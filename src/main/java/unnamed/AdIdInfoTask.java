/*
 * Fetches a pair of long values through a reflected static method and stores them in the adInfo
 * holder inherited from AdIdTask. Both values are reset to -1 first, so a failed or malformed
 * lookup leaves -1 in place. The list from the first non-null lookup is cached in this instance.
 */
package unnamed;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class AdIdInfoTask extends AdIdTask {
    private List cachedList = null;
    private final Context context;

    public AdIdInfoTask(TaskContext pp, String str, String str2, com.google.android.gms.internal.ads.j0 j0Var, int i, int i2, Context context) {
        super(pp, "y3yRmC/kyT5sblAh6MVmMMe529YDQrbaaQxNMdjlDdcJ+gZ0vSS7aY/hNYvCePEW", "Y0trGqGVEUAa7A3LYgSQFKe4N9h1BuTC7OKFYCHfLSg=", j0Var, i, 31);
        this.context = context;
    }

    @Override
    protected final void runTask() throws IllegalAccessException, InvocationTargetException {
        // Reset before the lookup so that a null list, or one whose size isn't 2, leaves both
        // values at -1.
        super.adInfo.setFirstValue(-1L);
        super.adInfo.setSecondValue(-1L);

        // Falls back to the task context's Context when the constructor was given null.
        Context context = this.context;
        if (context == null) {
            context = taskContext.getContext();
        }
        // The static method runs again on each call until it returns a non-null list; after that,
        // later runs reuse the cached list.
        if (this.cachedList == null) {
            this.cachedList = (List) method.invoke(null, new Object[]{context});
        }
        List list = this.cachedList;
        if (list == null || list.size() != 2) {
            return;
        }
        // Both values are written while holding adInfo's monitor. The elements are cast to Long,
        // so a list of another element type fails here with ClassCastException.
        synchronized(super.adInfo) {
            adInfo.setFirstValue((Long) this.cachedList.get(0));
            adInfo.setSecondValue((Long) this.cachedList.get(1));
        }
    }
}
