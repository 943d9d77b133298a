/*
 * Turns the picker loader's result into adapter content, using only the first group in dataList.
 * That group's first media file can become a separate header item, the rest become the list data,
 * and the headers array goes to the item decoration. loadData checks storage permission and that
 * no selection is in progress, then starts an asynchronous load, passing 1 and this presenter as
 * the listener.
 */
package unnamed

import android.util.SparseArray
import com.torsavia.aorecorder.common.beans.MediaFileInfo
import com.torsavia.aorecorder.common.utils.Common
import com.torsavia.aorecorder.common.utils.PermissionUtils
import com.torsavia.aorecorder.home.picker.PickerData
import com.torsavia.aorecorder.home.picker.PickerDataLoader

class CollectionVideoPresenter : BasePresenter<CollectionVideoView>(), PickerDataLoader.PickerLoadResultListener {
    override fun onResult(dataList: MutableList<PickerData>, headers: SparseArray<String>?) {
        this.view?.hideLoading()
        if (this.view != null && !dataList.isEmpty()) {
            // In selection mode the rows are only redrawn; otherwise the adapter leaves selection
            // mode.
            if (this.view?.getAdapter()?.isSelectionMode() == true) {
                this.view?.getAdapter()?.notifyDataSetChanged()
            } else {
                this.view?.getAdapter()?.exitSelectionMode()
            }
            // Example: a first group of 5 files puts file 0 in the header and sets the other 4 as
            // data; with 1 file there is no header and that file is the data.
            if (dataList.get(0)!!.mediaFiles.size > 1) {
                this.view?.getAdapter()?.setHeaderItem(buildFirstGroup(dataList.get(0)!!.mediaFiles))
                dataList.get(0)!!.mediaFiles.removeAt(0)
            } else {
                this.view?.getAdapter()?.setHeaderItem(null)
            }
            this.view?.getItemDecoration()?.setHeaders(headers)
            this.view?.getAdapter()?.setData(dataList.get(0)!!.mediaFiles)
            this.view?.hideEmptyView()
        } else {
            this.view?.getAdapter()?.setHeaderItem(null)
            this.view?.getItemDecoration()?.setHeaders(headers)
            this.view?.getAdapter()?.setData(ArrayList<MediaFileInfo?>())
            this.view?.showEmptyView()
        }
    }

    /**
     * Reads index 0, so an empty list throws IndexOutOfBoundsException; onResult calls it only
     * when the list has more than one file.
     */
    fun buildFirstGroup(mediaFileInfoList: MutableList<MediaFileInfo>): MediaListData {
        val row: MediaListData = MediaListData()
        val list: MutableList<MediaFileInfo?> =
            ArrayList<MediaFileInfo?>()
        list.add(0, mediaFileInfoList[0])
        row.setMediaList(list)
        return row
    }

    fun loadData() {
        if (!PermissionUtils.hasStoragePermission(Common.getContext())) return
        if (this.view?.getAdapter()?.isSelectionMode() == true) return
        this.view?.getAdapter()?.resetSplitTip()
        this.view?.showLoading()
        PickerDataLoader.loadPickerDataAsync(Common.getContext(), 1, this)
    }
}
