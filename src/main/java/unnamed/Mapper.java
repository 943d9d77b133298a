package unnamed;

/**
 * Turns a value into another, as the playback controller's hooks do (a seek into a timeline
 * position, a frame into its effect). consume lets a mapper see the frame a mapping belongs to.
 */
public interface Mapper<T, R> {
    R map(T value) throws Exception;

    default void consume(Object info) {
    }
}
