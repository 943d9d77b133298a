/*
 * Declares callbacks for an operation's success, or for its failure with the causing exception.
 */
package unnamed;

public interface OutcomeCallback {
    void onSuccess();
    void onFailure(Exception exception);
}
