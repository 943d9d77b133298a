/*
 * Screen where the user turns shake gestures on or off, picks the action a shake triggers and sets
 * the shake sensitivity. The switch and list selections both go through applyGestureState, which
 * shows or hides the tip and the animation and, when asked, writes the mode to ScreenRecorder and
 * asks FloatingService to register the shake listener. The seek bar is an inverted view of
 * ShakeController's cachedMode. GestureShakePreview follows this activity's lifecycle and vibrates
 * on shakes unless suppressed. EventBus recording events re-sync the tip; registration happens in
 * initListeners and is undone in onDestroy.
 */
package com.torsavia.aorecorder.home.gesture

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavia.aorecorder.R
import com.torsavia.aorecorder.databinding.ActivityGestureControlBinding
import com.torsavia.aorecorder.home.service.FloatingService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityUtils
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.RecordingStateEvent
import unnamed.ScreenRecorder
import unnamed.SelectableListAdapter
import unnamed.ShakeController
import unnamed.ShakeControlMode
import unnamed.ShakeViewModel
import unnamed.getLastGestureControlActionType
import com.torsavia.aorecorder.common.utils.ToastUtils

@Route(path = "/home/gestureshake")
class GestureControlActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
    SelectableListAdapter.OnItemSelectedListener {
    private val viewModel: ShakeViewModel by lazy { ViewModelProvider(this).get(ShakeViewModel::class.java) }
    private lateinit var binding: ActivityGestureControlBinding
    private var adapter: SelectableListAdapter? = null
    private lateinit var gestureShakePreview: GestureShakePreview
    /**
     * Switch state captured once in initContent, after the switch is loaded from ScreenRecorder;
     * onPause compares against it to report the net change.
     */
    private var initialChecked = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGestureControlBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initContent()
        initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseShakeAnimation()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Only when leaving for good: starting on and ending off shows the turned-off toast, while
        // toggling twice shows nothing because the state matches again.
        if (isFinishing) {
            if (binding.enableSwitch.isChecked != initialChecked) {
                val info: Int = when (initialChecked) {
                    true -> R.string.shake_control_turned_off
                    else -> R.string.shake_control_turned_on
                }
                ToastUtils.showToast(info)
            }
            // Animation is released here already when finishing; onDestroy releases it again.
            releaseShakeAnimation()
        }
    }

    fun initContent() {
        getGestureViewModel().loadItems(this)
        gestureShakePreview = GestureShakePreview(
            this
        )
        // Registering the preview as an observer ties its sensor registration to this activity's
        // start, resume and pause.
        lifecycle.addObserver(gestureShakePreview)
        val linearLayoutManager = LinearLayoutManager(this)
        adapter = SelectableListAdapter(
            this,
            ArrayList()
        )
        adapter?.setOnItemSelectedListener(this)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.adapter = adapter
        binding.enableSwitch.isChecked = ScreenRecorder.getInstance().isShakeControlActive
        val activeShakeControl = getLastGestureControlActionType()
        // Passing false only syncs the tip and animation on open, without rewriting ScreenRecorder
        // state or sending the service action.
        applyGestureState(activeShakeControl, binding.enableSwitch.isChecked, false)
        // Max must be set before progress, since SeekBar clamps progress to the current max
        // (default 100). Example: cachedMode 1200 gives progress 800; values above 2000 or below
        // 500 clamp to 0 or 1500.
        binding.sensitivitySeekBar.max = 1500
        binding.sensitivitySeekBar.progress = 2000 - ShakeController.getInstance().cachedMode
        initialChecked = binding.enableSwitch.isChecked
        gestureShakePreview.setSuppressed(!initialChecked)
        observeItems()
    }

    private fun observeItems() {
        getGestureViewModel().getItems().observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            // Selection is cleared before the list is swapped so no stale item stays selected; a
            // null emission leaves the list untouched.
            adapter?.setSelectedItem(null)
            adapter?.getItems()?.clear()
            adapter?.getItems()?.addAll(it)
            adapter?.notifyDataSetChanged()
        })
    }

    fun initListeners() {
        ActivityUtils.initStatusBar(this)
        // Guard keeps a second call from registering this subscriber twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val viewGroup: ViewGroup = findViewById(R.id.layout_top)!!
        val textView = viewGroup.findViewById<TextView>(R.id.tv_title)!!
        textView.text = getString(R.string.gesture_control_title)
        viewGroup.findViewById<View>(R.id.btn_back)!!.setOnClickListener(this)
        binding.tipView.setOnClickListener(this)
        binding.enableSwitch.setOnCheckedChangeListener(this)
        binding.sensitivitySeekBar.setOnSeekBarChangeListener(this)
        binding.animationView.setAnimation("shake_gesture.json")
    }

    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.btn_back) {
            finish()
        } else if (id == R.id.tip_view) {
            // The tip toast appears only when the device config reports gesture support.
            if (!isGestureSupported) {
                return
            }
            ToastUtils.showToast(R.string.gesture_control_tip)
        }
    }

    override fun onItemSelected(actionType: ShakeControlMode) {
        applyGestureState(actionType, binding.enableSwitch.isChecked)
    }

    /**
     * Visuals follow isChecked; with applyActiveState, an unchecked switch stores
     * SHAKE_CONTROL_DISABLE instead of actionType, and only the checked case contacts the service.
     */
    private fun applyGestureState(
        actionType: ShakeControlMode,
        isChecked: Boolean,
        applyActiveState: Boolean = true
    ) {
        when {
            isChecked -> {
                binding.tipView.visibility = View.GONE
                playShakeAnimation()
            }
            else -> {
                binding.tipView.visibility = View.VISIBLE
                pauseShakeAnimation()
            }
        }
        if (applyActiveState) {
            when {
                isChecked -> ScreenRecorder.getInstance().setShakeControlState(actionType)
                else -> ScreenRecorder.getInstance().setShakeControlState(ShakeControlMode.SHAKE_CONTROL_DISABLE)
            }
            // The floating service starts the shake listener and timer for the chosen action.
            if (isChecked) FloatingService.sendAction(this, "com.torsavia.aorecorder.service.ScreenRecorderService.REGISTER_SHAKE_EVENT_LISTENER")
        }
    }

    /**
     * Runs for every change, but isPressed limits stopping the sensor and rewriting state to
     * toggles the user makes by touch; preview suppression follows the new value either way.
     */
    override fun onCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
        when {
            !isChecked && view != null && view.isPressed -> ShakeController.getInstance()
                .setSensorListening(false, null)
        }
        when {
            view != null && view.isPressed -> {
                val shakeActionType =
                    getLastGestureControlActionType()
                applyGestureState(shakeActionType, isChecked)
            }
        }
        gestureShakePreview.setSuppressed(!isChecked)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
    /**
     * Suppresses preview vibration while the user drags the thumb.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        gestureShakePreview.setSuppressed(true)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Inverse of the mapping in initContent: progress 800 stores 1200, and a null seek bar
        // stores 2000. Stopping a drag also clears suppression and restarts detection, whatever
        // the switch state.
        val mode = 2000 - (seekBar?.progress ?: 0)
        ShakeController.getInstance().setCachedMode(mode)
        gestureShakePreview.resumeShakeDetection()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateRecordingState(event: RecordingStateEvent) {
        // The tip stays visible and the animation paused while recording or while the switch is
        // off; otherwise the tip is hidden and the animation plays.
        if (event.isRecording || !binding.enableSwitch.isChecked) {
            binding.tipView.visibility = View.VISIBLE
            pauseShakeAnimation()
        } else {
            binding.tipView.visibility = View.GONE
            playShakeAnimation()
        }
    }

    private fun getGestureViewModel(): ShakeViewModel {
        return viewModel
    }

    private fun playShakeAnimation() {
        binding.animationView.playAnimation()
    }

    private fun pauseShakeAnimation() {
        binding.animationView.pauseAnimation()
    }

    private fun releaseShakeAnimation() {
        binding.animationView.cancelAnimation()
        binding.animationView.clearAnimation()
    }

    /**
     * Read from AppConfig on each access rather than cached.
     */
    val isGestureSupported: Boolean
        get() = AppConfig.getInstance().features.isGestureSupported
}
