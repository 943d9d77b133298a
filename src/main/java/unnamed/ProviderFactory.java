package unnamed;

public final class ProviderFactory implements AdTypeSupplier {

  private final ValueSource source;

  public ProviderFactory(ValueSource source) {
    this.source = source;
  }

  @Override
  public final Object get() {
    // Always wraps Results.VALUE in a new ResultWrapper. The source field is never read.
    Result result = Results.VALUE;
    EnumRegistry.validate(result);
    return new ResultWrapper(result);
  }
}
