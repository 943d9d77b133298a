/*
 * Runs launch-time bookkeeping and decides whether to open the main guide. onLaunch() sets the
 * auto-stop flag from the screen size, runs the pre-launch task when enough time has passed,
 * records the launch time, and resets the record manager unless a recording is in progress.
 */
package unnamed

import android.graphics.Point

class LaunchPresenter : BasePresenter<LaunchView>() {
    private fun recordLaunchTime() {
        val t = LaunchConfig.getLaunchTime()
        LaunchTracker.getInstance().record(t)
    }

    private fun updateScreenSizeFlag() {
        val view = getView()
        val size: Point = PixelUtils.getScreenSize(view?.context)

        // Auto-stop is on when the longer screen side is at least 1440. For example, 1080x2400
        // gives true and 720x1280 gives false.
        AppSettings.getInstance().setAutoStop(MathUtils.max(size.x, size.y) >= 1440)
    }

    private fun checkPreLaunch() {
        AppSettings.getInstance().setScreenOff(false)
        AppSettings.getInstance().setStopOnLock(false)
        val t = System.currentTimeMillis()
        // A missing stored time defaults to now, so the first launch does not run the task. The
        // interval is in seconds and is scaled to milliseconds. The time is rewritten on every
        // call, so the interval counts from the last launch, not the last run.
        val l = AoRecorderPrefs.getDefaultLong("preLaunchTime", t)
        if (t - l > LaunchConfig.getPreLaunchIntervalSeconds() * 1000) {
            PreLaunchTask.run(true)
        }
        AoRecorderPrefs.putDefaultLong("preLaunchTime", t)
    }

    fun stopRecording() {
        EventDispatcher.getInstance().post(RecordingEvent(false))
        AppSettings.getInstance().setScreenOff(false)
        AppSettings.getInstance().setStopOnLock(false)
    }

    fun onLaunch() {
        updateScreenSizeFlag()
        checkPreLaunch()
        recordLaunchTime()
        if (!AppSettings.getInstance().getRecordingState().isRecording()) {
            RecordManager.getInstance().reset()
        }
    }

    fun onEntryAppShown() {
        AppSettings.getInstance().setFromNotification(false)

        showMainGuide()

        AoRecorderPrefs.putDefaultBoolean("HaveEntryApp", true)
    }

    fun isMainGuideBlocked(): Boolean {
        return false
    }

    override fun attachView(view: LaunchView) {
        super.attachView(view)
    }

    //显示新手引导
    fun showMainGuide() {
        val screenOn = AppSettings.getInstance().getActiveCount() > 0
        // When the active count is above zero, the guide is skipped and its first-show flag is
        // cleared, so later calls also return early while that flag stays false.
        if (screenOn) {
            AppSettings.getInstance().setPendingStop(true)
            AoRecorderPrefs.putDefaultBoolean("FirstShowMainGuide", false)
            return
        }
        AppSettings.getInstance().setPendingStop(false)
        val isFirstShowMainGuide = AoRecorderPrefs.getDefaultBoolean("FirstShowMainGuide", true)
        val needShowMainGuide = AoRecorderPrefs.getDefaultBoolean("NeedShowMainGuide", true)
        if (!isFirstShowMainGuide || !needShowMainGuide)
            return
        if (isMainGuideBlocked())
            return
        Router.getInstance().build("/home/mainguide").navigation()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
