/*
 * Builds four ShakeConfig entries, one for each ShakeControl value used here. Each gets its text
 * from string resources, a control and an icon resource stored in delay, and the list is then
 * passed to itemsLiveData.n.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.ViewModel

class ShakeControlViewModel : ViewModel() {

    private val itemsLiveData = jt1<List<ShakeConfig>>()
    fun getItemsLiveData(): jt1<List<ShakeConfig>> {
        return itemsLiveData
    }

    fun loadItems(context: Context) {
        val items = ArrayList<ShakeConfig>(4)
        // The current shake setting. An item is enabled only when its control equals it, so if
        // none match, no row starts selected.
        val delay = RecordManager.getInstance().getShakeControl()

        var item = ShakeConfig()
        item.text = context.resources.getString(ProFeatureIds.stop_recording)
        item.control = ShakeControl.SHAKE_CONTROL_STOP
        item.delay = BannerTypes.ic_shake_stop
        item.isEnabled = item.control == delay
        items.add(item)

        item = ShakeConfig()
        // The pause entry joins the pause and resume strings with "/".
        item.text =
            context.resources.getString(ProFeatureIds.pause) + "/" + context.resources.getString(
                ProFeatureIds.resume
            )
        item.control = ShakeControl.SHAKE_CONTROL_PAUSE
        item.delay = BannerTypes.ic_shake_pause
        item.isEnabled = item.control == delay
        items.add(item)

        item = ShakeConfig()
        item.text = context.resources.getString(ProFeatureIds.display_ball_in_recording)
        item.control = ShakeControl.SHAKE_CONTROL_DISPLAY
        item.delay = BannerTypes.ic_shake_display
        item.isEnabled = item.control == delay
        items.add(item)

        item = ShakeConfig()
        item.text = context.resources.getString(ProFeatureIds.take_screenshot)
        item.control = ShakeControl.SHAKE_CONTROL_TAKE_SCREENSHOT
        item.delay = BannerTypes.ic_shake_screenshot
        item.isEnabled = item.control == delay
        items.add(item)
        itemsLiveData.n(items)
    }
}
