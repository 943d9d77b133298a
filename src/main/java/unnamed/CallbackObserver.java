/*
 * Turns three separate callbacks into one observer. Each of onNext, onError and onCompleted passes
 * its argument, if it has one, straight to the matching action given at construction, with no null
 * checks and no state of its own.
 */
package unnamed;

public final class CallbackObserver<T> implements EventObserver<T> {
	final ValueAction<? super T> onNextAction;
	final ValueAction<? super Throwable> onErrorAction;
	final SimpleAction onCompletedAction;
	
	public CallbackObserver(ValueAction<? super T> onNextAction,
			ValueAction<? super Throwable> onErrorAction,
			SimpleAction onCompletedAction) {
		this.onNextAction = onNextAction;
		this.onErrorAction = onErrorAction;
		this.onCompletedAction = onCompletedAction;
	}
	
	@Override
	public void onNext(T value) {
		onNextAction.call(value);
	}
	
	@Override
	public void onError(Throwable e) {
		onErrorAction.call(e);
	}
	
	@Override
	public void onCompleted() {
		onCompletedAction.call();
	}
}
