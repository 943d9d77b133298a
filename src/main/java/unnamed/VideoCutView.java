package unnamed;

/**
 * The cut panels (trim, audio cut) as their presenters drive them.
 */
public interface VideoCutView extends VideoView {
}
