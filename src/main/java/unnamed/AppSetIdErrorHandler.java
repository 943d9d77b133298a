/*
 * Turns a failure of the app set ID signal into a fallback: it records the exception under the tag
 * AppSetIdInfoSignal and returns a PvidBundleModifier built from null and -1.
 */
package unnamed;

public final class AppSetIdErrorHandler implements sm8 {
    public final AppSetIdSignalSource signalSource;

    public AppSetIdErrorHandler(AppSetIdSignalSource signalSource) {
        this.signalSource = signalSource;
    }

    @Override
    public final Object apply(Object obj) {
        AppSetIdSignalSource source = this.signalSource;
        Exception exc = (Exception) obj;
        source.errorReporter.recordException(exc, "AppSetIdInfoSignal");
        return new PvidBundleModifier(null, -1);
    }
}
