/*
 * Keeps start and end timestamps in milliseconds for a segment and derives its length. Each setter
 * treats -1 as a clear. Any other value is ignored while the field already holds a non-negative
 * time, so the first time recorded stays until reset. baseTime takes the first non-negative time
 * passed to either setter. isSegmentOpen and getDuration return false and 0 while enabled is
 * false.
 */
package unnamed

import kotlin.math.abs

object RecordingTimer {
    private var enabled: Boolean = false
    private var startTime: Long = -1
    private var endTime: Long = -1
    private var baseTime: Long = -1

    @Volatile
    private var lastStartTime: Long = -1

    @Volatile
    private var lastEndTime: Long = -1

    @Volatile
    private var totalDuration: Long = 0

    @Volatile
    private var totalPaused: Long = 0
    private var tag: String = ""
    
    @JvmStatic
    fun reset(){
        setStartTime(-1L)
        setEndTime(-1L)
        setBaseTime(-1L)
    }

    /**
     * Clears the session totals and tag only; the timestamps are cleared by reset.
     */
    @JvmStatic
    fun resetSession() {
        lastStartTime = -1
        lastEndTime = -1
        totalDuration = 0
        totalPaused = 0
        tag = ""
    }

    @JvmStatic
    private fun setBaseTime(milliseconds: Long) {
        // Example: with baseTime 1000, setBaseTime(2000) keeps 1000, while setBaseTime(-1) resets
        // it.
        if (milliseconds != -1L && baseTime >= 0) {
            return
        }
        baseTime = milliseconds
    }

    @JvmStatic
    fun setStartTime(milliseconds: Long) {
        setBaseTime(milliseconds)
        if (milliseconds != -1L && startTime >= 0) {
            return
        }
        startTime = milliseconds
    }

    @JvmStatic
    fun setEndTime(milliseconds: Long) {
        setBaseTime(milliseconds)
        if (milliseconds != -1L && endTime >= 0) {
            return
        }
        endTime = milliseconds
    }

    @JvmStatic
    fun isSegmentOpen(): Boolean {
        if (!enabled) {
            return false
        }
        // Open when exactly one of start and end is set.
        return (startTime >= 0 && endTime < 0) || (endTime >= 0 && startTime < 0)
    }

    @JvmStatic
    fun getDuration(): Long {
        if (!enabled) {
            return 0
        }
        if (!com.torsavia.aorecorder.common.base.AppConfig.getInstance().isWatermarkEnabled()) {
            return 0
        }
        // abs makes the order irrelevant: start 5000 and end 3000 give 2000. Also 0 when the
        // watermark setting is off.
        return Math.max(0, abs(endTime - startTime))
    }
}
