package unnamed;

/**
 * Posted when the media selection screen leaves the editor.
 */
public class SelectionDetachEvent {
}
