/*
 * Tracks the device volume as a fraction of its maximum and reports it to a VolumeListener.
 * register reports the current fraction once, then watches the system settings URI and its
 * descendants. Each change recomputes the fraction and reports it only when it differs from the
 * stored value.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {
    private final Context context;
    private final AudioManager audioManager;
    private float volume;
    private final VolumeCallback listener;
    private final VolumeListener volumeListener;

    public VolumeObserver(Handler handler, Context
            context, VolumeCallback listener, VolumeListener volumeListener) {
        super(handler);
        this.context = context;
        // "audio" is the name behind Context.AUDIO_SERVICE; the cast expects an AudioManager to
        // come back.
        Object otherAudioManager = context.getSystemService("audio");
        this.audioManager = (AudioManager) otherAudioManager;
        this.listener = listener;
        this.volumeListener = volumeListener;
    }

    private final float getVolumeFraction() {
        // Stream 3 is AudioManager.STREAM_MUSIC.
        int currentVolume = audioManager.getStreamVolume(3);
        int maxVolume = audioManager.getStreamMaxVolume(3);
        // Zero or negative values give 0 and avoid dividing by zero; for example, 7 of 15 gives
        // about 0.467.
        if (maxVolume <= 0 || currentVolume <= 0) {
            return 0.0F;
        }
        float fraction = (float) currentVolume / maxVolume;
        // the fraction is capped at 1
        return fraction > 1.0F ? 1.0F : fraction;
    }

    private final void notifyVolume() {
        volumeListener.onVolumeChanged(volume);
    }

    public final void register() {
        volume = getVolumeFraction();
        notifyVolume();
        ContentResolver contentResolver = context.getContentResolver();
        Uri SYSTEM_URI = Settings.System.CONTENT_URI;
        contentResolver.registerContentObserver(SYSTEM_URI, true, this);
    }

    public final void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float newVolume = getVolumeFraction();
        // Unrelated settings changes arrive here too, and this comparison keeps them from causing
        // repeat reports.
        if (newVolume != volume) {
            volume = newVolume;
            notifyVolume();
        }
    }
}
