/*
 * Singleton that turns storage figures and recording settings into display text. getRecordTimeText
 * estimates remaining recording time from free space and a bitrate built from screen shape, saved
 * resolution, fps and quality preferences. The other methods convert byte counts to gigabytes, and
 * getStorageSummary also pushes them into RecordManager.
 */
package unnamed

import android.content.Context
import android.graphics.Point
import android.widget.TextView
import java.math.BigDecimal
import java.util.Locale

class RecordStorage private constructor() {
    fun getRecordTimeText(context: Context, internalStorage: Boolean, isPro: Boolean): String {
        val storageIncludingSDCardFree: Float = StorageUtils.getFreeSpace(internalStorage)
        // At or below this fixed free-space threshold, no estimate is computed.
        if (storageIncludingSDCardFree <= 89128960.0f) {
            return context.getString(ProFeatureIds.no_enough_space)
        }
        val freeMB = ((storageIncludingSDCardFree / 1024.0f) / 1024.0f)
        val screenResolution: Point = DensityUtil.getRealScreenSize(context)
        val width = screenResolution.x
        val height = screenResolution.y
        val videoHeightPx: Int = RecordParaDialog.getSavedResolutionHeight()
        var rotation = DisplayConfig.getOrientation()
        // Rotation 2 means landscape and rotation 1 means portrait; for any other rotation, it is
        // landscape only when width exceeds height.
        val isLandscape = !(rotation == 1 || rotation != 2 && width <= height)

        val screenRatio = MathUtils.min(width, height)
        val screenScale = MathUtils.max(width, height)

        // Scales the saved height by the long/short screen ratio, e.g. 1080x2400 with height 720
        // gives 1600.
        val videoWidthPx = ((screenScale * 1.0f / screenRatio) * videoHeightPx).toInt()

        // Odd widths drop to the even value below, so 1601 becomes 1600.
        val finalWidthPx = if (videoWidthPx.and(1) == 1) {
            videoWidthPx - 1
        } else {
            videoWidthPx
        }

        // 0.25 bits per pixel per frame
        var heightPx =
            DisplayConfig.alignSize(if (isLandscape) finalWidthPx else videoHeightPx).toFloat()
        val longPx = DisplayConfig.alignSize(if (isLandscape) videoHeightPx else finalWidthPx).toFloat()
        // Index 0 gives 30 without a lookup; otherwise the entry minus its last three characters
        // is parsed, falling back to 30 on any failure.
        val fps = when (
            val fpsIndex = AoRecorderPrefs.getDefaultIntOr("Fps", 0)
        ) {
            0 -> 30f //default 30
            else -> try {
                val fpsString = RecordParaDialog.getArrayFps()[fpsIndex]
                (fpsString.substring(0, fpsString.length - 3).toInt()) * 1f
            } catch (e: Exception) {
                e.printStackTrace()
                30f
            }
        }

        // For 30 fps and aligned sizes 720 and 1600: 0.25*30*720*1600 = 8,640,000.
        var videoQuality: Float = 0.25f * fps * heightPx * longPx
        val qualityIndex = AoRecorderPrefs.getDefaultIntOr("Quality", 0)

        // A positive index replaces the estimate with the entry (last four characters removed)
        // times 1024*1024; a parse failure keeps the estimate.
        if (qualityIndex > 0) {
            try {
                val s = RecordParaDialog.getArrayQuality()[qualityIndex]
                val substring = s.substring(0, s.length - 4)
                videoQuality = substring.toFloat() * 1024 * 1024
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        var allBitRate = videoQuality

        val audioRecordType: AudioSourceType =
            RecordManager.getInstance().getAudioSource()
        // context must be a BasicActivity, or this cast throws ClassCastException.
        val hasAudioPermission = (context as BasicActivity).isPermissionGranted(
            "android.permission.RECORD_AUDIO",
            "firstRequestPRecordAudio"
        )
        if (audioRecordType != AudioSourceType.FROM_MUTE && hasAudioPermission) {
            allBitRate += 128000
        }
        // With freeMB 1000 and allBitRate 8,768,000, this gives 8000/8768 ≈ 0.912, so 912 reaches
        // formatSeconds.
        val totalTime = freeMB * 8 / (allBitRate / 1000)
        val formatSeconds = TimeFormat.formatSeconds((totalTime * 1000).toLong())

        return if (isPro) context.getString(
            ProFeatureIds.available_record_time_pro,
            formatSeconds
        ) else context.getString(ProFeatureIds.available_record_time, formatSeconds)
    }


    fun getUsedPercent(isPro: Boolean): Float {
        val storageIncludingSDCardTotal = StorageUtils.getTotalSpace(isPro)
        val `val`: Float = ((storageIncludingSDCardTotal / 1024.0f) / 1024.0f) / 1024.0f
        val l: Float = ((StorageUtils.getFreeSpace(isPro) / 1024.0f) / 1024.0f) / 1024.0f
        // Half-up rounding (mode 4) to two places: total 64 and free 16 give 75.0. A zero total
        // yields NaN, which BigDecimal rejects.
        val usedPercent = BigDecimal(((`val` - l) / `val`).toDouble()).setScale(2, 4)
            .toFloat()
        return usedPercent * 100f
    }


    fun formatGigabytes(storage: Float): String {
        // One decimal, half-up, then a G suffix: 58.24 becomes "58.2G".
        return BigDecimal(storage.toDouble()).setScale(1, 4).toFloat().toString() + "G"
    }

    fun TextView.setDisplayText(filenameString: String) {
        val PREFIX =
            "AXRecorder_"
        if (filenameString.startsWith("AXRecorder_")) {
            val subString = filenameString.subSequence(
                PREFIX.length, filenameString.length
            )
            setText(subString)
            return
        }
        setText(filenameString)
    }

    fun getStorageSummary(): String {
        val internalSDStoragePath: Boolean = AppContext.getSdCardPath() == null
        val storageIncludingSDCardTotal = StorageUtils.getTotalSpace(internalSDStoragePath)
        val `val`: Float = ((storageIncludingSDCardTotal / 1024.0f) / 1024.0f) / 1024.0f
        val l: Float = ((StorageUtils.getFreeSpace(internalSDStoragePath) / 1024.0f) / 1024.0f) / 1024.0f

        val formattedTotal = formatGigabytes(`val`)
        val formattedUsed = formatGigabytes(`val` - l)

        // Each summary call also stores the total and free gigabytes in RecordManager.
        RecordManager.getInstance().setTotalStorage(`val`)
        RecordManager.getInstance().setFreeStorage(l)

        return String.format(
            Locale.ENGLISH,
            "%s / %s", formattedUsed, formattedTotal
        )
    }

    companion object {
        /**
         * Holder is created on first access; the private constructor makes getInstance the only
         * way to get the instance.
         */
        private val holder = Holder.instance
        fun getInstance(): RecordStorage {
            return holder
        }
    }

    // 静态内部类
    private object Holder {
        val instance = RecordStorage()
    }
}
