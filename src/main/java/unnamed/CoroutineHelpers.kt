/*
 * Builds a Continuation<Unit> that, once resumed, runs a suspending block with a receiver,
 * following the createCoroutineUnintercepted pattern. createCoroutine first passes the completion
 * through v20.a. If the block is an ag, that block builds its own continuation; otherwise the
 * block is wrapped in UnconfinedCompletion when the completion's context is exactly qb0.o, and in
 * ContextCoroutine in every other case. Both wrappers are two-step state machines driven by label.
 * intercepted swaps a continuation for whatever nx.o returns, if it returns anything.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

internal object CoroutineHelpers {
    fun <R, T> createCoroutine(
        block: jo0<R, Continuation<T>, Any?>,
        receiver: R,
        completion: Continuation<T>
    ): Continuation<Unit> {
        val probed = v20.a(completion)
        return when {
            block is ag -> (block as ag).a(
                receiver,
                probed
            )
            // === checks that the context is the very same object, not merely an equal one.
            probed.context === qb0.o -> {
                val continuation = probed as Continuation<Any?>
                UnconfinedCompletion(continuation, block as jo0<Any?, Continuation<Any?>, Any?>, receiver)
            }
            else -> {
                ContextCoroutine(
                    probed as Continuation<Any?>,
                    probed.context,
                    block as jo0<Any?, Continuation<Any?>, Any?>,
                    receiver
                )
            }
        }
    }

    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> {
        val impl: nx? = continuation as? nx
        // A continuation that is not an nx, or whose o() returns null, is returned unchanged.
        return impl?.o() ?: continuation
    }

    /**
     * @see kotlin.coroutines.intrinsics.createCoroutineUnintercepted(Function2, Object, Continuation)
     */
    private class UnconfinedCompletion(
        completion: Continuation<Any?>,
        private val block: jo0<Any?, Continuation<Any?>, Any?>,
        private val receiver: Any?
    ) : jm2(completion) {
        private var label = 0

        /**
         * The first resume starts the block with this object as its continuation and returns what
         * the block returns. The second resume returns the result it is given, and any later
         * resume throws.
         */
        override fun m(result: Any?): Any? {
            return when (label) {
                0 -> {
                    label = 1
                    om2.b(result)
                    block.j(receiver, this)
                }
                1 -> {
                    label = 2
                    om2.b(result)
                    result
                }
                else -> error("This coroutine had already completed")
            }
        }
    }

    /**
     * @see kotlin.coroutines.intrinsics.createCoroutineUnintercepted(Function2, Object, Continuation)
     */
    private class ContextCoroutine(
        completion: Continuation<Any?>,
        context: CoroutineContext,
        private val function: jo0<Any?, Continuation<Any?>, Any?>,
        private val value: Any?
    ) : nx(completion, context) {
        /**
         * Follows the same label sequence as UnconfinedCompletion, but is built on nx and passes
         * the completion's context along explicitly.
         */
        private var label = 0

        override fun m(result: Any?): Any? {
            return when (label) {
                0 -> {
                    label = 1
                    om2.b(result)
                    function.j(value, this)
                }
                1 -> {
                    label = 2
                    om2.b(result)
                    result
                }
                else -> error("This coroutine had already completed")
            }
        }
    }
}
