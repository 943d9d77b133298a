package unnamed;

/**
 * Asks the home screen, when it is in front, to show itself from the bubble's home button.
 */
public class OpenMainEvent {
}
