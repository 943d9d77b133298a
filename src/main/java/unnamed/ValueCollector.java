/*
 * Takes values either by a suspending emit with a continuation or by a plain accept.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ValueCollector {
	public abstract Object emitSuspend(Object obj, Continuation<? super Unit> continuation);
	public abstract void accept(Object obj);
}
