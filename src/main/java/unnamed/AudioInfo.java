package unnamed;

/**
 * What an audio file holds, as the probe (VideoEditor.probeAudio, AudioConvertHelper.getAudioInfo)
 * reads it: its path, duration (µs), codec name ("aac"...), sample rate, channels and bit rate.
 */
public class AudioInfo {
    private String path;
    private double duration;
    private String format;
    private int sampleRate;
    private int channels;
    private long bitrate;

    public AudioInfo() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The duration in µs. */
    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public long getBitrate() {
        return bitrate;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }
}
