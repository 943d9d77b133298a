/*
 * Tries once, at class initialization, to load the jpegturboengine native library; any Throwable
 * leaves isLoaded false.
 */
package unnamed;

public class JpegTurboLoader {
  private static boolean loaded;

  static {
    try {
      System.loadLibrary("jpegturboengine");
      loaded = true;
    } catch (Throwable e) {
      loaded = false;
    }
  }

  public static boolean isLoaded() {
    return loaded;
  }
}
