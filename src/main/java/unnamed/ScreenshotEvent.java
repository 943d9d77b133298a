package unnamed;

/**
 * Posted when a GIF recording has been saved and its result opened.
 */
public class ScreenshotEvent {
}
