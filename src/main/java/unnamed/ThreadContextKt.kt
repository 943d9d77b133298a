package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Marker returned when a context has no thread context elements, so restoreThreadContext knows
 * there is nothing to undo.
 */
@JvmField
val NO_THREAD_ELEMENTS = AngleTag("NO_THREAD_ELEMENTS")

private val countAll = CountFold.INSTANCE

private val findOne = FindFold.INSTANCE

private val updateState = UpdateFold.INSTANCE

/**
 * Counts the thread context elements of [context], or returns the single element itself.
 */
fun threadContextElements(context: CoroutineContext): Any = context.fold(0, countAll)!!

/**
 * Applies the thread context elements of [context] and returns the state needed to restore them.
 */
fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    @Suppress("NAME_SHADOWING")
    var oldState = oldState
    // A null oldState means the elements have not been counted yet, so count them now.
    if (oldState == null) oldState = threadContextElements(context)
    if (oldState === 0) return NO_THREAD_ELEMENTS
    // Several elements: each one's entry state is collected into a ThreadState for restore.
    if (oldState is Int) return context.fold(ThreadState(context, oldState), updateState)
    // Exactly one element: the count step returned that element itself, so update it directly.
    @Suppress("UNCHECKED_CAST")
    return (oldState as ThreadContextElement<Any?>).updateThreadContext(context)
}

/**
 * Restores the thread context saved by [updateThreadContext].
 */
fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is ThreadState) {
        oldState.restore(context)
        return
    }
    // Single-element case: find that element again to hand it its saved state.
    @Suppress("UNCHECKED_CAST")
    val element = context.fold(null, findOne) as ThreadContextElement<Any?>
    element.restoreThreadContext(context, oldState)
}
