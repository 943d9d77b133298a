/*
 * Exposes JVM-static accessors that take a LifecycleHelper and return a dispatcher or a lifecycle
 * state.
 */
package unnamed

class LifecycleHelper {

    companion object {

        @JvmStatic
        fun getDispatcher(helper: LifecycleHelper): LifecycleDispatcher = throw NullPointerException()

        @JvmStatic
        fun getMinState(helper: LifecycleHelper): androidx.lifecycle.g.c = throw NullPointerException()
    }
}
