package com.torsavia.aorecorder.common.utils.db

import android.content.Context
import com.torsavia.aorecorder.common.beans.MetadataInfo
import com.torsavia.aorecorder.common.utils.Common

/**
 * The metadata cache: width, height and duration of scanned videos, kept by path so a later scan
 * can skip reading the file.
 */
class VideoLoadManager private constructor() {

    private val prefs by lazy { Common.getContext().getSharedPreferences("video_metadata", Context.MODE_PRIVATE) }

    fun getMetadata(path: String?): MetadataInfo? = MetadataInfo.deserialize(prefs.getString(path, null))

    fun saveMetadata(path: String?, metadata: String?) {
        prefs.edit().putString(path, metadata).apply()
    }

    fun removeVideo(path: String?) {
        prefs.edit().remove(path).apply()
    }

    fun onFileRenamed(oldPath: String?, newPath: String?, metadata: String?) {
        prefs.edit().remove(oldPath).putString(newPath, metadata).apply()
    }

    companion object {
        private val manager by lazy { VideoLoadManager() }

        @JvmStatic
        fun getInstance(): VideoLoadManager = manager
    }
}
