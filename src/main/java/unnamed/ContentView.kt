/*
 * Extends BaseView with navigator access plus refresh and page-ready callbacks.
 */
package unnamed

interface ContentView : BaseView {
    fun getNavigator(): Navigator
    fun onRefresh()
    fun onPageReady()
}
