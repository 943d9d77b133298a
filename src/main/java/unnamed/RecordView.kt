/*
 * Recording screen contract: status bar, record panel, and recording actions.
 */
package unnamed

interface RecordView : BaseView {
    val statusBar: StatusBar?

    fun getRecordPanel(): StickyHeaderDecoration?

    fun startRecord()

    fun pauseRecord()

    fun stopRecord()

    fun showRecordMenu()
}
