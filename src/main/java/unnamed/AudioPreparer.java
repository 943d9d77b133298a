package unnamed;

import android.content.Context;
import android.media.MediaActionSound;

/**
 * Loads the shutter sound ahead of a screenshot, so it plays without delay.
 */
public class AudioPreparer {

    private final Context context;
    private MediaActionSound sound;

    public AudioPreparer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void prepare() {
        if (sound != null) {
            sound.release();
        }
        sound = new MediaActionSound();
        sound.load(MediaActionSound.SHUTTER_CLICK);
    }

    public void play() {
        if (sound != null) {
            sound.play(MediaActionSound.SHUTTER_CLICK);
        }
    }
}
