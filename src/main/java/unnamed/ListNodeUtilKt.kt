/*
 * The CONDITION_FALSE marker, and toListNode, which returns a RemovedNode's ref or otherwise casts
 * to ListNode.
 */
package unnamed

val CONDITION_FALSE: Any = AngleTag("CONDITION_FALSE")

fun Any?.toListNode(): ListNode = (this as? RemovedNode)?.ref ?: this as ListNode
