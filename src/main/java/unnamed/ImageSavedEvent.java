package unnamed;

/**
 * Posted on the event bus after the artboard saved a picture.
 */
public class ImageSavedEvent {
}
