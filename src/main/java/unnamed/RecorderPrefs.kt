/*
 * Stores recorder settings in the MMKV instance with ID "Recorder" through top-level functions.
 * Every getter and setter goes through getMmkv. If storage cannot be opened, putValue does nothing
 * and each getter returns its own hard-coded fallback. Some fallbacks differ from the default
 * passed to decode: the splash count falls back to 2 when storage is unavailable but to 0 when the
 * key is absent.
 */
package unnamed

import android.content.Context

import com.tencent.mmkv.MMKV

/**
 * A failure on the first attempt is printed, and MMKV is initialised from the app context before
 * one retry. A failure on the retry is reported to Analytics, and the function returns null.
 */
fun getMmkv(): MMKV? {
    var mmkv: MMKV? = null
    try {
        mmkv = MMKV.mmkvWithID("Recorder")
    } catch (e: Exception) {
        e.printStackTrace()
        try {
            val appContext = AppContext.getContext()
            initMmkv(appContext)
            mmkv = MMKV.mmkvWithID("Recorder")
        } catch (e2: Exception) {
            Analytics.reportError(e2)
        }
    }
    return mmkv
}

/**
 * Returns whatever MMKV.initialize returns. On any Throwable it reports the error and returns an
 * empty string.
 */
fun initMmkv(context: Context): String {
    val rootDir = context.filesDir.getAbsolutePath() + "instashot/mmkv0"
    return try {
        MMKV.initialize(rootDir)
    } catch (e: Throwable) {
        e.printStackTrace()
        Analytics.reportError(e)
        ""
    }
}

/**
 * Matches on the runtime type so the right encode overload is used. Null values and unlisted
 * types, such as a List, are silently ignored.
 */
fun putValue(key: String, value: Any?) {
    val mmkv = getMmkv()
    when (value) {
        is String -> mmkv?.encode(key, value)
        is Float -> mmkv?.encode(key, value)
        is Boolean -> mmkv?.encode(key, value)
        is Int -> mmkv?.encode(key, value)
        is Long -> mmkv?.encode(key, value)
        is Double -> mmkv?.encode(key, value)
        is ByteArray -> mmkv?.encode(key, value)
        is Void? -> null
        else -> null
    }
}

fun getString(key: String, defaultValue: String): String? {
    return getMmkv()?.decodeString(key, defaultValue)
}

fun getFloat(key: String, defaultValue: Float): Float? {
    return getMmkv()?.decodeFloat(key, defaultValue)
}

fun getBoolean(key: String, defaultValue: Boolean = false): Boolean? {
    return getMmkv()?.decodeBool(key, defaultValue)
}

fun getInt(key: String, defaultValue: Int): Int? {
    return getMmkv()?.decodeInt(key, defaultValue)
}

fun setRecordAudioSource(source: Int) {
    putValue("RecordAudioSource", source)
}

fun getRecordAudioSource(): Int {
    // Returns 0 when storage is unavailable or the stored value is negative. With nothing stored,
    // the default -1 also becomes 0.
    val source = getInt("RecordAudioSource", -1) ?: return 0
    return if (source < 0) 0 else source
}

fun markFacecamFilterEnjoyed() {
    putValue("HaveEnjoyFacecamFilter", true)
}

fun hasEnjoyedFacecamFilter(): Boolean {
    // Reports true when storage cannot be opened.
    return getBoolean("HaveEnjoyFacecamFilter", false) ?: true
}

fun setDisplaySplashPageCount(count: Int) {
    putValue("DisplaySplashPageCount", count)
}

fun getDisplaySplashPageCount(): Int {
    return getInt("DisplaySplashPageCount", 0) ?: 2
}

fun setGestureControlActionType(actionType: Int) {
    // Remembers the last action that was not the disable code, so getLastGestureControlActionType
    // can return it after gestures are turned off.
    if (actionType != ShakeControlMode.SHAKE_CONTROL_DISABLE.code) {
        putValue("LastGestureControlActionType", actionType)
    }
    putValue("GestureControlActionType", actionType)
}

fun getGestureControlActionType(): ShakeControlMode {
    val defaultCode = ShakeControlMode.SHAKE_CONTROL_DISABLE.code
    val code = getInt("GestureControlActionType", defaultCode) ?: defaultCode
    return ShakeControlMode.fromCode(code)
}

fun getLastGestureControlActionType(): ShakeControlMode {
    val defaultCode = ShakeControlMode.SHAKE_CONTROL_STOP.code
    val code = getInt("LastGestureControlActionType", defaultCode) ?: defaultCode
    return ShakeControlMode.fromCode(code)
}

fun setGestureSensitivityValue(value: Int) {
    putValue("GestureSensitivityValue", value)
}

fun getGestureSensitivityValue(): Int {
    return getInt("GestureSensitivityValue", 1500) ?: 1500
}

fun getRecordingFloatStateType(): Int {
    return getInt("RecordingFloatStateType", 0) ?: 0
}

fun getNonRecordingFloatBallFunction2(context: Context): String {
    // A stored 0 or negative value becomes 7. Values above 7 pass through, and ToolLabels then
    // returns an empty label.
    var type = getInt("NonRecordingFloatBallFunction2", 7) ?: 7
    if (type <= 0) type = 7
    return ToolLabels.getLabel(context, type)
}

fun getNonRecordingFloatBallFunction3(context: Context): String {
    var type = getInt("NonRecordingFloatBallFunction3", 5) ?: 5
    if (type <= 0) type = 5
    return ToolLabels.getLabel(context, type)
}

fun getNonRecordingFloatBallFunction4(context: Context): String {
    var type = getInt("NonRecordingFloatBallFunction4", 4) ?: 4
    if (type <= 0) type = 4
    return ToolLabels.getLabel(context, type)
}

fun getRecordingFloatBallFunction1(context: Context): String {
    var type = getInt("RecordingFloatBallFunction1", 1) ?: 1
    if (type <= 0) type = 1
    return ToolLabels.getLabel(context, type)
}

fun getRecordingFloatBallFunction2(context: Context): String {
    var type = getInt("RecordingFloatBallFunction2", 7) ?: 7
    if (type <= 0) type = 7
    return ToolLabels.getLabel(context, type)
}

fun getVideoSegmentLength(): Float {
    return getFloat("VideoSegmentLength", 3.8f) ?: 3.8f
}

fun isRecordSaveWindowHidden(): Boolean {
    return getBoolean("HideRecordSaveWindow") ?: false
}
