package com.torsavia.aorecorder.recorder.helper

import com.tencent.mmkv.MMKV

/**
 * One-time recorder hints, kept in the "Recorder" MMKV store.
 */
object MMKVRecordHelper {
    private const val RESOLUTION_HINT_SHOWN = "ResolutionHintShown"

    fun isResolutionHintShown(): Boolean = MMKV.mmkvWithID("Recorder").decodeBool(RESOLUTION_HINT_SHOWN, false)

    fun setResolutionHintShown() {
        MMKV.mmkvWithID("Recorder").encode(RESOLUTION_HINT_SHOWN, true)
    }
}
