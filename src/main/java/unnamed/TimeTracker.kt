/*
 * Keeps one global start and end timing in a singleton. Each setter stores a value only while its
 * field is still negative, and -1 always clears the field. Setting start or end also records
 * pauseTime the same way. reset clears all three times, while clearState resets only the volatile
 * cached fields and the tag.
 */
package unnamed

import kotlin.math.abs
import kotlin.math.max

object TimeTracker {
    private var enabled: Boolean = false
    private var startTime = -1L
    private var endTime = -1L
    private var pauseTime = -1L

    @Volatile
    private var cachedStart = -1L

    @Volatile
    private var cachedEnd = -1L

    @Volatile
    private var cachedCount = 0L

    @Volatile
    private var cachedFlag = 0L

    private var tag: String = ""

    fun reset() {
        setStartTime(-1)
        setEndTime(-1)
        setPauseTime(-1)
    }

    fun clearState() {
        cachedStart = -1
        cachedEnd = -1
        cachedCount = 0
        cachedFlag = 0
        tag = ""
    }

    // -1 always resets; any other value is only stored while no time is set yet
    private fun setPauseTime(time: Long) {
        when {
            time == -1L -> pauseTime = time
            pauseTime >= 0L -> return
            else -> pauseTime = time
        }
    }

    /**
     * Example: setStartTime(100) followed by setStartTime(200) keeps 100.
     */
    fun setStartTime(time: Long) {
        setPauseTime(time)
        when {
            time == -1L -> startTime = time
            startTime >= 0L -> return
            else -> startTime = time
        }
    }

    fun setEndTime(time: Long) {
        setPauseTime(time)
        when {
            time == -1L -> endTime = time
            endTime >= 0L -> return
            else -> endTime = time
        }
    }

    fun isCounting(): Boolean {
        if (!enabled) {
            return false
        }
        // && binds tighter than ||, so this is true when exactly one of start and end is set.
        return startTime >= 0L && endTime < 0L || endTime >= 0L && startTime < 0L
    }

    fun getDuration(): Long {
        return when {
            !enabled -> 0L
            // Example: a start of 100 and an end of 40 give 60.
            AppConfig.getInstance().isTimingEnabled() -> max(0L, abs(endTime - startTime))
            else -> 0L
        }
    }

}
