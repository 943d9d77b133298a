/*
 * Works out storage figures for the recorder through one shared instance: an estimate of the
 * remaining recording time, the used percentage, and a used-over-total summary. The time estimate
 * builds an encoder frame size from the real screen size and a base size, picks the fps and
 * bitrate from saved settings, adds audio when it is enabled and permitted, and divides the free
 * space by that rate. getStorageSummary also writes the total and available gigabytes onto
 * ScreenRecorder.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.graphics.Point
import android.widget.TextView
import java.math.BigDecimal
import java.util.Locale

class StorageInfo private constructor() {

    /**
     * Returns the no-space message when the free space is at or below 85 MiB; otherwise it returns
     * the estimated time, formatted with one of two templates chosen by needFormat.
     */
    fun getRemainingRecordTime(context: Context, forCropSide: Boolean, needFormat: Boolean): String {
        val availableBytes = RecorderPathUtils.getAvailableBytes(forCropSide)
        if (availableBytes <= 85f * 1024f * 1024f) {
            return context.getString(StringRes.no_enough_space)
        }
        val availableMegaBytes = availableBytes / (1024f * 1024f)

        val screenSize: Point =
            ActivityUtils.getRealScreenSize(context)
        val screenWidth = screenSize.x
        val screenHeight = screenSize.y
        val minScreenSize = RecordParaDialog.getBaseBitrate()
        val rotation: Int = CodecSurfaceEncoder.getOrientation()
        // The frame counts as vertical unless rotation is 1; it is vertical when rotation is 2, or
        // otherwise when the screen is wider than it is tall.
        val isVertical: Boolean = rotation != 1 && (rotation == 2 || screenWidth > screenHeight)
        val gcd: Int = MathUtils.gcd(screenWidth, screenHeight)
        val lcm: Int = MathUtils.lcm(screenWidth, screenHeight)
        // The scaled side is lcm / gcd times the base size, then rounded down to an even number.
        var scaledSize = (lcm * 1F / gcd * minScreenSize).toInt()
        // keep the size even
        if ((scaledSize and 1) == 1) {
            scaledSize--
        }
        val newScreenWidth: Int =
            CodecSurfaceEncoder.alignTo16(if (isVertical) scaledSize else minScreenSize)
        val newScreenHeight: Int =
            CodecSurfaceEncoder.alignTo16(if (isVertical) minScreenSize else scaledSize)
        var fps = 30
        // A saved index of 0 keeps the default of 30 fps. Any other index is parsed from the fps
        // entry with its last three characters removed, and a parse failure keeps 30.
        val itemFPSIndex: Int = LanguageUtils.getInt("Fps", 0)
        if (itemFPSIndex != 0) {
            try {
                val fpsValue = RecordParaDialog.getArrayFps()[itemFPSIndex]
                val fpsString = fpsValue.substring(0, fpsValue.length - 3)
                fps = fpsString.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The default bitrate is 0.25 times fps times the aligned width and height. A saved
        // quality index above 0 replaces it with the entry's number, after its last four
        // characters are dropped, times 1024 * 1024.
        var bitrate = 0.25f * fps * newScreenWidth * newScreenHeight
        val bitratePerItemIndex: Int = LanguageUtils.getInt("Quality", 0)
        if (bitratePerItemIndex > 0) {
            try {
                val bitratePerValue = RecordParaDialog.getArrayQuality()[bitratePerItemIndex]
                val bitratePerString =
                    bitratePerValue.substring(0, bitratePerValue.length - 4)
                bitrate = bitratePerString.toFloat() * 1024 * 1024
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val needAudio: Boolean =
            ScreenRecorder.getInstance().audioSource != AudioSource.FROM_MUTE
        // The context must be a BaseActivity, or this cast throws.
        val hasAudioPermission: Boolean = (context as BaseActivity).hasPermission(
            Manifest.permission.RECORD_AUDIO,
            "firstRequestPRecordAudio"
        )
        // 128000 is added for audio only when audio is not muted and the permission is held; the
        // sum is then divided by 1000.
        val bitrateFinal = if (needAudio && hasAudioPermission) {
            (128000 + bitrate) / 1000
        } else {
            bitrate / 1000
        }

        // The free megabytes are converted to bits, divided by the final rate and multiplied by
        // 1000 before formatting.
        val time =
            ((availableMegaBytes * Byte.SIZE_BITS / bitrateFinal * 1000).toLong())
        val recordTime = DateFormats.formatSeconds(time)
        return if (needFormat) {
            context.getString(StringRes.remaining_record_time_detail, recordTime)
        } else context.getString(StringRes.remaining_record_time, recordTime)

    }

    /**
     * Rounds the used fraction half-up to two places before scaling it, so 0.4567 becomes 0.46,
     * which gives 46.0.
     */
    fun getStorageUsedPercent(forCropSide: Boolean): Float {
        val totalStorage = RecorderPathUtils.getTotalBytes(forCropSide) / (1024f * 1024f * 1024f)
        val availableStorage = RecorderPathUtils.getAvailableBytes(forCropSide) /(1024f * 1024f * 1024f)
        val usedStorage = totalStorage - availableStorage
        val usedPercentF = usedStorage /  totalStorage
        return BigDecimal(
            usedPercentF.toDouble()
        ).setScale(
            2, BigDecimal.ROUND_HALF_UP
        ).toFloat() * 100
    }

    /**
     * Rounds half-up to one decimal and appends G, so 12.36 gives "12.4G".
     */
    fun formatGigabytes(size: Float): String {
        return "${BigDecimal(size.toDouble()).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()}G"
    }


    /**
     * Drops the 11-character "AXRecorder_" prefix, so "AXRecorder_clip.mp4" shows as "clip.mp4";
     * other names show unchanged.
     */
    fun TextView.setFileNameText(fileName: String) {
        if (fileName.startsWith("AXRecorder_")) {
            text = fileName.subSequence(11, fileName.length)
        } else {
            text = fileName
        }
    }

    /**
     * Uses the forCropSide figures when MediaFolders has no external directory.
     */
    fun getStorageSummary(): String {
        val forCropSide = MediaFolders.getExternalDirectory() == null
        val totalBytes = RecorderPathUtils.getTotalBytes(forCropSide)
        val availableBytes = RecorderPathUtils.getAvailableBytes(forCropSide)
        val totalStorage =
            totalBytes / (1024f * 1024f * 1024f)
        val availableStorage =
            availableBytes / (1024f * 1024f * 1024f)
        val totalStorageString = formatGigabytes(totalStorage)
        // This string holds total minus available, so the result reads as used space over total
        // space.
        val availableStorageString = formatGigabytes(totalStorage - availableStorage)
        ScreenRecorder.getInstance().scaleFactor = totalStorage
        ScreenRecorder.getInstance().bitrateScale = availableStorage
        return String.format(
            Locale.ENGLISH,
            "%s / %s",
            availableStorageString,
            totalStorageString
        )
    }

    companion object {

        /**
         * The constructor is private, so this holder object supplies the only StorageInfo.
         */
        val instance: StorageInfo = SingletonHolder.instance
    }

    private object SingletonHolder {

        val instance = StorageInfo()
    }
}
