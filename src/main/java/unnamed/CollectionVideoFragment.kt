/*
 * Shows a video list in a one-column RecyclerView with a sticky-header decoration, filled by a
 * CollectionVideoPresenter through the CollectionVideoView methods. Selection changes from the
 * MediaFileAdapter go to the parent CollectionFragment. The parent's actions come back through the
 * delete, share, select-all and release methods. An empty layout is inflated from a ViewStub only
 * when first needed. While started, the fragment listens on EventBus and reloads the list half a
 * second after a CollectionReadyEvent.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsavia.aorecorder.common.base.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectionVideoFragment
    : BaseFragment<CollectionVideoPresenter>()
    , CollectionVideoView
    , VideoListListener {

    // Starts true and is set true again on every onStop. Only hideEmptyView clears it, so it is
    // false only while no stop has happened since the last hideEmptyView call.
    private var needRefresh = true
    private lateinit var mRecycleView: RecyclerView
    private lateinit var mLoadingBar: ProgressBar
    // Stays null until showEmptyView first inflates the stub. A ViewStub can be inflated only
    // once, so this field keeps later calls from inflating it again.
    private var mEmptyView: View? = null
    private lateinit var mStub: ViewStub
    private lateinit var mAdapter: MediaFileAdapter
    private lateinit var mItemDecoration: StickyHeaderDecoration
    private lateinit var mView: View
    private var mEmptyImage: ImageView? = null
    private var isUserVisible = false
    private fun initViews(inflater: LayoutInflater, container: ViewGroup?) {
        mView = inflater.inflate(R.layout.fragment_videolist, container, false)
        mRecycleView = mView.findViewById(R.id.rv_video_list)
        mLoadingBar = mView.findViewById(R.id.loading_bar)
        mStub = mView.findViewById(R.id.stub_empty_layout)
        val layoutManager = LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false)
        // One column is passed to both the decoration and, as a Byte, the adapter, so the two
        // agree on the layout.
        val columns = 1
        mItemDecoration = StickyHeaderDecoration(hostActivity, columns, layoutManager)
        mAdapter = MediaFileAdapter(hostActivity, true, columns.toByte())
        // getContext is overridden below to return hostActivity.
        val context = getContext()
        if (context != null) {
            val drawable = context.getDrawable(R.drawable.list_divider)
            if (drawable != null) {
                mItemDecoration.setDrawable(drawable)
            }
        }
        mRecycleView.layoutManager = layoutManager
        mRecycleView.addItemDecoration(mItemDecoration)
        mRecycleView.adapter = mAdapter
        // The adapter reports changes back through onSelectModeChanged and onSelectionChanged.
        mAdapter.setSelectionListener(this)
    }

    override fun createPresenter(): CollectionVideoPresenter {
        return CollectionVideoPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        initViews(inflater, container)
        // This runs after initViews, so the lateinit views and the adapter already exist before
        // the presenter can call back into this view.
        presenter.loadData()
        return mView
    }

    // Registered while started, as onStop unregisters: the reload that MainActivity posts on its
    // return after a stop (isNeedRefresh) reaches the list.
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun getContext(): Context {
        return hostActivity
    }

    // Only state 2 is handled: a position above -1 enters select mode at that item, and -1 or
    // lower exits it. The cast throws unless this fragment sits inside a CollectionFragment.
    override fun onSelectModeChanged(state: Int, position: Int) {
        if (state == 2) {
            if (position > -1) {
                (parentFragment as CollectionFragment).enterSelectMode(position)
            } else {
                (parentFragment as CollectionFragment).exitSelectMode()
            }
        }
    }

    // Count is ignored; the selected flag sets both the parent's select-all icon and its stored
    // all-selected state.
    override fun onSelectionChanged(count: Int, selected: Boolean) {
        (parentFragment as CollectionFragment).updateSelectAllIcon(selected)
        (parentFragment as CollectionFragment).setAllSelected(selected)
    }

    override fun onResume() {
        super.onResume()
        Analytics.logEvent("CollectionVideoPage")
    }

    override fun onStop() {
        super.onStop()
        needRefresh = true
        EventBus.getDefault().unregister(this)
    }

    override fun showLoading() {
        mLoadingBar!!.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        mLoadingBar!!.visibility = View.GONE
    }

    // Returns early when there is no host activity. Otherwise it inflates the empty layout on
    // first use and makes it visible.
    override fun showEmptyView() {
        if (hostActivity == null) {
            return
        }
        if (mEmptyView == null) {
            val emptyView = mStub!!.inflate()
            mEmptyView = emptyView?.findViewById(R.id.empty_layout)
            mEmptyImage = emptyView?.findViewById(R.id.empty_icon)
            if (mEmptyImage != null) {
                mEmptyImage!!.setImageResource(R.drawable.ic_empty)
            }
        }
        if (mEmptyView?.visibility != View.VISIBLE) {
            mEmptyView?.visibility = View.VISIBLE
        }
    }

    override fun hideEmptyView() {
        // Hiding the empty view marks the list as not needing a refresh until the next onStop.
        needRefresh = false
        if (mEmptyView != null && mEmptyView != null) {
            mEmptyView!!.visibility = View.GONE
        }
    }

    // These methods delegate directly to the adapter.
    fun deleteSelected() {
        mAdapter.confirmDelete()
    }

    fun releaseAdapter() {
        mAdapter.exitSelectionMode()
    }

    override fun getAdapter(): MediaFileAdapter {
        return mAdapter
    }

    override fun getItemDecoration(): StickyHeaderDecoration {
        return mItemDecoration
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isUserVisible = isVisibleToUser
    }

    fun isNeedRefresh(): Boolean {
        return needRefresh
    }

    fun selectAll(allSelected: Boolean) {
        mAdapter.selectAll(allSelected)
    }

    fun setScrollingEnabled(scrollingEnabled: Boolean) {
        mRecycleView.isNestedScrollingEnabled = scrollingEnabled
    }

    fun shareSelected() {
        mAdapter.shareSelected()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        throw NullPointerException()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReloadVideoRecordList(event: CollectionReadyEvent) {
        // Posting on the RecyclerView delays the reload by 500 ms on the main thread instead of
        // loading inside the event callback.
        mRecycleView.postDelayed({ presenter.loadData() }, 500)
    }
}
