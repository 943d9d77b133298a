/*
 * Holds three boolean options fixed at construction from a Builder, plus a shared DEFAULT built
 * from a fresh Builder; equality requires the exact same class and all three flags equal.
 */
package unnamed;

public final class ConfigFlags {
  public static final ConfigFlags DEFAULT = new Builder().build();

  public final boolean optionA;

  public final boolean optionB;

  public final boolean optionC;

  private ConfigFlags(Builder builder) {
    this.optionA = builder.optionA;
    this.optionB = builder.optionB;
    this.optionC = builder.optionC;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || ConfigFlags.class != o.getClass()) {
      return false;
    }
    ConfigFlags other = (ConfigFlags) o;
    return this.optionA == other.optionA
        && this.optionB == other.optionB
        && this.optionC == other.optionC;
  }

  @Override
  public final int hashCode() {
    // Packs the flags as bits: optionA weighs 4, optionB is added twice for 2 and optionC adds 1.
    // A and C true gives 5, and each combination maps to a distinct value from 0 to 7.
    int result = (optionA ? 1 : 0) << 2;
    result += ((optionB ? 1 : 0)) + ((optionB ? 1 : 0));
    result += (optionC ? 1 : 0);
    return result;
  }
}
