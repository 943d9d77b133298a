/*
 * Runs the home screen's startup and entry steps. initData sets a sound flag from the screen size,
 * re-checks the rate prompt when enough time has passed since the last launch, pushes an
 * evaluation threshold, requests storage permission and loads the recorder resolution when nothing
 * is recording. onEnterHome turns debug mode off, decides whether to open the main guide route,
 * then marks the app as entered. State is shared through AppConfig and default preference keys.
 * The context-based calls read getView(), so they get null when no view is attached.
 */
package com.torsavia.aorecorder.home

import com.alibaba.android.arouter.launcher.ARouter
import com.torsavia.aorecorder.common.analytics.FirebaseUtils
import com.torsavia.aorecorder.common.base.AppConfig
import com.torsavia.aorecorder.common.base.mvp.BaseContract
import com.torsavia.aorecorder.common.base.mvp.BasePresenter
import com.torsavia.aorecorder.common.events.OverlayEvent
import com.torsavia.aorecorder.common.utils.UIUtils
import com.torsavia.aorecorder.common.utils.Utils
import com.torsavia.aorecorder.common.utils.sp.SPUtils
import com.torsavia.aorecorder.home.evaluation.EvaluationHelper
import com.torsavia.aorecorder.home.rate.RateUtils
import com.torsavia.aorecorder.recorder.manager.RecordManager
import org.greenrobot.eventbus.EventBus
import kotlin.math.max

class MainActPresenter : BasePresenter<MainActContract.View>(), BaseContract.Presenter<MainActContract.View> {
    /**
     * Enables sound only when the longer screen side is at least 1440 px, e.g. 1080x2400 gives
     * 2400 → true, while 720x1280 gives 1280 → false.
     */
    private fun checkLargeScreen() {
        val size = UIUtils.getScreenSize(getView()?.context)
        val maxValue = max(size.x, size.y)
        AppConfig.getInstance().setSoundEnabled(maxValue >= 1440)
    }

    private fun checkRateOnLaunch() {
        AppConfig.getInstance().setAutoHide(false)
        AppConfig.getInstance().setLandscape(false)
        val now = System.currentTimeMillis()
        val preLaunchTime = SPUtils.getDefaultLong("preLaunchTime", now)
        // The interval is multiplied by 1000 to compare it with the millisecond gap, e.g. 86400 →
        // 86,400,000 ms. On the first launch the stored time defaults to now, so the gap is 0 and
        // the rate check is skipped.
        if ((now - preLaunchTime) > FirebaseUtils.getResetRateTimeInterval() * 1000) {
            RateUtils.getRateType(true)
        }
        // Written after the comparison so the gap is always measured from the previous launch, not
        // this one.
        SPUtils.putDefaultLong("preLaunchTime", now)
    }

    fun resetOverlayState() {
        val event = OverlayEvent(false)
        EventBus.getDefault().post(event)
        AppConfig.getInstance().setAutoHide(false)
        AppConfig.getInstance().setLandscape(false)
    }

    private fun sendEvaluationData() {
        val number = FirebaseUtils.getEvaluateNumsInterval()
        EvaluationHelper.getInstance().setDeleteThreshold(number)
    }

    fun initData() {
        checkLargeScreen()
        checkRateOnLaunch()
        sendEvaluationData()
        Utils.requestStoragePermission(getView()?.context)
        val event = unnamed.AppConfig.getInstance().recordingState
        // Resolution is reloaded only while no recording is in progress, so an active recording
        // keeps its settings.
        if (event.isRecording.not()) {
            RecordManager.getInstance().loadResolution()
        }
    }

    fun onEnterHome() {
        val appConfig = AppConfig.getInstance()
        appConfig.setDebugMode(false)
        // Runs before HaveEntryApp is stored, so the guide decision is made before the entry flag
        // is set.
        showMainGuide()
        SPUtils.putDefaultBoolean("HaveEntryApp", true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun attachView(view: MainActContract.View) {
        super.attachView(view)
    }

    /**
     * 提示主页引导
     */
    fun showMainGuide() {
        // Any earlier successful save marks the tip as shown and clears FirstShowMainGuide, so the
        // guide stays suppressed even if the count later reads 0.
        val saveSucsCount = SPUtils.getDefaultInt("saveSucsCount", 0)
        if (saveSucsCount > 0) {
            AppConfig.getInstance().setTipShown(true)
            SPUtils.putDefaultBoolean("FirstShowMainGuide", false)
            return
        }
        AppConfig.getInstance().setTipShown(false)
        val firstShowTipDialog =
            SPUtils.getDefaultBoolean("FirstShowMainGuide", true)
        val need2ShowTipDialog = SPUtils.getDefaultBoolean("NeedShowMainGuide", true)
        // Both flags default to true when absent, so a fresh install reaches the navigation unless
        // shouldSkipGuide returns true.
        if (!firstShowTipDialog) {
            return
        }
        if (!need2ShowTipDialog) {
            return
        }
        if (shouldSkipGuide()) {
            return
        }
        ARouter.getInstance().build("/home/mainguide").navigation()
    }

    /**
     * Returns false, so only the save count and the two preference flags can suppress the guide.
     */
    fun shouldSkipGuide(): Boolean {
        return false
    }
}
