package unnamed;

/** Posted when the preview player's clips have been loaded again, so the views redraw. */
public class UpdatePlayerEvent {
}
