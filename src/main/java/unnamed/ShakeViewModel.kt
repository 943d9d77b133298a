/*
 * Builds the list of four shake-gesture actions shown in settings, marks the one that matches the
 * recorder's current shake state as active, and publishes the list through LiveData to observers.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ShakeViewModel : ViewModel() {

    private val items = MutableLiveData<List<ShakeSettings>>()

    /**
     * Returns the mutable backing LiveData, so callers can observe it and also post to it.
     */
    fun getItems(): MutableLiveData<List<ShakeSettings>> {
        return items
    }

    /**
     * Nothing is published until this runs; each call rebuilds all four entries from current
     * resources and recorder state.
     */
    fun loadItems(context: Context) {
        val _items = ArrayList<ShakeSettings>(4)
        // Read once, so every entry is compared against the same state; if it matches none of the
        // four, no entry is active.
        val shakeState: ShakeControlMode = ScreenRecorder.getInstance().getCurrentShakeState()

        val shakeSettingsItem0 = ShakeSettings()
        shakeSettingsItem0.label = (context.resources.getString(R.string.stop_recording))
        shakeSettingsItem0.state = (ShakeControlMode.SHAKE_CONTROL_STOP)
        shakeSettingsItem0.code = (R.drawable.ic_round_stop)
        shakeSettingsItem0.isActive = (shakeSettingsItem0.state == shakeState)
        _items.add(shakeSettingsItem0)

        val shakeSettingsItem1 = ShakeSettings()
        // One entry covers both pause and resume, with the two strings joined by a slash.
        shakeSettingsItem1.label = (context.resources.getString(R.string.resume_recording) + "/" +
                context.resources.getString(R.string.pause_recording))
        shakeSettingsItem1.state = (ShakeControlMode.SHAKE_CONTROL_PAUSE)
        shakeSettingsItem1.code = (R.drawable.ic_round_pause)
        shakeSettingsItem1.isActive = (shakeSettingsItem1.state == shakeState)
        _items.add(shakeSettingsItem1)

        val shakeSettingsItem2 = ShakeSettings()
        shakeSettingsItem2.label = (context.resources.getString(R.string.display_ball_in_recording))
        shakeSettingsItem2.state = (ShakeControlMode.SHAKE_CONTROL_DISPLAY)
        shakeSettingsItem2.code = (R.drawable.ic_round_floating_window_36)
        shakeSettingsItem2.isActive = (shakeSettingsItem2.state == shakeState)
        _items.add(shakeSettingsItem2)

        val shakeSettingsItem3 = ShakeSettings()
        shakeSettingsItem3.label = (context.resources.getString(R.string.take_screenshot))
        shakeSettingsItem3.state = (ShakeControlMode.SHAKE_CONTROL_TAKE_SCREENSHOT)
        shakeSettingsItem3.code = (R.drawable.ic_round_screenshot)
        shakeSettingsItem3.isActive = (shakeSettingsItem3.state == shakeState)
        _items.add(shakeSettingsItem3)

        // setValue replaces the whole list and must be called on the main thread.
        items.value = _items
    }
}
