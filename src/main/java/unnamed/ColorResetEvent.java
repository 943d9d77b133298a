package unnamed;

/** Posted on the event bus when the colour panels should go back to the default colour (white). */
public class ColorResetEvent {
}
