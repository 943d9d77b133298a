/*
 * Stateless Callable returning true only when external storage state is exactly "mounted";
 * read-only and every other state give false.
 */
package unnamed;

import android.os.Environment;

import java.util.concurrent.Callable;

public final class StorageMountedCheck implements Callable {
    public static final StorageMountedCheck INSTANCE = new StorageMountedCheck();

    private StorageMountedCheck() {
    }

    @Override
    public final Object call() {
        return Boolean.valueOf("mounted".equals(Environment.getExternalStorageState()));
    }
}
