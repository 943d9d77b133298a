/*
 * Combines the success, failure and cancel callback interfaces into one type for results of type
 * T.
 */
package unnamed;

interface ObservableItemList<T> extends SuccessCallback<T>, FailureCallback, CancelCallback {
}
