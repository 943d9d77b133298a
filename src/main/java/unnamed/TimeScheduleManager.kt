package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Counts down the 15 seconds a GIF recording may last and then stops it.
 */
class TimeScheduleManager {

    companion object {
        private const val LIMIT_SECONDS = 15
        private val instance = TimeScheduleManager()

        fun getInstance(): TimeScheduleManager = instance
    }

    private val handler = Handler(Looper.getMainLooper())

    @Volatile
    var remainingSeconds = LIMIT_SECONDS
        private set

    private val tick = object : Runnable {
        override fun run() {
            // A GIF recording stopped by hand takes its countdown with it.
            if (!AppConfig.getInstance().isRecording || ScreenRecorder.getInstance().bufferSize != 102) return
            remainingSeconds--
            if (remainingSeconds <= 0) {
                ScreenRecorderManager.getInstance().sendAction(AppContext.getContext(),
                    "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_OUT_OF_TIME_LIMIT")
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }

    fun start() {
        handler.removeCallbacks(tick)
        remainingSeconds = LIMIT_SECONDS
        handler.postDelayed(tick, 1000)
    }
}
