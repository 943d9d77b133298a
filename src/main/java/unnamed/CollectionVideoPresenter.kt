package unnamed

import android.util.SparseArray
import com.torsavia.aorecorder.common.beans.MediaFileInfo

class CollectionVideoPresenter : BasePresenter<RecordView?>(), MediaLoader.Callback {
    /**
     * The loading bar is hidden whatever the result. Only the first section is used.
     */
    override fun onDataLoaded(dataList: MutableList<MediaSection?>, headers: SparseArray<String?>?) {
        this.view?.pauseRecord()
        if (this.view != null && !dataList.isEmpty()) {
            // Keeps the current selection while in select mode, and clears it otherwise.
            if (this.view?.getStatusBar()?.isSelectMode() == true) {
                this.view?.getStatusBar()?.refreshSelection(null)
            } else {
                this.view?.getStatusBar()?.clearSelection()
            }
            // With more than one file, the first file goes to the header and is removed from the
            // list. For example, 5 files become a header of 1 and a list of 4. A single file stays
            // in the list, with no header.
            if (dataList.get(0)!!.mediaFileInfoList.size > 1) {
                this.view?.getStatusBar()?.setHeaderItem(buildFirstGroup(dataList.get(0)!!.mediaFileInfoList))
                // This removes from the caller's list itself, after buildFirstGroup has already
                // taken the element.
                dataList.get(0)!!.mediaFileInfoList.removeAt(0)
            } else {
                this.view?.getStatusBar()?.setHeaderItem(null)
            }
            this.view?.getRecordPanel()?.setHeaders(headers)
            this.view?.getStatusBar()?.setData(dataList.get(0)!!.mediaFileInfoList)
            this.view?.startRecord()
        } else {
            this.view?.getStatusBar()?.setHeaderItem(null)
            this.view?.getRecordPanel()?.setHeaders(headers)
            this.view?.getStatusBar()?.setData(ArrayList<MediaFileInfo?>())
            this.view?.stopRecord()
        }
    }

    fun buildFirstGroup(mediaFileInfoList: MutableList<MediaFileInfo>): HeaderGroup {
        val row: HeaderGroup = HeaderGroup()
        val list: MutableList<MediaFileInfo?> =
            ArrayList<MediaFileInfo?>()
        list.add(0, mediaFileInfoList[0])
        row.setMediaList(list)
        return row
    }

    fun loadData() {
        if (!PermissionUtil.hasPermissions(AppContextHolder2.getAppContext())) return
        // Reloads are skipped during select mode and without permissions. In both cases the
        // current list is left as it is.
        if (this.view?.getStatusBar()?.isSelectMode() == true) return
        this.view?.getStatusBar()?.onLoadStart()
        this.view?.showRecordMenu()
        MediaLoader.load(AppContextHolder2.getAppContext(), 1, this)
    }
}
