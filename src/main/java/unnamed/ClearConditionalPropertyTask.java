/*
 * Task that, when run, gets the MeasurementClient for the service's app context and clears the
 * named conditional user property with the stored origin and params; its fields are set once in
 * the constructor.
 */
package unnamed;

import android.os.Bundle;

final class ClearConditionalPropertyTask extends BaseTask {

	final String propertyName;
	final String origin;
	final Bundle params;
	final MeasurementService measurement;

	ClearConditionalPropertyTask(MeasurementService measurement, String propertyName, String origin, Bundle params) {
		super(measurement, true);
		this.measurement = measurement;
		this.propertyName = propertyName;
		this.origin = origin;
		this.params = params;
	}

	@Override
	final void execute() {
		MeasurementClient.getClient(MeasurementService.getAppContext(measurement)).clearConditionalUserProperty(propertyName, origin, params);
	}
}
