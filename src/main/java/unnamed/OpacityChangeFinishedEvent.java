package unnamed;

/** Posted when a drag of the opacity panel's bar ends. */
public class OpacityChangeFinishedEvent {
}
