package unnamed;

/**
 * Posted on the EventBus after a file was deleted from outside the lists (notification card).
 */
public class DeleteDoneEvent {
}
