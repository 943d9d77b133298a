/*
 * Supplier that builds a new AdsService on every get, combining a config from the first provider,
 * a request config from the second, and the process-wide executor.
 */
package unnamed;

public final class ProviderFactory4 implements Supplier
{
  private final Provider dependencyA;
  private final Provider dependencyB;
  private final Provider dependencyC;

  public ProviderFactory4(Provider dependencyA, Provider dependencyB, Provider dependencyC)
  {
    this.dependencyA = dependencyA;
    this.dependencyB = dependencyB;
    this.dependencyC = dependencyC;
  }

  @Override
  public final Object get()
  {
    SdkConfig adConfig = (SdkConfig) dependencyA.get();
    RequestConfig adRequestConfig = (RequestConfig) dependencyB.get();

    ExecutorPool asyncExec = AdsGlobals.EXECUTOR;
    // Throws before construction if the shared executor is null.
    Preconditions.checkNotNull(asyncExec);
    AdsService adsService = new AdsService(adConfig, adRequestConfig, asyncExec);
    return adsService;
  }
}
