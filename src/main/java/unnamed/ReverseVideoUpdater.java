package unnamed;

/**
 * Plays a clip backwards for a reverse save: the output at time t shows the source at the clip's
 * end less t, so each frame is found by seeking back and decoding forward to it.
 */
public class ReverseVideoUpdater extends MediaCodecPlaybackController {
    @Override
    protected long sourceTimeFor(VideoItem clip, long clipStart, long timestampUs) {
        return clip.getEndTime() - (long) ((timestampUs - clipStart) * (double) clip.getSpeed());
    }

    @Override
    protected long timelineTimeFor(VideoItem clip, long clipStart, long sourceUs) {
        return clipStart + (long) ((clip.getEndTime() - sourceUs) / (double) clip.getSpeed());
    }
}
