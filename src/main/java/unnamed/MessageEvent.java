package unnamed;

/**
 * A general notice on the event bus.
 */
public class MessageEvent {
}
