package unnamed;

import java.util.HashSet;
import java.util.Set;

/** Loads a native library once; a library that cannot be loaded is only logged. */
public final class NativeLibraryLoader {
    private static final Set<String> LOADED = new HashSet<>();

    private NativeLibraryLoader() {
    }

    /** True when name is loaded (now or before). */
    public static synchronized boolean loadLibrary(String name) {
        if (LOADED.contains(name)) {
            return true;
        }
        try {
            System.loadLibrary(name);
            LOADED.add(name);
            return true;
        } catch (Throwable t) {
            System.out.println("NativeLibraryLoader: cannot load " + name + ": " + t);
            return false;
        }
    }

    public static synchronized boolean isLoaded(String name) {
        return LOADED.contains(name);
    }
}
