/*
 * View contract for an audio list: shows or hides its empty view and exposes its AudioAdapter.
 */
package unnamed

interface AudioCollectionView : BaseView {

    fun hideEmptyView()

    fun showEmptyView()

    fun getAdapter(): AudioAdapter
}
