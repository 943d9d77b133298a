/*
 * Future transform that passes a success value through unchanged and turns a failure into a result
 * by applying the given ThrowableFunction to the throwable.
 */
package unnamed;

final class FunctionalFutureCallback extends TransformFuture {

    FunctionalFutureCallback(Filterable object, Class anyClass, ThrowableFunction throwableFunction) {
        super(object, anyClass, throwableFunction);
    }

    @Override
    final Object transformFailure(Object o, Throwable throwable) {
        return ((ThrowableFunction) o).apply(throwable);
    }

    @Override
    final void transformSuccess(Object l) {
        this.setResult(l);
    }
}
