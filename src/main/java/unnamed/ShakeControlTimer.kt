/*
 * Keeps one lazily created, process-wide CountDownTimer that ticks every second. After the first
 * tick of each start, every tick passes the recorder's shake-control state to ShakeActionHandler
 * when that state is pause or screenshot. The running flag turns repeated startTimer() and
 * stopTimer() calls into no-ops, and onFinish() clears it so the timer can start again.
 */
package unnamed

import android.os.CountDownTimer

class ShakeControlTimer {

    companion object {

        private const val TOTAL_MILLIS = 536870911L
        private const val TICK_MILLIS = 1000L

        @Volatile
        private var instance: ShakeControlTimer? = null

        fun getInstance(): ShakeControlTimer =
            instance ?: synchronized(this) {
                instance ?: ShakeControlTimer().also {
                    instance = it
                }
            }
    }

    private var elapsedMillis: Long = 0
    private var timer: CountDownTimer? = null
    private var running = false

    private fun createTimer() {
        if (timer == null) {
            timer = object : CountDownTimer(TOTAL_MILLIS, TICK_MILLIS) {

                override fun onTick(millisUntilFinished: Long) {
                    elapsedMillis += TICK_MILLIS
                    // elapsedMillis is 1000 on the first tick after a start, so that tick is
                    // skipped and actions begin at 2000.
                    if (elapsedMillis <= 1_000L) return

                    val shakeAction = ScreenRecorder.getInstance().shakeControlState
                    if (shakeAction == ShakeControlMode.SHAKE_CONTROL_PAUSE ||
                        shakeAction == ShakeControlMode.SHAKE_CONTROL_TAKE_SCREENSHOT
                    ) {
                        ShakeActionHandler.getInstance().handle(AppContext.get(), shakeAction)
                    }
                }

                override fun onFinish() {
                    stopTimer()
                }
            }
        }
    }

    fun startTimer() {
        createTimer()
        if (!running) {
            running = true
            elapsedMillis = 0L
            timer?.start()
        }
    }

    fun stopTimer() {
        if (!running) return
        timer?.cancel()
        running = false
    }
}
