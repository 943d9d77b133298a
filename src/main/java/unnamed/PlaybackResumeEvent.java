package unnamed;

/** A panel closed: playback may go on. */
public class PlaybackResumeEvent {
}
