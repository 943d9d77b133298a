/*
 * Runs a reflected static, no-argument method once and shares its Long result across every
 * instance, then copies that value into each task's target.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class CachedIdTask extends ReflectiveTask {
    private static final Object lock = new Object();
    private static volatile Long cachedValue;

    public CachedIdTask(TaskContext taskContext, String className, String methodName,
            com.google.android.gms.internal.ads.j0 info, int slot, int code) {
        super(taskContext, "ttuIHg/yfWDxJlotLoMLf9WBnVTbWFFKY03C8KHR8FAhIQHccw4LaDLJatYkpo23",
                "xLOAO7msIR4UFUyldUn5stL2wwbLdISu2CSlTLg4f6Q=", info, slot, 44);
    }

    @Override
    protected final void compute() throws IllegalAccessException, InvocationTargetException {
        // Double-checked locking on the volatile field means only the first caller invokes the
        // method; a null result or a thrown exception leaves the cache empty, so the next compute
        // retries.
        if (cachedValue == null) {
            synchronized (lock) {
                if (cachedValue == null) {
                    cachedValue = (Long) this.method.invoke(null, new Object[0]);
                }
            }
        }
        synchronized (this.target) {
            this.target.setValue(cachedValue);
        }
    }
}
