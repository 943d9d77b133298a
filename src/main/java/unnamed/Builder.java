/*
 * Abstract fluent builder: each setter returns a Builder for chaining, and build() yields an
 * ErrorInfo.
 */
package unnamed;

public abstract class Builder {
   public abstract Builder setName(String name);

   public abstract Builder setCount(int count);

   public abstract ErrorInfo build();
}
