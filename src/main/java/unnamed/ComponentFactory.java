/*
 * Builds a new AdComponent on each get() call from the supplied providers: the first yields the
 * RequestContext, the fourth and fifth yield the EventReporter and AdStateTracker, and the signals
 * come from the third. The executor is read from TaskExecutors.defaultExecutor and passed through
 * EnumRegistry.requireNonNull before use. Each call asks the providers again rather than reusing
 * earlier results.
 */
package unnamed;

public final class ComponentFactory implements AdTypeSupplier {

    private final ComponentProvider firstProvider;
    private final ComponentProvider secondProvider;
    private final ComponentProvider thirdProvider;
    private final ComponentProvider fourthProvider;
    private final ComponentProvider fifthProvider;

    public ComponentFactory(
            ComponentProvider firstProvider,
            ComponentProvider secondProvider,
            ComponentProvider thirdProvider,
            ComponentProvider fourthProvider,
            ComponentProvider fifthProvider) {

        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
    }

    @Override
    public final Object get() {
        RequestContext requestContext = (RequestContext) firstProvider.get();
        TaskExecutor executor = TaskExecutors.defaultExecutor;
        EnumRegistry.requireNonNull(executor);
        // thirdProvider itself is cast to AdSignalsProvider, not the object it supplies, so it
        // must be of that type or the call fails with ClassCastException.
        AdSignalsProvider signalsProvider = (AdSignalsProvider) thirdProvider;
        return new AdComponent(requestContext, executor, signalsProvider.get(), (EventReporter) fourthProvider.get(), (AdStateTracker) fifthProvider.get());
    }
}
