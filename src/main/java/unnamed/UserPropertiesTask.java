/*
 * Task that asks the measurement service's client for the maximum user properties of one package
 * and passes along the stored callback. When deliverNull runs, it hands null to the same callback.
 * The client lookup goes through Checks.checkNotNull.
 */
package unnamed;

final class UserPropertiesTask extends BaseTask {
  final MeasurementService owner;

  final String packageName;

  /** The callback. */
  final ResultCallback callback;

  UserPropertiesTask(
      MeasurementService paramMeasurementService, String packageName, ResultCallback callback) {
    super(paramMeasurementService, true);
    this.owner = paramMeasurementService;
    this.packageName = packageName;
    this.callback = callback;
  }

  @Override
  final void fetchMaxUserProperties() {
    Checks.checkNotNull(MeasurementService.getClient(owner)).getMaxUserProperties(packageName, callback);
  }

  @Override
  protected final void deliverNull() {
    callback.onResult(null);
  }
}
