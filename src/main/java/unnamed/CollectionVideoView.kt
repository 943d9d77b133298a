/*
 * View contract that CollectionVideoFragment implements: toggles for loading and the empty view,
 * plus access to its adapter and decoration.
 */
package unnamed

interface CollectionVideoView : BaseView {

    fun hideEmptyView()

    fun showEmptyView()

    fun getItemDecoration(): StickyHeaderDecoration

    fun showLoading()

    fun getAdapter(): MediaFileAdapter

    fun hideLoading()

}
