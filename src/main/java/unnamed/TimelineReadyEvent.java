package unnamed;

/** Posted when the main timeline has laid out its clips, so panels over it can place their views. */
public class TimelineReadyEvent {
}
