/*
 * Builds a new AppIdentity on each get() from three providers. The Google app id and app code
 * providers are cast to their concrete types and asked to provide(), while the app id comes from
 * the plain get().
 */
package unnamed;

/** Service provider for {@link AppIdentity}. */
public final class CompositeProvider implements AdTypeSupplier {

  private final InstanceProvider googleAppIdProvider;
  private final InstanceProvider appIdProvider;
  private final InstanceProvider appCodeProvider;

  public CompositeProvider(InstanceProvider googleAppIdProvider, InstanceProvider appIdProvider, InstanceProvider appCodeProvider) {
    this.googleAppIdProvider = googleAppIdProvider;
    this.appIdProvider = appIdProvider;
    this.appCodeProvider = appCodeProvider;
  }

  @Override
  public final Object get() {
    // A provider of another type passes construction and only fails here, at get() time, with
    // ClassCastException.
    String googleAppId = ((GoogleAppIdProvider) googleAppIdProvider).provide();
    AppIdInfo appId = (AppIdInfo) appIdProvider.get();
    AppCodeInfo appCode = ((AppCodeProvider) appCodeProvider).provide();
    return new AppIdentity(googleAppId, appId, appCode);
  }
}
