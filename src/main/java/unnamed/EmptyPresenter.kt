package unnamed

/**
 * Presenter without any logic of its own.
 */
class EmptyPresenter : BasePresenter<BaseView>()
