/*
 * Shows the recorder settings in one scrolling page, with a collapsing app bar and a tab strip
 * whose four tabs jump to four sections. Stored state lives in SettingsPresenter, and the
 * presenter writes back into the views through the SettingsView setters here. onCreateView
 * inflates the layout, initViews binds every view and listener, presenter.applySettings fills the
 * views, and the fragment then registers with EventBus; onSupportVisible refreshes everything each
 * time the tab shows. onClick and onCheckedChanged dispatch user input by view id to dialogs,
 * routes and presenter toggles. EventBus handlers mirror switch changes made elsewhere while
 * presenter.updating is set, so those changes are not toggled a second time.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.torsavia.adcool.AdCool
import com.torsavia.aorecorder.common.BuildConfig
import com.torsavia.aorecorder.common.base.AppConfig
import com.torsavia.aorecorder.common.base.BaseFragment
import com.torsavia.aorecorder.common.events.SavePathChangeEvent
import com.torsavia.aorecorder.common.events.ToggleBrushView
import com.torsavia.aorecorder.common.events.ToggleCamera
import com.torsavia.aorecorder.common.events.ToggleScreenShot
import com.torsavia.aorecorder.common.utils.ClickUtils
import com.torsavia.aorecorder.common.utils.Common
import com.torsavia.aorecorder.common.utils.FileUtils
import com.torsavia.aorecorder.common.utils.FloatWindowManager
import com.torsavia.aorecorder.common.utils.IOUtils
import com.torsavia.aorecorder.common.utils.MultiLanguageUtils
import com.torsavia.aorecorder.common.utils.PermissionUtils
import com.torsavia.aorecorder.common.utils.ToastUtils
import com.torsavia.aorecorder.common.utils.Utils
import com.torsavia.aorecorder.common.widget.AScrollView
import com.torsavia.aorecorder.home.MainActivity
import com.torsavia.aorecorder.home.MainToolsController
import com.torsavia.aorecorder.home.service.FloatingService
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource
import com.torsavia.aorecorder.recorder.dialog.RecordAudioSettingDialog
import com.torsavia.aorecorder.recorder.dialog.RecordParaDialog
import com.torsavia.aorecorder.recorder.dialog.RecordSingleParaDialog
import com.torsavia.aorecorder.recorder.manager.RecordManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as its own tab, click and checked-change listener, so each callback must branch on the
 * source view or tab. A new row or switch needs both a listener registration in initViews and a
 * matching branch in onClick or onCheckedChanged. Without the branch, the event falls through to
 * the no-op ends of the chains.
 */
class SettingsFragment : BaseFragment<SettingsPresenter>(), SettingsView, TabLayout.OnTabSelectedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    companion object

    private val logTag = "SettingsFragment"
    /**
     * Assigned once per onCreateView. Every lateinit view field below is looked up from it in
     * initViews, so none of them may be read before that call.
     */
    private lateinit var rootView: View
    private lateinit var controlSetView: View
    private lateinit var toolsSetView: View
    private lateinit var othersSetView: View
    private lateinit var storageView: View
    private lateinit var countDownView: View
    private lateinit var permissionSetView: View
    private lateinit var floatPermissionItem: View
    private lateinit var notifyPermissionItem: View
    private lateinit var startBgPermissionItem: View
    private lateinit var floatEnableText: View
    private lateinit var notifyEnableText: View
    private lateinit var startBgEnableText: View
    private lateinit var repairView: View
    private lateinit var recordAudioValue: TextView
    private lateinit var videoSettingValue: TextView
    private lateinit var orientationValue: TextView
    private lateinit var storageTypeValue: TextView
    private lateinit var storageAddressValue: TextView
    private lateinit var spaceValue: TextView
    private lateinit var canRecordTimeValue: TextView
    private lateinit var countDownTimeValue: TextView
    private lateinit var languageValue: TextView
    private lateinit var storageArrow: ImageView
    private lateinit var shakeTypeValue: TextView
    private lateinit var keepRecordSwitch: SwitchCompat
    private lateinit var screenShotSwitch: SwitchCompat
    private lateinit var cameraSwitch: SwitchCompat
    private lateinit var brushSwitch: SwitchCompat
    private lateinit var timeMarkSwitch: SwitchCompat
    private lateinit var hideFloatSwitch: SwitchCompat
    /**
     * Tab titles, in the same order as tabViews, so tab index i scrolls to tabViews[i]. The first
     * title, video, maps to the audio section view; control, tools and others follow.
     */
    private lateinit var titlesArray: Array<String?>
    /**
     * Last section index pushed to the tab strip by setScrollPos. It starts at 0, which matches
     * the first tab that TabLayout selects when tabs are first added.
     */
    private var scrollPos = 0
    /**
     * Set by a touch-down on the scroll view and cleared by every tab selection. While it is
     * false, scroll callbacks leave the tab strip alone. This stops the smooth scroll that
     * onTabSelected starts from moving the indicator through each section it passes on the way to
     * its target.
     */
    private var userScrolling = false
    private var permissionRationale = false
    private lateinit var appBar: AppBarLayout
    private lateinit var toolBar: Toolbar
    private lateinit var scrollView: AScrollView
    private lateinit var tabLayout: TabLayout
    private lateinit var collapseToolbar: CollapsingToolbarLayout
    private lateinit var setAudioView: View
    /**
     * Section views, indexed like the tabs. Filled in initViews and read in two directions:
     * onTabSelected turns a tab index into a scroll target, and the scroll callback turns a scroll
     * offset back into a tab index.
     */
    private val tabViews = ArrayList<View>()

    /**
     * Builds a send intent whose subject and chooser title both embed the app name. Its body is
     * the localized share text followed directly by the store address, with no separator between
     * them. The chooser lets the user pick the receiving app.
     */
    private fun shareApp() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/html"
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(StringRes.share_subject, getString(StringRes.app_name)))
        val stringBuilder = getString(StringRes.share_content, getString(StringRes.app_name)) + "https://play.google.com/store/apps/details?id=screenrecorder.videoeditor.videorecorder"
        intent.putExtra(Intent.EXTRA_TEXT, stringBuilder)
        startActivity(Intent.createChooser(intent, requireContext().getString(StringRes.share_subject, getString(StringRes.app_name))))
    }

    /**
     * Opens the system overlay-permission screen for the system UI package with request code 0,
     * then shows a guide screen on top of it after a short pause.
     */
    private fun repairUiMethod() {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.android.systemui"))
        try {
            startActivityForResult(intent, 0)
            // The delay suspends inside withContext(Dispatchers.IO). The navigation after it runs
            // back on the main dispatcher of MainScope, so the guide route opens about 500 ms
            // after the settings screen was started. If startActivityForResult throws, this block
            // is never reached and only the stack trace is printed.
            MainScope().launch {
                withContext(Dispatchers.IO) {
                    delay(500)
                }
                ARouter.getInstance().build("/home/fpermsguide").navigation()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from the scroll callback on every scroll step, so it touches the tab strip only when
     * the section index changes. For example, scrolling down through section 2 passes 2 many times
     * but moves the indicator once, on entry. scrollPos is written in both cases.
     */
    private fun setScrollPos(pos: Int) {
        if (scrollPos != pos) {
            StringBuilder().apply {
                append("setScrollPos {newpos = ")
                append(pos)
                append(", lastpos = ")
                append(scrollPos)
                append('}')
            }
            // Moves the indicator straight to pos with zero offset and updates the selected tab
            // text, with no animation between tabs.
            tabLayout.setScrollPosition(pos, 0.0f, true)
        }
        scrollPos = pos
    }

    /**
     * Assigning isChecked runs onCheckedChanged whenever the value changes. A caller that is not
     * wrapped in presenter.updating therefore also triggers the camera branch there, and with it
     * presenter.toggleCamera.
     */
    override fun setCameraChecked(checked: Boolean) {
        cameraSwitch.isChecked = checked
    }

    override fun showVideoSetting(text: String?) {
        videoSettingValue.text = text
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        rootView = inflater.inflate(RecorderLayouts.fragment_setting, group, false)
        // This order must match the order in which initViews fills tabViews, because tab positions
        // are used directly as indexes into that list.
        titlesArray = arrayOf(
            getString(StringRes.video),
            getString(StringRes.control),
            getString(StringRes.tools),
            getString(StringRes.others)
        )
        // initViews must run before applySettings. The SettingsView setters write to lateinit
        // fields that initViews assigns, and reading one of them while still unassigned throws.
        initViews()
        presenter.applySettings()
        // Registered on every onCreateView and unregistered in onDestroyView. EventBus throws if the same
        // subscriber registers twice, so the two calls must stay paired.
        EventBus.getDefault().register(this)
        return rootView
    }

    /**
     * Sets enabled and clickable together, so the text shows as disabled and ignores taps. No
     * click listener is attached to this view in initViews, so turning clickable back on triggers
     * no action by itself.
     */
    override fun setAvailableRecordTimeEnabled(enabled: Boolean) {
        canRecordTimeValue.isEnabled = enabled
        canRecordTimeValue.isClickable = enabled
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun setBrushChecked(checked: Boolean) {
        brushSwitch.isChecked = checked
    }

    override fun setNotifyPermissionVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden permission row takes no space and the rows below
        // it move up.
        notifyPermissionItem.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * description is a string resource id, so setText(Int) loads the localized text. A number that
     * is not a valid resource id makes the lookup throw.
     */
    override fun showAudioSource(description: Int) {
        recordAudioValue.setText(description)
    }

    override fun setKeepRecordChecked(checked: Boolean) {
        keepRecordSwitch.isChecked = checked
    }

    override fun showSavePath(address: String?) {
        storageAddressValue.text = address
    }

    override fun showAvailableRecordTime(text: String) {
        canRecordTimeValue.text = text
    }

    override fun showShakeType(text: String?) {
        shakeTypeValue.text = text
    }

    @SuppressLint("SetTextI18n")
    override fun showOrientation(orientation: Int) {
        // orientation indexes the orientation array directly, so a value outside it throws.
        orientationValue.text = RecordParaDialog.getOrientationOptions()[orientation]
    }

    override fun showAvailableSpace(text: String?) {
        spaceValue.text = text
    }

    /**
     * Clears userScrolling first, so the scroll callback does not re-select tabs while the smooth
     * scroll passes other sections. The target is the section's top relative to its parent. For
     * example, with section tops 0, 800, 1500 and 2300, tapping the third tab scrolls to y = 1500.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        userScrolling = false
        val pos = tab.position
        val top = tabViews.get(pos).top
        StringBuilder().apply {
            append("onTabSelected {pos = ")
            append(pos)
            append(", top = ")
            append(top)
            append('}')
        }
        scrollView.smoothScrollTo(0, top)
    }

    override fun setScreenShotChecked(checked: Boolean) {
        screenShotSwitch.isChecked = checked
    }

    override fun setStorageTypeVisible(visible: Boolean) {
        // The storage type text and its arrow are shown and hidden together, so the row never
        // shows an arrow with no value beside it.
        storageTypeValue.visibility = if (visible) View.VISIBLE else View.GONE
        storageArrow.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setPermissionSectionVisible(visible: Boolean) {
        permissionSetView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setFloatPermissionVisible(visible: Boolean) {
        floatPermissionItem.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showStorageType(storageType: Int) {
        // 100 selects the internal label, and any other value selects the external one.
        // onSavePathChanged passes 100 when no custom save path is set and 200 otherwise, so a
        // custom path makes the row read external.
        val tips = if (100 == storageType) {
            getString(StringRes.internal)
        } else {
            getString(StringRes.external)
        }
        storageTypeValue.text = tips
    }

    /**
     * Exposes the activity that BaseFragment holds to the presenter through SettingsView.
     */
    override fun getHostActivity(): Activity = hostActivity

    override fun createPresenter() = SettingsPresenter()

    @SuppressLint("ClickableViewAccessibility")
    fun initViews() {
        appBar = rootView.findViewById(ResourceIds.appbar_layout)
        toolBar = rootView.findViewById(ResourceIds.toolbar_layout)
        scrollView = rootView.findViewById(ResourceIds.scroll_view)
        tabLayout = rootView.findViewById(ResourceIds.tab_collection)
        collapseToolbar = rootView.findViewById(ResourceIds.collapsing_toolbar_layout)
        setAudioView = rootView.findViewById(ResourceIds.view_set_audio)
        controlSetView = rootView.findViewById(ResourceIds.view_set_control)
        toolsSetView = rootView.findViewById(ResourceIds.view_set_tools)
        othersSetView = rootView.findViewById(ResourceIds.view_set_others)
        storageView = rootView.findViewById(ResourceIds.save_location_rl)
        permissionSetView = rootView.findViewById(ResourceIds.view_set_permission)
        floatPermissionItem = rootView.findViewById(ResourceIds.rl_permission_float)
        notifyPermissionItem = rootView.findViewById(ResourceIds.rl_permission_motify)
        startBgPermissionItem = rootView.findViewById(ResourceIds.rl_permission_background)
        floatEnableText = rootView.findViewById(ResourceIds.tv_float_enable)
        notifyEnableText = rootView.findViewById(ResourceIds.tv_notify_enable)
        startBgEnableText = rootView.findViewById(ResourceIds.tv_background_enable)
        repairView = rootView.findViewById(ResourceIds.rl_repair)
        // The repair row is shown only on API 23 and above, where the overlay-permission settings
        // action that repairUiMethod opens exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            repairView.visibility = View.VISIBLE
        } else {
            repairView.visibility = View.GONE
        }
        recordAudioValue = rootView.findViewById(ResourceIds.tv_record_audio_value)
        videoSettingValue = rootView.findViewById(ResourceIds.tv_video_setting)
        orientationValue = rootView.findViewById(ResourceIds.tv_orientation)
        storageTypeValue = rootView.findViewById(ResourceIds.tv_storage_type)
        storageAddressValue = rootView.findViewById(ResourceIds.tv_location_address)
        spaceValue = rootView.findViewById(ResourceIds.tv_location_space)
        canRecordTimeValue = rootView.findViewById(ResourceIds.tv_available_record_time)
        countDownTimeValue = rootView.findViewById(ResourceIds.tv_countdown)
        languageValue = rootView.findViewById(ResourceIds.tv_language)
        storageArrow = rootView.findViewById(ResourceIds.img_location_arrow)
        countDownView = rootView.findViewById(ResourceIds.rl_countdown)
        shakeTypeValue = rootView.findViewById(ResourceIds.tv_shake_control)
        rootView.findViewById<TextView>(ResourceIds.tv_version).text = getString(StringRes.version_format, "2.0.0.3")
        keepRecordSwitch = rootView.findViewById(ResourceIds.switch_keep_screen)
        screenShotSwitch = rootView.findViewById(ResourceIds.switch_screen_shot)
        cameraSwitch = rootView.findViewById(ResourceIds.switch_camera)
        brushSwitch = rootView.findViewById(ResourceIds.switch_brush)
        timeMarkSwitch = rootView.findViewById(ResourceIds.switch_time_mark)
        hideFloatSwitch = rootView.findViewById(ResourceIds.switch_hide_float)
        rootView.findViewById<View>(ResourceIds.rl_record_audio).setOnClickListener(this)
        rootView.findViewById<View>(ResourceIds.rl_video_setting).setOnClickListener(this)
        rootView.findViewById<View>(ResourceIds.rl_orientation).setOnClickListener(this)
        rootView.findViewById<View>(ResourceIds.rl_repair).setOnClickListener(this)
        rootView.findViewById<View>(ResourceIds.rl_feedback).setOnClickListener(this)
        rootView.findViewById<View>(ResourceIds.rl_share).setOnClickListener(this)
        rootView.findViewById<View>(ResourceIds.rl_privacy_policy).setOnClickListener(this)
        rootView.findViewById<View>(ResourceIds.rl_terms_of_use).setOnClickListener(this)
        rootView.findViewById<View>(ResourceIds.rl_language).setOnClickListener(this)
        rootView.findViewById<View>(ResourceIds.rl_artboard).setOnClickListener(this)
        rootView.findViewById<View>(ResourceIds.rl_shake_control).setOnClickListener(this)
        countDownView.setOnClickListener(this)
        floatEnableText.setOnClickListener(this)
        notifyEnableText.setOnClickListener(this)
        startBgEnableText.setOnClickListener(this)
        // repairView is the same row that was already given this listener above.
        // setOnClickListener replaces the previous listener rather than adding one, so a tap still
        // reaches onClick once.
        repairView.setOnClickListener(this)
        storageView.setOnClickListener(this)
        keepRecordSwitch.setOnCheckedChangeListener(this)
        screenShotSwitch.setOnCheckedChangeListener(this)
        cameraSwitch.setOnCheckedChangeListener(this)
        brushSwitch.setOnCheckedChangeListener(this)
        timeMarkSwitch.setOnCheckedChangeListener(this)
        // The stored value is applied before the listener is attached, so this first assignment
        // does not run the hide-float branch of onCheckedChanged. The other five switches already
        // have their listeners, so any later change to their state goes through onCheckedChanged.
        hideFloatSwitch.isChecked = com.torsavia.aorecorder.common.utils.sp.SPUtils.isHideRecordFloatView()
        hideFloatSwitch.setOnCheckedChangeListener(this)
        // hostActivity is cast to MainActivity, so this fragment can only be hosted there; any
        // other host throws a ClassCastException. A null typeface from the activity falls back to
        // bold for both the expanded and the collapsed title.
        val typeFace: Typeface = if ((hostActivity as MainActivity).getTypeface() != null) {
            collapseToolbar.setExpandedTitleTypeface((hostActivity as MainActivity).getTypeface())
            (hostActivity as MainActivity).getTypeface()!!
        } else {
            collapseToolbar.setExpandedTitleTypeface(Typeface.DEFAULT_BOLD)
            Typeface.DEFAULT_BOLD
        }
        collapseToolbar.setCollapsedTitleTypeface(typeFace)
        toolBar.title = getString(StringRes.settings)
        // Adds one tab per title. TabLayout selects the first tab added, which matches scrollPos
        // starting at 0.
        titlesArray.indices.forEach {
            val title = titlesArray[it]
            tabLayout.addTab(tabLayout.newTab().setText(title))
        }
        // Cleared because the list lives longer than the view. Without this, a second onCreateView
        // would append four new sections after four stale ones, and tab indexes would point at
        // detached views.
        tabViews.clear()
        tabViews.add(setAudioView)
        tabViews.add(controlSetView)
        tabViews.add(toolsSetView)
        tabViews.add(othersSetView)
        // The listener's verticalOffset runs from 0 (fully expanded)
        // down to -totalScrollRange (fully collapsed). For example, with a range of 300 and offset
        // -300 the sum is 0, so the bar counts as collapsed: tabs are shown and both views end
        // locked. At offset 0 the tabs are hidden, the scroll view ends locked and the app bar ends
        // unlocked. Any offset in between unlocks both. If the range is 0, the first branch wins
        // even when the offset is 0.
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalScrollRange = appBarLayout.totalScrollRange + verticalOffset
            if (totalScrollRange == 0) {
                // Uses the same collapsed color that onSupportVisible applies to the status bar,
                // so the fully collapsed bar and the status bar match.
                appBar.setBackgroundColor(requireContext().getColor(ColorIds.app_bar_collapsed))
                ScrollLock.unlock(appBar)
                ScrollLock.unlock(scrollView)
                ScrollLock.lock(appBar)
                ScrollLock.lock(scrollView)
                tabLayout.visibility = View.VISIBLE
            } else if (verticalOffset == 0) {
                // The intermediate branch below sets no color. The bar keeps whichever color the
                // last fully collapsed or fully expanded state applied.
                appBar.setBackgroundColor(requireContext().getColor(ColorIds.app_bar_expanded))
                ScrollLock.unlock(appBar)
                ScrollLock.unlock(scrollView)
                ScrollLock.lock(scrollView)
                ScrollLock.lock(appBar)
                tabLayout.visibility = View.GONE
                ScrollLock.unlock(appBar)
            } else {
                ScrollLock.unlock(appBar)
                ScrollLock.unlock(scrollView)
            }
        })
        // Registered only after all tabs are added, so the selection of the first tab during
        // addTab does not reach onTabSelected and start a scroll.
        tabLayout.addOnTabSelectedListener(this)
        // Returning false leaves the event to the scroll
        // view, so this listener only marks the gesture as user driven.
        scrollView.setOnTouchListener { _, motionEvent ->
            if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_DOWN) {
                userScrolling = true
            }
            false
        }
        // Only reacts to scrolls that began with a touch. It walks the sections from last to first
        // and selects the first one whose top, minus a 10 px margin, lies below scrollY. For example,
        // with tops 0, 800, 1500 and 2300, scrollY = 1495 selects index 2 because 1495 > 1490. When scrollY
        // is at or above the first top minus 10, no tab is selected.
        scrollView.setCallbacks { _, scrollY, _, _ ->
            if (userScrolling) {
                // Checks later sections first, so the deepest section already passed wins.
                // Checking from index 0 would always stop at the first section as soon as scrollY
                // passed its top.
                for (index in tabViews.indices.reversed()) {
                    if (scrollY > tabViews.get(index).top - 10) {
                        setScrollPos(index)
                        return@setCallbacks
                    }
                }
            }
        }

        // Debug builds only: tapping the version label opens a dialog through StartupHelper using
        // the platform Material dialog theme.
        if (BuildConfig.DEBUG) {
            rootView.findViewById<TextView>(ResourceIds.tv_version).setOnClickListener {
                StartupHelper.showThemedDialog(requireActivity(), android.R.style.Theme_Material_Dialog)
            }
        }
    }

    /**
     * Flattened dispatch on the switch id. Keep-screen and hide-float apply isChecked on every change.
     * Screenshot, camera, brush and time mark call presenter toggles only while presenter.updating
     * is false; when locked, the switch moves but nothing is toggled. The toggles flip presenter
     * state rather than taking isChecked, so the switch and the presenter must start in agreement.
     */
    override fun onCheckedChanged(
        button: CompoundButton?,
        isChecked: Boolean
    ) {
        // A null button makes integer null. That fails every id match and ends at the hide-float
        // check, where nothing is done.
        val integer: Int? = button?.id
        val integer2 = ResourceIds.switch_keep_screen
        when {
            integer == null || integer != integer2 -> {
                val integer3 = ResourceIds.switch_screen_shot
                when {
                    integer == null || integer != integer3 -> {
                        val integer4 = ResourceIds.switch_camera
                        when {
                            integer == null || integer != integer4 -> {
                                val integer5 = ResourceIds.switch_brush
                                when {
                                    integer == null || integer != integer5 -> {
                                        val integer6 = ResourceIds.switch_time_mark
                                        when {
                                            integer == null || integer != integer6 -> {
                                                val integer7 = ResourceIds.switch_hide_float
                                                if (integer != null && integer == integer7) {
                                                    // Logs only when the switch turns on, but the state
                                                    // is always written through LanguageUtils and passed
                                                    // to ScreenRecorder.setDeviceSupported. The alert
                                                    // state is refreshed only when isPro() returns
                                                    // false.
                                                    if (isChecked) Analytics.logEvent("SettingsTabPage", "HideFloatingBallDuringRecording")
                                                    LanguageUtils.setHideFloatBall(isChecked)
                                                    ScreenRecorder.getInstance().setDeviceSupported(isChecked)
                                                    if (!AdCool.isPro()) ScreenRecorder.getInstance().refreshAlertState()
                                                }
                                            }
                                            // Unlike the other toggles, this branch logs its event
                                            // on both on and off changes.
                                            !presenter.updating -> {
                                                Analytics.logEvent("SettingsTabPage", "TimeStamp")
                                                presenter.toggleTimeMark()
                                            }
                                        }
                                    }
                                    !presenter.updating -> {
                                        if (isChecked) Analytics.logEvent("SettingsTabPage", "Brush")
                                        presenter.toggleBrushView()
                                    }
                                }
                            }
                            // For example, ToggleCamera(true) arrives, onUpdateCameraSwitch sets
                            // updating to true, and setCameraChecked(true) runs this method with
                            // switch_camera. Because updating is true, this branch is skipped, and
                            // toggleCamera is not called a second time for a change the presenter
                            // already knows.
                            !presenter.updating -> {
                                if (isChecked) Analytics.logEvent("SettingsTabPage", "WebCam")
                                presenter.toggleCamera()
                            }
                        }
                    }
                    !presenter.updating -> {
                        if (isChecked) Analytics.logEvent("SettingsTabPage", "Screenshot")
                        presenter.toggleScreenShot()
                    }
                }
            }
            else -> {
                // Runs on every change, with no presenter.updating check. The same value goes to
                // AppConfig.setFloatingBallVisible and to the KeepRecordWhenScreenOff key.
                if (isChecked) Analytics.logEvent("SettingsTabPage", "KeepRecordingWhenScreenOff")
                AppConfig.getInstance().setFloatingBallVisible(isChecked)
                LanguageUtils.putBoolean("KeepRecordWhenScreenOff", isChecked)
            }
        }
    }

    /**
     * Flattened dispatch on the clicked view id; a null view or an unknown id does nothing. Most
     * branches return early when ClickUtils.isFastClick() is true. The artboard and shake-control
     * rows have no such debounce. Audio, video, orientation and save location open their dialog
     * only while presenter.canRecord() is false. Otherwise they fall out of the nested whens and
     * show the recording toast.
     */
    override fun onClick(view: View?) {
        // Each level compares against one id and either handles it or nests the test for the next
        // id. The test order is float, notify, background, audio, video, orientation, countdown,
        // save location, repair, feedback, share, privacy, terms, language, artboard, then shake
        // control.
        val integer: Int? = view?.id
        val i = ResourceIds.tv_float_enable
        when {
            integer == null || integer != i -> {
                val i2 = ResourceIds.tv_notify_enable
                when {
                    integer == null || integer != i2 -> {
                        val i3 = ResourceIds.tv_background_enable
                        when {
                            integer == null || integer != i3 -> {
                                val i4 = ResourceIds.rl_record_audio
                                when {
                                    integer == null || integer != i4 -> {
                                        val i5 = ResourceIds.rl_video_setting
                                        when {
                                            integer == null || integer != i5 -> {
                                                val i6 = ResourceIds.rl_orientation
                                                when {
                                                    integer == null || integer != i6 -> {
                                                        val i7 = ResourceIds.rl_countdown
                                                        when {
                                                            integer == null || integer != i7 -> {
                                                                val i8 = ResourceIds.save_location_rl
                                                                when {
                                                                    integer == null || integer != i8 -> {
                                                                        val i9 = ResourceIds.rl_repair
                                                                        when {
                                                                            integer == null || integer != i9 -> {
                                                                                val i10 = ResourceIds.rl_feedback
                                                                                when {
                                                                                    integer == null || integer != i10 -> {
                                                                                        val i11 = ResourceIds.rl_share
                                                                                        when {
                                                                                            integer == null || integer != i11 -> {
                                                                                                val i12 = ResourceIds.rl_privacy_policy
                                                                                                when {
                                                                                                    integer == null || integer != i12 -> {
                                                                                                        val i13 = ResourceIds.rl_terms_of_use
                                                                                                        when {
                                                                                                            integer == null || integer != i13 -> {
                                                                                                                val i14 = ResourceIds.rl_language
                                                                                                                when {
                                                                                                                    integer == null || integer != i14 -> {
                                                                                                                        val i15 = ResourceIds.rl_artboard
                                                                                                                        when {
                                                                                                                            integer == null || integer != i15 -> {
                                                                                                                                val i16 = ResourceIds.rl_shake_control
                                                                                                                                when {
                                                                                                                                    // Unknown ids and a null view end here, then reach
                                                                                                                                    // the return after the repair test, so no recording
                                                                                                                                    // toast is shown for them.
                                                                                                                                    integer == null || integer != i16 -> Unit
                                                                                                                                    else -> {
                                                                                                                                        Analytics.logEvent("SettingsTabPage", "GestureControl")
                                                                                                                                        // Logs and opens the gesture route on every tap;
                                                                                                                                        // this branch has no fast-click check.
                                                                                                                                        ARouter.getInstance().build("/home/gestureshake")
                                                                                                                                            .navigation()
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                            else -> ARouter.getInstance().build("/doodle/artboard").navigation()
                                                                                                                        }
                                                                                                                    }
                                                                                                                    else -> {
                                                                                                                        if (ClickUtils.isFastClick()) return
                                                                                                                        Analytics.logEvent("SettingsTabPage", "Language")
                                                                                                                        // The callback runs only after the user picks a
                                                                                                                        // language in the dialog; cancelling it leaves
                                                                                                                        // everything unchanged.
                                                                                                                        DialogHelper.showLanguageDialog(hostActivity) {
                                                                                                                            // Each non-empty option list gets its first entry
                                                                                                                            // replaced with the default-value string, and one
                                                                                                                            // RecordManager label is cleared to empty. A
                                                                                                                            // non-empty fps list clears the resolution label,
                                                                                                                            // and a non-empty bitrate list clears the fps label.
                                                                                                                            // Empty lists are skipped, so index 0 is never
                                                                                                                            // written past their end.
                                                                                                                            if (RecordParaDialog.getFpsOptions().isNotEmpty()) {
                                                                                                                                RecordParaDialog.getFpsOptions()[0] = getString(StringRes.default_value)
                                                                                                                                RecordManager.getInstance().setResolutionLabel("")
                                                                                                                            }
                                                                                                                            if (RecordParaDialog.getBitrateOptions().isNotEmpty()) {
                                                                                                                                RecordParaDialog.getBitrateOptions()[0] = getString(StringRes.default_value)
                                                                                                                                RecordManager.getInstance().setFpsLabel("")
                                                                                                                            }
                                                                                                                            // Applies the language to the application resources
                                                                                                                            // and sends the change action to the floating
                                                                                                                            // service. It then finishes this activity and
                                                                                                                            // reopens the main route with
                                                                                                                            // defaultSelectTabPositionFlag set to 1.
                                                                                                                            MultiLanguageUtils.applyLanguage(Common.getContext().resources, null)
                                                                                                                            FloatingService.startFloatAction(Common.getContext(), "ACTION_LOCAL_CHANGE")
                                                                                                                            hostActivity.finish()
                                                                                                                            ARouter.getInstance().build("/home/main").withInt("defaultSelectTabPositionFlag", 1)
                                                                                                                                .navigation()
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                            else -> {
                                                                                                                if (ClickUtils.isFastClick()) return
                                                                                                                Analytics.logEvent("SettingsTabPage", "TermsOfUse")
                                                                                                                // Both legal pages use the same webpage route and
                                                                                                                // differ only in the content extra: Legal here,
                                                                                                                // Policy for the privacy row.
                                                                                                                ARouter.getInstance().build("/home/webpage").withString("content", "Legal").navigation()
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                    else -> {
                                                                                                        if (ClickUtils.isFastClick()) return
                                                                                                        Analytics.logEvent("SettingsTabPage", "PrivacyPolicy")
                                                                                                        ARouter.getInstance().build("/home/webpage").withString("content", "Policy").navigation()
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                            else -> {
                                                                                                if (ClickUtils.isFastClick()) return
                                                                                                Analytics.logEvent("SettingsTabPage", "Share")
                                                                                                shareApp()
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    else -> {
                                                                                        if (ClickUtils.isFastClick()) return
                                                                                        Analytics.logEvent("SettingsTabPage", "Feedback")
                                                                                        ARouter.getInstance().build("/home/feedback").navigation()
                                                                                    }
                                                                                }
                                                                            }
                                                                            else -> {
                                                                                // Logged and debounced like the other rows; the
                                                                                // actual work is in repairUiMethod.
                                                                                if (ClickUtils.isFastClick()) return
                                                                                Analytics.logEvent("SettingsTabPage", "RepairSysUICrash")
                                                                                repairUiMethod()
                                                                            }
                                                                        }
                                                                        // Every id from repair onward, plus unknown ids and
                                                                        // a null view, returns here. Without this return,
                                                                        // they would fall through to the recording toast
                                                                        // below.
                                                                        return
                                                                    }
                                                                    else -> {
                                                                        // The storage dialog opens only while
                                                                        // presenter.canRecord() is false. Total and
                                                                        // available sizes arrive in bytes and are divided by
                                                                        // 1024 three times into GiB; for example,
                                                                        // 68,719,476,736 bytes becomes 64.0. Both sizes take
                                                                        // the isGuideShown flag, which onSavePathChanged
                                                                        // sets to true when there is no custom save path.
                                                                        // When canRecord() is true, no return is hit, and
                                                                        // control falls through to the recording toast.
                                                                        if (ClickUtils.isFastClick()) return
                                                                        Analytics.logEvent("SettingsTabPage", "SaveLocation")
                                                                        if (!presenter.canRecord()) {
                                                                            DialogHelper.showStorageDialog(
                                                                                hostActivity,
                                                                                IOUtils.getTotalSpaceOrExternal(AppConfig.getInstance().isGuideShown) / 1024f / 1024f / 1024f,
                                                                                IOUtils.getAvailableSpaceOrExternal(AppConfig.getInstance().isGuideShown) / 1024f / 1024f / 1024f
                                                                            )
                                                                            return
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            else -> {
                                                                if (ClickUtils.isFastClick()) return
                                                                // Countdown is open only while countdownEnabled is
                                                                // true; that flag defaults to true and is set
                                                                // through setCountdownEnabled. Otherwise a pro-only toast
                                                                // is shown.
                                                                if (!countdownEnabled) {
                                                                    ToastUtils.showToast(StringRes.countdown_needs_overlay)
                                                                    return
                                                                }
                                                                Analytics.logEvent("SettingsTabPage", "CountdownBeforeStart")
                                                                // The countdown row is never locked by canRecord();
                                                                // both of its paths return before the recording
                                                                // toast. The chosen index is mapped through
                                                                // getDelayOptions(), and only the resulting label is
                                                                // shown here.
                                                                RecordSingleParaDialog(
                                                                    hostActivity,
                                                                    getString(StringRes.countdown),
                                                                    4
                                                                ) { index, _ ->
                                                                    showCountdownTime(RecordParaDialog.getDelayOptions()[index])
                                                                }.show()
                                                                return
                                                            }
                                                        }
                                                    }
                                                    else -> {
                                                        if (ClickUtils.isFastClick()) return
                                                        Analytics.logEvent("SettingsTabPage", "Orientation")
                                                        // The chosen index goes straight to showOrientation,
                                                        // so it must lie within getOrientationOptions().
                                                        // When canRecord() is true, the dialog is skipped
                                                        // and control falls through to the recording toast.
                                                        if (!presenter.canRecord()) {
                                                            RecordSingleParaDialog(hostActivity, getString(StringRes.orientation), 3) { index, _ ->
                                                                showOrientation(index)
                                                            }.show()
                                                            return
                                                        }
                                                    }
                                                }
                                            }
                                            else -> {
                                                if (ClickUtils.isFastClick()) return
                                                Analytics.logEvent("SettingsTabPage", "VideoSettings")
                                                if (!presenter.canRecord()) {
                                                    // The dialog starts from the current bitrate, fps
                                                    // and resolution labels. On confirm, only the first
                                                    // callback value, the resolution, is shown in the
                                                    // row, and the presenter recomputes the available
                                                    // record time.
                                                    RecordParaDialog(
                                                        hostActivity,
                                                        RecordManager.getInstance().getBitrateLabel(),
                                                        RecordManager.getInstance().getFpsLabel(),
                                                        RecordManager.getInstance().getResolutionLabel()
                                                    ) { resolution, _, _ ->
                                                        showVideoSetting(resolution)
                                                        presenter.updateAvailableRecordTime()
                                                    }.show()
                                                    return
                                                }
                                            }
                                        }
                                    }
                                    else -> {
                                        if (ClickUtils.isFastClick()) return
                                        Analytics.logEvent("SettingsTabPage", "AudioSettings")
                                        if (!presenter.canRecord()) {
                                            RecordAudioSettingDialog(
                                                hostActivity,
                                                RecordManager.getInstance().getAudioSource()
                                            ) { text, index ->
                                                recordAudioValue.text = text
                                                // Index 1 stores the mic source, 2 the internal
                                                // source, and 3 internal plus mic. Any other index,
                                                // such as 0, returns before the source and the
                                                // stopped flag change, although the row text has
                                                // already been set to the picked text. For index 2,
                                                // the row text updates, FROM_INTERNAL is stored, and
                                                // setStopped(false) runs.
                                                when (index) {
                                                    1 -> RecordManager.getInstance().setAudioSource(RecordAudioSource.FROM_MIC)
                                                    2 -> RecordManager.getInstance().setAudioSource(RecordAudioSource.FROM_INTERNAL)
                                                    3 -> RecordManager.getInstance().setAudioSource(RecordAudioSource.FROM_INTERNAL_AND_MIC)
                                                    else -> return@RecordAudioSettingDialog
                                                }
                                                RecordManager.getInstance().setStopped(false)
                                            }.show()
                                            return
                                        }
                                    }
                                }
                                // Reached only when a setting is locked while recording
                                ToastUtils.showToast(StringRes.is_recording_tip)
                            }
                            else -> {
                                // Debounced like its neighbours, but logs no analytics event and
                                // opens FeedbackHelper instead of a settings screen.
                                if (ClickUtils.isFastClick()) return
                                FeedbackHelper(hostActivity).open()
                            }
                        }
                    }
                    else -> {
                        if (ClickUtils.isFastClick()) return
                        Analytics.logEvent("SettingsTabPage", "Notification")
                        // Opens the system notification settings for this app through Utils.
                        Utils.openAppNotificationSettings(hostActivity)
                    }
                }
            }
            else -> {
                if (ClickUtils.isFastClick()) return
                Analytics.logEvent("SettingsTabPage", "DisplayOverOtherApps")
                // Requests the overlay permission through FloatWindowManager, passing true as its
                // second argument.
                FloatWindowManager.getInstance().requestPermission(hostActivity, true)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSavePathChanged(event: SavePathChangeEvent) {
        hostActivity?.run {
            showStorageType(if (FileUtils.getCustomSavePath() == null) 100 else 200)
            storageAddressValue.text = FileUtils.getRecordSavePath()
        }
        // the estimate measures the volume now chosen, as a resume of the tab would set it
        AppConfig.getInstance().setGuideShown(FileUtils.getCustomSavePath() == null)
        presenter.updateAvailableRecordTime()
        // Asks MainToolsController to rebuild its storage usage text; the returned value is not
        // used here.
        MainToolsController.instance.getStorageUsageText()
        ToastUtils.showToast(StringRes.storage_path_changed)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBrushSwitch(event: ToggleBrushView) {
        // Assigning isChecked fires onCheckedChanged synchronously whenever the state changes. The
        // presenter is marked updating only for the duration of that assignment, so updating = false
        // must stay after the set call. The other three handlers follow the same pattern.
        presenter.updating = true
        setBrushChecked(event.isChecked)
        presenter.updating = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCameraSwitch(event: ToggleCamera) {
        // Same guarded pattern as the brush handler; the ToggleCamera event's isChecked becomes
        // the switch state without calling toggleCamera again.
        presenter.updating = true
        setCameraChecked(event.isChecked)
        presenter.updating = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateScreenShotSwitch(event: ToggleScreenShot) {
        // Mirrors a screenshot toggle made elsewhere; updating stays true only while the switch is
        // assigned.
        presenter.updating = true
        setScreenShotChecked(event.isChecked)
        presenter.updating = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTMarkSwitch(event: TimeMarkSwitchEvent) {
        // Time mark events carry their state in value rather than isChecked; otherwise the handler
        // guards the switch exactly as the others do.
        presenter.updating = true
        setTimeMarkChecked(event.value)
        presenter.updating = false
    }

    override fun setStartBgPermissionVisible(visible: Boolean) {
        startBgPermissionItem.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Reports whether permission is held. The first branch of the return also requires isGranted,
     * so both branches give the same result: granted returns true and not granted returns false,
     * whatever requestCode and canRecord() are.
     */
    override fun checkPermission(requestCode: Int, permission: String, spKey: String): Boolean {
        val isGranted = PermissionUtils.hasPermission(
            hostActivity,
            permission
        )
        if (!isGranted) {
            // Recomputed only when the permission is not granted. It becomes true when spKey
            // exists in LanguageUtils storage and the system reports that no rationale should be
            // shown. It keeps its previous value while the permission is granted.
            permissionRationale = LanguageUtils.contains(spKey) && !shouldShowRequestPermissionRationale(
                permission
            )
        }
        return if (requestCode == 1 && isGranted && !presenter.canRecord()) true else isGranted
    }

    /**
     * Called with the label picked in the countdown dialog and by the presenter.
     */
    override fun showCountdownTime(text: String) {
        countDownTimeValue.text = text
    }

    override fun setTimeMarkChecked(checked: Boolean) {
        timeMarkSwitch.isChecked = checked
    }

    override fun onTabReselected(tab: TabLayout.Tab) = Unit

    /**
     * Only writes the flag; the countdown row reads it on its next tap, so a change takes effect
     * without redrawing anything.
     */
    override fun setCountdownEnabled(enabled: Boolean) {
        countdownEnabled = enabled
    }

    /**
     * Runs each time the tab becomes visible, not only once, so refreshAll re-reads every setting
     * the presenter shows. The status bar takes the collapsed app bar color regardless of the
     * bar's current offset.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        Analytics.trackPage("SettingsTabPage")
        hostActivity.window.statusBarColor = requireContext().getColor(ColorIds.app_bar_collapsed)
        presenter.refreshAll()
    }

    override fun showLanguage(text: String?) {
        languageValue.text = text
    }

    /**
     * Gates the countdown row; written only by setCountdownEnabled.
     */
    private var countdownEnabled = true
}
