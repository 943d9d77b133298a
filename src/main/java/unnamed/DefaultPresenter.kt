/*
 * A BasePresenter for any BaseView, adding no behavior of its own.
 */
package unnamed

class DefaultPresenter : BasePresenter<BaseView>()
