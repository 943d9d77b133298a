/*
 * A stateless singleton provider source whose get always returns null.
 */
package unnamed;

public final class EmptyProviderHolder implements ProviderSource {
  public static final EmptyProviderHolder INSTANCE = new EmptyProviderHolder();

  private EmptyProviderHolder() {
  }

  @Override
  public final ProviderResult get() {
    return null;
  }
}
