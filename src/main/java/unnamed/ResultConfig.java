/*
 * Holds settings built by the nested Builder: chained setters collect the enabled flag and
 * callback, and build copies them through static accessors into a new ResultConfig. Builder
 * changes made after build do not reach configs already built.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

public class ResultConfig {

  private final boolean enabled;
  private final String name;
  private final ResultCallback callback;

  /**
   * The marker argument is ignored, so build passes null.
   */
  ResultConfig(Builder builder, BuilderMarker unused) {
    this.enabled = Builder.isEnabled(builder);
    this.name = Builder.getName(builder);
    this.callback = Builder.getCallback(builder);
  }

  @RecentlyNullable
  public ResultCallback getCallback() {
    return this.callback;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  @RecentlyNullable
  public final String getName() {
    return this.name;
  }

  public static final class Builder {

    /**
     * False unless setEnabled is called.
     */
    private boolean enabled;
    // Never assigned by this builder, so built configs carry a null name.
    private String name;
    /**
     * Null unless setCallback is called, in which case getCallback returns null.
     */
    private ResultCallback callback;

    static ResultCallback getCallback(Builder builder) {
      return builder.callback;
    }

    static String getName(Builder builder) {
      return builder.name;
    }

    static boolean isEnabled(Builder builder) {
      return builder.enabled;
    }

    @RecentlyNonNull
    public Builder setCallback(ResultCallback callback) {
      this.callback = callback;
      return this;
    }

    @RecentlyNonNull
    public Builder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    @RecentlyNonNull
    public ResultConfig build() {
      return new ResultConfig(this, null);
    }

  }

}
