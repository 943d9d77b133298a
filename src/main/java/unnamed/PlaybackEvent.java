package unnamed;

/**
 * Posted on the event bus when the preview player's playback state changes; the animation panel
 * refreshes its controls on it.
 */
public class PlaybackEvent {
}
