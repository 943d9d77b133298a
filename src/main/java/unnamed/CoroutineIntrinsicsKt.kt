@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Creates an instance of the coroutine suspended at the first suspension point without intercepting continuation.
 */
public fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // Every continuation created below completes into this probe-wrapped completion.
    val probeCompletion = probeCoroutineCreated(completion)
    // Compiled suspend lambdas extend BaseContinuationImpl and build a fresh continuation with
    // create; other function objects are wrapped instead.
    return if (this is BaseContinuationImpl) {
        create(receiver, probeCompletion)
    } else {
        val context = probeCompletion.context
        // An empty context needs no context-aware continuation
        if (context == EmptyCoroutineContext) {

            // RestrictedContinuationImpl accepts only EmptyCoroutineContext, hence the separate
            // class for an empty context.
            UnconfinedCompletion(
                probeCompletion,
                this,
                receiver
            )
        } else {
            ContextCompletion(
                probeCompletion,
                context,
                this,
                receiver
            )
        }
    }
}

/**
 * Intercept continuation with [ContinuationInterceptor].
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Continuation<T>.intercepted(): Continuation<T> =
    ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>

/**
 * This class is used as the continuation of the [createCoroutineUnintercepted] function
 * when it runs in an unconfined manner for an empty context.
 */
@Suppress("UNCHECKED_CAST")
private class UnconfinedCompletion<R, T>(
    completion: Continuation<T>,
    private val block: suspend R.() -> T,
    private val receiver: R
) : RestrictedContinuationImpl(completion as Continuation<Any?>) {

    private var state = 0 // 0 -- created, 1 --- invokeSuspend in progress, 2 -- completed

    // The first resume starts the block; the second delivers its final result after it suspended;
    // any further resume is an error.
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (state) {
            0 -> {
                state = 1
                // The first resume is expected to carry Unit; a failure result is rethrown before
                // the block runs.
                result.getOrThrow()
                // If the block returns COROUTINE_SUSPENDED, it resumes this continuation later
                // with its result, which lands in state 1.
                return (block as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this) // runs block of code immediately
            }
            1 -> {
                state = 2
                return result.getOrThrow() // result of the block after it suspended
            }
            else -> error("This coroutine had already completed")
        }
    }
}

/**
 * This class is used as the continuation of the [createCoroutineUnintercepted] function
 * for a non-empty context.
 */
@Suppress("UNCHECKED_CAST")
private class ContextCompletion<R, T>(
    completion: Continuation<T>,
    context: CoroutineContext,
    private val block: suspend R.() -> T,
    private val receiver: R
) : ContinuationImpl(completion as Continuation<Any?>, context) {

    private var state = 0 // 0 -- created, 1 --- invokeSuspend in progress, 2 -- completed

    /**
     * Same three-state protocol as UnconfinedCompletion, but with a context, so interception is
     * available.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (state) {
            0 -> {
                state = 1
                result.getOrThrow()
                return (block as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this) // runs block of code immediately
            }
            1 -> {
                state = 2
                return result.getOrThrow() // result of the block after it suspended
            }
            else -> error("This coroutine had already completed")
        }
    }
}
