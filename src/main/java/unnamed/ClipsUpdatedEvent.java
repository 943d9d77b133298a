package unnamed;

/**
 * Posted when the editor's clip list has changed.
 */
public class ClipsUpdatedEvent {
}
