/*
 * Shows a vertical list of recorded videos with a loading bar and an empty state that is inflated
 * only when needed, acting as the view side of an MVP pair with VideoListPresenter. onCreateView
 * builds the list, asks the presenter to load, and registers for EventBus events. onDestroyView
 * unregisters and drops the empty-state references so the next view inflates its own stub. The
 * presenter drives the screen through the contract methods, while the adapter's selection
 * callbacks are passed on to the parent, which is cast to CollectionFragment without a check and
 * so must be one.
 */
package com.torsavia.aorecorder.home.collection.videolist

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
import com.torsavia.aorecorder.common.analytics.AnalyticsUtils
import com.torsavia.aorecorder.common.base.BaseFragment
import com.torsavia.aorecorder.common.beans.MediaFileInfo
import com.torsavia.aorecorder.common.events.MessageEvent
import com.torsavia.aorecorder.common.events.ReloadVideoRecordList
import com.torsavia.aorecorder.common.utils.ItemRemoveCallback
import com.torsavia.aorecorder.common.widget.VideoListItemDecoration
import com.torsavia.aorecorder.home.R
import com.torsavia.aorecorder.home.collection.CollectionFragment
import com.torsavia.aorecorder.home.collection.adapter.VideoRecordListAdapter
import com.torsavia.aorecorder.home.collection.interfs.SelectChangeListener
import com.torsavia.aorecorder.home.picker.PickerDataLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Video-list tab of the collection page.
 * Shows the recorded videos, with an empty state when there are none.
 */
class VideoListFragment : BaseFragment<VideoListPresenter>(), VideoListContract.View,
    SelectChangeListener,
    ItemRemoveCallback<MediaFileInfo, Int> {
    private lateinit var mView: View
    private lateinit var mRecycleView: RecyclerView
    private lateinit var mLoadingBar: ProgressBar
    private var emptyImageView: ImageView? = null
    private var emptyView: View? = null
    private lateinit var mStub: ViewStub
    private lateinit var mAdapter: VideoRecordListAdapter
    private var userVisible: Boolean = false
    private lateinit var mItemDecoration: VideoListItemDecoration

    override fun createPresenter(): VideoListPresenter {
        return VideoListPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initView must run before loadVideos, because the presenter reads the lateinit adapter
        // and decoration through getAdapter and getItemDecoration, and reading them before
        // assignment throws UninitializedPropertyAccessException.
        initView(inflater, container)
        presenter.loadVideos()
        EventBus.getDefault().register(this)
        return mView
    }

    private fun initView(inflater: LayoutInflater, container: ViewGroup?) {
        mView = inflater.inflate(R.layout.fragment_videolist, container, false)
        mRecycleView = mView.findViewById(R.id.rv_video_list)
        mLoadingBar = mView.findViewById(R.id.loading_bar)
        mStub = mView.findViewById(R.id.stub_empty_layout)
        val linearLayoutManager = LinearLayoutManager(this._mActivity, RecyclerView.VERTICAL, false)
        mItemDecoration = VideoListItemDecoration(
            this._mActivity, RecyclerView.VERTICAL, linearLayoutManager)
        mAdapter = VideoRecordListAdapter(this._mActivity, true, 1.toByte())
        // When context is null the divider drawable is not set here.
        context?.getDrawable(R.drawable.video_list_divider)?.let { mItemDecoration.setDrawable(it) }
        mRecycleView.layoutManager = linearLayoutManager
        mRecycleView.addItemDecoration(mItemDecoration)
        mRecycleView.adapter = mAdapter
        mAdapter.setSelectListener(this)
    }
    
    override fun getItemDecoration(): VideoListItemDecoration {
        return mItemDecoration
    }

    override fun getAdapter(): VideoRecordListAdapter {
        return mAdapter
    }


    /**
     * Starts true, is set false by refreshList after a non-empty load, and returns to true only in
     * onDestroyView; showEmptyState does not reset it.
     */
    private var canShowEmpty = true

    override fun showLoading() {
        mLoadingBar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        mLoadingBar.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new view hierarchy brings a new ViewStub, so clearing these references lets
        // showEmptyState inflate the new stub instead of touching views from the destroyed layout.
        canShowEmpty = true
        emptyView = null
        emptyImageView = null
        EventBus.getDefault().unregister(this)
    }

    override fun showEmptyState() {
        // Returns early when the fragment has no activity.
        if (_mActivity == null) {
            return
        }
        // A null emptyView means this view's stub has not been inflated yet; a ViewStub can be
        // inflated only once, so this check stops a second inflate on the same stub.
        if (emptyView == null) {
            val inflated = mStub.inflate()
            emptyView = inflated?.findViewById(R.id.empty_layout)
            emptyImageView = inflated?.findViewById(R.id.empty_image)
            emptyImageView?.setImageResource(R.drawable.ic_empty_video)
        }
        if (emptyView?.visibility != View.VISIBLE) {
            emptyView?.visibility = View.VISIBLE
        }
    }

    fun notifyAdapterChanged() {
        mAdapter.confirmDelete()

    }

    fun refreshAdapter() {
        mAdapter.exitSelectMode()
    }

    /**
     * Hides the empty layout only if it was ever inflated; otherwise just records that the list
     * has content.
     */
    override fun refreshList() {
        canShowEmpty = false
        if (emptyView != null) {
            emptyView?.visibility = View.GONE
        }
    }

    override fun getContext(): Context {
        return _mActivity
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Only events whose type equals 2 are handled: the empty layout is shown whatever the list
        // holds, and select mode is left.
        if (2 == messageEvent.type) {
            showEmptyState()
            refreshAdapter()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReloadVideoRecordList(reloadEvent: ReloadVideoRecordList) {
        // The reload runs 500 ms later on the RecyclerView's message queue, and loadVideos may
        // still do nothing if storage permission is missing or the adapter is in select mode.
        mRecycleView.postDelayed({
            presenter.loadVideos()
        }, 500)
    }

    override fun onSelectionRangeChanged(start: Int, end: Int) {
        // Only a start of 2 is handled; an end of 0 or more enters the parent's select mode with
        // that value, and any end of -1 or lower exits it.
        if (0x2 == start) {
            if (end > -1) {
                (parentFragment as CollectionFragment).enterSelectMode(end)
            } else {
                (parentFragment as CollectionFragment).exitSelectMode()
            }
        }
    }

    /**
     * The same selectedAll flag drives both the parent's icon and its select-all state;
     * selectedCount is not used.
     */
    override fun onItemSelectionChanged(selectedCount: Int, selectedAll: Boolean) {
        (parentFragment as CollectionFragment).updateSelectAllIcon(selectedAll)
        (parentFragment as CollectionFragment).setSelectAll(selectedAll)
    }

    override fun onItemRemoved(t: MediaFileInfo, r: Int) {
        onMediaItemChanged(t, r)
    }

    fun onMediaItemChanged(t: MediaFileInfo, r: Int) {
        // Rebuilds the date labels from the adapter's current items so that the decoration's
        // section labels match the list after an item is removed.
        val newData = PickerDataLoader.buildDateLabels(mAdapter.items)
        mItemDecoration.setDateLabels(newData)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
    }

    fun getCanShowEmpty(): Boolean {
        return canShowEmpty
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        AnalyticsUtils.logPageView("CollectionVideoPage")
    }

    fun setSelectMode(selectMode: Boolean) {
        mAdapter.selectAll(selectMode)
    }

    fun resetSelection() {
        mAdapter.shareSelected()
    }

    /**
     * Turning nested scrolling off stops the list from passing its scroll to a nested-scrolling
     * parent.
     */
    fun setScrollingEnabled(enabled: Boolean) {
        mRecycleView.isNestedScrollingEnabled = enabled
    }
}
