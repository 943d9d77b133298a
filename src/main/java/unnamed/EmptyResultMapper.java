/*
 * Singleton converter that maps a TaskResult to an already-completed PendingResult holding null.
 * Non-null input of another type fails the cast.
 */
package unnamed;

public final class EmptyResultMapper implements Converter2 {
    public static final EmptyResultMapper INSTANCE = new EmptyResultMapper();

    private EmptyResultMapper() {
    }

    @Override
    public final PendingResult apply(Object obj) {
        TaskResult input = (TaskResult) obj;
        return FutureUtils.immediateResult(null);
    }
}
