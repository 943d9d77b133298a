package unnamed;

/**
 * Asks FloatingService to open the result of the last screenshot.
 */
public class ScreenshotResultEvent {
}
