package unnamed;

/** The item timeline is to be drawn again. */
public class RefreshTimelineEvent {
}
