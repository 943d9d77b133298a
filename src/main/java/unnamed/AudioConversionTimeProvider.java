package unnamed;

/**
 * Times of audio clips on the track panel: a clip plays its file at its own speed, so a trim moves
 * the cut in the file by the trimmed time times the speed.
 */
public class AudioConversionTimeProvider extends ConversionTimeProvider {
    @Override
    protected long toSourceUs(TimelineItem item, long delta) {
        return (long) (delta * item.getPlaybackRate());
    }
}
