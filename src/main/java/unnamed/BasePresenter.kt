package unnamed

abstract class BasePresenter<V : BaseView> : Presenter<V> {

    protected open val scope: Scope2 = create()

    /**
     * Null until attachView and again after onDestroy; only this class can set it.
     */
    protected var view: V?=null
        private set
    override fun attachView(view: V) {
        this.view = view
    }

    override fun onDestroy() {
        cancel(scope)
        view = null
    }
}
