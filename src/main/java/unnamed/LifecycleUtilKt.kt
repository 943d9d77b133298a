/*
 * An empty LifecycleUtil class plus owner and lifecycleEvent extension properties whose getters
 * throw NullPointerException.
 */
package unnamed

class LifecycleUtil

val LifecycleUtil.owner: OwnerHolder
    get() = throw NullPointerException()

val LifecycleUtil.lifecycleEvent: androidx.lifecycle.g.c
    get() = throw NullPointerException()
