/*
 * Builds Handlers and exposes a dispatcher backed by an asynchronous Handler on the main looper.
 * For async handlers on API 28 and later, it calls Handler.createAsync by reflection. On earlier
 * versions it tries the three-argument Handler constructor and falls back to a plain Handler when
 * that constructor is missing.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadSupport {
    @Volatile
    private var choreographer: Choreographer? = null
    
    /**
     * Null when creating the Handler or the dispatcher throws anything.
     */
    val mainDispatcher: MainDispatcher? = try {
        HandlerBackedDispatcher(createHandler(Looper.getMainLooper(), true))
    } catch (e: Throwable) {
        null
    }
    
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (async) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            } else {
                try {
                    val constructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                    constructor.newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    Handler(looper)
                }
            }
        } else {
            Handler(looper)
        }
    }
}
