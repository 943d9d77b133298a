/*
 * Fold step that counts ThreadContextElements. Starting from 0, the first element returns itself,
 * a second turns that into 1+1=2, then 3, and so on. Any other element passes p1 through
 * unchanged.
 */
package unnamed

import kotlin.coroutines.CoroutineContext.Element

internal class CountFold private constructor() :
    LambdaBase<Any?>(2),
    ThreeArgFunction<Any?, Element, Any?> {

    override fun invoke(p1: Any?, p2: Element): Any? {
        p2 as? ThreadContextElement<*> ?: return p1

        val toCopy = p1 as? Int ?: 1

        return if (toCopy == 0) p2 else toCopy + 1
    }

    companion object {
        @JvmField
        val INSTANCE = CountFold()
    }
}
