/*
 * Client that submits telemetry data through a shared ClientTelemetry API spec, built once from a
 * client key and a TelemetryClientBuilder; each instance uses empty settings. sendTelemetryData
 * passes TelemetryFeature.FEATURE, false and a TelemetryRequest wrapping the data to a TaskApiCall
 * builder and submits the result asynchronously.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;

public final class TelemetryClient extends BaseApiClient<TelemetryOptions> implements TelemetryApi {
    private static final ApiSpec<TelemetryOptions> API;

    public static final int DEFAULT_FLAGS = 0;
    private static final ApiSpec.ClientKey<TelemetryServiceClient> clientKey = new ApiSpec.ClientKey<TelemetryServiceClient>();

    private static final ApiSpec.AbstractClientBuilder<TelemetryServiceClient, TelemetryOptions> clientBuilder = new TelemetryClientBuilder();

    static {
        // Runs after the clientKey and clientBuilder initializers because they appear earlier in
        // the class, so both are non-null here.
        API = new ApiSpec<>("ClientTelemetry.API", clientBuilder, clientKey);
    }

    public TelemetryClient(final Context context, final TelemetryOptions options) {
        super(context, API, options, BaseApiClient.Settings.EMPTY);
    }

    @Override
    public final AsyncResult<Void> sendTelemetryData(final TelemetryData data) {
        final TaskApiCall.Builder builder = TaskApiCall.a();
        builder.d(TelemetryFeature.FEATURE);
        builder.c(false);
        builder.b(new TelemetryRequest(data));
        return submit(builder.a());
    }
}
