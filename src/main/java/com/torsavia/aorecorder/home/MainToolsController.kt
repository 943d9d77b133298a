/*
 * Computes the home screen's storage figures through one shared instance: an estimate of remaining
 * recording time, a used-space percentage and a used/total text, plus a helper that strips a fixed
 * prefix from names shown in a TextView. The time estimate combines free space with a video
 * bitrate derived from screen size, the chosen resolution, and the frame rate and quality
 * preferences, adding a fixed audio rate when audio is on and permitted. Storage sizes come from
 * IOUtils in bytes and are converted to 1024-based megabytes and gigabytes; the external flag
 * picks which volume is measured.
 */
package com.torsavia.aorecorder.home

import android.Manifest
import android.content.Context
import android.widget.TextView
import com.torsavia.aorecorder.common.base.BaseActivity
import com.torsavia.aorecorder.common.utils.FileUtils
import com.torsavia.aorecorder.common.utils.IOUtils
import com.torsavia.aorecorder.common.utils.UIUtils
import com.torsavia.aorecorder.common.utils.Utils
import com.torsavia.aorecorder.common.utils.sp.MMKVUtils
import com.torsavia.aorecorder.common.utils.sp.SPUtils
import com.torsavia.aorecorder.recorder.bean.RecordAudioSource
import com.torsavia.aorecorder.recorder.dialog.RecordParaDialog
import java.math.BigDecimal
import unnamed.CodecSurfaceEncoder
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * 主页计算信息的控制器类
 */
class MainToolsController private constructor() {
    /**
     * 可录制时长的提示文本
     */
    fun getEstimatedRecordTime(
        context: Context,
        external: Boolean,
        showPrefix: Boolean
    ): String {
        val availableSpace = IOUtils.getAvailableSpaceOrExternal(external)
        // 小于85M显示空间不够
        if (availableSpace <= 85F * 1024 * 1024) {
            return context.getString(R.string.no_enough_space)
        }
        // 可用空间，单位M
        val space = availableSpace / 1024F / 1024F
        val realSize = UIUtils.getRealScreenSize(context)
        val w = realSize.x
        val h = realSize.y
        // 用户选择的分辨率
        val realSelectedSize = RecordParaDialog.getSelectedResolution()
        val orientationMode = SPUtils.getDefaultInt("Orientation", 0)
        // Orientation 1 forces false, 2 forces true, and any other value uses whether the screen
        // is wider than tall.
        val vertical = if (orientationMode != 1) {
            orientationMode == 2 || (w > h)
        } else {
            false
        }
        val maxSize = max(w, h)
        val minSize = min(w, h)
        // Scales the chosen size by the screen's short/long ratio, e.g. 1080x2400 with 1920
        // selected gives 1080/2400*1920 = 864.
        var reSize = (minSize * 1F / maxSize * realSelectedSize).toInt()
        // Odd results drop by one to stay even, e.g. 865 becomes 864.
        if (reSize and 0x01 == 0x01) {
            reSize--
        }
        // When vertical is false the chosen size becomes the width and the scaled size the height,
        // e.g. 1920x864; when true they swap.
        val selectWidth = if (vertical) {
            reSize
        } else {
            realSelectedSize
        }
        val selectHeight = if (!vertical) {
            reSize
        } else {
            realSelectedSize
        }
        val realWidth = CodecSurfaceEncoder.alignTo16(selectWidth)
        val realHeight = CodecSurfaceEncoder.alignTo16(selectHeight)
        val fps = SPUtils.getDefaultInt("Fps", 0)
        // Setting 0 means 30 fps without a lookup; otherwise the option string at that index loses
        // its last three characters and the rest is parsed as an int, with any index or parse
        // failure falling back to 30.
        val fpsValue = if (fps == 0) {
            30
        } else {
            try {
                RecordParaDialog.getFpsOptions()[fps].run {
                    this.substring(0, length - 3).toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                30
            }
        }
        val bitsPerPixel = 0.25F
        // e.g. 30 fps at 1920x864 gives 30*0.25*1920*864 = 12,441,600 bits per second.
        val bitrateValue = fpsValue * bitsPerPixel * realWidth * realHeight
        val quality = SPUtils.getDefaultInt("Quality", 0)
        // Quality 0 or below keeps the computed bitrate; otherwise the option loses its last four
        // characters, is parsed as a float and multiplied by 1,048,576, falling back to the
        // computed value on any failure.
        val bitRate = if (quality <= 0) {
            bitrateValue
        } else {
            try {
                RecordParaDialog.getBitrateOptions()[quality].run {
                    this.substring(0, length - 4).toFloat() * 1024 * 1024
                }
            } catch (e: Exception) {
                e.printStackTrace()
                bitrateValue
            }
        }

        val recordAudioSource =
            MMKVUtils.getInt("RecordAudioSource", RecordAudioSource.FROM_NONE.value)
        // Every stored source except FROM_MUTE counts as audio, including the FROM_NONE default.
        val audio = recordAudioSource != null && recordAudioSource != RecordAudioSource.FROM_MUTE.value
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        val recordAudioGranted = (context as BaseActivity).hasPermissionGranted(
            Manifest.permission.RECORD_AUDIO,
            "firstRequestPRecordAudio"
        )
        val withAudio = audio && recordAudioGranted
        val sumBit = if (withAudio) {
            //音频码率
            val bit = 128000
            bit + bitRate
        } else {
            bitRate
        }
        // Megabytes times 8 divided by kilobits per second, e.g. 1000 MB with 12,569,600 bit/s
        // (video plus 128,000 audio) gives 8000/12569.6 ≈ 0.6365, which becomes 636 after the
        // ×1000 below.
        val totalTime = space * 8 / (sumBit / 1000)
        return Utils.formatSeconds((totalTime * 1000).toLong()).run {
            if (showPrefix) {
                context.getString(R.string.can_record_time_text, this)
            } else {
                context.getString(R.string.can_record_time, this)
            }
        }
    }

    /**
     * Returns the used share of the chosen volume as a percentage of its total, rounded half-up to
     * two decimals before scaling.
     */
    fun getStorageUsedPercent(external: Boolean): Float {
        //获取总内存单位M
        val totalSpace = IOUtils.getTotalSpaceOrExternal(external) / 1024F / 1024F
        //总内存单位G
        val totalSpaceG = totalSpace / 1024F
        //可用内存
        val avaSpaceG = IOUtils.getAvailableSpaceOrExternal(external) / 1024F / 1024F / 1024F
        //使用过的内存
        val usedSpaceG = totalSpaceG - avaSpaceG
        // A volume whose total reads 0 counts as unused (the ratio would be NaN, which BigDecimal rejects).
        if (totalSpaceG <= 0F) return 0F
        //计算百分比
        val usedRatio = BigDecimal((usedSpaceG / totalSpaceG).toDouble()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        // Rounded to two decimals first, so 0.6349 → 0.63 → 63.
        return usedRatio * 100
    }

    /**
     * 已用空间 / 总空间 的文本
     */
    fun getStorageUsageText(): String {
        val localPrefix = FileUtils.getCustomSavePath()
        // With no custom save path the external volume is measured, otherwise the internal one.
        val external = localPrefix == null
        //获取总内存单位M
        val totalSpace = IOUtils.getTotalSpaceOrExternal(external) / 1024F / 1024F
        //总内存单位G
        val totalSpaceG = totalSpace / 1024F
        //可用内存
        val avaSpaceG = IOUtils.getAvailableSpaceOrExternal(external) / 1024F / 1024F / 1024F
        //使用过的内存
        val usedSpaceG = totalSpaceG - avaSpaceG
        val used = formatGigabytes(usedSpaceG)
        val total = formatGigabytes(totalSpaceG)
        // e.g. 12.34 GB used of 64 GB total reads "12.3G / 64.0G".
        return String.format(Locale.ENGLISH, "%s / %s", used, total)
    }

    /**
     * 格式化大小
     */
    fun formatGigabytes(value: Float): String {
        // Rounds half-up to one decimal, e.g. 12.25 becomes 12.3 and 64 becomes 64.0 in the text.
        val floatValue = BigDecimal(value.toDouble()).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
        return "${floatValue}G"
    }

    /**
     * 去掉AXRecorder_前缀
     */
    fun TextView.setTextWithOutPrefix(content: String) {
        // The 11 dropped characters are exactly the length of the checked prefix; other text is
        // shown unchanged. Being a member extension, it can only be called with a
        // MainToolsController in scope.
        if (content.startsWith("AXRecorder_")) {
            val substring = content.subSequence(11, content.length)
            this.text = substring
        } else {
            this.text = content
        }
    }

    companion object {
        /**
         * The private constructor and holder object keep this the only instance, created on first
         * access to the companion.
         */
        val instance: MainToolsController = SingleHolder.getInstance()
    }

    private object SingleHolder {
        private val INSTANCE = MainToolsController()
        fun getInstance() = INSTANCE
    }
}
