/*
 * Shows a vertical list of recorded videos in a StatusBar adapter with a StickyHeaderDecoration,
 * and a CollectionVideoPresenter loads the data. onCreateView builds the views, starts the first
 * load and calls md0.c().n(this), which J9 pairs with p(this). Selection callbacks from the
 * adapter go to the parent returned by M8(), cast to CollectionFragment. startRecord and
 * stopRecord hide or show an empty layout that is inflated from a ViewStub the first time it is
 * needed. showRecordMenu and pauseRecord show and hide the loading bar.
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
import org.greenrobot.eventbus.ThreadMode

class CollectionVideoPage : BaseMvpFragment<CollectionVideoPresenter>(), RecordView, ParamChangeListener {
    private var isVisibleToUser: Boolean = false
    private lateinit var mView: View
    private lateinit var mRecycleView: RecyclerView
    private lateinit var mLoadingBar: ProgressBar
    private lateinit var mStub: ViewStub
    /**
     * Stays null until stopRecord inflates the stub, so null means the stub has not been inflated
     * yet.
     */
    private var mEmptyLayout: View? = null
    private var mEmptyImage: ImageView? = null
    private lateinit var mAdapter: StatusBar
    private lateinit var mItemDecoration: StickyHeaderDecoration

    /**
     * Starts true, is cleared by startRecord and is set again by J9; outside code reads it through
     * isActive().
     */
    private var isActive: Boolean = true

    /**
     * Sets every lateinit view field, so it must run before any other method touches them, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private fun initViews(inflater: LayoutInflater, container: ViewGroup?) {
        mView = inflater.inflate(FloatingWindowLayouts.videoList, container, false)
        mRecycleView = mView.findViewById<RecyclerView>(FloatingWindowIds.rv_video_list)
        mLoadingBar = mView.findViewById<ProgressBar>(FloatingWindowIds.loading_bar)
        mStub = mView.findViewById<ViewStub>(FloatingWindowIds.stub_empty_layout)

        val layoutManager = LinearLayoutManager(q0, RecyclerView.VERTICAL, false)
        mItemDecoration =
            StickyHeaderDecoration(q0, 1, layoutManager)
        mAdapter = StatusBar(q0, true, 1)
        // context goes through the getContext override below and so reads q0; if no divider
        // drawable resolves, k is not called.
        val drawable = context?.getDrawable(BannerTypes.item_divider)
        if (drawable != null) {
            mItemDecoration.k(drawable)
        }
        mRecycleView.layoutManager = layoutManager
        mRecycleView.Q(mItemDecoration)
        mRecycleView.adapter = mAdapter
        mAdapter.setParamChangeListener(this)
    }

    override fun getContext(): Context {
        return q0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        initViews(inflater, container)
        // Loading starts only after initViews has created the adapter and the decoration.
        this.presenter.loadData()
        md0.c().n(this)
        return mView
    }

    /**
     * Both steps cast M8() to CollectionFragment, so this page must be hosted by one or the cast
     * throws ClassCastException. The checked flag drives both the select-all icon and the
     * select-all state.
     */
    override fun onItemChecked(position: Int, isChecked: Boolean) {
        val fragment = M8() as CollectionFragment
        fragment.updateSelectAllIcon(isChecked)
        val fragment1 = M8() as CollectionFragment
        fragment1.setAllSelected(isChecked)
    }

    override fun J9() {
        super.J9()
        isActive = true
        md0.c().p(this)
    }

    override fun startRecord() {
        isActive = false
        if (mEmptyLayout != null) {
            mEmptyLayout!!.visibility = View.GONE
        }
    }

    override fun stopRecord() {
        if (q0 == null) return
        if (mEmptyLayout == null) {
            // The empty layout is inflated lazily the first time it is needed
            val rootView = mStub.inflate()
            mEmptyLayout = rootView?.findViewById(FloatingWindowIds.empty_layout)
            mEmptyImage = rootView?.findViewById<ImageView>(FloatingWindowIds.empty_image)
            if (mEmptyImage != null) {
                mEmptyImage!!.setImageResource(BannerTypes.ic_empty)
            }
        }
        // Visibility is set only when it differs, and nothing happens if the inflated stub had no
        // empty_layout view.
        if (mEmptyLayout != null) {
            if (mEmptyLayout!!.visibility != View.VISIBLE) {
                mEmptyLayout!!.visibility = View.VISIBLE
            }
        }
    }

    override fun getRecordPanel(): StickyHeaderDecoration? {
        return mItemDecoration
    }

    override fun Wa(isVisibleToUser: Boolean) {
        super.Wa(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }

    override fun showRecordMenu() {
        mLoadingBar.visibility = View.VISIBLE
    }

    fun notifyAdapterUpdate() {
        mAdapter.selectAll()
    }

    fun clearItems() {
        mAdapter.clearSelection()
    }

    /**
     * Only rangeStatus 2 is handled. A count of 0 or more enters select mode with that count, so 3
     * gives enterSelectMode(3) and 0 gives enterSelectMode(0); any negative count, such as -1,
     * exits select mode.
     */
    override fun onRangeChanged(rangeStatus: Int, count: Int) {
        if (rangeStatus == 2) {
            if (count > -1) {
                (M8() as CollectionFragment).enterSelectMode(count)
            } else {
                (M8() as CollectionFragment).exitSelectMode()
            }
        }
    }

    override fun createPresenter(): CollectionVideoPresenter {
        return CollectionVideoPresenter()
    }

    fun isActive(): Boolean {
        return isActive
    }

    fun setSelectable(selectable: Boolean) {
        mAdapter.setSelectable(selectable)
    }

    fun setScrollingEnabled(enabled: Boolean) {
        mRecycleView.isNestedScrollingEnabled = enabled
    }

    fun exitSelection() {
        mAdapter.exitSelection()
    }

    override fun getStatusBar(): StatusBar? {
        return mAdapter
    }

    @c63(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(deleteEvent: MessageEvent) {
        throw NullPointerException()
    }

    @c63(threadMode = ThreadMode.MAIN)
    fun onReloadVideoRecordList(event: FlagHolder) {
        // The reload is posted through the RecyclerView with a 500 ms delay, so it runs later on
        // the main thread rather than inside the event handler.
        mRecycleView.postDelayed(Runnable {
            this@CollectionVideoPage.presenter.loadData()
        }, 500)
    }

    override fun w5() {
        super.w5()
        ErrorLogger.logPage("CollectionVideoPage")
    }

    override fun pauseRecord() {
        mLoadingBar.visibility = View.GONE
    }
}
