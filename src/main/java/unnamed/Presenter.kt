package unnamed

import com.torsavia.aorecorder.common.base.mvp.BaseContract

/**
 * A presenter of this package, attached to its view until onDestroy.
 */
interface Presenter<V : BaseView> : BaseContract.Presenter<V>
