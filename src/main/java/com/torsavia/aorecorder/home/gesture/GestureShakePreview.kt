/*
 * Shake preview that vibrates briefly when the accelerometer detects a shake, unless suppressed by
 * the owning screen. Lifecycle callbacks build the detector on start, register it on start and
 * resume, and unregister it on pause.
 */
package com.torsavia.aorecorder.home.gesture

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Vibrator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import unnamed.ShakeDetector

class GestureShakePreview(private val context: Context) : LifecycleObserver {
    private var sensorManager: SensorManager? = null
    private var shakeDetector: ShakeDetector? = null
    private var suppressed = false
    fun setSuppressed(suppressed: Boolean) {
        this.suppressed = suppressed
    }

    fun resumeShakeDetection() {
        this.suppressed = false
        this.shakeDetector?.start()
    }

    private fun vibrateOnShake(vibrator: Vibrator?) {
        // Suppression is checked at each shake, so toggling it needs no re-registration.
        if (this.suppressed || vibrator == null) {
            return
        }
        vibrator.vibrate(100)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPagePause() {
        sensorManager?.unregisterListener(shakeDetector)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onPageResume() {
        // Returns early if onPageStart has not yet created a detector.
        val detector = shakeDetector ?: return
        sensorManager?.registerListener(
            detector, sensorManager?.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER
            ), SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    @SuppressLint("MissingPermission")
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onPageStart() {
        // Sensor manager and detector are rebuilt on every start, replacing any earlier detector
        // that pause already unregistered.
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        shakeDetector = ShakeDetector(vibrator, {
            vibrateOnShake(it)
        }, 100)
        sensorManager?.registerListener(
            shakeDetector, sensorManager?.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER
            ), SensorManager.SENSOR_DELAY_NORMAL
        )
    }
}
