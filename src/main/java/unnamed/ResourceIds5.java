/*
 * Holds two integer resource identifier constants for lookups elsewhere.
 */
package unnamed;

public final class ResourceIds5 {
  public static final int firstId = 2131099712;
  public static final int secondId = 2131099713;
}
