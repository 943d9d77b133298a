/*
 * Fold step that keeps the first ThreadContextElement met in fold order and ignores the rest. The
 * result stays null when the context holds none.
 */
package unnamed

import kotlin.coroutines.CoroutineContext.Element

internal class FindFold private constructor() : LambdaBase<ThreadContextElement<*>?>(2),
    ThreeArgFunction<ThreadContextElement<*>?, Element, ThreadContextElement<*>?> {

    override fun invoke(p1: ThreadContextElement<*>?, p2: Element): ThreadContextElement<*>? {
        if (p1 != null) return p1
        return p2 as? ThreadContextElement<*>
    }

    companion object {
        @JvmField
        val INSTANCE = FindFold()
    }
}
