package unnamed;

/** Posted on the event bus after the timeline's items changed, so panels showing them refresh. */
public class ClipChangedEvent {
}
