/*
 * Resolves a next-link value to a node, unwrapping NodeRef when its node is non-null.
 */
package unnamed

val CONDITION_FALSE: Any = Symbol("CONDITION_FALSE")

internal fun Any.unwrapNextNode(): LockFreeLinkedListNode {
    val nextRef = this as? NodeRef
    if (nextRef != null) {
        nextRef.node?.let { return it }
    }
    return this as LockFreeLinkedListNode
}
