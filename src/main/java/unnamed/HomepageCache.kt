/*
 * Keeps metadata JSON strings keyed by source file path in the MMKV store with ID "HomepageList",
 * behind a lazily created singleton. Each operation opens the store again through openMmkv; if it
 * cannot be opened, the operation does nothing or returns null. Reads turn the stored JSON into
 * MetadataInfo and return it only when it is valid.
 */
package unnamed

import com.torsavia.aorecorder.common.beans.MetadataInfo
import com.tencent.mmkv.MMKV

class HomepageCache private constructor() {

    companion object {

        // region members

        private var instance: HomepageCache? = null

        // endregion

        @Synchronized fun getInstance(): HomepageCache {
            // Creation is serialised by @Synchronized here, and getOrCreate is unsynchronized, so
            // it is called only from this method.
            return getOrCreate()!!
        }

        private fun getOrCreate(): HomepageCache? {
            if (instance == null)
                instance = HomepageCache()
            return instance
        }
    }

    // region methods

    private fun openMmkv(): MMKV? {
        // Stays null if both attempts throw, which every caller handles with a safe call.
        var kv: MMKV? = null
        try {
            kv = MMKV.mmkvWithID("HomepageList")
        } catch (e: Exception) {
            e.printStackTrace()

            // Initialise MMKV and retry once
            try {
                val context = AppContext.getContext()
                initMmkv(context)

                kv = MMKV.mmkvWithID("HomepageList")
            } catch (e: Exception) {
                Analytics.logError(e)
            }
        }

        return kv
    }

    fun remove(srcFilePath: String) {
        val mmkv = openMmkv()
        mmkv?.removeValueForKey(srcFilePath)
    }

    fun saveMetadata(srcFilePath: String, metadataInfoJson: String?) {
        // A null JSON leaves any existing entry untouched rather than clearing it.
        if (metadataInfoJson == null) {
            return
        }

        val mmkv = openMmkv()
        mmkv?.encode(srcFilePath, metadataInfoJson)
    }

    fun getMetadata(srcFilePath: String): MetadataInfo? {
        val mmkv = openMmkv()
        // The default of "" makes a missing key take the same early-return path as an empty value.
        val json = mmkv?.decodeString(srcFilePath, "")
        if (json.isNullOrEmpty()) {
            return null
        }

        val info = MetadataInfo.fromJson(json)
        // A failed parse (null) and a parsed but invalid value both fall through to null.
        if (info?.isValid() == true) {
            return info
        }

        return null
    }

    fun moveMetadata(oldFilePath: String, newFilePath: String, newFileMetadataInfoJson: String?) {
        // Removal runs first, so a null new JSON still drops the old entry and stores nothing.
        remove(oldFilePath)
        saveMetadata(newFilePath, newFileMetadataInfoJson)
    }

    // endregion
}
