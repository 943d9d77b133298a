package unnamed;

/**
 * Posted when the floating windows are cleared before a screenshot.
 */
public class ClearEvent {
}
