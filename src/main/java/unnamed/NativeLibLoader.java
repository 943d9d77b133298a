/*
 * Loads four native libraries in order on class initialization. nativeLoaded becomes true only if
 * every load succeeds; a failure is printed, not thrown.
 */
package unnamed;

public class NativeLibLoader {
    static boolean nativeLoaded = false;

    public static boolean isLoaded() {
        return nativeLoaded;
    }

    /**
     * Empty; calling it only forces the loading block to run.
     */
    public static void preload() {
    }

    static {
        try {
            System.loadLibrary("isffmpeg");
            System.loadLibrary("issdl");
            System.loadLibrary("isplayer");
            System.loadLibrary("isvideoengine");
            nativeLoaded = true;
        } catch (Throwable throwable) {
            System.out.println("loadLibrariesOnce: " + throwable);
            throwable.printStackTrace();
        }
    }
}
