/*
 * Passes a value to the inherited listener. The value comes from reflectively calling the static
 * method held in the inherited idMethod, and it is cached in a static field that every instance of
 * the class shares.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class AdvertisingIdTask extends AdIdTask {
    private static final Object lock = new Object();
    private static volatile Long cachedId = null;

    public AdvertisingIdTask(TaskContext context, String unusedName, String unusedValue, com.google.android.gms.internal.ads.j0 callback, int index, int unusedIndex) {
        super(context, 
            "pfTqFlR1an7kDUBzP8CmJZynZFAzKap0OWhefexY5E+9LoDEPq/g9ouqCw4/+GOX", 
            "y+BEEb1lYOUGwTehZ9VIg/2gibmtEOjDZzKXHhs5BV0=", 
            callback, index, 33);
    }

    @Override
    protected final void invokeAndRecord() throws IllegalAccessException, InvocationTargetException {
        // Double-checked locking: once the volatile field is set, reads skip the lock. If the
        // invoked method returns null, the cache stays empty and the next call invokes it again.
        if (cachedId == null) {
            synchronized (lock) {
                if (cachedId == null) {
                    cachedId = (Long) idMethod.invoke(null);
                }
            }
        }
        synchronized (listener) {
            listener.setValue(cachedId);
        }
    }
}
