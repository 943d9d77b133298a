/*
 * Declares the contract for an audio output. Callers set it up through configure with an input
 * format, buffer size and output channel array, feed data through writeBuffer with a presentation
 * time and an access-unit count, and drive playback with play, pause, flush and reset. Volume,
 * mute, device, attributes, session id and playback parameters can also be set.
 */
package unnamed;

import android.media.AudioDeviceInfo;

import java.nio.ByteBuffer;

/**
 * Audio sink interface
 */

public interface AudioSink {

    void flush();

    long getCurrentPositionUs(boolean sourceEnded);

    PlaybackParameters getPlaybackParameters();

    void setPlaybackState(PlaybackParameters playbackParameters);

    ConfigFlags getSinkFormat(FormatInfo format);

    void setPreferredDevice(AudioDeviceInfo deviceInfo);

    void setVolume(float volume);

    void play();

    void pause();

    void reset();

    int getFormatSupport(FormatInfo format);

    boolean isEnded();

    void playToEndOfStream();

    void setListener(OutcomeCallback listener);

    void setAudioAttributes(AudioAttributesInfo audioAttributes);

    void setPlaybackTrack(PlaybackTrack track);

    void setAuxEffectInfo(AuxEffectInfo auxEffectInfo);

    void setSinkOptions(SinkOptions options);

    void setAudioSessionId(int audioSessionId);

    boolean hasPendingData();

    void handleDiscontinuity();

    void setMuted(boolean muted);

    boolean supportsFormat(FormatInfo format);

    /**
     * Both writeBuffer and configure report failure through their own checked exceptions, so
     * callers must handle each of them.
     */
    boolean writeBuffer(ByteBuffer audioBuffer, long presentationTimeUs, int encodedAccessUnitCount) throws BufferWriteException;

    void configure(FormatInfo inputFormat, int specifiedBufferSize, int[] outputChannels) throws SinkConfigurationException;

}
