package unnamed;

/**
 * Asks the running recording to stop (the notification's home button when set to stop on home).
 */
public class StopRecordEvent {
}
