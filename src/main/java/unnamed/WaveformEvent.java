package unnamed;

/**
 * A waveform that finished loading: the peaks for [startUs, endUs) of a file, and the range the
 * cache filled around it.
 */
public class WaveformEvent {
    public byte[] data;
    public String path;
    public long startUs;
    public long endUs;
    public long cacheStartUs;
    public long cacheEndUs;
}
