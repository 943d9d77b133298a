/*
 * Checks the screen recorder's audio state off the main thread and reports the result to a
 * listener, through one shared instance. startRecordWithCheckAudioOccupied starts a coroutine on
 * the main dispatcher, moves to the IO dispatcher for the query, and calls back on the main
 * thread. While a check runs, busy is true and further calls return at once.
 */
package com.torsavia.aorecorder.home.record.start

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import unnamed.ScreenRecorderManager

class CheckAudioStateWhenStartRecord {

    companion object {

        @Volatile
        private var instance: CheckAudioStateWhenStartRecord? = null

        /**
         * Double-checked locking on the volatile field means concurrent first calls still create
         * only one instance.
         */
        fun getInstance(): CheckAudioStateWhenStartRecord {

            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = CheckAudioStateWhenStartRecord()
                    }
                }
            }

            return instance!!
        }

    }

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    @Volatile
    var busy = false


    fun startRecordWithCheckAudioOccupied(listener: AudioStateListener?) {

        if (busy) {
            return
        }

        scope.launch {
            busy = true
            // If getAudioState throws, this stays 3, so the listener gets 3 with occupied false.
            var audio = 3
            val occupied = try {
                async(Dispatchers.IO) {
                    audio = ScreenRecorderManager.getAudioState()
                    // 2 means the audio source is occupied
                    audio == 2
                }.await()
            } catch (e: Exception) {
                false
            }
            listener?.onResult(audio, occupied)
            busy = false
        }

    }

    interface AudioStateListener {
        fun onResult(audio: Int, occupied: Boolean)
    }

}
