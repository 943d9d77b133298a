/*
 * Groups what one audio track needs: its format, a mutable flags word, a sample reader and a frame
 * sink.
 */
package unnamed;

final class AudioTrackHolder {
    public final TrackInfo format;
    public int flags;
    public final SampleReader sampleReader;
    public final MediaFrameSink sink;
    public final TrueHdRestrictor trueHdRestrictor;

    public AudioTrackHolder(TrackInfo format, SampleReader sampleReader, MediaFrameSink sink) {
        this.format = format;
        this.sampleReader = sampleReader;
        this.sink = sink;
        // A TrueHdRestrictor exists only when the MIME type is exactly audio/true-hd; for any
        // other type, or a null type, the field stays null.
        this.trueHdRestrictor = "audio/true-hd".equals(format.format.mimeType) ? new TrueHdRestrictor() : null;
    }
}
