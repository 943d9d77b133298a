/*
 * Saves ThreadContextElement states for a CoroutineContext in two parallel arrays sized by the
 * constructor. push writes an element and its value into the next slot, and restore hands each
 * value back to its element through restoreThreadContext.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal class ThreadContextSnapshot(
    val context: CoroutineContext,
    size: Int
) {
    private val values: Array<Any?> = arrayOfNulls(size)
    private val elements: Array<ThreadContextElement<Any?>?> = arrayOfNulls(size)
    private var index = 0

    /**
     * Pushing more than size entries throws ArrayIndexOutOfBoundsException.
     */
    fun push(element: ThreadContextElement<*>, value: Any?) {
        val array = values
        val current = index
        array[current] = value
        index = current + 1
        elements[current] = element as ThreadContextElement<Any?>
    }

    // Restores the saved states in reverse order of pushing
    fun restore(context: CoroutineContext) {
        for (i in elements.size - 1 downTo 0) {
            elements[i]!!.restoreThreadContext(context, values[i])
        }
    }
}
