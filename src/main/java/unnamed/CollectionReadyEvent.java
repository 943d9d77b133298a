package unnamed;

/**
 * Posted when a saved recording has been added, so the lists of recordings reload.
 */
public class CollectionReadyEvent {
}
