package unnamed;

/**
 * Posted when a player view stops playback and hands the shared player back.
 */
public class PlayerStoppedEvent {
}
