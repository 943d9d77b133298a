package unnamed;

/** A clip was cut and is to be added to the video. */
public class AddClipEvent {
}
