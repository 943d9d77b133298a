/*
 * Handles the result of the webview setup for signal collection: success is only logged. Failure
 * is logged, recorded as an event and reported through the SDK logger.
 */
package unnamed;

import android.util.Pair;

final class WebViewInitCallback implements InitCallback {
    final SignalGenerator generator;

    WebViewInitCallback(SignalGenerator signalGenerator) {
        this.generator = signalGenerator;
    }

    @Override
    public final void onSuccess(Object obj) {
        WebViewResult webViewResult = (WebViewResult) obj;
        SdkLogger.info("Initialized webview successfully for SDKCore.");
    }

    @Override
    public final void onFailure(Throwable th) {
        ContextProvider.getLogger().logError(th, "SignalGeneratorImpl.initializeWebViewForSignalCollection");
        SignalGenerator signalGenerator = this.generator;
        // Records an "sgf" event for the generator's ad unit and format, with the exception
        // message as the reason; that message may be null.
        AdEventLogger.logEvent(SignalGenerator.getAdUnitId(signalGenerator), SignalGenerator.getAdFormat(signalGenerator), "sgf", new Pair("sgf_reason", th.getMessage()));
        SdkLogger.error("Failed to initialize webview for loading SDKCore. ", th);
    }
}
