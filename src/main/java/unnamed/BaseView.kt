package unnamed

import com.torsavia.aorecorder.common.base.mvp.BaseContract

/**
 * A view that a presenter of this package drives.
 */
interface BaseView : BaseContract.View
