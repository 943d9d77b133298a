/*
 * Fold step used by updateThreadContext. For each ThreadContextElement, it calls
 * updateThreadContext with the ThreadState's context, then appends the element together with the
 * state it returned. Other elements are skipped, and the same ThreadState is returned.
 */
package unnamed

import kotlin.coroutines.CoroutineContext.Element

internal class UpdateFold private constructor() : LambdaBase<ThreadState>(2),
    ThreeArgFunction<ThreadState, Element, ThreadState> {

    override fun invoke(p1: ThreadState, p2: Element): ThreadState {
        if (p2 is ThreadContextElement<*>) {
            val enterState = p2.updateThreadContext(p1.context)
            @Suppress("UNCHECKED_CAST")
            p1.append(p2 as ThreadContextElement<Any?>, enterState)
        }
        return p1
    }

    companion object {
        @JvmField
        val INSTANCE = UpdateFold()
    }
}
