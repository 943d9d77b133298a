package unnamed;

/**
 * Reports an outcome: onSuccess without a result, or onFailure with the exception.
 */
public interface Callback2 {
    void onSuccess();
    void onFailure(Exception exception);
}
