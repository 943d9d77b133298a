/*
 * Loads the video list through PickerDataLoader, but only when storage permission is held, and
 * pushes the result into the view's adapter and item decoration. loadVideos clears split tips,
 * shows the loading bar and starts an async load with this presenter as the listener. onResult
 * hides the loading bar and then either fills the list or shows the empty state. Only the first
 * PickerData group is used.
 */
package com.torsavia.aorecorder.home.collection.videolist

import android.util.SparseArray
import com.torsavia.aorecorder.common.base.mvp.BaseContract
import com.torsavia.aorecorder.common.base.mvp.BasePresenter
import com.torsavia.aorecorder.common.beans.MediaFileInfo
import com.torsavia.aorecorder.common.utils.Common
import com.torsavia.aorecorder.common.utils.PermissionUtils
import com.torsavia.aorecorder.home.collection.adapter.header.HeadDataDecorate
import com.torsavia.aorecorder.home.picker.PickerData
import com.torsavia.aorecorder.home.picker.PickerDataLoader

class VideoListPresenter : BasePresenter<VideoListContract.View>(), BaseContract.Presenter,
    PickerDataLoader.PickerLoadResultListener {
    /**
     * Every view call goes through getView()?., so a detached view turns the whole result into
     * no-ops.
     */
    override fun onResult(pickerDataList: List<PickerData>, splitList: SparseArray<String>?) {
        getView()?.hideLoading()
        if (getView() != null && !pickerDataList.isEmpty()) {
            if (getView()?.getAdapter()?.isSelectMode() == true) {
                getView()?.getAdapter()?.enterSelectMode(null)
            } else {
                getView()?.getAdapter()?.exitSelectMode()
            }
            // Example: a first group of [A, B, C] makes A the header and lists [B, C]; a group of
            // [A] sets no header and lists [A]. removeAt changes the loader's own list.
            if (pickerDataList[0].mediaFileInfoList.size > 1) {
                getView()?.getAdapter()?.setHeaderData(createHeadData(pickerDataList[0].mediaFileInfoList))
                pickerDataList[0].mediaFileInfoList.removeAt(0)
            } else {
                getView()?.getAdapter()?.setHeaderData(null)
            }
            getView()?.getItemDecoration()?.setDateLabels(splitList)
            getView()?.getAdapter()?.replaceItems(pickerDataList[0].mediaFileInfoList)
            getView()?.refreshList()
        } else {
            getView()?.getAdapter()?.setHeaderData(null)
            getView()?.getItemDecoration()?.setDateLabels(splitList)
            getView()?.getAdapter()?.replaceItems(ArrayList())
            getView()?.showEmptyState()
        }
    }

    /**
     * Wraps only the first file in a one-item header list; the input must not be empty, or reading
     * index 0 throws.
     */
    fun createHeadData(mediaFileInfoList: List<MediaFileInfo>): HeadDataDecorate {
        val bean = HeadDataDecorate()
        val list = ArrayList<MediaFileInfo>()
        list.add(0, mediaFileInfoList[0])
        bean.setMediaList(list)
        return bean
    }

    fun loadVideos() {
        // Without WRITE_EXTERNAL_STORAGE this returns silently, so the loading bar is never shown
        // and the list stays as it is.
        if (!PermissionUtils.hasPermission(Common.getAppContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return
        }
        // No reload in select mode, since replaceItems in onResult would replace the items being
        // selected.
        if (getView()?.getAdapter()?.isSelectMode() == true) {
            return
        }
        getView()?.getAdapter()?.clearSplitTip()
        getView()?.showLoading()
        PickerDataLoader.loadPickerDataAsync(Common.getAppContext(), 1, this)
    }
}
