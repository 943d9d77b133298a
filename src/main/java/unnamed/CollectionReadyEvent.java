package unnamed;

/**
 * Posted when the recordings changed on disk, so the collection list loads them again.
 */
public class CollectionReadyEvent {
}
