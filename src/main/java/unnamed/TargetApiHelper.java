package unnamed;

import android.annotation.TargetApi;

/**
 * Methods for API level 28 that have no effect.
 */
public final class TargetApiHelper {
  private static volatile CompatImpl instanceProvider = new DefaultCompatImpl();

  @TargetApi(28)
  public static void warmUp() {}

  @TargetApi(28)
  public static void configure(int first, int second) {}
}
