/*
 * Base presenter that holds a nullable view from attachView until onDestroy, plus a main-thread
 * coroutine scope that onDestroy cancels.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BasePresenter<V : BaseView> : Presenter<V> {

    protected open val scope: CoroutineScope = MainScope()

    protected var view: V?=null
        private set
    override fun attachView(view: V) {
        this.view = view
    }

    override fun onDestroy() {
        scope.cancel()
        view = null
    }
}
