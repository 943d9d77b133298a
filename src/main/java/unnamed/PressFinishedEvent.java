package unnamed;

/**
 * Posted when the long-press preview of a video closes.
 */
public class PressFinishedEvent {
}
