package unnamed;

/**
 * Times of picture-in-picture clips, whose video plays at its own speed: a trim moves the cut in
 * the video by the trimmed time times the speed.
 */
public class PipConversionTimeProvider extends ConversionTimeProvider {
    @Override
    protected long toSourceUs(TimelineItem item, long delta) {
        return (long) (delta * item.getPlaybackRate());
    }
}
