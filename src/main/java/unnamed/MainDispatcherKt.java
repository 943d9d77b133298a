/*
 * Builds the main dispatcher from a factory and turns any construction failure into a placeholder
 * MissingMainDispatcher. The placeholder carries the cause and the factory's hint instead of
 * letting the failure escape. With debugEnabled set to true at class load, createDispatcherError
 * always takes the placeholder branch.
 */
package unnamed;

import java.util.List;

public final class MainDispatcherKt {
    private static final boolean debugEnabled;

    static {
        debugEnabled = true;
    }

    static final MissingMainDispatcher createDispatcherError(final Throwable t, final String s) {
        try {
            if (!debugEnabled) {
                if (t != null) {
                    throw t;
                }
                throwMissingDispatcherException();
                throw new NothingValueException();
            }
            else {
                return new MissingMainDispatcher(t, s);
            }
        } catch (Throwable thrown) {
            // Whatever the try block throws, including the original cause in the non-debug branch,
            // is rethrown unchanged through the unchecked helper.
            throw rethrow(thrown);
        }
    }

    public static final boolean isMissingDispatcher(final MainDispatcher dispatcher) {
        return dispatcher.getDispatcher() instanceof MissingMainDispatcher;
    }

    public static final Void throwMissingDispatcherException() {
        throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
    }

    /**
     * Catches every Throwable from createDispatcher, so callers receive either a working
     * dispatcher or a placeholder they can detect with isMissingDispatcher.
     */
    public static final MainDispatcher tryCreateDispatcher(final DispatcherFactory factory, final List<? extends DispatcherFactory> list) {
        MainDispatcher dispatcher;
        try {
            dispatcher = factory.createDispatcher(list);
        } catch (Throwable t) {
            dispatcher = createDispatcherError(t, factory.getErrorHint());
        }
        return dispatcher;
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
