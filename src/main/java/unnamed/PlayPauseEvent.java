package unnamed;

/** The play button was pressed while a panel is open. */
public class PlayPauseEvent {
}
