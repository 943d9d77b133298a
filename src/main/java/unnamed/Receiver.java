package unnamed;

/** Takes one value that a presenter hands on once it is ready (a clip key, a replaced clip). */
public interface Receiver<T> {
    void accept(T value);
}
