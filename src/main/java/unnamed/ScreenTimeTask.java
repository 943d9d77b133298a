/*
 * Reads one long through the reflected method from the base task, called statically with the task
 * context's Context and the useCache flag captured at construction. It stores the value as screen
 * time on the shared signals while holding their lock.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class ScreenTimeTask extends AdIdTask {

    private final boolean useCache;

    public ScreenTimeTask(TaskContext taskContext, String str, String str2, com.google.android.gms.internal.ads.j0 signalSource, int i, int i2) {
        super(taskContext, "geU/I/uTOXqxXXxxH3B6ynfHIlx2RWpE/VU5AsRbtoXFRkvhLNXNLZCaFDUfdv6y", "1ZhioNexfONxLbr8oNixHPTbX/qv3RsJiyYoeeb0m+g=", signalSource, i, 61);
        this.useCache = taskContext.useCache();
    }

    @Override
    protected final void runTask() throws IllegalAccessException, InvocationTargetException {
        long longValue = ((Long) method.invoke(null, new Object[]{this.taskContext.getContext(), Boolean.valueOf(this.useCache)})).longValue();
        synchronized (this.signals) {
            this.signals.setScreenTime(longValue);
        }
    }
}
