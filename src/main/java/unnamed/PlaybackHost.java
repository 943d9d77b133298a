/*
 * Declares a playback engine that is given a context and handler, fed video clips, effects,
 * stickers, a glitch effect, a time range, speed and output size, and then driven by play, stop
 * and reset. It reports progress through position getters and a listener. The interface itself
 * fixes no call order.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.jalralin.baseutils.bean.GlitchEffectInfo;

import java.util.List;

interface PlaybackHost {
    void play();

    void stop();

    void reset();

    boolean isPlaying();

    void setSpeed(float speed);

    void setDuration(long duration);

    void setListener(PlaybackListener playbackListener);

    void init(Context context, Handler handler);

    void setSize(int width, int height);

    void setEffects(List<EffectItem> list);

    void setLooping(boolean looping);

    void setEndTime(long endTime);

    void setStickers(List<PipMaskItem> list);

    long getCurrentPosition();

    long getPositionAt(long time);

    void setTimelineItems(List<VideoClip> list);

    void prepare();

    void setGlitchEffect(GlitchEffectInfo glitchEffectInfo);

    void setStartTime(long startTime);
}
