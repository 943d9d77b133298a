/*
 * Callback contract with hooks for start, a typed result and a failure.
 */
package unnamed;

public interface ResultCallback2<T> {
    void onStart();

    void onSuccess(T result);

    void onError(Throwable t);
}
