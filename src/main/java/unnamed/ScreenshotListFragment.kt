/*
 * Shows the screenshots as a three-column grid and lets the user select, delete, share or open
 * them. onCreateView starts loading picker data of kind 2 and registers on the event bus, and
 * onDestroyView unregisters. Each of the four subscribed events reloads the same way. onResult
 * hands the files to ScreenshotAdapter, which keeps the selection as a set of paths and reports
 * its size to the parent CollectionFragment. Deleting goes through a confirm dialog, then
 * FileDeleteHelper, whose permission request comes back through handleActivityResult.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.torsavia.aorecorder.common.base.BaseFragment
import com.torsavia.aorecorder.common.beans.MediaFileInfo
import com.torsavia.aorecorder.common.utils.FileDeleteHelper
import com.torsavia.aorecorder.common.utils.share.ShareUtils
import com.torsavia.aorecorder.home.picker.PickerData
import com.torsavia.aorecorder.home.picker.PickerDataLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The collection's screenshot tab: the screenshots in the record folders, newest first, with the
 * same selection actions as the video tab.
 */
class ScreenshotListFragment : BaseFragment<DefaultPresenter>(), BaseView, PickerDataLoader.PickerLoadResultListener {
    private lateinit var list: RecyclerView
    private val adapter = ScreenshotAdapter()

    override fun createPresenter() = DefaultPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_videolist, container, false)
        list = view.findViewById(R.id.rv_video_list)
        list.layoutManager = GridLayoutManager(hostActivity, 3)
        list.adapter = adapter
        // Loading finishes later in onResult, so the grid starts empty until then.
        PickerDataLoader.loadPickerData(hostActivity, 2, this)
        // Registration here pairs with unregistration in onDestroyView, so reload events reach the
        // fragment only while its view exists.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /** A screenshot was taken, a record saved from the gallery, or a file deleted: the list reloads. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGalleryRefresh(event: GalleryRefreshEvent) = PickerDataLoader.loadPickerData(hostActivity, 2, this)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshEvent) = PickerDataLoader.loadPickerData(hostActivity, 2, this)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteDone(event: DeleteDoneEvent) = PickerDataLoader.loadPickerData(hostActivity, 2, this)

    /** The artboard saved a drawing into the screenshot folder. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageSaved(event: ImageSavedEvent) = PickerDataLoader.loadPickerData(hostActivity, 2, this)

    override fun onResult(pickerDataList: MutableList<PickerData>, dateSparseArray: SparseArray<String>?) {
        // Only the first group's files are used, with header entries dropped; no groups or a null
        // file list gives an empty grid.
        val files = pickerDataList.firstOrNull()?.mediaFiles?.filter { !it.isHeader } ?: emptyList()
        // Posting defers the swap to the list's message queue instead of changing the adapter
        // inside the callback.
        list.post { adapter.setItems(files) }
    }

    fun selectAll(selected: Boolean) = adapter.selectAll(selected)

    fun deleteSelected() = adapter.deleteSelected(hostActivity)

    /**
     * One path is shared as a single file, several as a list, and an empty selection does nothing.
     */
    fun shareSelected() {
        val paths = adapter.selectedPaths()
        if (paths.size == 1) {
            ShareUtils.shareFile(hostActivity, "image/*", paths.first())
        } else if (paths.isNotEmpty()) {
            ShareUtils.shareFiles(hostActivity, "image/*", paths)
        }
    }

    fun releaseAdapter() = adapter.exitSelectionMode()

    fun setScrollingEnabled(enabled: Boolean) {
        list.isNestedScrollingEnabled = enabled
    }

    fun getAdapter(): ScreenshotAdapter = adapter

    /**
     * Screenshot cells; a long press starts selecting, and the parent page's bar acts on the
     * selection.
     */
    inner class ScreenshotAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<MediaFileInfo> = emptyList()
        /**
         * A LinkedHashSet holds each path once and keeps the order of selection, which
         * selectedPaths returns.
         */
        private val selected = LinkedHashSet<String>()
        private var selecting = false
        private var deleteHelper: FileDeleteHelper? = null

        fun setItems(files: List<MediaFileInfo>) {
            items = files
            notifyDataSetChanged()
        }

        fun selectedPaths(): List<String> = selected.toList()

        /**
         * The selecting flag is left as it is, so check boxes show only if a long press already
         * started selection.
         */
        fun selectAll(all: Boolean) {
            selected.clear()
            if (all) items.forEach { selected.add(it.path) }
            (parentFragment as CollectionFragment).enterSelectMode(selected.size)
            notifyDataSetChanged()
        }

        fun exitSelectionMode() {
            selecting = false
            selected.clear()
            (parentFragment as CollectionFragment).exitSelectMode()
            notifyDataSetChanged()
        }

        fun deleteSelected(activity: Activity) {
            if (selected.isEmpty()) return
            // Only the dialog answer 1 goes on to delete.
            DialogHelper.showDeleteConfirm(activity) { _, which -> if (which == 1) deleteConfirmed(activity) }
        }

        private fun deleteConfirmed(activity: Activity) {
            // The helper gets a copy of the paths, while the set itself is read again on success
            // to drop the deleted items.
            deleteHelper = FileDeleteHelper(selected.toList(), object : FileDeleteHelper.OnDeleteResultListener {
                override fun onDeleteSuccess() {
                    list.post {
                        // Filtering must come before exitSelectionMode, which clears selected; in
                        // the other order nothing would be removed from the list.
                        items = items.filter { !selected.contains(it.path) }
                        exitSelectionMode()
                    }
                }

                override fun onDeleteFailed() = Unit

                override fun requestPermission() {
                    // The host must send the result for request code 52132 to handleActivityResult
                    // so the helper can continue.
                    deleteHelper?.requestDeletePermission(activity, 52132)
                }
            })
            deleteHelper?.deleteAsync(true)
        }

        /**
         * Returns true only for the delete permission code, leaving other results to the caller.
         */
        fun handleActivityResult(requestCode: Int, resultCode: Int): Boolean {
            if (requestCode != 52132) return false
            deleteHelper?.onPermissionResult(resultCode)
            return true
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = LayoutInflater.from(parent.context).inflate(R.layout.item_screenshot, parent, false)
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val info = items[position]
            val thumb = holder.itemView.findViewById<ImageView>(R.id.screenshot_thumb)
            Glide.with(thumb).load(info.path).centerCrop().into(thumb)
            holder.itemView.findViewById<TextView>(R.id.screenshot_name).text = info.name
            val box = holder.itemView.findViewById<CheckBox>(R.id.screenshot_check)
            // Check boxes show only while selecting, and each reflects whether its path is in the
            // set.
            box.visibility = if (selecting) View.VISIBLE else View.GONE
            box.isChecked = selected.contains(info.path)
            holder.itemView.setOnLongClickListener {
                // A long press starts selection once with that cell checked; later long presses do
                // nothing but are still consumed.
                if (!selecting) {
                    selecting = true
                    selected.add(info.path)
                    (parentFragment as CollectionFragment).enterSelectMode(selected.size)
                    notifyDataSetChanged()
                }
                true
            }
            holder.itemView.setOnClickListener {
                if (selecting) {
                    // Toggles the path: remove returns false when it was absent, and then it is
                    // added. With 3 items and 2 selected, tapping the third gives 3 == 3, so
                    // all-selected turns on.
                    if (!selected.remove(info.path)) selected.add(info.path)
                    (parentFragment as CollectionFragment).enterSelectMode(selected.size)
                    (parentFragment as CollectionFragment).updateSelectAllIcon(selected.size == items.size)
                    (parentFragment as CollectionFragment).setAllSelected(selected.size == items.size)
                    // Only the tapped cell is rebound, since no other check box changed.
                    notifyItemChanged(position)
                } else {
                    // Outside selection, opens the gallery at the tapped position with every path
                    // in grid order.
                    ARouter.getInstance().build("/home/shotgallery").withInt("xcjm32v8", position)
                        .withStringArrayList("svklzvb3", ArrayList(items.map { it.path })).withInt("FromPage", 2052).navigation()
                }
            }
        }
    }
}
