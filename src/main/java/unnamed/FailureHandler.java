/*
 * Adapts a FailureCallback to a ResultTransform: apply passes its input on as an Exception and
 * returns null.
 */
package unnamed;

public final class FailureHandler implements ResultTransform
{
    public final FailureCallback callback;

    public FailureHandler(final FailureCallback callback) {
        this.callback = callback;
    }

    @Override
    public final Object apply(final Object o) {
        // Input that is not an Exception fails here with ClassCastException.
        this.callback.onFailure((Exception)o);
        return null;
    }
}
